/*
 * Finishes a password reset by one-time code. onCreate shows the mobile held in
 * Helper.resetpass_mobile, prefills the new password from Helper.resetpass_password, and wires
 * proceed, resend and back. Proceed checks the code, the password and the network, saves the typed
 * password back into Helper and calls ResetPassword. ResetPassword sends mobile, password and code
 * to forgotpassword through Volley; success clears the stored password and reopens the login.
 * Back, from the image or the system button, also reopens the login.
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
 * Second step of ActivityLogin's password reset: the OTP that resendotpshiv sent to
 * Helper.resetpass_mobile and the new password (from the reset dialog, Helper.resetpass_password).
 * forgotpassword checks the code and sets the password, then the login opens.
 */
public class ActivityOtpResetpassword extends Activity {

	/**
	 * The new password can be edited before proceeding; the typed value replaces the prefilled
	 * one.
	 */
	MyEditText etotp, etnewpassword;
	MyButton btnproceed;
	MyTextView txtresent, txtmobile;
	ProfileSessionManager profsession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp_resetpassword);
		profsession = new ProfileSessionManager(ActivityOtpResetpassword.this);

		etotp = (MyEditText) findViewById(R.id.etotp);
		etnewpassword = (MyEditText) findViewById(R.id.etnewpassword);
		btnproceed = (MyButton) findViewById(R.id.btnproceed);
		txtresent = (MyTextView) findViewById(R.id.txtresent);
		txtmobile = (MyTextView) findViewById(R.id.txtmobile);

		MyTextView txttitle = (MyTextView) findViewById(R.id.txttitle);
		txttitle.setText("Reset Password");
		txtmobile.setText("Enter the OTP sent to +91 " + Helper.resetpass_mobile);
		// Prefilled from the reset dialog, so the user need only enter the code.
		etnewpassword.setText(Helper.resetpass_password);

		ImageView imgback = (ImageView) findViewById(R.id.imgback);
		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLogin();
			}
		});

		btnproceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both inputs are trimmed, so spaces alone count as empty; the code is checked
				// first, then the password.
				String registcode = etotp.getText().toString().trim();
				String newpassword = etnewpassword.getText().toString().trim();
				if (registcode.equals("")) {
					Helper.customalerterror("Please enter OTP", ActivityOtpResetpassword.this);
				} else if (newpassword.equals("")) {
					Helper.customalerterror("Please enter new password", ActivityOtpResetpassword.this);
				} else if (profsession.isNetworkAvailable()) {
					// ResetPassword reads the password from Helper, so it must be stored here
					// before the call.
					Helper.resetpass_password = newpassword;
					ResetPassword(registcode);
				} else {
					Helper.customalerterror("Please check internet connection", ActivityOtpResetpassword.this);
				}
			}
		});

		txtresent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (profsession.isNetworkAvailable()) {
					// Uses ActivityOtp's static sender with the reset mobile, which also stores
					// the new code as pref "verificationcode".
					ActivityOtp.Resentmessage(ActivityOtpResetpassword.this, Helper.resetpass_mobile);
				} else {
					Helper.customalerterror("Please check internet connection", ActivityOtpResetpassword.this);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// System back leads to the login, just as the back image does.
		openLogin();
	}

	/** ActivityLogin finished itself when it opened this screen, so it is started again. */
	private void openLogin() {
		Intent intent = new Intent(ActivityOtpResetpassword.this, ActivityLogin.class);
		startActivity(intent);
		finish();
	}

	public String getTimestamp() {
		SimpleDateFormat tsFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		return tsFormatter.format(new Date());
	}

	private static String encodeParam(String value) {
		// A null becomes the text "null" through String.valueOf.
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * The account is named by its mobile number, as the user is not logged in; the server checks
	 * the OTP (a wrong one answers status "0" with its message).
	 */
	private void ResetPassword(String otp) {
		final CustomProgressDialog pd = new CustomProgressDialog(ActivityOtpResetpassword.this);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);

		// Every value is URL-encoded here, the mobile included, so characters such as & or + in
		// the password reach the server as typed.
		final String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.forgotpassword
				+ "mobile_number=" + encodeParam(Helper.resetpass_mobile)
				+ "&password=" + encodeParam(Helper.resetpass_password)
				+ "&otp=" + encodeParam(otp)
				+ "&timestampcurrent=" + getTimestamp());

		JsonObjectRequest jobj_req = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The full URL carries the password, so only the endpoint is logged
				Log.d("url", ServiceList.RootIp + ServiceList.forgotpassword);
				if (response != null) {
					try {
						JSONObject jans = response.getJSONObject("response");
						String status = jans.getString("status");
						String message = jans.getString("message");
						if (status.equals("1")) {
							// Cleared before the login opens, so a later reset dialog does not
							// start with this password.
							Helper.resetpass_password = "";
							new CustomToast(ActivityOtpResetpassword.this).showToastSuccess(message);
							openLogin();
						} else {
							Helper.customalerterror(message, ActivityOtpResetpassword.this);
						}
					} catch (Exception e) {
						// A missing key in the answer ends here with no message; the dismiss below
						// runs as well.
						pd.dismiss();
					}
				}
				pd.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Userchoice", "Error: " + error.getMessage());
				// A network or HTTP error only closes the dialog; the user stays on this screen
				// and can try again.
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

		// Drops any cached answer for this URL, so the code is always checked by the server.
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		AppController.getInstance().addToRequestQueue(jobj_req, "jobj_req");
	}
}
