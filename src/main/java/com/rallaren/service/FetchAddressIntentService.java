package com.rallaren.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.rallaren.electrician_customer.R;
import com.rallaren.utils.AndyUtils;

import java.util.List;
import java.util.Locale;

/**
 * IntentService runs onHandleIntent on a worker thread, one intent at a time, so the blocking
 * geocoder call below stays off the main thread.
 */
public class FetchAddressIntentService extends IntentService
{
	private static final String TAG ="FetchAddressIS";
	protected ResultReceiver mReceiver;

	public FetchAddressIntentService() {
		super(TAG);
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		// The receiver is read first because every later outcome, including the missing-location
		// error, is reported through it; without one the intent is dropped.
		mReceiver = intent.getParcelableExtra("com.rallaren.electrician_customer.RECEIVER");

		// Check if receiver was properly registered.
		if (mReceiver == null) {
			Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
			return;
		}
		// Get the location passed to this service through an extra.
		Location location = intent.getParcelableExtra("com.rallaren.electrician_customer.LOCATION_DATA_EXTRA");

		// Check that a location was provided.
		if (location == null) {
			String errorMessage = getString(R.string.no_location_data_provided);
			Log.wtf(TAG, errorMessage);
			// Result code 1 means failure and 0 means success, so the receiver must check the code
			// before treating the text as an address.
			deliverResultToReceiver(1, errorMessage);
			return;
		}

		try{
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			// Geocoder failures are handled inside getCompleteAddressString, which then
			// returns a default message; that message is delivered as a failure.
			String suburban=getCompleteAddressString(lat, lon);
			AndyUtils.logShow("d", "Driver location", suburban);
			deliverResultToReceiver(suburban.equals("No Address returned!") ? 1 : 0, suburban);
		}catch(Exception e){
			deliverResultToReceiver(1, "No Address returned!");
			AndyUtils.logShow("d", "Driver location", e.getLocalizedMessage());
		}
	}
	
	/**
	 * Send data back to the Activity through the registered
	 * ResultReceiver.
	 *
	 * @param message String value of data to pass back to Activity.
	 */
	private void deliverResultToReceiver(int resultCode, String message) {
		try {
			Bundle bundle = new Bundle();
			// The receiver reads the address or error text back under this key.
			bundle.putString("com.rallaren.electrician_customer.LOCATION_DATA_ADDRESS", message);
			mReceiver.send(resultCode, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE)
	{
	  // This default is returned when the geocoder throws. An empty result list also lands here,
	  // because get(0) throws and the catch keeps the default.
	  String strAdd = "No Address returned!";
	  Geocoder geocoder = new Geocoder(this, Locale.getDefault());
	try {
		// This asks for at most one match, and only the first address line of that match is
		// returned.
		List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
	  if (addresses != null) {
		Address returnedAddress = addresses.get(0);
		new StringBuilder("");
		strAdd = addresses.get(0).getAddressLine(0);// house number , street
		addresses.get(0).getLocality();// suburban
		addresses.get(0).getAdminArea();
		addresses.get(0).getCountryName();
		addresses.get(0).getPostalCode();
		addresses.get(0).getFeatureName();
	  }
	  else{
		System.out.print("No Address returned!");
		AndyUtils.logShow("e", "Driver Address", "No Address returned!");
	  }
	} catch (Exception e) {
		e.printStackTrace();
		System.out.print("Canont get Address!");
		AndyUtils.logShow("e", "Driver Address", e.getMessage());
		AndyUtils.logShow("e", "Driver Address", "No Address returned!");
	}
	 return strAdd;
	}

}
