/*
 * Loads and lists the signed-in user's notifications. onCreate sets up the toolbar, hides the
 * empty view and starts gettingNotification, which posts the user id stored in PreferenceHelper to
 * ConstantVariable.GetNotification_url off the main thread. onPostExecute turns each entry of the
 * reply's data array into a map holding title, message, timestamp and image_url. It then builds a
 * NotificationAdapter over that list and shows the empty view when the list has no rows. The
 * adapter's click callback opens a dialog with the tapped row's title and message.
 */
package com.rallaren.electrician_customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.adapter.NotificationAdapter;
import com.rallaren.utils.ConstantVariable;
import com.rallaren.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's notifications from the server, newest first; a tap shows the whole message. Opened
 * from the drawer and from a tapped push notification.
 */
public class NotificationActivity extends AppCompatActivity {
    private RecyclerView myRecyclerview;
    LinearLayout layEmpty;
    PreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the appTitle text view, not the activity label.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) findViewById(R.id.appTitle)).setText("Notifications");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        preferenceHelper = new PreferenceHelper(NotificationActivity.this);
        layEmpty = (LinearLayout) findViewById(R.id.layEmpty);
        // Hidden until a load finishes, so the empty message does not appear while the request is
        // running; onPostExecute sets its final state.
        layEmpty.setVisibility(View.GONE);
        myRecyclerview = (RecyclerView) findViewById(R.id.myRecyclerview);
        // Vertical and not reversed, so rows appear in the order the reply's data array lists
        // them.
        myRecyclerview.setLayoutManager(new LinearLayoutManager(NotificationActivity.this, LinearLayoutManager.VERTICAL, false));

        new gettingNotification().execute();
    }

    protected boolean isConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /********************************************************
     * gettingNotification
     *******************************************************/
    class gettingNotification extends AsyncTask<String, String, String> {
        /**
         * The field starts as an unshown dialog, so it is never null. When offline, onPreExecute
         * leaves it in place, and the dismiss calls in onPostExecute act on this instance.
         */
        ProgressDialog progressDialog = new ProgressDialog(NotificationActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Being offline only shows a toast here. The task still goes on to doInBackground,
            // where a failed request returns null.
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
            } else {
                progressDialog = ProgressDialog.show(NotificationActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = null;

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The only parameter sent is the stored user id.
            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));

            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.GetNotification_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();

                // result stays null if any step above throws, and onPostExecute treats that as a
                // load failure.
                result = EntityUtils.toString(entity);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            ArrayList<HashMap<String, String>> notificationlist = new ArrayList<>();
            // A null result returns before any adapter is set and before the empty view is
            // touched, so the screen shows nothing but the toast.
            if (result == null) {
                Toast.makeText(NotificationActivity.this, "Unable to load notifications. Please try again.", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            try {
                JSONObject object = new JSONObject(result);
                // Only the text "true" in any case counts as success. A reply with status false
                // shows its message as a toast, and the empty list then brings up the empty view.
                if (Boolean.parseBoolean(object.getString("status"))) {
                    JSONArray jsonElements = object.getJSONArray("data");
                    for (int i = 0; i < jsonElements.length(); i++) {
                        JSONObject jobject = jsonElements.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("title", jobject.getString("title"));
                        map.put("message", jobject.getString("message"));
                        map.put("timestamp", jobject.getString("timestamp"));
                        // getString throws on a missing key, so every row needs all four keys,
                        // although the dialog below reads only title and message.
                        map.put("image_url", jobject.getString("image_url"));
                        notificationlist.add(map);
                    }
                } else {
                    Toast.makeText(NotificationActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A row missing a field ends the loop there; the rows read before it are shown.
                e.getStackTrace();
            }

            // A new adapter is built on each load; its listener receives only the row's map, not
            // its position.
            myRecyclerview.setAdapter(new NotificationAdapter(NotificationActivity.this, notificationlist, new NotificationAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HashMap<String, String> item) {
                    // The OK button has a null listener, so tapping it just closes the dialog.
                    new AlertDialog.Builder(NotificationActivity.this, R.style.mAlertDialog)
                            .setTitle(item.get("title"))
                            .setMessage(item.get("message"))
                            .setPositiveButton("OK", null)
                            .show();
                }
            }));
            // The empty view shows for a server failure, for a reply whose first row is
            // unreadable, and for a successful reply whose data array has length 0.
            if (notificationlist.size() == 0) {
                layEmpty.setVisibility(View.VISIBLE);
            } else {
                layEmpty.setVisibility(View.GONE);
            }
            // Dismissed last, after the list and empty view are in place.
            progressDialog.dismiss();
        }
    }
}
