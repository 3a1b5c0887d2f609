/*
 * Fetches the offers for the stored user and lists them in a ListView through a SimpleAdapter.
 * onCreate sets up the toolbar, hides the empty view and starts gettingOffers, which posts the
 * user id to ConstantVariable.Offer_url on a background thread. onPostExecute reads each element
 * of the reply's data array into a map whose keys match the row layout's text views. It then binds
 * the list and shows the empty view when no rows were read. No item click listener is set, so the
 * rows only display text.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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
 * Lists the offers for the user: title, description and the coupon code to use when paying.
 */
public class OfferActivity extends AppCompatActivity {
    ListView listOffers;
    LinearLayout layEmpty;
    PreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the appTitle text view, not the activity label.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) findViewById(R.id.appTitle)).setText("Offers");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        preferenceHelper = new PreferenceHelper(OfferActivity.this);
        listOffers = (ListView) findViewById(R.id.listOffers);
        layEmpty = (LinearLayout) findViewById(R.id.layEmpty);
        // Kept hidden until the request ends, so the empty message cannot show while a load is in
        // progress.
        layEmpty.setVisibility(View.GONE);

        new gettingOffers().execute();
    }

    protected boolean isConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /********************************************************
     * gettingOffers
     *******************************************************/
    class gettingOffers extends AsyncTask<String, String, String> {
        /**
         * Built unshown so the field is never null. If onPreExecute finds no network it does not
         * replace this dialog, and onPostExecute still calls dismiss on it.
         */
        ProgressDialog progressDialog = new ProgressDialog(OfferActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The offline branch only warns. doInBackground still runs, and a failed request there
            // returns null.
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
            } else {
                progressDialog = ProgressDialog.show(OfferActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = null;

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The stored user id is the only parameter posted.
            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));

            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.Offer_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();

                // Stays null if any step above throws, and onPostExecute treats that as a failed
                // load.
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
            ArrayList<HashMap<String, String>> offerlist = new ArrayList<>();
            // A null result returns before the adapter is set and before the empty view is
            // changed, so the list stays blank and only the toast explains it.
            if (result == null) {
                Toast.makeText(OfferActivity.this, "Could not load offers. Please try again.", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            try {
                JSONObject object = new JSONObject(result);
                // Only the text "true" in any case passes. A JSON true reads as "true", while
                // "false" or "0" falls to the else branch, which shows the server's message and
                // leaves the list empty.
                if (Boolean.parseBoolean(object.getString("status"))) {
                    JSONArray jsonElements = object.getJSONArray("data");
                    for (int i = 0; i < jsonElements.length(); i++) {
                        JSONObject jobject = jsonElements.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("title", jobject.getString("title"));
                        map.put("description", jobject.getString("description"));
                        // The label is added here because SimpleAdapter copies each value straight
                        // into its text view; a code of ABC is shown as "Coupon code: ABC".
                        map.put("coupon_code", "Coupon code: " + jobject.getString("coupon_code"));
                        offerlist.add(map);
                    }
                } else {
                    Toast.makeText(OfferActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A row missing a field ends the loop there; the rows read before it are shown.
                e.getStackTrace();
            }

            // The key array and the id array pair up by index: title fills txtOfferTitle,
            // description fills txtOfferDescription and coupon_code fills txtCouponCode.
            // Reordering one array without the other swaps the texts.
            listOffers.setAdapter(new SimpleAdapter(OfferActivity.this, offerlist, R.layout.row_offer,
                    new String[]{"title", "description", "coupon_code"},
                    new int[]{R.id.txtOfferTitle, R.id.txtOfferDescription, R.id.txtCouponCode}));
            // Shown both when the server reports failure and when it succeeds with an empty data
            // array, since both leave offerlist with no rows.
            if (offerlist.size() == 0) {
                layEmpty.setVisibility(View.VISIBLE);
            } else {
                layEmpty.setVisibility(View.GONE);
            }
            // Dismissed only after the list and empty view are set.
            progressDialog.dismiss();
        }
    }
}
