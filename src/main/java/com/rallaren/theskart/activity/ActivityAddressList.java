/*
 * Loads the signed-in user's saved delivery addresses from the backend and lists them in a
 * single-column RecyclerView. Alongside that, it uses the fused location provider to read the
 * device's last known position, reverse-geocodes it, and offers the result as a delivery address
 * in a dialog. Choosing "Proceed" stores the coordinates and address in shared preferences and
 * calls a basic-details service. Its serving status decides whether an error alert is shown, or
 * the cart screens' static address views are refreshed and the activity finishes. State is shared
 * through the static latitude and longitude fields, static Helper fields (address list,
 * coordinates, GPS address) and static views on the cart fragments. The location client is built
 * in onCreate, connected in onStart and disconnected in onStop, and onConnected is what starts the
 * geocoding.
 */
package com.rallaren.theskart.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationServices;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.adapter.RecyclerViewAdapterAddress;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;
import com.rallaren.utils.ConstantVariable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both GoogleApiClient listener interfaces so that the activity itself can be passed as
 * the callbacks and the failure listener to GoogleApiClient.Builder.
 */
public class ActivityAddressList extends Activity implements ConnectionCallbacks, OnConnectionFailedListener {
	/**
	 * This activity, kept as the context for sessions, dialogs, toasts and the address adapter;
	 * the dialog methods also take an act parameter that shadows it.
	 */
	Activity act;
	String update = "false";
	DatabaseHandlershivgrocery dbshiv;
	ProfileSessionManager profsession;
	MyButton btnaddmoreaddress, btnnearbyme;
	ImageView img_back;
	/**
	 * Last latitude seen in onConnected, and the latlng used by getlocatinoaddress. It is static,
	 * so it stays 0.0 until a fix arrives, and a later instance starts with the previous
	 * instance's value.
	 */
	public static double latitude;
	public static double longitude;
	/**
	 * Static, and replaced with a fresh lookup and layout manager on every loadlist call.
	 */
	public static RecyclerView rView;
	public static GridLayoutManager lLayout;
	RelativeLayout rlnearbyme;
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_ACCESS_COARSE_LOCATION = 1;
	private GoogleApiClient googleApiClient;
	/**
	 * When this is 1, onConnected runs one reverse-geocode lookup and then resets it to 0. It
	 * starts at 1, so the first fix after the list opens is offered as the current location.
	 */
	int iscloc = 1;
	/**
	 * Incremented by getlocatinoaddress and getlocatinoaddressforlat each time a geocode request
	 * is started.
	 */
	int isccalled = 0;
	/**
	 * Consulted only for canGetLocation and showSettingsAlert, as a fallback when no usable fix is
	 * available.
	 */
	TrackGPS gps;
	CustomToast ct;

	/**
	 * Builds the session, toast and GPS helpers, then wires the back, add-address and nearby
	 * buttons. It loads the address list when a network is available and otherwise shows the
	 * blocking retry dialog. If coarse location is not yet granted it asks for it, and finally it
	 * builds the location client, which onStart connects because onCreate always runs first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.addresslist);
		act = this;
		profsession = new ProfileSessionManager(act);
		ct = new CustomToast(act);
		dbshiv = new DatabaseHandlershivgrocery(act);

		// Writes a shared static field on Helper that other screens read; it is set before any
		// request is sent.
		Helper.currentpage = "1";
		gps = new TrackGPS(act);
		rlnearbyme = (RelativeLayout) findViewById(R.id.rlnearbyme);
		lLayout = new GridLayoutManager(act, 1);
		rView = (RecyclerView) findViewById(R.id.recycler_view);
		profsession = new ProfileSessionManager(act);
		MyTextView txttitle = (MyTextView) findViewById(R.id.txttitle);
		txttitle.setText("Delivery Address");

		img_back = (ImageView) findViewById(R.id.imgback);
		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		btnaddmoreaddress = (MyButton) findViewById(R.id.btnaddmoreaddress);
		btnaddmoreaddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes after starting ActivityAddAddress, so Back from that screen does not
				// land on this stale list; the list is loaded again only when a new instance runs
				// onCreate.
				Intent i;
				i = new Intent(act, ActivityAddAddress.class);
				startActivity(i);

				finish();

			}
		});

		btnnearbyme = (MyButton) findViewById(R.id.btnnearbyme);
		btnnearbyme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the add button, this one leaves the activity on the back stack, so Back
				// returns to the list that is already loaded.
				Intent i;
				i = new Intent(act, Activitywherehouselisting.class);
				startActivity(i);

			}
		});

		// The address request is sent only when the session reports a network; otherwise the retry
		// dialog becomes the only way forward.
		if (profsession.isNetworkAvailable()) {
			makeJsonObjgetAddress();
		} else {
			customalertmessage("Please check internet connection and try again", act);
		}
		rlnearbyme.setVisibility(View.VISIBLE);

		// The permission request is asynchronous, so building the client below does not wait for
		// it; onConnected checks the permission again before reading a location.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, PERMISSION_ACCESS_COARSE_LOCATION);
		}
		// The client is only built here; connect() is called in onStart.
		googleApiClient = new GoogleApiClient.Builder(this, this, this).addApi(LocationServices.API).build();

	}

	/**
	 * Shows a dialog that cannot be cancelled by Back or by an outside touch, with its only button
	 * relabelled "Try Again". That button dismisses the dialog only after a network check passes
	 * and the address request is resent, so without a network it just shows an error toast and
	 * stays open.
	 */
	public void customalertmessage(String msg, final Activity act) {
		// custom dialog
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alertmsg1);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		MyTextView AlertMsgtextview = (MyTextView) dialog.findViewById(R.id.AlertMsgtextview);
		AlertMsgtextview.setText(msg);
		Button btnndialogcancel = (Button) dialog.findViewById(R.id.AlertMsgOk);
		btnndialogcancel.setText("Try Again");
		btnndialogcancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (profsession.isNetworkAvailable()) {
					makeJsonObjgetAddress();
					dialog.dismiss();

				} else {
					new CustomToast(ActivityAddressList.this).showToastError("Please check internet connection and try again");
				}
			}
		});

		dialog.show();
	}

	/** Current local time as a timestamp */
	public String getTimestamp() {
		// No zone offset and no milliseconds are written, so the server receives the device's
		// local wall-clock time to the second, formatted with the default locale.
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		return df.format(new Date());
	}

	/**
	 * Fetches the user's addresses with a GET request keyed by the stored customer id plus the
	 * current timestamp. The response is expected as
	 * {"response":{"status","message","data":[{"addresslist":[...],"timeslotlist":[...]}]}}. When
	 * status is "1", it rebuilds Helper.ArrAddresslist and calls loadlist; any other status shows
	 * the server's message as a toast.
	 */
	private void makeJsonObjgetAddress() {
		final CustomProgressDialog pd = new CustomProgressDialog(act);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		// Back can dismiss the progress dialog, but that does not cancel the queued request, whose
		// listener still runs.
		pd.setCancelable(true);
		// Values are appended by plain string concatenation with no encoding; the timestamp makes
		// the URL differ from one second to the next.
		String urlweb = ServiceList.RootIp + ServiceList.e_getaddress_timeslot + "user_id=" + profsession.GetSharedPreferences("ormidcustomer_id") + "&timestampcurrent=" + getTimestamp();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, Url.GetUrl(urlweb), null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("Userchoice", response.toString());
				Log.d("url", urlweb);
				// Dismissed before parsing, so the dialog also closes on the parse-failure paths;
				// the later dismiss calls act on an already dismissed dialog and change nothing.
				pd.dismiss();
				try {
					if (response != null) {
						JSONObject resobj = response.getJSONObject("response");
						String status = resobj.getString("status");
						String msg = resobj.getString("message");
						rlnearbyme.setVisibility(View.VISIBLE);
						// Location permission is checked again on every successful response, not
						// just in onCreate.
						if (ContextCompat.checkSelfPermission(ActivityAddressList.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(ActivityAddressList.this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, PERMISSION_ACCESS_COARSE_LOCATION);
						}
						// This builds a new client after every address load. A client that was
						// already connected or connecting is disconnected and the new one connects
						// in its place; otherwise connecting happens in the next onStart.
						boolean wasConnected = googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting());
						// wasConnected has to be computed before the old client is replaced,
						// because the new client starts out neither connected nor connecting.
						if (wasConnected) {
							googleApiClient.disconnect();
						}
						googleApiClient = new GoogleApiClient.Builder(ActivityAddressList.this, ActivityAddressList.this, ActivityAddressList.this).addApi(LocationServices.API).build();
						if (wasConnected) {
							googleApiClient.connect();
						}

						// Compared as a string, so a numeric 1 works only if getString coerces it
						// to "1"; any other value goes to the error toast.
						if (status.equals("1")) {
							JSONArray resarry = resobj.getJSONArray("data");
							for (int i = 0; i < resarry.length(); i++) {
								JSONObject objresarry = resarry.getJSONObject(i);
								JSONArray addresslist = objresarry.getJSONArray("addresslist");
								// getJSONArray throws if an entry has no timeslotlist, which sends
								// the whole load to the catch block, so no address is listed even
								// though the array is never read afterwards.
								JSONArray timeslotlist = objresarry.getJSONArray("timeslotlist");
								// The list is recreated for each data entry, so only the last
								// entry's addresses survive. For example, entries with 3 and then
								// 2 addresses leave 2 maps in Helper.ArrAddresslist.
								Helper.ArrAddresslist = new ArrayList<HashMap<String, String>>();
								for (int j = 0; j < addresslist.length(); j++) {
									JSONObject objaddresslistd = addresslist.getJSONObject(j);
									HashMap<String, String> map = new HashMap<String, String>();
									// adding each child node to HashMap key => value
									map.put(Helper.Key_address_id, objaddresslistd.getString("address_id"));
									// Each getString throws when a key is absent, so one address
									// missing a field stops the parse and leaves the previous
									// adapter on screen.
									map.put(Helper.Key_streatlocality, objaddresslistd.getString("streatlocality"));
									map.put(Helper.Key_buildingno, objaddresslistd.getString("buildingno"));
									map.put(Helper.Key_landmark, objaddresslistd.getString("landmark"));
									map.put(Helper.Key_label, objaddresslistd.getString("label"));
									map.put(Helper.Key_cityname, objaddresslistd.getString("cityname"));
									map.put(Helper.Key_user_id, objaddresslistd.getString("user_id"));
									map.put(Helper.Key_latitude, objaddresslistd.getString("latitude"));
									map.put(Helper.Key_longitude, objaddresslistd.getString("longitude"));
									map.put(Helper.Key_gpsaddress, objaddresslistd.getString("gpsaddress"));
									map.put(Helper.Key_state, objaddresslistd.getString("state"));
									map.put(Helper.Key_phone, objaddresslistd.getString("phone"));
									Helper.ArrAddresslist.add(map);
								}
							}
							// The adapter is rebuilt only after every entry has been parsed, so a
							// partly parsed list is never shown.
							loadlist();

						} else {
							ct.showToastError(msg);
						}
					}
				} catch (Exception ignore) {
					// Exceptions are swallowed here and the user gets no message; the list simply
					// stays as it was.
					pd.dismiss();
				}
				pd.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Userchoice", "Error: " + error.getMessage());
				pd.dismiss();
				// Volley errors, such as timeouts or non-2xx replies, end in the shared error
				// alert and not in the retry dialog.
				Helper.customalerterror("Something went wrong..", ActivityAddressList.this);
			}
		}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Only a Content-Type header is sent; a GET request built with a null body has
				// nothing for that header to describe.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}

		};

		// Drops any cached response stored under urlweb before queuing. All four requests in this
		// class share the same tag in the app-wide queue.
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
	}

	/**
	 * From KitKat on, it reads LOCATION_MODE and treats any mode other than off as enabled,
	 * returning false if the setting cannot be found. On older releases it checks whether the
	 * allowed-providers string is non-empty, so null or "" counts as disabled.
	 */
	public static boolean isLocationEnabled(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int mode;
			try {
				mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			return mode != Settings.Secure.LOCATION_MODE_OFF;
		} else {
			String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	/**
	 * Creates a new one-column GridLayoutManager and a new RecyclerViewAdapterAddress over the
	 * current Helper.ArrAddresslist on each call. It also refreshes the static view and
	 * layout-manager fields, so callers must fill the list first.
	 */
	public void loadlist() {

		lLayout = new GridLayoutManager(ActivityAddressList.this, 1);
		rView = (RecyclerView) findViewById(R.id.recycler_view);
		RecyclerViewAdapterAddress rcAdapter = new RecyclerViewAdapterAddress(act, Helper.ArrAddresslist);
		rView.setLayoutManager(lLayout);
		rView.setAdapter(rcAdapter);

	}

	/**
	 * Paired with onStop; a client rebuilt while disconnected is connected here the next time the
	 * activity starts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (googleApiClient != null) {
			googleApiClient.connect();
		}
	}

	/**
	 * Disconnects before super.onStop, so no location callback arrives after the activity stops
	 * being visible.
	 */
	@Override
	public void onStop() {
		if (googleApiClient != null) {
			googleApiClient.disconnect();
		}
		super.onStop();
	}

	/**
	 * Runs each time a client connects, including the replacements built after address loads.
	 * Without the permission it does nothing, since getLastLocation needs it; a null last location
	 * is also ignored. A positive latitude triggers one reverse-geocode while iscloc is 1. For
	 * example, 12.97 geocodes once, while 0.0 or -33.86 goes to the settings-alert branch when
	 * TrackGPS cannot get a location.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
			if (lastLocation != null) {
				latitude = lastLocation.getLatitude();
				longitude = lastLocation.getLongitude();
				// The fix is copied into Helper as well, so other screens can read it without
				// going through this activity.
				Helper.longitude = lastLocation.getLongitude();
				Helper.latitude = lastLocation.getLatitude();
				if (latitude > 0) {

					if (iscloc == 1) {
						getlocatinoaddress();
						iscloc = 0;
					}
				} else {
					if (gps.canGetLocation() == false)

					{
						gps.showSettingsAlert();

					}
				}
			}
		}
	}

	/**
	 * Empty: a suspended connection leaves the stored coordinates unchanged and nothing is retried
	 * here.
	 */
	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * Empty: if the connection fails, no location is read and the address list works as usual.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	/**
	 * Handles only the coarse-location request code; any other code falls through the switch with
	 * no effect.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {

		case PERMISSION_ACCESS_COARSE_LOCATION: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission given for location access

				if (isLocationEnabled(ActivityAddressList.this)) {

					// Reached only when the permission is granted and location is switched on in
					// settings; TrackGPS still has to report that it can get a location, otherwise
					// its settings alert is shown.
					if (gps.canGetLocation() == false)

					{
						gps.showSettingsAlert();

					} else {
						// Geocodes only if a positive latitude is already stored, which on a first
						// grant is usually the 0.0 default. This path does not check or reset
						// iscloc, so it can offer the address again after onConnected has.
						if (latitude > 0) {
							getlocatinoaddress();
						}

					}

				} else {
					gps.showSettingsAlert();
				}
			} else {
				// Reached when the user denies the request or it is cancelled with empty result
				// arrays; only a short toast is shown.
				Toast.makeText(this, "Need your location!", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}

	/**
	 * Reverse-geocodes the static latitude and longitude, takes the first result's
	 * formatted_address, and stores it in Helper.currentaddressgps with the coordinates before
	 * opening the choice dialog. A status other than "OK" shows a failure toast, and parse errors
	 * are swallowed with no feedback.
	 */
	private void getlocatinoaddress() {
		isccalled++;
		final ProgressDialog pd = new ProgressDialog(ActivityAddressList.this);
		pd.setTitle("Loading..");
		pd.show();
		// The doubles are appended as Java renders them, so 12.9716 and 77.5946 become
		// "latlng=12.9716,77.5946".
		String urlweb = Url.GetUrl(ConstantVariable.backend("http://maps.googleapis.com") + "/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=true");
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("Userchoice", response.toString());
				Log.d("url", urlweb);
				pd.dismiss();
				try {
					if (response != null) {

						// "results" is read before the status is checked, so a reply without that
						// array throws into the catch even when a status is present.
						JSONArray resarry = response.getJSONArray("results");
						String status = response.getString("status");
						if (status.equals("OK")) {
							// With status "OK" but an empty results array, getJSONObject(0)
							// throws, and the catch leaves the user with no dialog and no toast.
							JSONObject objresarry = resarry.getJSONObject(0);
							String formatted_address = objresarry.getString("formatted_address");
							Helper.currentaddressgps = formatted_address;
							Helper.latitude = latitude;
							Helper.longitude = longitude;
							customalert(formatted_address, ActivityAddressList.this);

						}

						else {
							Toast.makeText(ActivityAddressList.this, "Failled to fetch your location please try again", Toast.LENGTH_LONG).show();
						}

					}
				} catch (Exception ignore) {

				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Userchoice", "Error: " + error.getMessage());
				pd.dismiss();
				// Volley failures get the same toast as a non-OK geocode status, after the
				// progress dialog is closed.
				Toast.makeText(ActivityAddressList.this, "Failled to fetch your location please try again", Toast.LENGTH_LONG).show();
			}
		}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}

		};

		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");

	}

	/**
	 * Shows the geocoded address with two buttons. "Add More details" saves it as gpslocation and
	 * moves to ActivityAddAddressgps, finishing this list. "Proceed" saves it as the selected
	 * address with its coordinates and then asks the server whether that point is served. The
	 * dialog does not call setCancelable, so Back can close it without either choice being made.
	 */
	public void customalert(String data, final Activity act) {
		// custom dialog
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertgpsloc);
		MyTextView AlertMsgtextview = (MyTextView) dialog.findViewById(R.id.txtgpslocation);
		AlertMsgtextview.setText(data);
		Button btnndialogcancel = (Button) dialog.findViewById(R.id.btnno);
		btnndialogcancel.setText("Add More details");
		btnndialogcancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				profsession.SetSharedPreferences("gpslocation", Helper.currentaddressgps);
				Intent i;
				i = new Intent(ActivityAddressList.this, ActivityAddAddressgps.class);
				startActivity(i);
				finish();
				dialog.dismiss();

			}

		});

		Button btnndialogok = (Button) dialog.findViewById(R.id.btnyes);
		btnndialogok.setText("Proceed");
		btnndialogok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The coordinates are stored as strings by concatenation, for example 12.9716
				// becomes "12.9716", and they must be written before getBasicDetails, which reads
				// them back from preferences to build its URL.
				profsession.SetSharedPreferences("selectectedlat", "" + Helper.latitude);
				profsession.SetSharedPreferences("selectectedlong", "" + Helper.longitude);
				profsession.SetSharedPreferences("selectectedaddress", Helper.currentaddressgps);
				getBasicDetails();
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	/**
	 * Forward-geocodes Helper.selected_locforlat and parses geometry.location lat and lng into
	 * Helper's coordinates. It writes the stored selected address into whichever cart address text
	 * views exist, then finishes. A status other than "OK" resets Helper's coordinates to 0 and
	 * still finishes, and a Volley error does nothing at all.
	 */
	private void getlocatinoaddressforlat() {
		isccalled++;
		final ProgressDialog pd = new ProgressDialog(ActivityAddressList.this);
		pd.setTitle("Loading..");
		pd.show();
		String urlweb = Url.GetUrl(ConstantVariable.backend("http://maps.googleapis.com") + "/maps/api/geocode/json?address=" + Helper.selected_locforlat + "&sensor=true");
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("Userchoice", response.toString());
				Log.d("url", urlweb);
				pd.dismiss();
				try {
					if (response != null) {

						JSONArray resarry = response.getJSONArray("results");
						String status = response.getString("status");
						if (status.equals("OK")) {
							JSONObject objresarry = resarry.getJSONObject(0);
							JSONObject geometry = objresarry.getJSONObject("geometry");
							JSONObject location = geometry.getJSONObject("location");
							// lat and lng are read with getString and then parsed, so numeric JSON
							// values go through their string form before becoming doubles.
							Helper.latitude = Double.parseDouble(location.getString("lat"));
							Helper.longitude = Double.parseDouble(location.getString("lng"));

							if (Fragmentcart.txtaddress != null) {
								Fragmentcart.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
							}

							if (Fragmentcartorg.txtaddress != null) {
								Fragmentcartorg.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
							}

							finish();

						}

						else {

							Helper.latitude = 0;
							Helper.longitude = 0;
							Fragmentcart.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
							finish();
						}

					}
				} catch (Exception ignore) {

				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}

		};

		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");

	}

	/**
	 * Sends the stored selected latitude and longitude to the basic-details service and saves the
	 * servingstatus and servingmessage it returns. When servingstatus is "0", an alert is shown
	 * and the activity stays open. Otherwise each cart fragment's views that are non-null are
	 * updated and the activity finishes: an empty selected address shows rlselectaddr and hides
	 * rladdress, and a non-empty one fills txtaddress and shows rladdress.
	 */
	private void getBasicDetails() {
		final CustomProgressDialog pd = new CustomProgressDialog(act);
		pd.show();
		String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.basicdetails + "latitude=" + profsession.GetSharedPreferences("selectectedlat") + "&longitude=" + profsession.GetSharedPreferences("selectectedlong") + "&timestampcurrent=" + getTimestamp());
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("Userchoice", response.toString());
				Log.d("url", urlweb);
				pd.dismiss();
				try {
					if (response != null) {
						JSONObject resobj = response.getJSONObject("response");
						String status = resobj.getString("status");
						String msg = resobj.getString("message");
						// Both serving values are stored before status is checked; if either key
						// is missing, getString throws first, and the catch then decides using
						// whatever servingstatus an earlier call left in preferences.
						profsession.SetSharedPreferences("servingstatus", resobj.getString("servingstatus"));
						profsession.SetSharedPreferences("servingmessage", resobj.getString("servingmessage"));
						// The status "1" and other-status branches both update the org, cart and
						// subscription panels; the only difference is that a non-"1" status with
						// servingstatus "0" shows the server's message instead of servingmessage.
						if (status.equals("1")) {

							// A servingstatus of "0" keeps the activity open, so the user can
							// choose another address from the list.
							if (profsession.GetSharedPreferences("servingstatus").equals("0")) {

								Helper.customalerterror(profsession.GetSharedPreferences("servingmessage"), ActivityAddressList.this);
							}
							else {
								if (profsession.GetSharedPreferences("selectectedaddress").equals("")) {
									if (Fragmentcartorg.rlselectaddr != null && Fragmentcartorg.rladdress != null) {
										Fragmentcartorg.rlselectaddr.setVisibility(View.VISIBLE);
										Fragmentcartorg.rladdress.setVisibility(View.GONE);
									}

									if (Fragmentcart.rlselectaddr != null && Fragmentcart.rladdress != null) {
										Fragmentcart.rlselectaddr.setVisibility(View.VISIBLE);
										Fragmentcart.rladdress.setVisibility(View.GONE);
									}

									if (Fragmentcartsubscription.rlselectaddr != null && Fragmentcartsubscription.rladdress != null) {
										Fragmentcartsubscription.rlselectaddr.setVisibility(View.VISIBLE);
										Fragmentcartsubscription.rladdress.setVisibility(View.GONE);
									}

								} else {
									if (Fragmentcartorg.txtaddress != null && Fragmentcartorg.rlselectaddr != null && Fragmentcartorg.rladdress != null) {
										Fragmentcartorg.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
										Fragmentcartorg.rlselectaddr.setVisibility(View.GONE);
										Fragmentcartorg.rladdress.setVisibility(View.VISIBLE);
									}

									if (Fragmentcart.txtaddress != null && Fragmentcart.rlselectaddr != null && Fragmentcart.rladdress != null) {
										Fragmentcart.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
										Fragmentcart.rlselectaddr.setVisibility(View.GONE);
										Fragmentcart.rladdress.setVisibility(View.VISIBLE);
									}

									if (Fragmentcartsubscription.txtaddress != null && Fragmentcartsubscription.rlselectaddr != null && Fragmentcartsubscription.rladdress != null) {
										Fragmentcartsubscription.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
										Fragmentcartsubscription.rlselectaddr.setVisibility(View.GONE);
										Fragmentcartsubscription.rladdress.setVisibility(View.VISIBLE);
									}

								}

								finish();

							}

						}

						else {

							if (profsession.GetSharedPreferences("servingstatus").equals("0")) {
								Helper.customalerterror(msg, ActivityAddressList.this);
							}
							else {
								if (profsession.GetSharedPreferences("selectectedaddress").equals("")) {
									if (Fragmentcartorg.rlselectaddr != null && Fragmentcartorg.rladdress != null) {
										Fragmentcartorg.rlselectaddr.setVisibility(View.VISIBLE);
										Fragmentcartorg.rladdress.setVisibility(View.GONE);
									}

									if (Fragmentcart.rlselectaddr != null && Fragmentcart.rladdress != null) {
										Fragmentcart.rlselectaddr.setVisibility(View.VISIBLE);
										Fragmentcart.rladdress.setVisibility(View.GONE);
									}

								} else {
									if (Fragmentcartorg.txtaddress != null && Fragmentcartorg.rlselectaddr != null && Fragmentcartorg.rladdress != null) {
										Fragmentcartorg.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
										Fragmentcartorg.rlselectaddr.setVisibility(View.GONE);
										Fragmentcartorg.rladdress.setVisibility(View.VISIBLE);
									}

									if (Fragmentcart.txtaddress != null && Fragmentcart.rlselectaddr != null && Fragmentcart.rladdress != null) {
										Fragmentcart.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
										Fragmentcart.rlselectaddr.setVisibility(View.GONE);
										Fragmentcart.rladdress.setVisibility(View.VISIBLE);
									}

									if (Fragmentcartsubscription.txtaddress != null && Fragmentcartsubscription.rlselectaddr != null && Fragmentcartsubscription.rladdress != null) {
										Fragmentcartsubscription.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
										Fragmentcartsubscription.rlselectaddr.setVisibility(View.GONE);
										Fragmentcartsubscription.rladdress.setVisibility(View.VISIBLE);
									}

									if (Fragmentcartsubscription.txtaddress != null && Fragmentcart.rlselectaddr != null && Fragmentcart.rladdress != null) {
										Fragmentcartsubscription.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
										Fragmentcartsubscription.rlselectaddr.setVisibility(View.GONE);
										Fragmentcartsubscription.rladdress.setVisibility(View.VISIBLE);
									}

								}

								finish();

							}

						}
					} else {

						// In this null-response path, and in the catch and network-error paths
						// below, the decision rests on the servingstatus already in preferences,
						// and only the org and cart panels are updated before finishing.
						if (profsession.GetSharedPreferences("servingstatus").equals("0")) {
							Helper.customalerterror("Something went wrong..", ActivityAddressList.this);
						}
						else {
							if (profsession.GetSharedPreferences("selectectedaddress").equals("")) {
								if (Fragmentcartorg.rlselectaddr != null && Fragmentcartorg.rladdress != null) {
									Fragmentcartorg.rlselectaddr.setVisibility(View.VISIBLE);
									Fragmentcartorg.rladdress.setVisibility(View.GONE);
								}

								if (Fragmentcart.rlselectaddr != null && Fragmentcart.rladdress != null) {
									Fragmentcart.rlselectaddr.setVisibility(View.VISIBLE);
									Fragmentcart.rladdress.setVisibility(View.GONE);
								}

							} else {
								if (Fragmentcartorg.txtaddress != null && Fragmentcartorg.rlselectaddr != null && Fragmentcartorg.rladdress != null) {
									Fragmentcartorg.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
									Fragmentcartorg.rlselectaddr.setVisibility(View.GONE);
									Fragmentcartorg.rladdress.setVisibility(View.VISIBLE);
								}

								if (Fragmentcart.txtaddress != null && Fragmentcart.rlselectaddr != null && Fragmentcart.rladdress != null) {
									Fragmentcart.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
									Fragmentcart.rlselectaddr.setVisibility(View.GONE);
									Fragmentcart.rladdress.setVisibility(View.VISIBLE);
								}

							}

							finish();

						}

					}

				} catch (Exception e) {

					if (profsession.GetSharedPreferences("servingstatus").equals("0")) {
						Helper.customalerterror("Something went wrong..", ActivityAddressList.this);
					}
					else {
						if (profsession.GetSharedPreferences("selectectedaddress").equals("")) {
							if (Fragmentcartorg.rlselectaddr != null && Fragmentcartorg.rladdress != null) {
								Fragmentcartorg.rlselectaddr.setVisibility(View.VISIBLE);
								Fragmentcartorg.rladdress.setVisibility(View.GONE);
							}

							if (Fragmentcart.rlselectaddr != null && Fragmentcart.rladdress != null) {
								Fragmentcart.rlselectaddr.setVisibility(View.VISIBLE);
								Fragmentcart.rladdress.setVisibility(View.GONE);
							}

						} else {
							if (Fragmentcartorg.txtaddress != null && Fragmentcartorg.rlselectaddr != null && Fragmentcartorg.rladdress != null) {
								Fragmentcartorg.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
								Fragmentcartorg.rlselectaddr.setVisibility(View.GONE);
								Fragmentcartorg.rladdress.setVisibility(View.VISIBLE);
							}

							if (Fragmentcart.txtaddress != null && Fragmentcart.rlselectaddr != null && Fragmentcart.rladdress != null) {
								Fragmentcart.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
								Fragmentcart.rlselectaddr.setVisibility(View.GONE);
								Fragmentcart.rladdress.setVisibility(View.VISIBLE);
							}

						}

						finish();

					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pd.dismiss();
				// A network error still finishes the activity unless a stored servingstatus of "0"
				// says the area is not served, in which case a generic alert is shown.
				if (profsession.GetSharedPreferences("servingstatus").equals("0")) {
					Helper.customalerterror("Something went wrong..", ActivityAddressList.this);
				}
				else {
					if (profsession.GetSharedPreferences("selectectedaddress").equals("")) {
						if (Fragmentcartorg.rlselectaddr != null && Fragmentcartorg.rladdress != null) {
							Fragmentcartorg.rlselectaddr.setVisibility(View.VISIBLE);
							Fragmentcartorg.rladdress.setVisibility(View.GONE);
						}

						if (Fragmentcart.rlselectaddr != null && Fragmentcart.rladdress != null) {
							Fragmentcart.rlselectaddr.setVisibility(View.VISIBLE);
							Fragmentcart.rladdress.setVisibility(View.GONE);
						}

					} else {
						if (Fragmentcartorg.txtaddress != null && Fragmentcartorg.rlselectaddr != null && Fragmentcartorg.rladdress != null) {
							Fragmentcartorg.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
							Fragmentcartorg.rlselectaddr.setVisibility(View.GONE);
							Fragmentcartorg.rladdress.setVisibility(View.VISIBLE);
						}

						if (Fragmentcart.txtaddress != null && Fragmentcart.rlselectaddr != null && Fragmentcart.rladdress != null) {
							Fragmentcart.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
							Fragmentcart.rlselectaddr.setVisibility(View.GONE);
							Fragmentcart.rladdress.setVisibility(View.VISIBLE);
						}

					}

					finish();

				}

				VolleyLog.d("Userchoice", "Error: " + error.getMessage());
			}
		}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}

		};

		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
	}
}
