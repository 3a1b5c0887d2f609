/*
 * onCreate settles the order id once and turns every missing value into an empty string, so the
 * later equals checks never meet null. The submit button checks, in order, the order id, the login
 * flag, a non-zero rating and the network; SendFeedback then sends everything as a GET query. The
 * server answers with an object under "response": status "1" shows its message as a success toast
 * and closes the screen, while anything else shows the message as an error and leaves the form
 * open for another try.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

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
 * Feedback on one order: a rating and a comment sent to the shop backend. The order is the one a
 * type "3" push message names (extra "frag", see GcmMessageHandler), else the order row that My
 * Orders put in Helper.cmap.
 */
public class FragmentFeedback extends Activity {

	ProfileSessionManager profsession;
	MyTextView txtorderid;
	RatingBar ratingbar;
	MyEditText etcomment;
	MyButton btnsubmit;
	String bookingid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		profsession = new ProfileSessionManager(FragmentFeedback.this);

		bookingid = getIntent().getStringExtra("frag");
		// An empty extra counts as missing, so the order row from Helper.cmap is used instead.
		if (bookingid == null || bookingid.equals("")) {
			bookingid = Helper.cmap.get(Helper.Key_h_booking_id);
		}
		// Helper.cmap may hold no booking id; the empty string then marks "no order" for the
		// checks below.
		if (bookingid == null) {
			bookingid = "";
		}

		MyTextView txttitle = (MyTextView) findViewById(R.id.txttitle);
		txttitle.setText("Feedback");
		ImageView imgback = (ImageView) findViewById(R.id.imgback);
		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtorderid = (MyTextView) findViewById(R.id.txtorderid);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		etcomment = (MyEditText) findViewById(R.id.etcomment);
		btnsubmit = (MyButton) findViewById(R.id.btnsubmit);

		if (bookingid.equals("")) {
			txtorderid.setText("No order selected");
		} else {
			txtorderid.setText("Order #" + bookingid);
		}

		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getRating returns a float and the cast drops the fraction, e.g. 3.5 stars sends
				// 3; anything under one star becomes 0 and is refused below.
				int rating = (int) ratingbar.getRating();
				if (bookingid.equals("")) {
					Helper.customalerterror("No order to give feedback on", FragmentFeedback.this);
				} else if (!profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
					Helper.customalerterrorlogin("Please login to give feedback", FragmentFeedback.this);
				} else if (rating == 0) {
					Helper.customalerterror("Please rate your order", FragmentFeedback.this);
				} else if (profsession.isNetworkAvailable()) {
					SendFeedback(rating, etcomment.getText().toString().trim());
				} else {
					Helper.customalerterror("Please check internet connection", FragmentFeedback.this);
				}
			}
		});
	}

	/**
	 * Device local time in the form year-month-day, a literal T, then hour:minute:second, with no
	 * zone offset.
	 */
	public String getTimestamp() {
		SimpleDateFormat tsFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		return tsFormatter.format(new Date());
	}

	/**
	 * String.valueOf turns null into "null" before encoding, and a comment such as "good & fast"
	 * becomes good+%26+fast; every Java platform must support UTF-8.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private void SendFeedback(int rating, String comment) {
		final CustomProgressDialog pd = new CustomProgressDialog(FragmentFeedback.this);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		// Unlike the location lookup, this dialog can be cancelled with Back while the request
		// runs.
		pd.setCancelable(true);

		// Everything goes in the query string; the booking id and comment are encoded because they
		// may hold spaces or '&'.
		final String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.feedback + "user_id=" + profsession.GetSharedPreferences("ormidcustomer_id")
				+ "&booking_id=" + encodeParam(bookingid)
				+ "&rating=" + rating
				+ "&comment=" + encodeParam(comment)
				+ "&timestampcurrent=" + getTimestamp());

		JsonObjectRequest jobj_req = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("url", urlweb);
				// A null response only dismisses the dialog below.
				if (response != null) {
					try {
						JSONObject jans = response.getJSONObject("response");
						String status = jans.getString("status");
						String message = jans.getString("message");
						// A missing "response", "status" or "message" throws, and the catch only
						// closes the dialog, leaving the form as it was.
						if (status.equals("1")) {
							new CustomToast(FragmentFeedback.this).showToastSuccess(message);
							finish();
						} else {
							Helper.customalerterror(message, FragmentFeedback.this);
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
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};

		// Any cached answer for this exact address is dropped, so a resubmission reaches the
		// server instead of being served from Volley's cache.
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		AppController.getInstance().addToRequestQueue(jobj_req, "jobj_req");
	}
}
