/*
 * Shows the signed-in user's booking history in two tabs, upcoming and completed, which share one
 * RecyclerView. Each tab's list is fetched by an AsyncTask that POSTs the stored user id to a
 * server URL and parses the JSON data array into string maps. It then builds a fresh
 * BookingAdapter whose item click opens BookingDetailsActivity for that booking_id. tabStatus
 * remembers the last chosen tab, and onStart reloads that tab each time the screen becomes
 * visible. A tab button reuses its cached list if one exists and fetches otherwise. The upcoming
 * reply may also carry a pending rating id, which sends the user to RatingActivity and closes this
 * screen.
 */
package com.rallaren.electrician_customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.adapter.BookingAdapter;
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

public class BookingActivity extends AppCompatActivity {
    private RecyclerView myRecyclerview;
    BookingAdapter mAdapterUpcoming,mAdapterCompleted;
    Button btnUpcoming,btnCompleted;
    /**
     * Per-tab caches, null until that tab's task has finished once. After that, tab clicks reuse
     * them without a network call. Each map holds booking_id, service_name, service_date,
     * service_time, service_address, status, customer_name and picture.
     */
    private ArrayList<HashMap<String, String>> getUpcominglist, getCompletedlist;
    PreferenceHelper preferenceHelper;
    /**
     * 1 means the upcoming tab and 2 means completed. onStart reads it to decide which list to
     * reload.
     */
    int tabStatus = 1;
    /**
     * Empty-state view, shown only when the current tab's list has zero entries.
     */
    LinearLayout layEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferenceHelper = new PreferenceHelper(BookingActivity.this);

        ((TextView)findViewById(R.id.appTitle)).setText("Booking History");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnUpcoming = (Button) findViewById(R.id.btnUpcoming);
        btnCompleted = (Button) findViewById(R.id.btnCompleted);
        // Upcoming starts highlighted in white, matching the default tabStatus of 1.
        btnUpcoming.setTextColor(Color.parseColor("#ffffff"));
        btnCompleted.setTextColor(Color.parseColor("#363f46"));
        layEmpty = (LinearLayout)findViewById(R.id.layEmpty);
        // Hidden until a list has loaded and turned out to be empty.
        layEmpty.setVisibility(View.GONE);
        myRecyclerview = (RecyclerView) findViewById(R.id.myRecyclerview);
        myRecyclerview.setLayoutManager(new LinearLayoutManager(BookingActivity.this, LinearLayoutManager.VERTICAL, false));

        btnUpcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabStatus = 1;
                btnUpcoming.setTextColor(Color.parseColor("#ffffff"));
                btnCompleted.setTextColor(Color.parseColor("#363f46"));
                // A cached list is shown straight away, with a new adapter because the
                // RecyclerView is shared between tabs. A null cache means this tab has never
                // loaded, so it is fetched instead.
                if(getUpcominglist != null){

                    mAdapterUpcoming = new BookingAdapter(BookingActivity.this,getUpcominglist);
                    myRecyclerview.setAdapter(mAdapterUpcoming);

                    if(getUpcominglist.size()==0){
                        layEmpty.setVisibility(View.VISIBLE);
                    }else{
                        layEmpty.setVisibility(View.GONE);
                    }

                    // Each item click passes the booking's id to the details screen as a string
                    // extra.
                    mAdapterUpcoming.setOnItemListener(new BookingAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(HashMap<String, String> item, int position) {
                            Intent i = new Intent(BookingActivity.this, BookingDetailsActivity.class);
                            i.putExtra("booking_id", item.get("booking_id"));
                            startActivity(i);

                        }
                    });
                }else{
                    new gettingUpcoming().execute();
                }
            }
        });

        btnCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabStatus = 2;
                btnUpcoming.setTextColor(Color.parseColor("#363f46"));
                btnCompleted.setTextColor(Color.parseColor("#ffffff"));
                // Same pattern as the upcoming tab, using the completed cache.
                if(getCompletedlist != null){

                    mAdapterCompleted = new BookingAdapter(BookingActivity.this,getCompletedlist);
                    myRecyclerview.setAdapter(mAdapterCompleted);
                    if(getCompletedlist.size()==0){
                        layEmpty.setVisibility(View.VISIBLE);
                    }else{
                        layEmpty.setVisibility(View.GONE);
                    }

                    mAdapterCompleted.setOnItemListener(new BookingAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(HashMap<String, String> item, int position) {
                            Intent i = new Intent(BookingActivity.this, BookingDetailsActivity.class);
                            i.putExtra("booking_id", item.get("booking_id"));
                            startActivity(i);

                        }
                    });
                }else{
                    new gettingCompleted().execute();
                }
            }
        });

    }

    /**
     * onStart runs after onCreate and again whenever the user comes back, for example from the
     * details screen. Only the visible tab is refreshed, and the other tab keeps its cached list.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(tabStatus == 1){
            new gettingUpcoming().execute();
        }else{
            new gettingCompleted().execute();
        }

    }

    /**
     * check connection
     *
     * @return boolean
     */
    protected boolean isConnection() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // Gives false when there is no active network at all, and true only when one is connected
        // or connecting.
        return activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Tells the user a booking list could not be loaded, rather than showing the empty state.
     */
    private void showLoadError(ProgressDialog dialog) {
        Toast.makeText(getApplicationContext(), "Could not load bookings. Please try again.", Toast.LENGTH_SHORT).show();
        // Clearing the adapter stops the previous tab's rows from lingering under the other tab's
        // button. Hiding layEmpty keeps a failure from looking like "no bookings".
        myRecyclerview.setAdapter(null);
        layEmpty.setVisibility(View.GONE);
        // This also works when onPreExecute never showed a dialog, because the task's field still
        // holds the unshown instance created at construction.
        dialog.dismiss();
    }

    /********************************************************
     * gettingCompleted
     *******************************************************/
    class gettingCompleted extends AsyncTask<String, String, String> {
        /**
         * Initialised here so onPostExecute always has a non-null dialog to dismiss, even when
         * onPreExecute skipped showing one.
         */
        ProgressDialog progressDialog = new ProgressDialog(BookingActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Returning here only skips the spinner; doInBackground still runs. A request that
            // throws comes back as null and is reported by onPostExecute.
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(),getString(R.string.dialog_no_inter_message),Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Replaces the field with the dialog actually on screen, so the later dismiss
                // closes it.
                progressDialog = ProgressDialog.show(BookingActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Stays null when the request throws. onPostExecute then reports the failure.
            String result = null;

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // The user_id from preferences is the only form parameter sent.
            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));

            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(
                        ConstantVariable.CompletedBooking_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();

                result = EntityUtils.toString(entity);


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether the request succeeded or threw, so the client's connections are
                // released either way.
                httpClient.getConnectionManager().shutdown();
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {


            // Null only when the request threw. A reply that parses to no rows instead falls
            // through to the empty state.
            if (result == null) {
                showLoadError(progressDialog);
                return;
            }

            // The cache is replaced before parsing. A malformed reply therefore leaves an empty,
            // non-null list that shows as "no bookings", and later tab clicks reuse it rather than
            // refetching.
            getCompletedlist = new ArrayList<>();

            try {
                JSONObject object = new JSONObject(result);
                try{
                    // Boolean.parseBoolean is true only for the text "true" in any letter case. A
                    // JSON true reads back as "true", while "1", "false" or a missing key yields
                    // no rows.
                    if(Boolean.parseBoolean(object.getString("status"))){
                        JSONArray jsonElements = object.getJSONArray("data");
                        // If any element lacks a key, getString throws out of the loop and only
                        // the rows added so far are kept. For example, if element 2 lacks picture,
                        // elements 0 and 1 remain.
                        for (int i = 0; i < jsonElements.length(); i++) {
                            JSONObject jobject = jsonElements.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("booking_id",jobject.getString("booking_id"));
                            map.put("service_name",jobject.getString("service_name"));
                            map.put("service_date",jobject.getString("service_date"));
                            map.put("service_time",jobject.getString("service_time"));
                            map.put("service_address",jobject.getString("service_address"));
                            map.put("status",jobject.getString("status"));
                            // The two name parts are joined with one space, so f_name "first" and
                            // l_name "last" give "first last".
                            map.put("customer_name",jobject.getString("f_name")+" "+jobject.getString("l_name"));
                            map.put("picture",jobject.getString("picture"));
                            getCompletedlist.add(map);
                        }
                    }

                }catch (Exception e){
                    System.out.print(e.getMessage());
                }

            } catch (Exception e) {
                e.getStackTrace();
            }

            // The adapter and its click listener are rebuilt after every load because the previous
            // adapter holds the old list.
            mAdapterCompleted = new BookingAdapter(BookingActivity.this,getCompletedlist);
            myRecyclerview.setAdapter(mAdapterCompleted);
            if(getCompletedlist.size()==0){
                layEmpty.setVisibility(View.VISIBLE);
            }else{
                layEmpty.setVisibility(View.GONE);
            }

            mAdapterCompleted.setOnItemListener(new BookingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HashMap<String, String> item, int position) {
                    Intent i = new Intent(BookingActivity.this, BookingDetailsActivity.class);
                    i.putExtra("booking_id", item.get("booking_id"));
                    startActivity(i);

                }
            });
            // Dismissed only after the list and empty state are in place.
            progressDialog.dismiss();
        }
    }

    /********************************************************
     * gettingUpcoming
     *******************************************************/
    class gettingUpcoming extends AsyncTask<String, String, String> {
        /**
         * Same dialog handling as gettingCompleted.
         */
        ProgressDialog progressDialog = new ProgressDialog(BookingActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!isConnection()) {
                Toast.makeText(getApplicationContext(),getString(R.string.dialog_no_inter_message),Toast.LENGTH_SHORT).show();
                return;
            } else {
                progressDialog = ProgressDialog.show(BookingActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            // As in gettingCompleted, this stays null when the request throws.
            String result = null;

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));

            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(
                        ConstantVariable.UpcomingBooking_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();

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


            if (result == null) {
                showLoadError(progressDialog);
                return;
            }

            getUpcominglist = new ArrayList<>();
            // 0 means there is no booking waiting for a rating.
            int booking_id = 0;

            try {
                JSONObject object = new JSONObject(result);
                try{
                    // This has its own try, so a missing or non-numeric pending_rating_bookingid
                    // leaves 0 without stopping the booking list from parsing. For example, "57"
                    // becomes 57.
                    booking_id = Integer.parseInt(object.getString("pending_rating_bookingid"));
                }catch (Exception e){
                    System.out.print(e.getMessage());
                }

                try{
                    if(Boolean.parseBoolean(object.getString("status"))){
                        JSONArray jsonElements = object.getJSONArray("data");
                        for (int i = 0; i < jsonElements.length(); i++) {
                            JSONObject jobject = jsonElements.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("booking_id",jobject.getString("booking_id"));
                            map.put("service_name",jobject.getString("service_name"));
                            map.put("service_date",jobject.getString("service_date"));
                            map.put("service_time",jobject.getString("service_time"));
                            map.put("service_address",jobject.getString("service_address"));
                            map.put("status",jobject.getString("status"));
                            map.put("customer_name",jobject.getString("f_name")+" "+jobject.getString("l_name"));
                            map.put("picture",jobject.getString("picture"));
                            getUpcominglist.add(map);
                        }
                    }

                }catch (Exception e){
                    System.out.print(e.getMessage());
                }

            } catch (Exception e) {
                e.getStackTrace();
            }

            mAdapterUpcoming = new BookingAdapter(BookingActivity.this,getUpcominglist);
            myRecyclerview.setAdapter(mAdapterUpcoming);
            if(getUpcominglist.size()==0){
                layEmpty.setVisibility(View.VISIBLE);
            }else{
                layEmpty.setVisibility(View.GONE);
            }

            mAdapterUpcoming.setOnItemListener(new BookingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HashMap<String, String> item, int position) {
                    Intent i = new Intent(BookingActivity.this, BookingDetailsActivity.class);
                    i.putExtra("booking_id", item.get("booking_id"));
                    startActivity(i);

                }
            });

            // Dismissed before the rating branch below may finish this activity.
            progressDialog.dismiss();
            // A positive id opens RatingActivity with that id as a string and finishes this
            // screen, so pressing back from the rating screen does not return here.
            if(booking_id > 0){
                Intent i = new Intent(BookingActivity.this, RatingActivity.class);
                i.putExtra("booking_id", String.valueOf(booking_id));
                startActivity(i);
                finish();
            }
        }
    }

}
