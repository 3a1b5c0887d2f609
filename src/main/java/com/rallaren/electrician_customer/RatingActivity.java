/*
 * Collects a customer's rating of a finished booking across five categories. onCreate reads
 * booking_id from the intent extras, wires the rating bars and submit button, then starts
 * gettingBookingInfo. That task posts the user and booking ids and passes the response to
 * displayBookingDetails, which fills the header views and stores waker_id as the tag of
 * txtCustomerName for submitRating to read back. Submitting goes ahead only when every bar is
 * above zero. submitRating then posts the five ratings as strings and, on a true status, opens the
 * dashboard and closes this screen.
 */
package com.rallaren.electrician_customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.utils.CircleImageview;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class RatingActivity extends AppCompatActivity {
    /**
     * Supplies the user_id sent with both requests.
     */
    PreferenceHelper preferenceHelper;
    /**
     * Stays null when the extras lack booking_id, and is then sent as-is in both posts.
     */
    String bookingID;
    CircleImageview customerPic;
    TextView txtCustomerName, txtCustomerMobile, txtServiceName, txtGrandTotal;
    RatingBar rBarTimelyArrival, rBarProductKnowledge, rBarProfessionalApproach, rBarHygiene, rBarJobSatisfaction;
    Button btnSubmit;

    /**
     * Rating text captured on the UI thread at submit time so the background task reads fixed
     * values instead of the views; a float rating prints with a decimal, for example 4 stars gives
     * "4.0".
     */
    String getRateValueTimelyArrival;
    String getRateValueProductKnowledge;
    String getRateValueProfessionalApproach;
    String getRateValueHygiene;
    String getRateValueJobSatisfaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        preferenceHelper = new PreferenceHelper(RatingActivity.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txtAppTitle = (TextView) findViewById(R.id.appTitle);
        txtAppTitle.setText("     Rating");

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("booking_id")) {
                    // Set only when the key is present; other extras are ignored.
                    bookingID = bundle.getString("booking_id");
                }
            } else {
                Log.i("Activity Log", "mobile no. is null");
            }
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }

        customerPic = (CircleImageview) findViewById(R.id.customerPic);
        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        txtCustomerMobile = (TextView) findViewById(R.id.txtCustomerMobile);
        txtServiceName = (TextView) findViewById(R.id.txtServiceName);
        txtGrandTotal = (TextView) findViewById(R.id.txtGrandTotal);

        rBarTimelyArrival = (RatingBar) findViewById(R.id.rBarTimelyArrival);
        rBarProductKnowledge = (RatingBar) findViewById(R.id.rBarProductKnowledge);
        rBarProfessionalApproach = (RatingBar) findViewById(R.id.rBarProfessionalApproach);
        rBarHygiene = (RatingBar) findViewById(R.id.rBarHygiene);
        rBarJobSatisfaction = (RatingBar) findViewById(R.id.rBarJobSatisfaction);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before validation; if a check below fails, the next tap overwrites
                // them.
                getRateValueTimelyArrival = String.valueOf(rBarTimelyArrival.getRating());
                getRateValueProductKnowledge = String.valueOf(rBarProductKnowledge.getRating());
                getRateValueProfessionalApproach = String.valueOf(rBarProfessionalApproach.getRating());
                getRateValueHygiene = String.valueOf(rBarHygiene.getRating());
                getRateValueJobSatisfaction = String.valueOf(rBarJobSatisfaction.getRating());

                // Checks run in screen order and the toast names the first unrated category; for
                // example, with every bar rated except Hygiene the user sees "Give Rate Hygiene"
                // and nothing is sent.
                if (rBarTimelyArrival.getRating() == 0) {
                    Toast.makeText(RatingActivity.this, "Give Rate Timely arrival.", Toast.LENGTH_LONG).show();
                } else if (rBarProductKnowledge.getRating() == 0) {
                    Toast.makeText(RatingActivity.this, "Give Rate Product Knowledge", Toast.LENGTH_LONG).show();
                } else if (rBarProfessionalApproach.getRating() == 0) {
                    Toast.makeText(RatingActivity.this, "Give Rate Professional Approach", Toast.LENGTH_LONG).show();
                } else if (rBarHygiene.getRating() == 0) {
                    Toast.makeText(RatingActivity.this, "Give Rate Hygiene", Toast.LENGTH_LONG).show();
                } else if (rBarJobSatisfaction.getRating() == 0) {
                    Toast.makeText(RatingActivity.this, "Give Rate Job Satisfaction", Toast.LENGTH_LONG).show();
                } else {
                    new submitRating().execute();
                }
            }
        });

        // Runs after the listeners are set; a submit made before this finishes finds no tag on
        // txtCustomerName and sends an empty waker_id.
        new gettingBookingInfo().execute();
    }

    /**
     * Loads the booking's customer, service and total for the header; a null result closes the
     * screen.
     */
    class gettingBookingInfo extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(RatingActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
                return;
            } else {
                progressDialog = ProgressDialog.show(RatingActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // Sent form-encoded in the POST body together with booking_id.
            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));
            nameValuePairs.add(new BasicNameValuePair("booking_id", bookingID));

            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.BookingDetails_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
            } catch (Exception e) {
                // The failure is logged and response stays null, which onPostExecute treats as a
                // failed load.
                Log.e("RatingActivity", "Booking details request failed", e);
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            // Null means the request threw; the screen closes because rating needs the booking
            // details.
            if (s == null) {
                Toast.makeText(getApplicationContext(), "Could not load booking details. Please try again.", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                displayBookingDetails(s);
            }
            // Guarded because dismiss throws IllegalArgumentException when the dialog's window is
            // already gone, for example after the finish above has destroyed the activity.
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.e("RatingActivity", "Dialog no longer attached", e);
            }
        }
    }

    /**
     * Response Display Booking details
     */
    private void displayBookingDetails(String s) {
        // Parses the booking response: a true status fills the views from the first element of
        // data, and a false status shows the server message and closes the screen.
        try {
            JSONObject jsonObject = new JSONObject(s);

            try {
                // Only a status of "true" in any letter case counts as success.
                boolean res = Boolean.parseBoolean(jsonObject.getString("status"));
                if (res) {
                    JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                    // Only the first booking is used; an empty array throws here, the error is
                    // caught at the outer handler, and the views stay blank.
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                    try {
                        // Kept in its own try so an image failure cannot skip the text fields
                        // below; the avatar drawable shows while loading and on error.
                        Picasso.with(RatingActivity.this)
                                .load(jsonObject1.getString("picture"))
                                .fit().fit()
                                .placeholder(R.drawable.avatar)
                                .error(R.drawable.avatar)
                                .into(customerPic);
                    } catch (Exception e) {
                        System.out.print(e.getMessage());
                    }

                    txtCustomerName.setText(jsonObject1.getString("f_name")+" "+jsonObject1.getString("l_name"));
                    // The tag carries waker_id for submitRating; this is the only place it is set,
                    // so it stays null until the details load.
                    txtCustomerName.setTag(jsonObject1.getString("waker_id"));
                    // The display adds a "+91 " prefix, while the tag keeps the raw number.
                    txtCustomerMobile.setText("+91 "+jsonObject1.getString("mobile"));
                    txtCustomerMobile.setTag(jsonObject1.getString("mobile"));
                    txtServiceName.setText(jsonObject1.getString("service_name"));

                    // Falls back to 0 when grand_total is missing or not numeric, which shows as
                    // "0.0"; a value of "1250" shows as "1250.0".
                    double grandTotal = 0;
                    try {
                        grandTotal = Double.parseDouble(jsonObject1.getString("grand_total"));
                    } catch (Exception e1) {
                        try {
                            System.out.print(e1.getMessage());
                        } catch (Exception e2) {
                            System.out.print(e2.getMessage());
                        }
                    }

                    txtGrandTotal.setText(String.valueOf(grandTotal));
                } else {
                    // A false status shows the server's message and closes the screen.
                    String msg = jsonObject.getString("message");
                    Toast.makeText(RatingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e1) {
                System.out.print(e1.getMessage());
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Posts the five ratings with the user, booking and waker ids; on success it opens the
     * dashboard.
     */
    class submitRating extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(RatingActivity.this, R.style.mAlertDialog);
        /**
         * Read from the UI thread in onPreExecute, then used later by doInBackground.
         */
        String wakerID = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try{
                // If details never loaded, getTag returns null and toString throws; the exception
                // is caught and wakerID stays null.
                wakerID = txtCustomerName.getTag().toString();
            }catch (Exception e){
                System.out.print(e.getMessage());
            }

            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
                return;
            } else {
                progressDialog = ProgressDialog.show(RatingActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));
            nameValuePairs.add(new BasicNameValuePair("booking_id", bookingID));
            // A null or empty wakerID is sent as an empty string rather than omitted.
            nameValuePairs.add(new BasicNameValuePair("waker_id", (wakerID != null && wakerID.length() != 0) ? wakerID : ""));
            nameValuePairs.add(new BasicNameValuePair("timely_arrival", getRateValueTimelyArrival));
            nameValuePairs.add(new BasicNameValuePair("product_knowledge", getRateValueProductKnowledge));
            nameValuePairs.add(new BasicNameValuePair("professional_approach", getRateValueProfessionalApproach));
            nameValuePairs.add(new BasicNameValuePair("hygiene", getRateValueHygiene));
            nameValuePairs.add(new BasicNameValuePair("job_satisfaction", getRateValueJobSatisfaction));

            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.SubmitRating_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
            } catch (Exception e) {
                e.getStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // A null response from a failed request throws here and is caught by the outer
                // catch; the screen stays open so the user can submit again.
                JSONObject jsonObject = new JSONObject(s);

                try {
                    boolean res = Boolean.parseBoolean(jsonObject.getString("status"));
                    if (res) {
                        // On success the dashboard opens, and finish removes this screen so Back
                        // does not return to it.
                        Intent intent = new Intent(RatingActivity.this, DashboardActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String msg = jsonObject.getString("message");
                        Toast.makeText(RatingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
            // Reached on every path, since both catch blocks fall through to here.
            progressDialog.dismiss();
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; used by both tasks
     * to decide whether to show the wait dialog.
     */
    protected boolean isConnection() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return true;

        return false;
    }
}
