/*
 * Shows the stored user's wallet balance and tops it up through the payment gateway SDK. On start,
 * gettingWalletInfo posts the stored user id and shows the returned balance. The recharge dialog
 * fills the shared order fields with the chosen amount, profile data and a fresh order id.
 * checkSunGenerate then gets a hash for those fields and onStartTransaction opens the payment. A
 * success result goes to rechargeWallet, which reloads the balance, while a pending result starts
 * a timer that polls the status until success or failure. Other methods chain checksum,
 * status-check and refund requests whose final replies are only logged.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Work runs on three kinds of thread: AsyncTask doInBackground on a worker thread, TimerTask.run
 * on the Timer's own thread, and AsyncTask onPreExecute and onPostExecute on the main thread,
 * where views are touched.
 */
public class WalletActivity extends AppCompatActivity {
    /**
     * Shows the balance string exactly as gettingWalletInfo receives it.
     */
    TextView txtWalletAmount;
    Button btnRecharge;
    /**
     * Supplies the stored user id, name, email and mobile, and stores the wallet balance.
     */
    PreferenceHelper preferenceHelper;
    /**
     * Shared by the checksum calls: each one replaces it with a newly shown dialog and dismisses
     * it in its response handler.
     */
    ProgressDialog progressDialog;

    /**
     * These four defaults are all replaced by the recharge click, with profile data and the chosen
     * amount, before any request reads them.
     */
    String CUSTID = "customer";
    String EMAILID = "customer@mail.example";
    String MOBILE = "9999999999";
    String Amount = "10.00";
    /**
     * Merchant, industry, channel and website values never change and go into both the checksum
     * request and the gateway order.
     */
    String MID = "YOUR_MERCHANT_ID";
    String IndustryTID = "Retail109";
    String ChannelID = "WAP";
    String Website = "APPPROD";
    /**
     * The recharge click rebuilds this with the new order id appended, so the callback and the
     * order carry the same id.
     */
    String CallBUrl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";
    /**
     * Checksum endpoint built through ConstantVariable.backend. createRefundCheckSum overwrites
     * this field, so every later checksum call from the same activity instance posts to the refund
     * URL.
     */
    String ChecksunUrl = ConstantVariable.backend("https://payments.example") + "/generateChecksum.php";
    /**
     * Assigned only by the recharge click and read by the checksum params and the gateway order,
     * so both use the same id.
     */
    String Order_ID;
    /**
     * Replaced by a new Timer in each startTimer call, because a cancelled Timer cannot be
     * scheduled again. onDestroy cancels whichever one is current.
     */
    Timer timer = new Timer();
    /**
     * The first status poll runs 1000 ms after startTimer, and later polls run every 2000 ms at a
     * fixed rate.
     */
    int delay = 1000;
    int period = 2000;
    /**
     * The chosen amount. rechargeWallet also sends it later, so it must still hold the paid amount
     * when that task runs.
     */
    double rechargeAmount = 0;
    /**
     * Kept as a field so the button listeners can dismiss the same dialog they belong to.
     */
    AlertDialog alertDialogAndroid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        preferenceHelper = new PreferenceHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar that was just set, so enabling the up arrow here
        // cannot hit a missing bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView toolbar_title = findViewById(R.id.appTitle);
        toolbar_title.setText("My Wallet");

        // The navigation arrow simply finishes the activity. No result is returned.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        txtWalletAmount = findViewById(R.id.txtWalletAmount);
        btnRecharge = findViewById(R.id.btnRecharge);

        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               rechargeWalletDialog();
            }
        });

        // Loads the balance on every creation of the activity, including recreation after a
        // configuration change.
        new gettingWalletInfo().execute();

    }

    /**
     * Builds and shows the amount picker. Cancel only closes it, while Recharge validates the
     * amount and starts the checksum-then-payment chain.
     */
    private void rechargeWalletDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // A null root is passed because the dialog supplies the parent when it attaches the view.
        View dialogView = inflater.inflate(R.layout.dialog_recharge_wallet, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.mAlertDialog);
        dialogBuilder.setView(dialogView);

        final Spinner spinnerAmount = dialogView.findViewById(R.id.spinnerAmount);
        final Button rechargeButton = dialogView.findViewById(R.id.btnRecharge);
        final Button cancelButton = dialogView.findViewById(R.id.btnCancel);


        alertDialogAndroid = dialogBuilder.create();
        alertDialogAndroid.show();

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The spinner's selected item is parsed as a double, for example "500" gives
                    // 500.0. If parsing throws, the exception is only printed and rechargeAmount
                    // keeps its earlier value, which is 0 before any recharge.
                    String value = (String) spinnerAmount.getSelectedItem().toString();
                    rechargeAmount = Double.parseDouble(value);
                }catch (Exception e){
                    System.out.print(e.getMessage());
                }

                // A zero amount, whether chosen or left over from a failed first parse, shows a
                // toast and keeps the dialog open.
                if(rechargeAmount==0){
                    Toast.makeText(WalletActivity.this, "Invalid Recharge Amount", Toast.LENGTH_LONG).show();
                }else {
                    // The picker is dismissed before the checksum request so that only the
                    // progress dialog is on screen.
                    alertDialogAndroid.dismiss();
                    Random rand= new Random(System.currentTimeMillis());
                    // String concatenation runs left to right, so the two numbers are joined, not
                    // added. For example, nextInt(2)=1 gives 20000, and nextInt(10000)=42 then
                    // yields "Wallet2000042".
                    Order_ID = "Wallet"+(rand.nextInt(2)+1) * 10000 + rand.nextInt(10000);
                    // Spaces are removed from the stored username, so "A B" becomes "AB".
                    CUSTID = preferenceHelper.getUsername().replaceAll(" ","");
                    EMAILID = preferenceHelper.getUseremail();
                    MOBILE = preferenceHelper.getUsermobile();
                    // String.valueOf(500.0) gives "500.0", which is the form sent as TXN_AMOUNT.
                    Amount = String.valueOf(rechargeAmount);
                    CallBUrl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + Order_ID;
                    // All order fields must be set before this call. getParams reads them when
                    // Volley builds the request body, not when the request object is created.
                    checkSunGenerate();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               alertDialogAndroid.dismiss();
            }
        });

    }

    /**
     * Returns true when the active network is connected or connecting. A null active network,
     * meaning none is available, gives false.
     */
    protected boolean isConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        return network != null && network.isConnectedOrConnecting();
    }

    /**
     * Posts the ten order fields to the checksum endpoint. A JSON reply containing CHECKSUMHASH
     * starts the payment with that hash.
     */
    private void checkSunGenerate() {

        // This indeterminate dialog is shown before the request is queued and is dismissed in both
        // the response and the error listener.
        progressDialog = ProgressDialog.show(this, "", "Please Wait...", true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ChecksunUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        AndyUtils.logShow("e","Booking Details response",response);
                        try {
                            // The dialog is dismissed before parsing so it closes even when the
                            // reply is not usable JSON.
                            progressDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws when the key is missing, and the inner catch
                                // then shows the retry toast instead of starting a payment.
                                String checkSum = jsonObject.getString("CHECKSUMHASH");

                                onStartTransaction(checkSum);

                                }catch (Exception e){
                                    e.getStackTrace();
                                    Toast.makeText(WalletActivity.this, "Unable to start payment, please try again", Toast.LENGTH_LONG).show();
                                }
                        }catch (Exception e){
                            System.out.print(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // A network error only logs and closes the dialog. The user gets no toast.
                progressDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("ORDER_ID", Order_ID);
                    params.put("MID", MID);
                    params.put("CUST_ID",CUSTID);
                    params.put("CHANNEL_ID",ChannelID);
                    params.put("INDUSTRY_TYPE_ID",IndustryTID);
                    params.put("WEBSITE",Website);
                    params.put("TXN_AMOUNT",Amount);
                    params.put("CALLBACK_URL",CallBUrl);
                    params.put("EMAIL",EMAILID);
                    params.put("MOBILE_NO",MOBILE);

                }catch (Exception e){
                    System.out.print(e.getMessage());
                }

                // The full parameter map, including email and mobile, is written through
                // AndyUtils.logShow.
                AndyUtils.logShow("w", "check sun generation request parameter", params.toString());
               return params;
            }
        };

        // The request is queued through AppController, and the reply comes back through the
        // listeners above.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds the gateway order from the shared fields plus the hash, then launches the payment
     * screen. The outcome arrives through the callback methods below.
     */
    public void onStartTransaction(String checkSum) {

        PaytmPGService Service = PaytmPGService.getProductionService();

        // The map carries the same ten values that were posted for the checksum, plus the hash.
        // This keeps the order the gateway receives matched to what was hashed.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("MID",MID);
        paramMap.put("ORDER_ID", Order_ID);
        paramMap.put("CUST_ID", CUSTID);
        paramMap.put("INDUSTRY_TYPE_ID", IndustryTID);
        paramMap.put("CHANNEL_ID",ChannelID);
        paramMap.put("TXN_AMOUNT", Amount);
        paramMap.put("WEBSITE",Website);
        paramMap.put("CALLBACK_URL", CallBUrl);
        paramMap.put("EMAIL", EMAILID);
        paramMap.put("MOBILE_NO", MOBILE);
        paramMap.put("CHECKSUMHASH", checkSum);

        PaytmOrder Order = new PaytmOrder(paramMap);

        // The order is initialised before startPaymentTransaction, which uses it.
        Service.initialize(Order, null);

        Service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void someUIErrorOccurred(String s) {
                Toast.makeText(getApplicationContext(), "Ui/Webview error occured.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTransactionResponse(Bundle bundle) {
                Log.d("LOG", "Payment Transaction : " + bundle);
                // STATUS selects one of three paths: success credits the wallet, pending starts
                // polling, and anything else shows the message.
                String status = bundle.getString("STATUS");
                String orderId = bundle.getString("ORDERID");
                String amount = bundle.getString("TXNAMOUNT");
                String date = bundle.getString("TXNDATE");
                String transRef = bundle.getString("TXNID");
                String respCode = bundle.getString("RESPMSG");


                // On success, every result field is copied into a JSON object. Its string form is
                // passed to rechargeWallet, which adds the user id and rechargeAmount.
                if(status.equalsIgnoreCase("TXN_SUCCESS")){

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("STATUS", bundle.getString("STATUS"));
                        jsonObject.put("CHECKSUMHASH", bundle.getString("CHECKSUMHASH"));
                        jsonObject.put("BANKNAME", bundle.getString("BANKNAME"));
                        jsonObject.put("ORDERID", bundle.getString("ORDERID"));
                        jsonObject.put("TXNAMOUNT", bundle.getString("TXNAMOUNT"));
                        jsonObject.put("TXNDATE", bundle.getString("TXNDATE"));
                        jsonObject.put("MID", bundle.getString("MID"));
                        jsonObject.put("TXNID", bundle.getString("TXNID"));
                        jsonObject.put("RESPCODE", bundle.getString("RESPCODE"));
                        jsonObject.put("PAYMENTMODE", bundle.getString("PAYMENTMODE"));
                        jsonObject.put("BANKTXNID", bundle.getString("BANKTXNID"));
                        jsonObject.put("CURRENCY", bundle.getString("CURRENCY"));
                        jsonObject.put("GATEWAYNAME", bundle.getString("GATEWAYNAME"));
                        jsonObject.put("RESPMSG", bundle.getString("RESPMSG"));


                        new rechargeWallet().execute(jsonObject.toString());
                    }catch (Exception e){
                        System.out.print(e.getMessage());
                    }
                }
                else if(status.equalsIgnoreCase("PENDING")){
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("STATUS", bundle.getString("STATUS"));
                        jsonObject.put("CHECKSUMHASH", bundle.getString("CHECKSUMHASH"));
                        jsonObject.put("BANKNAME", bundle.getString("BANKNAME"));
                        jsonObject.put("ORDERID", bundle.getString("ORDERID"));
                        jsonObject.put("TXNAMOUNT", bundle.getString("TXNAMOUNT"));
                        jsonObject.put("TXNDATE", bundle.getString("TXNDATE"));
                        jsonObject.put("MID", bundle.getString("MID"));
                        jsonObject.put("TXNID", bundle.getString("TXNID"));
                        jsonObject.put("RESPCODE", bundle.getString("RESPCODE"));
                        jsonObject.put("PAYMENTMODE", bundle.getString("PAYMENTMODE"));
                        jsonObject.put("BANKTXNID", bundle.getString("BANKTXNID"));
                        jsonObject.put("CURRENCY", bundle.getString("CURRENCY"));
                        jsonObject.put("GATEWAYNAME", bundle.getString("GATEWAYNAME"));
                        jsonObject.put("RESPMSG", bundle.getString("RESPMSG"));

                        // The polling payload holds only MID, ORDERID and CHECKSUMHASH from the
                        // result bundle. The larger object built above is not sent on this path.
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("MID",bundle.getString("MID"));
                        jsonObject1.put("ORDERID",bundle.getString("ORDERID"));
                        jsonObject1.put("CHECKSUMHASH",bundle.getString("CHECKSUMHASH"));

                        // The timer keeps polling until a status reply reports TXN_SUCCESS or
                        // TXN_FAILURE, or the activity is destroyed.
                        startTimer(jsonObject1.toString());
                    }catch (Exception e){
                        System.out.print(e.getMessage());
                    }

                }else{
                    // Any other status, for example TXN_FAILURE, shows the gateway's RESPMSG text,
                    // which is held in the variable named respCode.
                    Toast.makeText(getBaseContext(), respCode, Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void networkNotAvailable() {
                Toast.makeText(getBaseContext(), "No Internet connection.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                Toast.makeText(getBaseContext(), "Client Authentication Failed.", Toast.LENGTH_LONG).show();
            }

            // Web page load errors and back-press cancellation are both left without any handling
            // or user feedback.
            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {

            }

            @Override
            public void onBackPressedCancelTransaction() {

            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                // A cancelled transaction is logged with the gateway's reason and shown as a
                // generic failure toast.
                Log.d("LOG", "Payment Transaction Failed " + s);
                Toast.makeText(getBaseContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
            }
        });
    }


    // Polls the transaction status of a pending payment until it succeeds or fails
    private void startTimer(final String paramsVal) {

        // This non-cancelable dialog stays up through PENDING replies. It is only dismissed on
        // TXN_SUCCESS or TXN_FAILURE.
        final ProgressDialog progress = new ProgressDialog(this, R.style.mAlertDialog);
        progress.setTitle("Please Wait!!");
        progress.setMessage("Don't close application while process till completed.");
        progress.setCancelable(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();
        // A one-element array lets the anonymous listeners change a captured final local. Polls
        // fire every 2 s whether or not earlier replies have arrived, so two success replies can
        // overlap, and this flag keeps rechargeWallet to one run.
        final boolean[] completed = {false};

        // A fresh Timer is needed because cancelled timers reject new tasks.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // When offline, this tick is skipped without feedback and the next one runs 2 s
                // later.
                if (!(AndyUtils.isNetworkAvailable(getApplicationContext())))
                    return;

                String param = "";
                try {
                    // The JSON is URL-encoded for the query string. If encoding fails, param stays
                    // "" and the query carries an empty JsonData value.
                    param = URLEncoder.encode(paramsVal, "utf-8");
                }catch (Exception e){
                    System.out.print(e.getMessage());
                }
                // concat binds tighter than +, so the URL is the backend base, then the path, then
                // the encoded JSON. The raw JSON is also sent as the JsonData form field.
                String url = ConstantVariable.backend("https://securegw.paytm.in") + "/merchant-status/getTxnStatus?JsonData=".concat(param);
                AndyUtils.logShow("v", "paytm1 verify url", url);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    final String status = jsonObject.getString("STATUS");
                                    String respMsg = jsonObject.getString("RESPMSG");


                                 // Only the first success reply acts. Later success replies fail
                                 // the flag test and fall through to the remaining checks.
                                 if(status.equalsIgnoreCase("TXN_SUCCESS") && !completed[0]){
                                     completed[0] = true;
                                     if(timer!=null){
                                         // Cancelling stops future ticks, but requests already
                                         // queued can still reply, which is why the flag is
                                         // needed.
                                         timer.cancel();
                                     }
                                     progress.dismiss();
                                     // The whole status reply, not the SDK bundle, becomes the
                                     // response field sent to the backend.
                                     new rechargeWallet().execute(response);
                                 }else if(status.equalsIgnoreCase("TXN_FAILURE")){
                                     if(timer!=null){
                                         timer.cancel();
                                     }
                                     progress.dismiss();
                                     Toast.makeText(getBaseContext(), respMsg, Toast.LENGTH_LONG).show();
                                 }else if(status.equalsIgnoreCase("PENDING")){

                                 }
                                }catch (Exception e){
                                    System.out.print(e.getMessage());
                                }

                                AndyUtils.logShow("e","wallet Payment Status response",response);

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Request errors are only logged, and polling goes on.
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        try {
                            params.put("JsonData", paramsVal);
                        }catch (Exception e){
                            System.out.print(e.getMessage());
                        }
                        AndyUtils.logShow("w", "wallet payment status parameter", params.toString());
                        return params;
                    }
                };

                AppController.getInstance().addToRequestQueue(stringRequest);
            }
        },delay,period);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling once the activity is gone. Requests already queued may still deliver
        // replies to these listeners.
        if(timer!=null){
            timer.cancel();
        }

    }

    /**
     * Gets a hash for just the merchant and order id, then starts the two-step status check with a
     * JSON payload of MID, ORDERID and that hash.
     */
    private void createCheckSumAgain(final String MID, final String ORDERID) {
        progressDialog = ProgressDialog.show(WalletActivity.this, "", "Please Wait...", true);

        // Uses the shared ChecksunUrl field, so after createRefundCheckSum this posts to the
        // refund checksum URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ChecksunUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        AndyUtils.logShow("e","CREATE_CheckSum response",response);
                        try {
                            // Dismissed first so the dialog closes even if the reply cannot be
                            // parsed.
                            progressDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String checkSum = jsonObject.getString("CHECKSUMHASH");
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("MID",MID);
                                jsonObject1.put("ORDERID",ORDERID);
                                jsonObject1.put("CHECKSUMHASH",checkSum);
                                paytmVarify1(jsonObject1.toString());
                            }catch (Exception e){
                                e.getStackTrace();
                            }
                        }catch (Exception e){
                            System.out.print(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("ORDER_ID",ORDERID);
                    params.put("MID", MID);
                }catch (Exception e){
                    System.out.print(e.getMessage());
                }
                AndyUtils.logShow("w", "check sun generation request parameter", params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts a status query for the given JSON. Any successful HTTP reply is logged and then
     * triggers paytmVarify2 with the same unencoded payload, whatever the reply says.
     */
    private void paytmVarify1(final String paramsVal) {
        // Returns silently when offline, so the chain simply stops.
        if (!(AndyUtils.isNetworkAvailable(getApplicationContext())))
            return;
        String param = "";
        try {
            param = URLEncoder.encode(paramsVal, "utf-8");
        }catch (Exception e){
            System.out.print(e.getMessage());
        }
        // The URL is built the same way as in the polling timer, but on a different default host
        // passed to ConstantVariable.backend.
        String url = ConstantVariable.backend("https://securegw-stage.paytm.in") + "/merchant-status/getTxnStatus?JsonData=".concat(param);
        AndyUtils.logShow("v", "paytm1 verify url", url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        AndyUtils.logShow("e", "Paytm1 verify response", response);
                        paytmVarify2(paramsVal);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("JsonData", paramsVal);
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }
                AndyUtils.logShow("w", "verify1 parameter", params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }



    /**
     * Last step of the verification chain: it queries a third status URL and only logs the reply.
     */
    private void paytmVarify2(final String paramsVal) {

        if (!(AndyUtils.isNetworkAvailable(getApplicationContext())))
            return;
        String param = "";
        try {
            param = URLEncoder.encode(paramsVal, "utf-8");
        }catch (Exception e){
            System.out.print(e.getMessage());
        }
        // This URL does not go through ConstantVariable.backend, unlike the first verification
        // step.
        String url = "https://pguat.paytm.com/oltp/HANDLER_INTERNAL/getTxnStatus?JsonData=".concat(param);
        AndyUtils.logShow("v", "paytm2 verify url", url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        AndyUtils.logShow("e","Paytm2 verify response",response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("JsonData", paramsVal);
                }catch (Exception e){
                    System.out.print(e.getMessage());
                }
                AndyUtils.logShow("w","verify2 parameter",params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Sends a GET status query on a worker thread and logs the reply.
     */
    class varifyPaytm extends AsyncTask<String,String,String> {
        /**
         * Initialised up front so that the dismiss in onPostExecute has a dialog object even when
         * onPreExecute skips showing one.
         */
        ProgressDialog progressDialog = new ProgressDialog(WalletActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Returning here does not cancel the task: doInBackground still runs after the
            // no-internet toast.
            if (!(isConnection())) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
                return;
            } else {
                progressDialog = ProgressDialog.show(WalletActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is appended without encoding, so callers must pass a string that is
            // already URL-encoded.
            String uri = ConstantVariable.backend("https://securegw-stage.paytm.in") + "/merchant-status/getTxnStatus?JsonData=" + params[0];
            Log.e("verify",uri);
            String responseString = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(uri);
                HttpResponse response = httpclient.execute(httpGet);
                HttpEntity httpEntity = response.getEntity();
                responseString = EntityUtils.toString(httpEntity);
                return responseString;
            } catch (Exception e) {
                e.getStackTrace();
            }
            // Returns the body on success. It returns null when the request or reading the body
            // throws.
            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {

            // Logging is wrapped so the dismiss below always runs.
            try {
                Log.e("vrify",s);
            }catch (Exception e){
                e.getStackTrace();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Reports a successful payment to the backend as the user id, the amount and the gateway
     * result JSON. When the backend replies with status true, it reloads the balance.
     */
    class rechargeWallet extends AsyncTask<String,String,String> {
        /**
         * Initialised up front for the same reason as in varifyPaytm: when offline, onPreExecute
         * shows no dialog but onPostExecute still dismisses this one.
         */
        ProgressDialog progressDialog = new ProgressDialog(WalletActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!(isConnection())) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
                return;
            } else {
                progressDialog = ProgressDialog.show(WalletActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id",preferenceHelper.getUserid()));
            // The amount comes from the shared field, not from the gateway reply, for example
            // "500.0" for a 500 selection.
            nameValuePairs.add(new BasicNameValuePair("amount",String.valueOf(rechargeAmount)));
            // params[0] is either the JSON built from the SDK bundle or the raw status-poll reply.
            nameValuePairs.add(new BasicNameValuePair("response",params[0]));

            String responseString = null;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.RechargeWallet_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                responseString = EntityUtils.toString(httpEntity);
                return responseString;
            } catch (Exception e) {
                e.getStackTrace();
            } finally {
                // The connection manager is shut down in finally, so it is released on both
                // success and failure.
                httpClient.getConnectionManager().shutdown();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before parsing so the dialog closes on every outcome.
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(s);
                try {
                    // parseBoolean accepts "true" in any case. Any other text, including "1",
                    // counts as false.
                    Boolean status = Boolean.parseBoolean(jsonObject.getString("status"));
                    if (status) {
                        // On success the balance is fetched again, so the screen shows the
                        // credited amount.
                        new gettingWalletInfo().execute();
                    } else {
                        Toast.makeText(WalletActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }
            }catch (Exception e){
                e.getStackTrace();
                // A null or non-JSON body lands here and tells the user to contact support,
                // because the payment may have gone through without being recorded.
                Toast.makeText(WalletActivity.this, "Unable to update payment status, please contact support", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Posts the stored user id and, when the reply's status is true, both caches and shows the
     * returned wallet value.
     */
    class gettingWalletInfo extends AsyncTask<String,String,String> {
        ProgressDialog progressDialog = new ProgressDialog(WalletActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // As in the other tasks, the request still runs after this toast when offline.
            if (!(isConnection())) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
                return;
            } else {
                progressDialog = ProgressDialog.show(WalletActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id",preferenceHelper.getUserid()));

            String responseString = null;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.GetWalletIndo_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();

                responseString = EntityUtils.toString(httpEntity);

                return responseString;
            } catch (Exception e) {
                e.getStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            // Null is returned when the request fails, and onPostExecute's outer catch absorbs it.
            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {

            try {
                JSONObject jsonObject = new JSONObject(s);
                try {
                    Boolean status = Boolean.parseBoolean(jsonObject.getString("status"));
                    if (status) {
                        try {
                            // Storing and displaying the balance use separate try blocks, so a
                            // failure in one does not skip the other.
                            preferenceHelper.putWalletAmount(jsonObject.getString("wallet"));
                        }catch (Exception e){
                            System.out.print(e.getMessage());
                        }
                        try {
                            txtWalletAmount.setText(jsonObject.getString("wallet"));
                        }catch (Exception e){
                            System.out.print(e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }
            }catch (Exception e){
                e.getStackTrace();
            }
            // Dismissed after all parsing, including when parsing failed. A false status changes
            // nothing on screen.
            progressDialog.dismiss();
        }
    }


    /**
     * Requests a refund hash for a fixed set of refund fields. It then sends those same fields
     * plus the hash to paytmRefundStatus, not to paytmRefund.
     */
    private void createRefundCheckSum() {
        // Writing the shared field redirects every later checksum request in this activity
        // instance, including checkSunGenerate, to this URL.
        ChecksunUrl = "https://payments.example/generateRefundChecksum.php";
        new Random(System.currentTimeMillis());
        progressDialog = ProgressDialog.show(WalletActivity.this, "", "Please Wait...", true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ChecksunUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        AndyUtils.logShow("e","CREATE_CheckSum response",response);
                        try {
                            progressDialog.dismiss();
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                String checkSum = jsonObject.getString("CHECKSUMHASH");

                                JSONObject jsonObject1 = new JSONObject();

                                // The JSON repeats exactly the six values posted in getParams
                                // below, so the hash covers the values being sent.
                                jsonObject1.put("MID","YOUR_MERCHANT_ID");
                                jsonObject1.put("ORDERID","ORDER489_200004804");
                                jsonObject1.put("TXNID","7795499742");
                                jsonObject1.put("TXNTYPE","REFUND");
                                jsonObject1.put("REFUNDAMOUNT","10.00");
                                jsonObject1.put("REFID","Refund200001311");
                                jsonObject1.put("CHECKSUMHASH",checkSum);
                                paytmRefundStatus(jsonObject1.toString());
                            }catch (Exception e){
                                e.getStackTrace();
                            }
                        }catch (Exception e){
                            System.out.print(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {

                    params.put("MID","YOUR_MERCHANT_ID");
                    params.put("ORDERID","ORDER489_200004804");
                    params.put("TXNID","7795499742");
                    params.put("TXNTYPE","REFUND");
                    params.put("REFUNDAMOUNT","10.00");
                    params.put("REFID","Refund200001311");

                }catch (Exception e){
                    System.out.print(e.getMessage());
                }
                AndyUtils.logShow("w", "check sum generation request parameter", params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Sends a refund request with the JSON in both the query string and the JsonData form field,
     * and only logs the reply.
     */
    private void paytmRefund(final String paramsVal) {
        // Returns silently when offline. No request is made and the user sees nothing.
        if (!(AndyUtils.isNetworkAvailable(getApplicationContext())))
            return;

        String param = "";
        try {
            param = URLEncoder.encode(paramsVal, "utf-8");
        }catch (Exception e){
            System.out.print(e.getMessage());
        }
        // If encoding fails, param stays "" and the query carries an empty JsonData value, while
        // the form field still holds the JSON.
        String url = "https://securegw.paytm.in/refund/HANDLER_INTERNAL/REFUND?JsonData=".concat(param);
        AndyUtils.logShow("v", "refund url", url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        AndyUtils.logShow("e", "refund response", response);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("JsonData", paramsVal);
                }catch (Exception e){
                    System.out.print(e.getMessage());
                }

                AndyUtils.logShow("w", "refund parameter", params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);

    }

   /**
    * Queries refund status with the JSON from createRefundCheckSum, sent both encoded in the URL
    * and raw as a form field. The reply is only logged.
    */
   private void paytmRefundStatus(final String paramsVal) {

        if (!(AndyUtils.isNetworkAvailable(getApplicationContext())))
            return;

       String param = "";
       try {
           param = URLEncoder.encode(paramsVal, "utf-8");
       }catch (Exception e){
           System.out.print(e.getMessage());
       }
       // This URL is fixed and does not go through ConstantVariable.backend.
       String url = "https://securegw.paytm.in/refund/HANDLER_INTERNAL/getRefundStatus?JsonData=".concat(param);
        AndyUtils.logShow("v", "refund status url", url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        AndyUtils.logShow("e","refund status response",response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("JsonData", paramsVal);
                }catch (Exception e){
                    System.out.print(e.getMessage());
                }
                AndyUtils.logShow("w","refund status parameter",params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

}
