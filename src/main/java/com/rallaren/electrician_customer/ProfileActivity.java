/*
 * Loads the signed-in user's profile from the server and fills the screen with it. onCreate binds
 * the toolbar and the four views, then starts gettingProfile. Its onPreExecute checks the network
 * and shows a progress dialog. doInBackground posts the stored user id as a form and returns the
 * raw response text. onPostExecute parses that JSON on the main thread, writes name, email, mobile
 * and picture into the views bound in onCreate, and dismisses the task's dialog whatever the
 * outcome.
 */
package com.rallaren.electrician_customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.utils.ConstantVariable;
import com.rallaren.utils.PreferenceHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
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
import org.json.JSONObject;

/**
 * Shows the signed-in user's profile as the server holds it (name, email, mobile, picture).
 */
public class ProfileActivity extends AppCompatActivity {
    /**
     * Bound in onCreate before the task starts, so onPostExecute can write into them.
     */
    TextView txtName, txtEmail, txtMobile;
    ImageView userPic;
    /**
     * Supplies the user id that doInBackground sends as user_id.
     */
    PreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the appTitle text view, not the activity label.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) findViewById(R.id.appTitle)).setText("My Profile");

        // The up arrow just finishes this screen, returning to whatever opened it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        preferenceHelper = new PreferenceHelper(ProfileActivity.this);

        userPic = (ImageView) findViewById(R.id.userPic);
        txtName = (TextView) findViewById(R.id.txtName);
        txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtMobile = (TextView) findViewById(R.id.txtMobile);

        // Started only after every view is bound, because onPostExecute writes to those fields.
        new gettingProfile().execute();
    }

    protected boolean isConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // False both when there is no active network (getActiveNetworkInfo returns null) and when
        // it is neither connected nor connecting.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /********************************************************
     * gettingProfile
     *******************************************************/
    class gettingProfile extends AsyncTask<String, String, String> {
        /**
         * Replaced in onPreExecute when online; offline this unshown dialog stays, so the dismiss
         * in onPostExecute still has an object to call.
         */
        ProgressDialog progressDialog = new ProgressDialog(ProfileActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Offline, only the toast is shown; the task is not cancelled, so doInBackground still
            // runs and onPostExecute handles its null result.
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
            } else {
                progressDialog = ProgressDialog.show(ProfileActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = null;

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The id goes as a form field; UrlEncodedFormEntity turns an id of 42 into the body
            // "user_id=42".
            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));

            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.GetProfile_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();

                // The whole body is read as one string; JSON parsing waits for onPostExecute on
                // the main thread.
                result = EntityUtils.toString(entity);
            } catch (Exception e) {
                e.getStackTrace();
            } finally {
                // Shuts down this client's connections after both success and failure; each run
                // makes a new client.
                httpClient.getConnectionManager().shutdown();
            }

            // Null when the request or the read threw.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or non-JSON result throws here and lands in the catch below, which shows
                // "Unable to load profile".
                JSONObject object = new JSONObject(result);
                // parseBoolean is true only for the text "true" in any letter case, so a status of
                // "1" or "false" takes the else branch and shows the server's message.
                if (Boolean.parseBoolean(object.getString("status"))) {
                    // If a key is missing from data, this throws into the catch, and any fields
                    // already set keep their new text.
                    JSONObject data = object.getJSONObject("data");
                    txtName.setText(data.getString("name"));
                    txtEmail.setText(data.getString("email"));
                    txtMobile.setText(data.getString("mobile"));
                    String picture = data.getString("picture");
                    // Picasso refuses an empty path; the avatar in the layout stays then.
                    if (picture.length() > 0) {
                        Picasso.with(ProfileActivity.this).load(picture).placeholder(R.drawable.avatar).error(R.drawable.avatar).into(userPic);
                    }
                } else {
                    Toast.makeText(ProfileActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.getStackTrace();
                Toast.makeText(ProfileActivity.this, "Unable to load profile", Toast.LENGTH_SHORT).show();
            }
            // Runs after both the success and the failure branches, so the dialog does not outlive
            // the task's result.
            progressDialog.dismiss();
        }
    }
}
