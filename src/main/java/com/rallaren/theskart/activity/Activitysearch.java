/*
 * Both ways of choosing end in openHome. The current-location button passes the runtime permission
 * check, reads TrackGPS, writes the position to Helper and the preferences, then waits for the
 * geocode request; its success and error handlers both store an address before opening the home.
 * The pick button clears the Helper position and starts the picker, and onActivityResult treats a
 * non-zero position as a pick. Helper's static latitude and longitude are the state that carries
 * the picker's outcome back to this screen.
 */
package com.rallaren.theskart.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;
import com.rallaren.utils.ConstantVariable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chooses the delivery location: the current position (TrackGPS) or a place picked through
 * GpspickerActivity. The choice is stored under "selectectedlat"/"selectectedlong" (what the home
 * sends to basicdetails) with its address, then the shop home opens.
 */
public class Activitysearch extends Activity {

	/**
	 * Request codes that tell this screen's picker result and permission answer apart in the two
	 * callbacks below.
	 */
	private static final int PLACE_PICKER_REQUEST = 11;
	private static final int PERMISSION_ACCESS_FINE_LOCATION = 12;

	ProfileSessionManager profsession;
	TrackGPS gps;
	MyButton btncurrentlocation, btnpicklocation;
	MyTextView txtselectedlocation;
	String loginby;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		profsession = new ProfileSessionManager(Activitysearch.this);

		// The splash and the dashboard pass "loginby"; it goes on to the home unchanged.
		loginby = getIntent().getStringExtra("loginby");
		// A missing extra becomes "Guest", so the home is never passed a null.
		if (loginby == null) {
			loginby = "Guest";
		}

		MyTextView txttitle = (MyTextView) findViewById(R.id.txttitle);
		txttitle.setText("Choose Location");
		ImageView imgback = (ImageView) findViewById(R.id.imgback);
		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtselectedlocation = (MyTextView) findViewById(R.id.txtselectedlocation);
		// An empty selectectedgpscity means no usable place is stored yet, so the line is hidden;
		// a geocode that failed earlier stores an empty address and hides it again.
		if (profsession.GetSharedPreferences("selectectedgpscity").equals("")) {
			txtselectedlocation.setVisibility(View.GONE);
		} else {
			txtselectedlocation.setVisibility(View.VISIBLE);
			txtselectedlocation.setText("Delivering to: " + profsession.GetSharedPreferences("selectectedgpscity"));
		}

		btncurrentlocation = (MyButton) findViewById(R.id.btncurrentlocation);
		btnpicklocation = (MyButton) findViewById(R.id.btnpicklocation);

		btncurrentlocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				useCurrentLocation();
			}
		});

		btnpicklocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GpspickerActivity sets no result; it writes the picked place into Helper and the
				// preferences. A non-zero Helper position after it closes means a place was picked.
				Helper.latitude = 0;
				Helper.longitude = 0;
				Intent i = new Intent(Activitysearch.this, GpspickerActivity.class);
				startActivityForResult(i, PLACE_PICKER_REQUEST);
			}
		});
	}

	private void useCurrentLocation() {
		// Without the permission, this asks for it and returns; onRequestPermissionsResult calls
		// back in once it is granted, so the user need not tap the button again.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
					PERMISSION_ACCESS_FINE_LOCATION);
			return;
		}
		gps = new TrackGPS(Activitysearch.this);
		// When location cannot be read, TrackGPS shows its settings prompt instead, and nothing is
		// stored.
		if (gps.canGetLocation()) {
			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();
			// A 0,0 reading is treated as no fix, so nothing is stored and the home does not open;
			// onActivityResult uses the same zero test to detect a pick.
			if (latitude == 0 && longitude == 0) {
				Toast.makeText(Activitysearch.this, "Not Able to get Current Location", Toast.LENGTH_LONG).show();
				return;
			}
			Helper.latitude = latitude;
			Helper.longitude = longitude;
			profsession.SetSharedPreferences("searchtype", "nearby");
			// Stored as text through "" + double, e.g. 12.97 becomes "12.97".
			profsession.SetSharedPreferences("selectectedlat", "" + latitude);
			profsession.SetSharedPreferences("selectectedlong", "" + longitude);
			getlocationaddress(latitude, longitude);
		} else {
			gps.showSettingsAlert();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_ACCESS_FINE_LOCATION) {
			// An interrupted request gives an empty grantResults, which counts as refused; only
			// the first entry, fine location, decides.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				useCurrentLocation();
			} else {
				Toast.makeText(this, "Need your location!", Toast.LENGTH_SHORT).show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PLACE_PICKER_REQUEST) {
			// Backing out of the picker leaves both values at the zeros set before it started, so
			// nothing is stored and this screen stays open; resultCode is not consulted.
			if (Helper.latitude != 0 || Helper.longitude != 0) {
				// GpspickerActivity has stored selectectedlat/long, selectectedgpscity and an
				// empty selectectedcity; its full address is kept as the delivery address.
				profsession.SetSharedPreferences("selectectedaddress", Helper.gpsaddress);
				openHome();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Reverse-geocodes the position for its address, stored the way GpspickerActivity stores a
	 * picked place. The position is already stored, so the home opens whatever the answer.
	 */
	private void getlocationaddress(double latitude, double longitude) {
		final CustomProgressDialog pd = new CustomProgressDialog(Activitysearch.this);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		// The coordinates go in unformatted, e.g. latlng=12.97,77.59; the host passes through
		// ConstantVariable.backend and the whole address through Url.GetUrl.
		final String urlweb = Url.GetUrl(ConstantVariable.backend("http://maps.googleapis.com") + "/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=true");
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("url", urlweb);
				String address = "";
				try {
					// Only status "OK" yields an address, taken from the first result; any other
					// status leaves it empty, and an empty results array or a missing field throws
					// and is caught the same way.
					if (response != null && response.getString("status").equals("OK")) {
						JSONArray results = response.getJSONArray("results");
						address = results.getJSONObject(0).getString("formatted_address");
					}
				} catch (Exception e) {
					address = "";
				}
				// The dialog is dismissed before openHome finishes this activity, so it is not
				// left attached to a finished window.
				pd.dismiss();
				storeAddress(address);
				openHome();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Userchoice", "Error: " + error.getMessage());
				pd.dismiss();
				storeAddress("");
				openHome();
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};

		// Any cached answer for this exact address is dropped, so a repeated lookup is not served
		// from Volley's cache.
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
	}

	private void storeAddress(String address) {
		// One text fills both Helper fields and three preferences; the full address doubles as the
		// "Delivering to" text that onCreate reads.
		Helper.currentaddressgps = address;
		Helper.currentaddress = address;
		profsession.SetSharedPreferences("selectectedaddress", address);
		profsession.SetSharedPreferences("selectectedgpscity", address);
		profsession.SetSharedPreferences("selectectedcity", "");
	}

	/**
	 * CLEAR_TOP replaces a home already in the task (Change Location, "Use Another Location"), so
	 * it loads again for the new location.
	 */
	private void openHome() {
		Intent mainintent = new Intent(Activitysearch.this, MainActivityRecide.class);
		mainintent.putExtra("loginby", loginby);
		mainintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainintent);
		// Finishing removes this screen, so Back from the home does not return here.
		finish();
	}
}
