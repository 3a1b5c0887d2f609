/*
 * Shows a checkout screen for one booking: it reads the booking id and payable amount from the
 * launching intent, lets the user apply or remove a coupon, and pays either from the stored wallet
 * balance or through the Paytm SDK. The totals live in shared fields (subTotalAmt, discountAmt,
 * grandTotal) that displayAmount recomputes and that every server request reads. A gateway payment
 * runs in a fixed order: Pay Now fills the order fields, checkSunGenerate fetches a checksum,
 * onStartTransaction opens the gateway, and its callback reports the result through
 * submitPaymentInfo or, when pending, records it and polls the status endpoint from startTimer. A
 * successful report opens RatingActivity and closes this screen, and onDestroy stops any polling
 * still running.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.rallaren.adapter.PaymentSelectionAdapter;
import com.rallaren.utils.AndyUtils;
import com.rallaren.utils.AppController;
import com.rallaren.utils.ConstantVariable;
import com.rallaren.utils.PreferenceHelper;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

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

public class PaymentActivity extends AppCompatActivity {

    PaymentSelectionAdapter mAdapter;
    /**
     * One map per payment option, each holding its list index as "id" and its label as
     * "card_name"; filled once in onCreate and handed to the adapter.
     */
    ArrayList<HashMap<String, String>> dataCardlist;

    /**
     * bookingID comes from the intent, paymentMethod is set only by the option click listener, and
     * Order_ID is rebuilt on each gateway Pay Now click.
     */
    String bookingID, paymentMethod, Order_ID;
    /**
     * Amounts in the payable currency; grandTotal is always derived by displayAmount from the
     * other two and is the value sent as the final and transaction amount.
     */
    double subTotalAmt = 0, discountAmt = 0, grandTotal = 0;

    PreferenceHelper preferenceHelper;

    /**
     * Initial values only; the Pay Now click overwrites all four from the stored user profile and
     * grandTotal before the checksum request reads them.
     */
    String CUSTID = "customer", EMAILID = "customer@mail.example",
            MOBILE = "7777777777", Amount = "10.00";
    /**
     * Merchant and channel values sent unchanged both to the checksum endpoint and to the gateway
     * order, so both maps carry identical values.
     */
    String MID = "YOUR_MERCHANT_ID", IndustryTID = "Retail109";
    String ChannelID = "WAP", Website = "APPPROD";
    /**
     * CallBUrl gets the current Order_ID appended on each gateway Pay Now click; ChecksunUrl is
     * fixed and receives the order fields as form parameters.
     */
    String CallBUrl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=",
            ChecksunUrl = ConstantVariable.backend("https://payments.example") + "/generateChecksum.php";
    /**
     * Balance parsed from preferences in onCreate; stays 0.0 when the stored value cannot be
     * parsed, so a wallet payment then passes only when grandTotal is 0 or less.
     */
    double walletAmount = 0.0;

    private RecyclerView myRecyclerview;

    /**
     * Activity-level dialog; checkSunGenerate replaces it with a newly shown one and its Volley
     * listeners dismiss that instance.
     */
    ProgressDialog progressDialog;

    Button btnApplyRemove, btnPaynow;
    EditText txtCode;
    String getCouponCode;
    /**
     * txtESTCharge and txtGrandTotal both show grandTotal.
     */
    TextView txtESTCharge, txtSubTotal, txtDiscountAmt, txtGrandTotal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        preferenceHelper = new PreferenceHelper(this);
        progressDialog = new ProgressDialog(this, R.style.mAlertDialog);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView appTitle = (TextView) findViewById(R.id.appTitle);
        appTitle.setText("Choose Payment Mode");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // A missing or malformed wallet value is swallowed here, leaving walletAmount at 0.0.
        try {
            walletAmount = Double.parseDouble(preferenceHelper.getWalletAmount());
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }

        //Layout id Here
        txtESTCharge = (TextView) findViewById(R.id.txtESTCharge);
        txtSubTotal = (TextView) findViewById(R.id.txtSubTotal);
        txtDiscountAmt = (TextView) findViewById(R.id.txtDiscountAmt);
        txtGrandTotal = (TextView) findViewById(R.id.txtGrandTotal);
        txtCode = (EditText) findViewById(R.id.txtCode);
        btnApplyRemove = (Button) findViewById(R.id.btnApplyRemove);

        //Make the Pay-Now Button disabled
        btnPaynow = (Button) findViewById(R.id.btnPaynow);
        // Pay Now starts disabled so that paymentMethod is always set before its click handler
        // runs; the option click listener enables it.
        btnPaynow.setEnabled(false);


        // Dark text on a transparent background marks the disabled state; the option click
        // listener switches to white text on the dark drawable.
        btnPaynow.setTextColor(getResources().getColor(R.color.cardview_dark_background));
        btnPaynow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

        // For Recycler-View.
        myRecyclerview = (RecyclerView) findViewById(R.id.myRecyclerview);
        myRecyclerview.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myRecyclerview.setLayoutManager(layoutManager2);


        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                // Each key is optional: a missing booking_id leaves bookingID null, and a missing
                // payable_amt leaves subTotalAmt at 0, which the Apply handler reports as "Choose
                // Package First". A non-numeric amount throws, is caught below and also leaves 0.
                if (extras.containsKey("booking_id")) {
                    bookingID = extras.getString("booking_id");
                }

                if (extras.containsKey("payable_amt")) {
                    subTotalAmt = Double.parseDouble(extras.getString("payable_amt"));
                }

            } else {
                Log.i("Activity Log", "mobile no. is null");
            }
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }


        dataCardlist = new ArrayList<>();
        // The order matters: list position 0 maps to "Paytm" and position 1 to "Wallet" in the
        // click listener below, so reordering this array needs the same change there.
        String[] array = {"Paytm", "Wallet"};

        for (int i = 0; i < array.length; i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", String.valueOf(i));
            hashMap.put("card_name", array[i]);

            dataCardlist.add(hashMap);
        }

        mAdapter = new PaymentSelectionAdapter(this, dataCardlist);
        myRecyclerview.setAdapter(mAdapter);

        //On CLick Event
        mAdapter.setOnItemListener(new PaymentSelectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HashMap<String, String> item, int position) {
                // Any other position leaves paymentMethod as it was, yet the button is still
                // enabled below.
                if (position == 0) {
                    paymentMethod = "Paytm";
                } else if (position == 1) {
                    paymentMethod = "Wallet";
                }
                mAdapter.selected(position);

                //Enable the Pay Now Button
                btnPaynow.setEnabled(true);
                btnPaynow.setTextColor(Color.parseColor("#FFFFFF"));
                btnPaynow.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_dark_gray_no_corner));
            }
        });


        //On Pay-Now CLick Event
        btnPaynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gateway flow: builds a fresh order from the profile and the current grandTotal,
                // then starts the checksum request, which in turn starts the transaction.
                if (paymentMethod.equalsIgnoreCase("Paytm")) {
                    Random random = new Random(System.currentTimeMillis());

                    // Multiplication binds before concatenation, so the middle part is the text
                    // 10000 or 20000 followed by a number from 0 to 9999. For example, bookingID
                    // "42", nextInt(2)=1 and nextInt(10000)=357 give "ORDER42_20000357".
                    Order_ID = "ORDER" + bookingID + "_" + (random.nextInt(2) + 1) * 10000 + random.nextInt(10000);
                    // Spaces are removed from the username before it is used as the customer id.
                    CUSTID = preferenceHelper.getUsername().replaceAll(" ", "");
                    EMAILID = preferenceHelper.getUseremail();
                    MOBILE = preferenceHelper.getUsermobile();
                    Amount = String.valueOf(grandTotal);
                    CallBUrl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + Order_ID;
                    checkSunGenerate();
                } else if (paymentMethod.equalsIgnoreCase("Wallet") && grandTotal > walletAmount) {
                    Toast.makeText(PaymentActivity.this, "No sufficient balance in wallet", Toast.LENGTH_LONG).show();
                } else if (paymentMethod.equalsIgnoreCase("Wallet") && grandTotal <= walletAmount) {
                    new submitPaymentInfo().execute("3", "Wallet Payment");
                }
            }
        });

        btnApplyRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCouponCode = txtCode.getText().toString();

                // The button text holds the coupon state: "Apply" means no discount is in effect,
                // "Remove" means one is. Only verifyCouponCode (on a positive discount) and the
                // Remove branch change it.
                if (btnApplyRemove.getText().toString().equalsIgnoreCase("Apply")) {
                    if (subTotalAmt == 0) {
                        Toast.makeText(getApplicationContext(), "Choose Package First", Toast.LENGTH_LONG).show();
                    } else if (getCouponCode == null || getCouponCode.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Fill coupon code", Toast.LENGTH_LONG).show();
                    } else {
                        new verifyCouponCode().execute(getCouponCode);
                    }
                } else if (btnApplyRemove.getText().toString().equalsIgnoreCase("Remove")) {
                    // Clearing the discount and re-enabling the field undoes what verifyCouponCode
                    // set; displayAmount then restores grandTotal to subTotalAmt.
                    discountAmt = 0.0;
                    txtCode.setText("");
                    getCouponCode = "";
                    // Focus is re-enabled here because a successful coupon made the field
                    // non-focusable.
                    txtCode.setFocusable(true);
                    txtCode.setFocusableInTouchMode(true);
                    txtCode.requestFocus();

                    btnApplyRemove.setText("Apply");
                    displayAmount();
                }
            }
        });

        // Runs after the extras are parsed, so the first display already shows the intent's
        // payable amount.
        displayAmount();
    }

    private void displayAmount() {
        // Rounds the difference to two decimals: 499.999 minus 50 gives 449.999, times 100 is
        // 44999.9, which rounds to 45000 and divides back to 450.0.
        grandTotal = Math.round((subTotalAmt - discountAmt) * 100) / 100.0;

        txtSubTotal.setText(String.valueOf(subTotalAmt));
        txtDiscountAmt.setText(String.valueOf(discountAmt));
        txtGrandTotal.setText(String.valueOf(grandTotal));
        txtESTCharge.setText(String.valueOf(grandTotal));
    }

    /**
     * Returns true when there is an active network that is connected or still connecting, false
     * when there is none.
     */
    protected boolean isConnection() {
        //check Connection
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Posts the coupon code with the user, booking and current subtotal to the verify endpoint; a
     * positive "discount" in the reply is stored in discountAmt and switches the button to
     * "Remove".
     */
    class verifyCouponCode extends AsyncTask<String, String, String> {

        /**
         * Created at construction so onPostExecute always has a dialog to dismiss, even when
         * onPreExecute returned early without showing one.
         */
        ProgressDialog progressDialog = new ProgressDialog(PaymentActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //check Connection
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
                return;
            }
            progressDialog = ProgressDialog.show(PaymentActivity.this, "", "Please Wait...", true);
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));
            nameValuePairs.add(new BasicNameValuePair("booking_id", bookingID));
            nameValuePairs.add(new BasicNameValuePair("amount", String.valueOf(subTotalAmt)));
            nameValuePairs.add(new BasicNameValuePair("coupon_code", args[0]));

            String response;
            // A new client per call; the finally block shuts its connection manager down whether
            // the request succeeded or threw. Any failure yields a null response instead of an
            // exception.
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.Coupon_verify_url);

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
            } catch (Exception e) {
                response = null;
                e.getStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                // A null or non-JSON response throws here and is caught by the outer block, so
                // discountAmt keeps its previous value.
                JSONObject jsonObject = new JSONObject(response);
                try {
                    // parseBoolean is true only for the text "true" in any case; any other status,
                    // including "1", counts as rejection.
                    boolean status = Boolean.parseBoolean(jsonObject.getString("status"));
                    if (status) {
                        try {
                            // An unparsable discount is swallowed, leaving discountAmt unchanged
                            // and the button on "Apply".
                            discountAmt = Double.parseDouble(jsonObject.getString("discount"));
                        } catch (Exception e) {
                            System.out.print(e.getMessage());
                        }
                    } else {
                        // On rejection the server message is shown and the entered code is cleared
                        // so it is not sent later as the promocode.
                        Toast.makeText(PaymentActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        txtCode.setText("");
                        getCouponCode = "";
                    }
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }

            } catch (Exception e) {
                e.getStackTrace();
            }

            // Reads the field, not the reply, so this only updates the screen when the stored
            // discount is positive.
            if (discountAmt > 0) {
                btnApplyRemove.setText("Remove");
                // Locks the code field while the discount is applied; the Remove branch unlocks
                // it.
                txtCode.setFocusable(false);
                displayAmount();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Reports a completed payment to the payment endpoint. args[0] is the mode code and args[1]
     * the response payload; the current booking, coupon, discount and grandTotal are read from the
     * activity fields. A true status opens RatingActivity.
     */
    class submitPaymentInfo extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog = new ProgressDialog(PaymentActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //check Connection
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
                return;
            }
            progressDialog = ProgressDialog.show(PaymentActivity.this, "", "Please Wait...", true);
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));
            // Null booking id and coupon are sent as empty strings so no form value is null.
            nameValuePairs.add(new BasicNameValuePair("booking_id", bookingID == null ? "" : bookingID));
            nameValuePairs.add(new BasicNameValuePair("promocode", getCouponCode != null ? getCouponCode : ""));
            nameValuePairs.add(new BasicNameValuePair("discount", String.valueOf(discountAmt)));
            nameValuePairs.add(new BasicNameValuePair("final_amount", String.valueOf(grandTotal)));
            nameValuePairs.add(new BasicNameValuePair("payment_mode", args[0]));
            nameValuePairs.add(new BasicNameValuePair("payment_response", args[1]));

            String response;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.Payment_url);

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
            } catch (Exception e) {
                response = null;
                e.getStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                // A null response from a failed request throws here, so the outer catch shows the
                // contact-support message.
                JSONObject jsonObject = new JSONObject(response);
                try {
                    boolean status = Boolean.parseBoolean(jsonObject.getString("status"));
                    if (status) {

                        // On success the booking id is passed on and this activity finishes, so
                        // Back does not return to the payment screen.
                        Intent intent = new Intent(PaymentActivity.this, RatingActivity.class);
                        intent.putExtra("booking_id", bookingID);
                        startActivity(intent);
                        finish();

                    } else {
                        Toast.makeText(PaymentActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }

            } catch (Exception e) {
                e.getStackTrace();
                Toast.makeText(PaymentActivity.this, "Unable to update payment status, please contact support", Toast.LENGTH_LONG).show();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the current order fields to the checksum endpoint and, when the reply holds
     * CHECKSUMHASH, hands it to onStartTransaction. Must run after the Pay Now click has set
     * Order_ID, CUSTID, EMAILID, MOBILE, Amount and CallBUrl, since getParams reads them when the
     * request is sent.
     */
    private void checkSunGenerate() {

        progressDialog = ProgressDialog.show(this, "", "Please Wait...", true);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                ChecksunUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AndyUtils.logShow("e", "Booking Details response", response);
                try {
                    // The dialog is dismissed before parsing, so it closes even when the reply
                    // lacks the hash.
                    progressDialog.dismiss();

                    try {
                        JSONObject jobj = new JSONObject(response);
                        // getString throws when the key is absent, which shows the retry message
                        // instead of starting a transaction.
                        String CHECKSUMHASH = jobj.getString("CHECKSUMHASH");

                        onStartTransaction(CHECKSUMHASH);

                    } catch (Exception e) {
                        e.getStackTrace();
                        Toast.makeText(PaymentActivity.this, "Unable to start payment, please try again", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the dialog is dismissed; the user can press Pay
                // Now again, which builds a new Order_ID.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                progressDialog.dismiss();
            }
        }) {

            /**
             * Passing the checksum request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                try {
                    // These keys and values must match those put into the gateway map in
                    // onStartTransaction, since the checksum is generated over them.
                    params.put("ORDER_ID", Order_ID);
                    params.put("MID", MID);
                    params.put("CUST_ID", CUSTID);
                    params.put("CHANNEL_ID", ChannelID);
                    params.put("INDUSTRY_TYPE_ID", IndustryTID);
                    params.put("WEBSITE", Website);
                    params.put("TXN_AMOUNT", Amount);
                    params.put("CALLBACK_URL", CallBUrl);
                    params.put("EMAIL", EMAILID);
                    params.put("MOBILE_NO", MOBILE);

                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }

                AndyUtils.logShow("w", "check sun generation request parameter", params.toString());
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Builds the gateway order from the same fields as the checksum request plus the returned hash
     * and starts the transaction on the production service. The callback sends a success straight
     * to submitPaymentInfo, records a pending result and starts status polling, and shows the
     * gateway message for any other status.
     */
    public void onStartTransaction(String CHECKSUMHASH) {

        PaytmPGService Service = PaytmPGService.getProductionService();

        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("MID", MID);
        paramMap.put("ORDER_ID", Order_ID);
        paramMap.put("CUST_ID", CUSTID);
        paramMap.put("INDUSTRY_TYPE_ID", IndustryTID);
        paramMap.put("CHANNEL_ID", ChannelID);
        paramMap.put("TXN_AMOUNT", Amount);
        paramMap.put("WEBSITE", Website);
        paramMap.put("CALLBACK_URL", CallBUrl);
        paramMap.put("EMAIL", EMAILID);
        paramMap.put("MOBILE_NO", MOBILE);
        paramMap.put("CHECKSUMHASH", CHECKSUMHASH);


        PaytmOrder Order = new PaytmOrder(paramMap);
        // The order must be initialized on the service before startPaymentTransaction is called.
        Service.initialize(Order, null);

        // start payment service call here
        Service.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {

                    @Override
                    public void onTransactionResponse(Bundle bundle) {

                        Log.e("LOG", "Payment Transaction : " + bundle);
                        String STATUS = bundle.getString("STATUS");
                        String ORDERID = bundle.getString("ORDERID");
                        String TXNAMOUNT = bundle.getString("TXNAMOUNT");
                        String TXNDATE = bundle.getString("TXNDATE");
                        String TXNID = bundle.getString("TXNID");
                        String RESPMSG = bundle.getString("RESPMSG");

                        // STATUS is read from the gateway bundle; TXN_SUCCESS and PENDING are the
                        // two handled states, anything else only shows RESPMSG.
                        if (STATUS.equalsIgnoreCase("TXN_SUCCESS")) {
                            try {
                                //Pack the transaction response for the server
                                JSONObject jObj = new JSONObject();
                                jObj.put("STATUS", bundle.getString("STATUS"));
                                jObj.put("CHECKSUMHASH", bundle.getString("CHECKSUMHASH"));
                                jObj.put("BANKNAME", bundle.getString("BANKNAME"));
                                jObj.put("ORDERID", bundle.getString("ORDERID"));
                                jObj.put("TXNAMOUNT", bundle.getString("TXNAMOUNT"));
                                jObj.put("TXNDATE", bundle.getString("TXNDATE"));
                                jObj.put("MID", bundle.getString("MID"));
                                jObj.put("TXNID", bundle.getString("TXNID"));
                                jObj.put("RESPCODE", bundle.getString("RESPCODE"));
                                jObj.put("PAYMENTMODE", bundle.getString("PAYMENTMODE"));
                                jObj.put("BANKTXNID", bundle.getString("BANKTXNID"));
                                jObj.put("CURRENCY", bundle.getString("CURRENCY"));
                                jObj.put("GATEWAYNAME", bundle.getString("GATEWAYNAME"));
                                jObj.put("RESPMSG", bundle.getString("RESPMSG"));

                                // Mode code "1" marks the gateway payment in the report to the
                                // server.
                                new submitPaymentInfo().execute("1", jObj.toString());
                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                            }
                        }

                        //If the Payment was pending
                        else if (STATUS.equalsIgnoreCase("PENDING")) {
                            try {
                                //Pack the transaction response for the server
                                JSONObject jObj = new JSONObject();
                                jObj.put("STATUS", bundle.getString("STATUS"));
                                jObj.put("CHECKSUMHASH", bundle.getString("CHECKSUMHASH"));
                                jObj.put("BANKNAME", bundle.getString("BANKNAME"));
                                jObj.put("ORDERID", bundle.getString("ORDERID"));
                                jObj.put("TXNAMOUNT", bundle.getString("TXNAMOUNT"));
                                jObj.put("TXNDATE", bundle.getString("TXNDATE"));
                                jObj.put("MID", bundle.getString("MID"));
                                jObj.put("TXNID", bundle.getString("TXNID"));
                                jObj.put("RESPCODE", bundle.getString("RESPCODE"));
                                jObj.put("PAYMENTMODE", bundle.getString("PAYMENTMODE"));
                                jObj.put("BANKTXNID", bundle.getString("BANKTXNID"));
                                jObj.put("CURRENCY", bundle.getString("CURRENCY"));
                                jObj.put("GATEWAYNAME", bundle.getString("GATEWAYNAME"));
                                jObj.put("RESPMSG", bundle.getString("RESPMSG"));

                                // The pending result is sent with mode code "10"; its reply is not
                                // acted upon, and the outcome is settled by the polling started
                                // below.
                                new submitPaymentPendingInfo().execute("10", jObj.toString());

                                //Checking Transaction Status
                                JSONObject jobj = new JSONObject();
                                jobj.put("MID", bundle.getString("MID"));
                                jobj.put("ORDERID", bundle.getString("ORDERID"));
                                jobj.put("CHECKSUMHASH", bundle.getString("CHECKSUMHASH"));

                                startTimer(jobj.toString());

                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                            }
                        } else {
                            Toast.makeText(getBaseContext(), RESPMSG, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void networkNotAvailable() {

                        Toast.makeText(getBaseContext(), "No Internet connection.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {

                        Toast.makeText(getBaseContext(), "Client Authentication Failed.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {

                        Toast.makeText(getApplicationContext(), "Ui/Webview error occured.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {

                    }

                    @Override
                    public void onBackPressedCancelTransaction() {

                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {

                        Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                        Toast.makeText(getBaseContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();

                    }
                });
    }

    /**
     * Created here so onDestroy always has a timer to cancel; startTimer replaces it with a new
     * one each time it runs.
     */
    Timer timer = new Timer();
    /**
     * In milliseconds: the first status query runs 1 second after startTimer, then one every 2
     * seconds until a success or failure cancels the timer.
     */
    int delay = 1000, period = 2000;

    /**
     * Polls the gateway status endpoint on a timer with the JSON in paramsVal and shows a
     * non-cancelable dialog until the outcome is known. A TXN_SUCCESS reply is reported to the
     * server with mode "1" and the raw status reply; TXN_FAILURE stops polling and shows the
     * message; PENDING keeps polling.
     */
    private void startTimer(final String paramsVal) {
        final ProgressDialog progress = new ProgressDialog(PaymentActivity.this, R.style.mAlertDialog);
        progress.setTitle("Please Wait!!");
        progress.setMessage("Don't close application while process till completed.");
        progress.setCancelable(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();
        // A one-element array so the anonymous listeners can change it. Requests already queued
        // can still answer after the timer is cancelled, and this flag lets only the first success
        // submit the payment.
        final boolean[] completed = {false};

        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            public void run() {

                // A tick without network sends nothing and simply waits for the next period.
                if (!AndyUtils.isNetworkAvailable(getApplicationContext())) {
                    return;
                }

                String params = "";
                try {
                    // The JSON goes into the query string, so it is URL-encoded first; on an
                    // encoding error the parameter is sent empty.
                    params = URLEncoder.encode(paramsVal, "utf-8");
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }

                String PaymentStatus = ConstantVariable.backend("https://securegw.paytm.in") + "/merchant-status/getTxnStatus?JsonData=" + params;
                AndyUtils.logShow("v", "paytm1 verify url", PaymentStatus);

                StringRequest strReq = new StringRequest(Request.Method.POST,
                        PaymentStatus, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObj = new JSONObject(response);
                            String responseSTATUS = jsonObj.getString("STATUS");
                            String responseRESPMSG = jsonObj.getString("RESPMSG");

                            //checking the Payment is success or not
                            if (responseSTATUS.equalsIgnoreCase("TXN_SUCCESS") && !completed[0]) {
                                completed[0] = true;
                                if (timer != null) {
                                    timer.cancel();
                                }
                                progress.dismiss();
                                new submitPaymentInfo().execute("1", response);

                            } else if (responseSTATUS.equalsIgnoreCase("TXN_FAILURE")) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                progress.dismiss();
                                Toast.makeText(getBaseContext(), responseRESPMSG, Toast.LENGTH_LONG).show();
                            } else if (responseSTATUS.equalsIgnoreCase("PENDING")) {
                                // still pending: keep polling
                            }
                        } catch (Exception e) {
                            System.out.print(e.getMessage());
                        }
                        AndyUtils.logShow("e", "Payment Status response", response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                    }
                }) {

                    /**
                     * Passing the status request parameters
                     * */
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();

                        try {
                            // The same JSON is also sent unencoded as a form field in the POST
                            // body; Volley encodes body parameters itself.
                            params.put("JsonData", paramsVal);
                        } catch (Exception e) {
                            System.out.print(e.getMessage());
                        }

                        AndyUtils.logShow("w", "payment status parameter", params.toString());
                        return params;
                    }
                };

                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(strReq);
            }
        }, delay, period);
    }

    /**
     * Sends the same fields as submitPaymentInfo to the same endpoint for a pending gateway
     * result. Its reply is parsed but never acted upon, so it neither navigates nor shows a
     * message.
     */
    class submitPaymentPendingInfo extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog = new ProgressDialog(PaymentActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //check Connection
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
                return;
            }
            progressDialog = ProgressDialog.show(PaymentActivity.this, "", "Please Wait...", true);
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));
            nameValuePairs.add(new BasicNameValuePair("booking_id", bookingID == null ? "" : bookingID));
            nameValuePairs.add(new BasicNameValuePair("promocode", getCouponCode != null ? getCouponCode : ""));
            nameValuePairs.add(new BasicNameValuePair("discount", String.valueOf(discountAmt)));
            nameValuePairs.add(new BasicNameValuePair("final_amount", String.valueOf(grandTotal)));
            nameValuePairs.add(new BasicNameValuePair("payment_mode", args[0]));
            nameValuePairs.add(new BasicNameValuePair("payment_response", args[1]));

            String response;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.Payment_url);

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
            } catch (Exception e) {
                response = null;
                e.getStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                JSONObject jsonObject = new JSONObject(response);
                try {
                    // The parsed status is discarded; this call only checks that the reply has a
                    // "status" entry, and any parse error is swallowed.
                    Boolean.parseBoolean(jsonObject.getString("status"));
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }

            } catch (Exception e) {
                e.getStackTrace();
            }
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any status polling so no further requests are queued after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
