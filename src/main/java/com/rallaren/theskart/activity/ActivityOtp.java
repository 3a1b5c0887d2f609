/*
 * Verifies the user's mobile number with a one-time code. onCreate marks the app as waiting for a
 * code, binds the views and wires three clicks: back finishes, proceed checks the entered code and
 * the network before calling Verify, and resend calls Resentmessage. Verify sends the code with
 * the stored mobile and password to the login endpoint through Volley. On an accepted, verified
 * login it copies the returned profile into the session preferences, and verified() moves on to
 * the cart or the home screen. Resentmessage is static so the password-reset screen can use it
 * too.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyEditText;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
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

/**
 * Verifies the mobile number after sign-up, or after a login of a user not yet verified: the
 * entered code goes to the server with the login (mobile, pref "userpassword", otp), which checks
 * it and marks the account verified (user_status "1"). Then the user is logged in and the screen
 * goes on as a login does.
 */
public class ActivityOtp extends Activity {

	/** SmsReceiver fills this with the code of an incoming SMS while Helper.isvarificaiton is 1. */
	public static MyEditText etotp;
	MyButton btnproceed;
	MyTextView txtresent, txtmobile;
	ProfileSessionManager profsession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp);
		profsession = new ProfileSessionManager(ActivityOtp.this);
		// ActivityThankyoufinalsubscription sets this same flag to 3.
		Helper.isvarificaiton = 1;

		etotp = (MyEditText) findViewById(R.id.etotp);
		btnproceed = (MyButton) findViewById(R.id.btnproceed);
		txtresent = (MyTextView) findViewById(R.id.txtresent);
		txtmobile = (MyTextView) findViewById(R.id.txtmobile);

		MyTextView txttitle = (MyTextView) findViewById(R.id.txttitle);
		txttitle.setText("Verify Mobile Number");
		// The number shown is the stored one, the same value Verify later sends.
		txtmobile.setText("Enter the OTP sent to +91 " + profsession.GetSharedPreferences("user_mobile"));

		ImageView imgback = (ImageView) findViewById(R.id.imgback);
		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnproceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a code of only spaces counts as empty and is refused before any
				// request.
				String registcode = etotp.getText().toString().trim();
				if (registcode.equals("")) {
					Helper.customalerterror("Please enter OTP", ActivityOtp.this);
				} else if (profsession.isNetworkAvailable()) {
					Verify(registcode);
				} else {
					Helper.customalerterror("Please check internet connection", ActivityOtp.this);
				}
			}
		});

		txtresent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (profsession.isNetworkAvailable()) {
					// Resends to the same stored mobile; the new code is also kept in pref
					// "verificationcode".
					Resentmessage(ActivityOtp.this, profsession.GetSharedPreferences("user_mobile"));
				} else {
					Helper.customalerterror("Please check internet connection", ActivityOtp.this);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cleared only if the static field still holds this instance's view; a newer ActivityOtp
		// may have replaced it, and nulling that would cut off its SMS fill. Clearing keeps the
		// static field from holding this destroyed activity reachable through the view's context.
		if (etotp != null && etotp.getContext() == this) {
			etotp = null;
		}
		super.onDestroy();
	}

	/** Ends as ActivityLogin ends a login of a verified user. */
	private void verified() {
		// These two prefs mark the user as verified and logged in for the rest of the app.
		profsession.SetSharedPreferences("verifiedstatus", "1");
		profsession.SetSharedPreferences("ormidcustomerloginstatus", "true");
		new CustomToast(ActivityOtp.this).showToastSuccess("Mobile number verified");
		// Helper.loginfrom records where the login began: "cart" returns to Fragmentcart, any
		// other value goes to the home screen, and this screen is finished either way.
		if (Helper.loginfrom.equals("cart")) {
			Intent i = new Intent(ActivityOtp.this, Fragmentcart.class);
			startActivity(i);
			finish();
		} else {
			Intent i = new Intent(ActivityOtp.this, MainActivityRecide.class);
			startActivity(i);
			finish();
		}
	}

	public String getTimestamp() {
		// Local time with a literal T, to the second; it also makes each request URL differ.
		SimpleDateFormat tsFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		return tsFormatter.format(new Date());
	}

	/** The login with the code: a wrong code answers status "0" with the server's message. */
	private void Verify(String otp) {
		final CustomProgressDialog pd = new CustomProgressDialog(ActivityOtp.this);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);

		// The mobile goes in the email parameter. Password and code are URL-encoded, so a password
		// such as "a&b" is sent as "a%26b" instead of splitting into a second parameter; the
		// access token and the mobile are sent as they are.
		final String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.login + "access_token=" + Helper.access_token
				+ "&email=" + profsession.GetSharedPreferences("user_mobile")
				+ "&password=" + encodeParam(profsession.GetSharedPreferences("userpassword"))
				+ "&otp=" + encodeParam(otp)
				+ "&timestampcurrent=" + getTimestamp());

		JsonObjectRequest jobj_req = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The full URL carries the password, so only the endpoint is logged
				Log.d("url", ServiceList.RootIp + ServiceList.login);
				// A null body skips straight to the dismiss below.
				if (response != null) {
					try {
						JSONObject jans = response.getJSONObject("response");
						String status = jans.getString("status");
						String message = jans.getString("message");
						// Both flags must be "1"; status "1" with any other user_status still
						// shows the server's message.
						if (status.equals("1") && jans.getString("user_status").equals("1")) {
							profsession.SetSharedPreferences("ormidcustomer_id", "" + jans.getString("user_id"));
							profsession.SetSharedPreferences("username", "" + jans.getString("fullname"));
							profsession.SetSharedPreferences("user_email", "" + jans.getString("email_id"));
							profsession.SetSharedPreferences("user_mobile", "" + jans.getString("mobile_number"));
							profsession.SetSharedPreferences("ownrefrellcode", "" + jans.getString("myreferralcode"));
							profsession.SetSharedPreferences("parentreferralcode", "" + jans.getString("parentreferralcode"));
							profsession.SetSharedPreferences("walletbalace", "" + jans.getString("wallet_balance"));
							profsession.SetSharedPreferences("pramotionalbalance", "" + jans.getString("pramotionalbalance"));
							profsession.SetSharedPreferences("totalorder", "" + jans.getString("ordercount"));
							// Called only after all nine prefs are written, so the next screen
							// sees the new profile.
							verified();
						} else {
							Helper.customalerterror(message, ActivityOtp.this);
						}
					} catch (Exception e) {
						pd.dismiss();
					}
				}
				pd.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Userchoice", "Error: " + error.getMessage());
				pd.dismiss();
				Helper.customalerterror("Something went wrong..", ActivityOtp.this);
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// Sent with a GET that has no body.
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};

		// Drops any cached answer for this exact URL, so the request reaches the server.
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		AppController.getInstance().addToRequestQueue(jobj_req, "jobj_req");
	}

	/**
	 * String.valueOf turns a null into the text "null" before encoding, so a missing value is sent
	 * as that word.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** Asks the server to send the mobile a new code; it is kept as pref "verificationcode". */
	static void Resentmessage(final Activity activity, String mobile) {
		// Built from the given activity, since this static method has no instance of its own.
		final ProfileSessionManager profsession = new ProfileSessionManager(activity);
		final CustomProgressDialog pd = new CustomProgressDialog(activity);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);

		// The mobile goes into the URL unencoded.
		final String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.resendotpshiv + "mobile_number=" + mobile + "&timestampcurrent=" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));

		JsonObjectRequest jobj_req = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Logs the whole URL, which holds only the mobile and the timestamp.
				Log.d("url", urlweb);
				if (response != null) {
					try {
						JSONObject jans = response.getJSONObject("response");
						String status = jans.getString("status");
						String message = jans.getString("message");
						if (status.equals("1")) {
							// Keeps the code from the answer; Verify sends the typed code, not
							// this pref.
							profsession.SetSharedPreferences("verificationcode", "" + jans.getString("otp"));
							new CustomToast(activity).showToastSuccess(message);
						} else {
							Helper.customalerterror(message, activity);
						}
					} catch (Exception e) {
						pd.dismiss();
					}
				}
				pd.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Userchoice", "Error: " + error.getMessage());
				pd.dismiss();
				// Unlike the catch above, a network or HTTP error is shown to the user.
				Helper.customalerterror("Something went wrong..", activity);
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};

		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		AppController.getInstance().addToRequestQueue(jobj_req, "jobj_req");
	}
}
