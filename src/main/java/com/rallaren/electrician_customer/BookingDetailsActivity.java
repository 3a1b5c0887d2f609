/*
 * Shows one booking fetched by the id passed in the launching intent, and lets the user call the
 * listed mobile number, cancel the booking, pay, or capture the screen. onCreate binds the views
 * and listeners, then starts gettingBookingInfo, whose background POST reply goes to
 * displayBookingDetails. After that first load, startTimer polls the same endpoint every five
 * seconds through the Volley queue and passes each reply to displayBookingDetails with the refresh
 * flag set. Every request sends user_id from PreferenceHelper and the shared bookingID field. A
 * successful cancel, or a polled status "6" with submit_rating "1", replaces this screen with a
 * new instance or the rating screen, and onDestroy cancels and clears the timer.
 */
package com.rallaren.electrician_customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.rallaren.utils.CircleImageview;
import com.rallaren.utils.ConstantVariable;
import com.rallaren.utils.PreferenceHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookingDetailsActivity extends AppCompatActivity {

    /**
     * One Timer per activity instance. onDestroy cancels it and sets it to null, and startTimer
     * checks for null first, so the field doubles as the "still alive" flag.
     */
    Timer timer = new Timer();
    /**
     * Both values are in milliseconds and go to scheduleAtFixedRate, so the first poll runs 5000
     * ms after startTimer is called, not at once.
     */
    int delay = 5000;   // delay for 5 sec.
    int period = 5000; // repeat every 5 sec.

    PreferenceHelper preferenceHelper;
    /**
     * Set from the "booking_id" extra in onCreate and left null when that extra is missing. The
     * cancel request sends an empty string in that case, while the detail requests pass it as it
     * is.
     */
    String bookingID;

    /**
     * Filled only by displayBookingDetails. txtCustomerMobile shows a masked number, and its tag
     * holds the full number the call button dials.
     */
    TextView txtCustomerName, txtCustomerMobile, txtDistance, txtBookingNo, txtServiceTimestamp, txtBookingStatus;
    TextView txtServiceName, txtServiceNotes, txtServiceAddress;
    TextView txtBasePrice, txtAddonCharge, txtDiscountAmt, txtGrandTotal;
    CircleImageview customerPic;
    RatingBar rbRateValue;
    Button btnCall, btnCancel, btnShare, btnPaynow;
    RelativeLayout layCancel;
    ImageView imgUploadedPic;
    /**
     * Which of the two bottom bars shows is chosen from the booking status in
     * displayBookingDetails.
     */
    LinearLayout layBottom1, layBottom2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_details);

        preferenceHelper = new PreferenceHelper(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtTitle = findViewById(R.id.appTitle);
        txtTitle.setText("Booking Details");

        // The navigation icon simply finishes this activity rather than using parent navigation,
        // so the user goes back to whatever launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        layBottom1 = (LinearLayout)findViewById(R.id.layBottom1);
        layBottom2 = (LinearLayout)findViewById(R.id.layBottom2);
        txtBookingStatus = (TextView)findViewById(R.id.txtBookingStatus);
        layCancel = (RelativeLayout)findViewById(R.id.layCancel);
        btnCancel = findViewById(R.id.btnCancel);
        btnCall = findViewById(R.id.btnCall);
        btnShare = findViewById(R.id.btnShare);
        btnPaynow = findViewById(R.id.btnPaynow);
        txtCustomerName = findViewById(R.id.txtCustomerName);
        txtCustomerMobile = findViewById(R.id.txtCustomerMobile);
        txtDistance = findViewById(R.id.txtDistance);
        txtBookingNo = findViewById(R.id.txtBookingNo);
        txtServiceTimestamp = findViewById(R.id.txtServiceTimestamp);
        txtBookingStatus = findViewById(R.id.txtBookingStatus);

        txtServiceName = findViewById(R.id.txtServiceName);
        txtServiceNotes = findViewById(R.id.txtServiceNotes);
        txtServiceAddress = findViewById(R.id.txtServiceAddress);

        rbRateValue = (RatingBar)findViewById(R.id.rbRateValue);

        txtBasePrice = findViewById(R.id.txtBasePrice);
        txtAddonCharge = findViewById(R.id.txtAddonCharge);
        txtDiscountAmt = findViewById(R.id.txtDiscountAmt);
        txtGrandTotal = findViewById(R.id.txtGrandTotal);

        customerPic = findViewById(R.id.customerPic);
        imgUploadedPic = findViewById(R.id.imgUploadedPic);

        // Any failure reading the extras is only printed, and bookingID then stays null for all
        // later requests.
        try{
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                if (extras.containsKey("booking_id")) {
                    bookingID = extras.getString("booking_id");
                }
            }else{
                Log.i("Activity Log", "mobile no. is null");
            }
        }catch (Exception ex){
            try{
                System.out.print(ex.getMessage());
            }catch (Exception e){
                System.out.print(e.getMessage());
            }
        }



        // The tag holds the upload URL and is set only when an upload_path longer than 10
        // characters arrived, which is also the only case in which this image is visible to tap.
        imgUploadedPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogZoomImage(imgUploadedPic.getTag().toString());
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingCancel();
            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full number lives in the view's tag. Before the first load the tag is null,
                // so toString throws, the catch leaves callID null and the toast below is shown.
                String callID = null;
                try{
                    callID = txtCustomerMobile.getTag().toString();
                }catch (Exception e){
                    System.out.print(e.getMessage());
                }

                if(callID == null || callID.length() == 0){
                    Toast.makeText(BookingDetailsActivity.this,"Invalid Mobile No.",Toast.LENGTH_LONG).show();
                }
                else {
                    // Below API 23 the permission is granted at install, so the call starts at
                    // once. Otherwise request code 1 is used, and onRequestPermissionsResult
                    // repeats the call once it is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && ContextCompat.checkSelfPermission(BookingDetailsActivity.this, android.Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(BookingDetailsActivity.this, new String[]{android.Manifest.permission.CALL_PHONE},
                                1);
                    }
                    else{
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:"+callID));
                        startActivity(callIntent);
                    }
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is done by capturing the screen to a file and opening it.
                takeScreenshot();
            }
        });

        btnPaynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount passed on is the grand total exactly as displayed, for example
                // "450.0", and this screen closes so returning from payment does not land here.
                Intent intPayment = new Intent(BookingDetailsActivity.this,PaymentActivity.class);
                intPayment.putExtra("booking_id",bookingID);
                intPayment.putExtra("payable_amt",txtGrandTotal.getText().toString());
                startActivity(intPayment);
                finish();
            }
        });



        // First load. Polling starts only from its onPostExecute, so the two never overlap at
        // start.
        new gettingBookingInfo().execute();
    }

    /**
     * Builds a dialog with a reason spinner, a remark box and a confirm button. The dialog closes
     * only when a real reason is picked.
     */
    private void bookingCancel(){
        LayoutInflater textinflater = LayoutInflater.from(this);
        final View dialog = textinflater.inflate(R.layout.dialog_booking_cancellation, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.mAlertDialog);
        builder.setView(dialog);
        final Spinner spinnerRegion = (Spinner) dialog.findViewById(R.id.spinnerRegion);
        final EditText txtRemark = (EditText) dialog.findViewById(R.id.txtRemark);
        Button btnCancelBooking = (Button) dialog.findViewById(R.id.btnCancelBooking);

        final AlertDialog alertDialog = builder.create();

        btnCancelBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cRegion = spinnerRegion.getSelectedItem().toString();
                String cRemark = txtRemark.getText().toString();
                // The "Select" entry counts as no choice, so a toast is shown and the dialog stays
                // open.
                if(cRegion.equalsIgnoreCase("Select")){
                    Toast.makeText(BookingDetailsActivity.this, "Choose Cancellation Region", Toast.LENGTH_LONG).show();
                }
                else {
                    alertDialog.dismiss();
                    // Arguments are positional: doInBackground reads params[0] as the reason and
                    // params[1] as the remark.
                    new cancelBooking().execute(cRegion,cRemark);
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Posts the cancellation on a background thread and, when the server reports success, reloads
     * the screen so it shows the new status.
     */
    class cancelBooking extends AsyncTask<String, String, String> {

        /**
         * Created unshown so that the dismiss in onPostExecute has an object to act on even when
         * onPreExecute skips showing it because there is no connection.
         */
        ProgressDialog progressDialog = new ProgressDialog(BookingDetailsActivity.this,R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a connection only a toast appears, and the request still runs. Its null
            // result then fails JSON parsing in onPostExecute, where a toast reports the failure.
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
            } else {
                progressDialog = ProgressDialog.show(BookingDetailsActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String strResult = null;

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));
            // Null values become empty strings so the form always carries all four keys.
            nameValuePairs.add(new BasicNameValuePair("booking_id", bookingID == null ? "" : bookingID));
            nameValuePairs.add(new BasicNameValuePair("cancel_region", params[0] == null ? "" : params[0]));
            nameValuePairs.add(new BasicNameValuePair("cancel_remarks", params[1] == null ? "" : params[1]));

            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.CancelBooking_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                strResult = EntityUtils.toString(entity);
            } catch (Exception e) {
                Log.e("BookingDetails", "Cancel booking request failed", e);
                strResult = null;
            } finally {
                // The connection manager is shut down whether the request succeeded or threw, so
                // each task's client releases its connections.
                httpClient.getConnectionManager().shutdown();
            }

            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // A null result from a failed request throws here and is reported by the outer
                // catch.
                JSONObject jsonObject = new JSONObject(result);

                try {
                    String status = jsonObject.getString("status");
                    // Boolean.parseBoolean is true only for "true" in any case. Any other status
                    // text, such as "1", takes the error branch and shows the server message.
                    boolean aBoolean = Boolean.parseBoolean(status);
                    if (aBoolean) {
                        // Restarting the same activity with the same id gives a new instance that
                        // fetches fresh status. Finishing this one runs its onDestroy, which stops
                        // its polling.
                        Intent intBookingDetails = new Intent(BookingDetailsActivity.this,BookingDetailsActivity.class);
                        intBookingDetails.putExtra("booking_id",bookingID);
                        startActivity(intBookingDetails);
                        finish();
                    } else {
                        Toast.makeText(BookingDetailsActivity.this,jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A reply without a status or message key ends up here silently. The progress
                    // dialog below is still dismissed.
                    System.out.print(e.getMessage());
                }
            } catch (Exception e) {
                Log.e("BookingDetails", "Cancel booking response not readable", e);
                Toast.makeText(BookingDetailsActivity.this, "Unable to cancel booking", Toast.LENGTH_SHORT).show();
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Saves a full-window capture as a JPEG named from the current time in the root of external
     * storage, so captures made in different seconds get different files, then opens it in a
     * viewer.
     */
    private void takeScreenshot() {
        Date now = new Date();
        CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // image naming and path  to include sd card  appending name you choose for file
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";

            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The bitmap is copied before the drawing cache is disabled, because disabling it
            // destroys the cache the copy is taken from.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // 100 is the highest JPEG quality that compress accepts, giving the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            openScreenshot(imageFile);
        } catch (Throwable e) {
            // Several errors may come out with file handling
            e.printStackTrace();
            // Catching Throwable also covers errors such as running out of memory while building
            // the bitmap, and the user gets a toast instead of a crash.
            Toast.makeText(BookingDetailsActivity.this, "Unable to save screenshot", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the saved file to any app that can view images, using a file URI for the data and the
     * wildcard image type.
     */
    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
        startActivity(intent);
    }

    /**
     * Sends the image URI through the system chooser. The clear-when-task-reset flag keeps the
     * receiving app's screen out of this task if the task is reset.
     */
    private void shareImage(Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
    }

    // Call permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1, the call permission asked for by the call button, is handled. Other
        // codes fall through with no action.
        switch (requestCode) {
            case 1: {
                // An empty result array, which happens when the request is interrupted, counts as
                // denied, and any single denied entry also denies.
                boolean permissionGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    // Check if all permission granted
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                    }
                }
                //If permission allows then will redirect call
                if (permissionGranted) {

                    // Same number lookup as the call button, because the user may reach this point
                    // before the first load has set the tag.
                    String callID = null;
                    try{
                        callID = txtCustomerMobile.getTag().toString();
                    }catch (Exception e){
                        System.out.print(e.getMessage());
                    }

                    if(callID == null || callID.length() == 0){
                        Toast.makeText(BookingDetailsActivity.this,"Invalid Mobile No.",Toast.LENGTH_LONG).show();
                    }
                    else{
                        // On API 23 and later ACTION_CALL needs the permission at the moment it is
                        // sent, so it is checked again just before the intent starts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(BookingDetailsActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                        }

                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:"+callID));
                        startActivity(callIntent);
                    }
                } else {
                    Toast.makeText(getBaseContext(),
                            "Unable to get Permission",
                            Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }

    /**
     * Opens a new dialog for each tap and loads the URL into it with Picasso. The avatar drawable
     * shows while loading and if loading fails.
     */
    private void dialogZoomImage(String urlPath){
        LayoutInflater textinflater = LayoutInflater.from(this);
        View dialog = textinflater.inflate(R.layout.dialog_zoom_image, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.mAlertDialog);
        builder.setView(dialog);

        final ImageView imgZoom = dialog.findViewById(R.id.imgZoom);
        try {
            Picasso.with(this)
                    .load(urlPath)
                    .fit()
                    .fit()
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
                    .into(imgZoom);
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Does the first details fetch on a background thread with a blocking progress dialog, then
     * hands the raw reply to displayBookingDetails and starts polling.
     */
    class gettingBookingInfo extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog = new ProgressDialog(BookingDetailsActivity.this,R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
            } else {
                progressDialog = ProgressDialog.show(BookingDetailsActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String strResult = null;

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));
            // bookingID is passed as it is here, unlike the cancel task, which substitutes an
            // empty string for null.
            nameValuePairs.add(new BasicNameValuePair("booking_id", bookingID));

            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.BookingDetails_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                strResult = EntityUtils.toString(entity);
            } catch (Exception e) {
                Log.e("BookingDetails", "Booking details request failed", e);
                strResult = null;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // The null result is still passed on below. Parsing it throws inside
            // displayBookingDetails and is caught there, so the views keep their layout defaults.
            if (result == null) {
                Toast.makeText(BookingDetailsActivity.this, "Unable to load booking details", Toast.LENGTH_SHORT).show();
            }
            displayBookingDetails(result, 0);
            progressDialog.dismiss();
            // Polling starts even after a failed first load, so later ticks can still fill the
            // screen.
            startTimer();
        }
    }

    /**
     * Schedules a repeating task on the Timer thread that only queues a Volley POST. The actual
     * request and the UI update happen through Volley.
     */
    private void startTimer(){
        // The field is null after onDestroy, so a first load that finishes late schedules nothing.
        if(timer == null){
            return;
        }
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                // Volley delivers its callbacks on the main thread, which is why
                // displayBookingDetails can update views from this listener even though the
                // request was queued from the Timer thread.
                StringRequest strRequest = new StringRequest(Request.Method.POST,
                        ConstantVariable.BookingDetails_url,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                AndyUtils.logShow("e", "Booking Details response",response);

                                try {
                                    displayBookingDetails(response, 1);
                                } catch (Exception e) {
                                    System.out.print(e.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged. The next tick five seconds later simply tries
                        // again.
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                    }
                }) {
                    // Volley calls this when it builds the form body, so each poll reads the
                    // current user id and booking id.
                    @Override
                    protected Map<String, String> getParams() {
                        // Posting params to booking details url
                        Map<String, String> params = new HashMap<String, String>();
                        try {
                            params.put("user_id", preferenceHelper.getUserid());
                            params.put("booking_id", bookingID);

                        } catch (Exception e) {
                            System.out.print(e.getMessage());
                        }
                        return params;
                    }
                };
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(strRequest);
            }
        }, delay, period);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer != null){
            // Cancelling stops all further polls. Clearing the field keeps a late first load from
            // scheduling on the cancelled Timer.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A network that is still connecting counts as available, so the progress dialog can show
     * before the link is fully up.
     */
    protected boolean isConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Parses a details reply and fills every view. refresh is 0 for the first load and 1 for
     * polls, and only polls may jump to the rating screen.
     */
    private void displayBookingDetails(String result,int refresh){
        try {
            // A null or malformed reply throws here, goes to the outer catch and changes nothing
            // on screen.
            JSONObject jsonObject = new JSONObject(result);

            try {
                String status = jsonObject.getString("status");
                boolean aBoolean = Boolean.parseBoolean(status);
                if (aBoolean) {
                    JSONArray data = jsonObject.getJSONArray("data");

                    // Only the first element of the data array is used. Any extra elements are
                    // ignored.
                    JSONObject actObj = data.getJSONObject(0);
                    try {
                        Picasso.with(this).
                                load(actObj.getString("picture"))
                                .fit().fit()
                                .placeholder(R.drawable.avatar)
                                .error(R.drawable.avatar)
                                .into(customerPic);
                    } catch (Exception e) {
                        System.out.print(e.getMessage());
                    }

                    try{
                        String imgPath = actObj.getString("upload_path");
                        // A path of 10 characters or fewer, including an empty string, is treated
                        // as no upload, and the image is hidden.
                        if(imgPath.length()>10) {
                            imgUploadedPic.setVisibility(View.VISIBLE);
                            Picasso.with(this).
                                    load(actObj.getString("upload_path"))
                                    .fit().fit()
                                    .placeholder(R.drawable.avatar)
                                    .error(R.drawable.avatar)
                                    .into(imgUploadedPic);
                            imgUploadedPic.setTag(actObj.getString("upload_path"));
                        }
                        else{
                            imgUploadedPic.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        System.out.print(e.getMessage());
                    }

                    txtCustomerName.setText(actObj.getString("f_name")+" "+actObj.getString("l_name"));
                    // Only the last three digits are shown. For example, "9876543210" displays as
                    // "+91-XXXXXXX210".
                    txtCustomerMobile.setText("+91-XXXXXXX"+
                            (actObj.getString("mobile")).substring((actObj.getString("mobile")).length()-3));
                    // The unmasked number is kept in the tag for the call button and the
                    // permission callback.
                    txtCustomerMobile.setTag(actObj.getString("mobile"));
                    txtDistance.setText(actObj.getString("distance"));

                    txtBookingNo.setText(actObj.getString("booking_no"));
                    txtServiceTimestamp.setText(actObj.getString("service_date")+" "+actObj.getString("service_time"));

                    txtServiceName.setText(actObj.getString("service_name"));
                    txtServiceNotes.setText(actObj.getString("service_notes"));
                    txtServiceAddress.setText(actObj.getString("service_address"));

                    // Status codes map to labels: "1" or "2" gives Accepted, "3" gives Cancel with
                    // the cancel_by value, "4" gives Expire, "5" gives Payment Due and "6" gives
                    // Completed. Any other value leaves "None".
                    String status1 = "None";
                    if(actObj.getString("status").equalsIgnoreCase("1") || actObj.getString("status").equalsIgnoreCase("2")){
                        status1 = "<font color='#ff169c1f'>Accepted</font>";
                    }
                    else if(actObj.getString("status").equalsIgnoreCase("3")){
                        status1 = "<font color='red'>Cancel</font><font color='black'><br/>( By: "+
                                actObj.getString("cancel_by")+")</font>";
                    }
                    else if(actObj.getString("status").equalsIgnoreCase("4")){
                        status1 = "<font color='red'>Expire</font>";
                    }
                    else if(actObj.getString("status").equalsIgnoreCase("5")){
                        status1 = "<font color='blue'>Payment Due</font>";
                    }
                    else if(actObj.getString("status").equalsIgnoreCase("6")){
                        status1 = "<font color='black'>Completed</font>";
                    }
                    txtBookingStatus.setText(Html.fromHtml(status1));

                    // "1" and "2" show only the first bar. "3" shows the first bar with its cancel
                    // area hidden. "5" shows both bars with cancel hidden. Every other status
                    // hides both. layCancel is only ever hidden here, so once hidden it stays
                    // hidden for this instance.
                    if(actObj.getString("status").equalsIgnoreCase("1") ||
                            actObj.getString("status").equalsIgnoreCase("2")){
                        layBottom1.setVisibility(View.VISIBLE);
                        layBottom2.setVisibility(View.GONE);
                    }
                    else if(actObj.getString("status").equalsIgnoreCase("3")){
                        layBottom1.setVisibility(View.VISIBLE);
                        layBottom2.setVisibility(View.GONE);
                        layCancel.setVisibility(View.GONE);
                    }
                    else if(actObj.getString("status").equalsIgnoreCase("5")) {
                        layBottom1.setVisibility(View.VISIBLE);
                        layBottom2.setVisibility(View.VISIBLE);
                        layCancel.setVisibility(View.GONE);
                    }
                    else{
                        layBottom1.setVisibility(View.GONE);
                        layBottom2.setVisibility(View.GONE);
                    }

                    // Each amount stays 0 when its key is missing or its text is not a number, so
                    // one bad field does not block the others.
                    double basePrice= 0, addonCharges= 0, discountAmt= 0, grandTotal= 0;
                    try{
                        basePrice = Double.parseDouble(actObj.getString("base_price"));
                    }
                    catch (Exception e){
                        System.out.print(e.getMessage());
                    }

                    try{
                        addonCharges = Double.parseDouble(actObj.getString("adon_price"));
                    }
                    catch (Exception e){
                        System.out.print(e.getMessage());
                    }

                    try{
                        discountAmt = Double.parseDouble(actObj.getString("discount"));
                    }
                    catch (Exception e){
                        System.out.print(e.getMessage());
                    }

                    try{
                        // A zero or unparsable grand total is recomputed from the parts. For
                        // example, base 400, add-on 100 and discount 50 give (400 + 100) - 50 =
                        // 450.0.
                        grandTotal = Double.parseDouble(actObj.getString("grand_total"));
                        if(grandTotal == 0){
                            grandTotal = (basePrice + addonCharges) - discountAmt;
                        }
                    }
                    catch (Exception e){
                        try{
                            System.out.print(e.getMessage());
                            grandTotal = (basePrice + addonCharges) - discountAmt;
                        }
                        catch (Exception e1){
                            System.out.print(e1.getMessage());
                        }
                    }

                    // String.valueOf on a double always keeps a decimal part, for example "450.0",
                    // and the pay button forwards that text unchanged.
                    txtBasePrice.setText(String.valueOf(basePrice));
                    txtAddonCharge.setText(String.valueOf(addonCharges));
                    txtDiscountAmt.setText(String.valueOf(discountAmt));
                    txtGrandTotal.setText(String.valueOf(grandTotal));

                    int rateValue = 0;
                    try{
                        // Only whole numbers parse here. A value such as "4.5" throws, and the bar
                        // shows 0.
                        rateValue = Integer.parseInt(actObj.getString("rateing"));
                    }
                    catch (Exception e){
                        System.out.print(e.getMessage());
                    }

                    rbRateValue.setRating(rateValue);

                    // Only polled replies can redirect. A booking already at status "6" with
                    // submit_rating "1" on first load stays on this screen until the first poll
                    // five seconds later.
                    if(refresh == 1){
                        if(actObj.getString("status").equalsIgnoreCase("6") &&
                                actObj.getString("submit_rating").equalsIgnoreCase("1")){
                            Intent intTurnToRating = new Intent(BookingDetailsActivity.this,RatingActivity.class);
                            intTurnToRating.putExtra("booking_id",bookingID);
                            startActivity(intTurnToRating);
                            finish();
                        }
                    }

                } else {
                    // A reply whose status is not "true" shows the server message and closes the
                    // screen, whether it came from the first load or a poll.
                    Toast.makeText(this,jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                // A missing key anywhere above throws to here. Views updated before that point
                // keep their new values, and the rest keep their old ones.
                System.out.print(e.getMessage());
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
