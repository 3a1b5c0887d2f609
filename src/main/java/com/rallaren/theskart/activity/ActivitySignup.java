/*
 * Collects sign-up details, checks them locally, and registers the account with one Volley GET
 * request whose query string carries every field URL-encoded. The proceed button reads the five
 * inputs into the string fields. RegisterAccess later reads those same fields to build the URL
 * and, on success, to store the password. A status of "1" in the reply's nested response object
 * saves the returned profile into ProfileSessionManager with verifiedstatus "0". customalert then
 * shows the server message, and its OK button moves on to ActivityOtp. The back arrow returns to
 * ActivityLogin and closes this screen.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyEditText;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivitySignup extends Activity {

    /**
     * Used both for the network check before sending and to persist the registered profile when
     * the reply succeeds.
     */
    ProfileSessionManager profsession;
    MyButton btnproceed;
    MyEditText etfullname,etemail,etmobile, etreferralcode;
    TextInputEditText etpassword;
    Helper ct;
    /**
     * The proceed handler fills these on each tap, and RegisterAccess and its response listener
     * read them afterwards, so they must be set before the request is built.
     */
    String  strfullname,stremailid="",strpassword; String strreferralcode="",  strmobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_signup);
        ct = new Helper();
        FirebaseApp.initializeApp(this);
        profsession = new ProfileSessionManager(this);
        btnproceed = (MyButton) findViewById(R.id.btnproceed);
        etmobile = (MyEditText)findViewById(R.id.etmobile);
        etfullname = (MyEditText)findViewById(R.id.etfullname);
        etemail = (MyEditText)findViewById(R.id.etemail);
        etpassword = (TextInputEditText)findViewById(R.id.etPassword);
        Typeface custom_font=Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Regular.otf");
        etpassword.setTypeface(custom_font);
        etreferralcode = (MyEditText)findViewById(R.id.etreferralcode);


        ImageView imgback = (ImageView) findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by starting a new ActivityLogin and finishing this one, so the sign-up
                // screen does not stay on the back stack.
                Intent endintent = new Intent(ActivitySignup.this, ActivityLogin.class);
                startActivity(endintent);
                finish();
            }
        });

        btnproceed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every value is trimmed, so input made only of spaces counts as empty in the
                // checks below.
                stremailid = etemail.getText().toString().trim();
                strfullname = etfullname.getText().toString().trim();
                strmobile = etmobile.getText().toString().trim();
                strpassword=etpassword.getText().toString().trim();
                strreferralcode= etreferralcode.getText().toString().trim();

                // Checks run in this order and stop at the first failure: mobile empty, mobile
                // length not 10, name empty, password empty. Length is counted after trimming, so
                // "98765" (5 characters) or an 11-character entry is rejected, while any 10
                // characters pass because digits are not checked. Email and referral code are
                // never validated and may be sent empty.
                if (strmobile.equals("")) {
                    Helper.customalerterror("Please enter your mobile number", ActivitySignup.this);
                } else if (strmobile.length() != 10) {
                    Helper.customalerterror("Please enter your 10 digit valid mobile number", ActivitySignup.this);

                }else if (strfullname.equals("")) {
                    Helper.customalerterror("Please enter your full name", ActivitySignup.this);
                } else if (strpassword.equals("")) {
                    Helper.customalerterror("Please enter your password", ActivitySignup.this);

                } else {
                    // The request is built only when a connection is reported; otherwise a plain
                    // alert is shown and nothing is sent.
                    if (profsession.isNetworkAvailable()) {
                        RegisterAccess();

                    } else {
                        Helper.customalert("Please check your internet connection", ActivitySignup.this);
                    }

                }


            }
        });
        MyTextView txttitle = (MyTextView) findViewById(R.id.txttitle);
        txttitle.setText("Sign Up");

    }

    /**
     * Formats the current moment in the device's default time zone with no zone suffix:
     * year-month-day, a literal T, then 24-hour time to the second.
     */
    public String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String currentTimeStamp = sdf.format(new Date());
        return currentTimeStamp;
    }

    private void RegisterAccess() {
        FirebaseApp.initializeApp(this);
        // The token can be null if none has been issued yet; encodeParam then sends the text null
        // as device_token.
        String token = FirebaseInstanceId.getInstance().getToken();
        final CustomProgressDialog pd = new CustomProgressDialog(this);
        pd.show();
        // The back key can still cancel the wait, but touches outside the dialog cannot.
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
        // Every user value passes through encodeParam, so characters such as &, = or spaces cannot
        // break the query string. device_type is fixed text and needs no encoding.
        final String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.signup + "access_token=" + encodeParam(Helper.access_token) + "&fullname=" + encodeParam(strfullname) + "&email_id=" + encodeParam(stremailid)
                + "&mobile_number=" + encodeParam(strmobile) + "&password=" + encodeParam(strpassword) + "&referalcode=" + encodeParam(strreferralcode)
                + "&device_token="+encodeParam(token)+"&device_type=Android"+
         "&timestampcurrent=" + encodeParam(getTimestamp()));

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A null body skips parsing but still reaches the dismiss below.
                        if (response != null) {
                            try {
                                response = response.getJSONObject("response");

                                String status = response.getString("status");
                                final String message = response.getString("message");
                                // Only status "1" counts as success. Any other value shows the
                                // server message as an error and stores nothing.
                                if (status.equals("1")) {
                                    profsession.SetSharedPreferences("ormidcustomer_id", response
                                            .getString("user_id"));
                                    profsession.SetSharedPreferences("username", response
                                            .getString("fullname"));
                                    profsession.SetSharedPreferences("user_email",
                                            response.getString("email_id"));
                                    profsession.SetSharedPreferences("user_mobile",
                                            response.getString("mobile_number"));
                                    // The password comes from the input field, not from the reply,
                                    // and is kept alongside the returned profile.
                                    profsession.SetSharedPreferences("userpassword", strpassword);
                                    profsession.SetSharedPreferences("ownrefrellcode",
                                            response.getString("myreferralcode"));
                                    profsession.SetSharedPreferences("verificationcode",
                                            response.getString("otp_code"));
                                    // Stored as "0" whatever the reply says, which marks the new
                                    // account as unverified.
                                    profsession.SetSharedPreferences("verifiedstatus",
                                            "0");
                                    customalert(message, ActivitySignup.this);

                                } else {
                                    Helper.customalerterror(message, ActivitySignup.this);

                                }
                            } catch (Exception e) {
                                // A missing key or a wrong type throws inside the try, so a
                                // malformed reply only closes the progress dialog and shows no
                                // message.
                                pd.dismiss();
                            }
                        }
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts arrive here once the retry allowance is used up.
                // The dialog is closed before the generic error appears.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
                Helper.customalerterror("Signup failed. Please try again", ActivitySignup.this);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Declared as JSON even though this GET carries no body.
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // Allows 120000 ms per attempt (2 × 60 × 1000) with one retry. A backoff multiplier of 1.0
        // keeps the retry at the same 120000 ms, so the error listener can run up to about four
        // minutes after sending.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                2 * 60 * 1000,
                1,
                (float) 1.0));

        // Drops any cached entry stored under this URL, so the reply comes from the server rather
        // than from the cache.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }

    /**
     * Encodes one query value as UTF-8 form data, so a space becomes + and & becomes %26.
     * String.valueOf turns null into the text null. The empty-string fallback is not reached in
     * practice, since every Java platform supports UTF-8.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Success dialog. Its OK button opens ActivityOtp, finishes this activity and then dismisses
     * the dialog, so sign-up continues only after the user acknowledges the message. con is used
     * only to create the dialog; navigation always starts from this activity.
     */
    public void customalert(String msg, final Activity con) {
        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alertmsg1);
        MyTextView Alertmsgtxt = (MyTextView) dialog.findViewById(R.id.AlertMsgtextview);
        Alertmsgtxt.setText(msg);
        Button dialogButton = (Button) dialog.findViewById(R.id.AlertMsgOk);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent endintent= new Intent(ActivitySignup.this, ActivityOtp.class);
                startActivity(endintent);
                finish();

                dialog.dismiss();


            }
        });


        dialog.show();
    }
}
