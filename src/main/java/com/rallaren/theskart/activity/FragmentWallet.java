/*
 * Shows the user's wallet and promotional balances, refreshed on creation by sending the stored
 * mobile number and password to the login service and saving the returned profile fields to shared
 * preferences before displaying them. The recharge button checks the entered amount and passes it,
 * with the stored name, phone and email, to the payment activity, then closes this screen. The
 * cart icon opens the cart or the login screen depending on the stored login-status flag, and the
 * share icon launches a plain-text share chooser.
 */
package com.rallaren.theskart.activity;

import android.net.Uri;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentWallet extends Activity {
    String selectedamountforrecharge;
    ProfileSessionManager profsession;
    ProfileSessionManager profileSession;
    /**
     * Balance labels filled only after a successful login response; until then they keep whatever
     * the layout defines.
     */
    MyTextView txthungryymoney, txtpramotional,txtbottom,txtitle;
    ImageView ic_back;
    EditText spwalletrecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_theskart);
        txthungryymoney=(MyTextView)findViewById(R.id.txthungryymoney);
        txtpramotional=(MyTextView)findViewById(R.id.txtpramotional);
        txtbottom=(MyTextView)findViewById(R.id.txtbottom);
        spwalletrecharge =(EditText) findViewById(R.id.spwalletrecharge);
        txtitle=(MyTextView)findViewById(R.id.txttitle);
        ic_back =(ImageView)findViewById(R.id.img_back);
        txtitle.setText("My Wallet");
        Helper.from="wallet";
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ImageView imgshare =(ImageView) findViewById(R.id.img_share);
        final ImageView ic_cart =(ImageView) findViewById(R.id.ic_cart);
        imgshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App https://play.google.com/store/apps/details?id=com.rallaren.theskart";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Join DrElectrical  App");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share DrElectrical  using"));
            }
        });
        ic_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the stored flag to the exact string "true"; any other value routes to
                // login.
                if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent idea = new Intent(getApplicationContext(), Fragmentcart.class);
                    startActivity(idea);
                } else {
                    Intent idea = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(idea);
                }
            }
        });
        // Created after the listeners are attached but before LoginAccess runs; click handlers
        // only fire after onCreate returns, so they see a non-null session.
        profsession = new ProfileSessionManager(this);
        profileSession = new ProfileSessionManager(this);
        txtbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedamountforrecharge = spwalletrecharge.getText().toString().trim();
                // Rejects only an empty field or the exact text "0"; other inputs such as "00" are
                // passed on unchanged.
                if(selectedamountforrecharge.equals("0")||selectedamountforrecharge.equals("")) {
                    Helper.customalert("Please enter amount for recharge wallet.",FragmentWallet.this);
                }else {
                    Intent wallet = new Intent(FragmentWallet.this, PaymentGatwayPayuEzeonsoftRechargeWallet.class);
                    wallet.putExtra("FIRST_NAME", profileSession.GetSharedPreferences("username"));
                    wallet.putExtra("PHONE_NUMBER", profileSession.GetSharedPreferences("user_mobile"));
                    wallet.putExtra("EMAIL_ADDRESS", profileSession.GetSharedPreferences("user_email"));
                    wallet.putExtra("RECHARGE_AMT", selectedamountforrecharge);
                    startActivity(wallet);
                    // Closes the wallet screen so returning from payment does not land on the old,
                    // unrefreshed balances.
                    finish();
                }

            }
        });
        LoginAccess();
    }
    /**
     * Formats the current local time as year-month-day, a literal T, then 24-hour time with no
     * zone suffix.
     */
    public String getTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String date = dateFormat.format(new Date());
        return date;
    }

    private void LoginAccess() {
        // Cancelable by Back but not by touching outside; every response path below dismisses it.
        final CustomProgressDialog pd = new CustomProgressDialog(this);
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
        // Parameters are joined into the query string directly, with only the password
        // percent-encoded; the timestamp makes each URL distinct.
        final String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.login + "access_token=" + Helper.access_token + "&email=" + profileSession.GetSharedPreferences("user_mobile") + "&password=" + Uri.encode(profileSession.GetSharedPreferences("userpassword"))+"&timestampcurrent="+ getTimestamp());
        JsonObjectRequest jsonobjectRequest = new JsonObjectRequest(Request.Method.GET, urlweb, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                JSONObject obj = response.getJSONObject("response");
                                String Status = obj.getString("status");
                                String Message = obj.getString("message");
                                // Status "1" means success; only then are the returned profile and
                                // balance fields written to preferences and shown. Any missing key
                                // throws and lands in the catch block.
                                if (Status.equals("1")) {
                                    profsession.SetSharedPreferences("ormidcustomer_id", obj.getString("user_id"));
                                    profsession.SetSharedPreferences("username", obj.getString("fullname"));
                                    profsession.SetSharedPreferences("user_email", obj.getString("email_id"));
                                    profsession.SetSharedPreferences("user_mobile", obj.getString("mobile_number"));
                                    profsession.SetSharedPreferences("userpassword", obj.getString("password"));
                                    profsession.SetSharedPreferences("ownrefrellcode",obj.getString("myreferralcode"));
                                    profsession.SetSharedPreferences("parentreferralcode",obj.getString("parentreferralcode"));
                                    profsession.SetSharedPreferences("walletbalace",obj.getString("wallet_balance"));
                                    profsession.SetSharedPreferences("pramotionalbalance",obj.getString("pramotionalbalance"));
                                    profsession.SetSharedPreferences("verificationcode",obj.getString("otp"));
                                    profsession.SetSharedPreferences("verifiedstatus",obj.getString("user_status"));
                                    txthungryymoney.setText("DrElectrical  Wallet : ₹ " +  profileSession.GetSharedPreferences("walletbalace"));
                                    txtpramotional.setText("Pramotional Cash : ₹ " +profileSession.GetSharedPreferences("pramotionalbalance"));
                                } else {
                                    // Any other status shows the server's message in an error
                                    // dialog and leaves the stored profile unchanged.
                                    Helper.customalerterrorlogin(Message,FragmentWallet.this);
                                }
                            } catch (Exception e) {
                                pd.dismiss();
                            }
                        }
                        // Reached for null responses, failures and successes alike, so the dialog
                        // closes even when parsing failed.
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Drops any cached response for this exact URL so the balances come from the network, not
        // from Volley's cache.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // The tag lets requests queued under "jobj_req" be cancelled as a group through the shared
        // queue.
        AppController.getInstance().addToRequestQueue(jsonobjectRequest, "jobj_req");
    }
}
