/*
 * Lets a user submit an item suggestion with a name, mobile number and comment, sent as one Volley
 * GET request with URL-encoded query values. When the saved login status is "true", name and
 * mobile are prefilled from shared preferences. The toolbar also offers a plain-text share
 * chooser, and a cart icon that opens Fragmentcart for logged-in users or ActivityLogin otherwise.
 * A status of "1" in the reply's nested response object shows a dialog whose OK closes the screen.
 * Other statuses, malformed replies and network errors show an alert and keep the form open.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.utils.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivitySuggestion extends Activity {
    Helper ct;
    String strusername, strpassword;
    ProfileSessionManager profsession;
    String stritemname;
    EditText etitemname, etname, etnumber, etcomment;
    String strname, strnumber, strcomment;
    Button btnrecomend, btnlogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_suggestion);
        ct = new Helper();
        profsession = new ProfileSessionManager(this);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        btnrecomend = (Button) findViewById(R.id.btnrecomend);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySuggestion.this.finish();
            }
        });
        etitemname = (EditText) findViewById(R.id.etitemname);
        etname = (EditText) findViewById(R.id.etname);
        etnumber = (EditText) findViewById(R.id.etnumber);
        etcomment = (EditText) findViewById(R.id.etcomment);
        MyTextView title = (MyTextView) findViewById(R.id.txttitle);
        title.setText("Suggestion");
        // Prefill happens only once, in onCreate, and the user can still edit both fields before
        // sending.
        if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
            etname.setText(profsession.GetSharedPreferences("username"));
            etnumber.setText(profsession.GetSharedPreferences("user_mobile"));
        }
        ImageView shares = (ImageView) findViewById(R.id.img_share);
        ImageView ic_cart = (ImageView) findViewById(R.id.ic_cart);
        shares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain lets any app that accepts shared text handle the
                // invite, picked through a system chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Join DrElectrical  App");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App https://play.google.com/store/apps/details?id=com.rallaren.theskart");
                startActivity(Intent.createChooser(sendIntent, "Share DrElectrical  using"));
            }
        });

        ic_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login status is read on each tap, so a login made after this screen opened is
                // respected.
                if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {

                    Intent endintent = new Intent(getApplicationContext(), Fragmentcart.class);
                    startActivity(endintent);
                } else {
                    Intent endintent = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(endintent);
                }
            }
        });
        btnrecomend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Values are trimmed before the checks, so input made only of whitespace counts as
                // empty.
                stritemname = etitemname.getText().toString().trim();
                strname = etname.getText().toString().trim();
                strnumber = etnumber.getText().toString().trim();
                strcomment = etcomment.getText().toString().trim();


                // Name and number are checked in that order, and only the first failure is shown.
                // The number is rejected when empty or shorter than 10 characters, but longer
                // input is allowed: 12345 fails while a 12-character entry passes. Item name and
                // comment are optional.
                if (strname.equals("")) {
                    Helper.customalerterror("Please enter  name", ActivitySuggestion.this);
                } else if (strnumber.equals("") || strnumber.length() < 10) {
                    Helper.customalerterror("Please valid 10 digit mobile number", ActivitySuggestion.this);
                } else {
                    // Without a reported connection, an error alert is shown and no request is
                    // made.
                    if (profsession.isNetworkAvailable()) {
                        sendSuggestion();
                    } else {
                        Helper.customalerterror("Please check your internet connection", ActivitySuggestion.this);
                    }
                }
            }
        });
    }

    /**
     * Current local time as year-month-day, a literal T, then 24-hour time to the second, with no
     * zone suffix.
     */
    public String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String currentTimeStamp = sdf.format(new Date());
        return currentTimeStamp;
    }

    private void sendSuggestion() {
        final CustomProgressDialog pd = new CustomProgressDialog(this);
        pd.show();

        // The URL is built directly from ServiceList, without the Url.GetUrl wrapper used at
        // sign-up. Every user value passes through encodeParam, so an & or = typed in a comment
        // cannot split the query.
        final String urlweb = ServiceList.RootIp + ServiceList.e_sendsuggestion + "item_name=" + encodeParam(stritemname) + "&username=" + encodeParam(strname) + "&user_mobile=" + encodeParam(strnumber)
                + "&comment=" + encodeParam(strcomment);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Userchoice", response.toString());
                        Log.d("url", urlweb);
                        // Once the activity is finishing, the reply is ignored, so no dialog is
                        // attached to a closing window.
                        if (isFinishing()) {
                            return;
                        }

                        try {
                            if (response != null) {

                                // The useful fields sit inside a nested response object. A missing
                                // key throws and falls to the catch below, which shows the generic
                                // alert.
                                response = response.getJSONObject("response");

                                String status = response.getString("status");
                                final String message = response.getString("message");
                                // Success dismisses the progress dialog before showing the closing
                                // dialog. Failure shows the server message through Helper and
                                // leaves the form filled for another try.
                                if (status.equals("1")) {
                                    pd.dismiss();
                                    customalert(message, ActivitySuggestion.this);
                                } else {
                                    Helper.customalert(message, ActivitySuggestion.this);
                                    pd.dismiss();

                                }
                            } else {
                                pd.dismiss();
                                Helper.customalert("Something went wrong..", ActivitySuggestion.this);
                            }
                        } catch (Exception e) {
                            pd.dismiss();
                            Helper.customalert("Something went wrong..", ActivitySuggestion.this);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                // Same finishing check as the success path; the error is logged first either way.
                if (isFinishing()) {
                    return;
                }
                pd.dismiss();
                Helper.customalert("Something went wrong..", ActivitySuggestion.this);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // Removes any cached reply for this URL, so a repeat submission reaches the server. No
        // retry policy is set, so Volley's default applies.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }

    /**
     * UTF-8 form encoding of one value. A null becomes the text null via String.valueOf, and the
     * empty fallback is not reached in practice because UTF-8 is always supported.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * OK dismisses the dialog and then finishes ActivitySuggestion itself, whatever activity is
     * passed as con.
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

                dialog.dismiss();
                ActivitySuggestion.this.finish();
            }
        });
        dialog.show();
    }


}
