/*
 * Wraps one private SharedPreferences file holding the chosen service, the user's profile, last
 * location and address, and the wallet amount, all stored as strings. Every put method writes its
 * keys through one shared editor and commits them together, and getters read back with per-key
 * defaults. clearAllData wipes every key in that file at once.
 */
package com.rallaren.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	Context _context;
	/**
	 * 0 is the value of Context.MODE_PRIVATE.
	 */
	int PRIVATE_MODE = 0;
	SharedPreferences pref;
	/**
	 * One editor is reused for every write, so the keys of one put call are committed together.
	 */
	SharedPreferences.Editor editor;

	private static final String PREF_NAME = "electrician_customer";

	public static final String KEY_CHOOSESERVICEID = "choose_service_id";
	public static final String KEY_CHOOSESERVICENAME = "choose_service_name";
	public static final String KEY_CHOOSESERVICEPOSITION = "choose_service_position";

	public static final String KEY_USERID = "user_id";
	public static final String KEY_USERNAME = "user_name";
	public static final String KEY_USEREMAIL = "user_email";
	public static final String KEY_USERMOBILE = "user_mobile_no";
	public static final String KEY_USERPICURL = "user_picurl";
	public static final String KEY_LATITUDE = "user_current_latitude";
	public static final String KEY_LONGITUDE = "user_current_longitude";
	public static final String KEY_ADDRESS = "user_current_address";
	
	public static final String KEY_WALLET_AMOUNT = "wallet_amount";
	
	public PreferenceHelper(Context context) {
		this._context = context;

		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();

	}

	public void putChooseService(String servideId, String serviceName,
			String posision) {

		editor.putString(KEY_CHOOSESERVICEID, servideId);
		editor.putString(KEY_CHOOSESERVICENAME, serviceName);
		editor.putString(KEY_CHOOSESERVICEPOSITION, posision);
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		editor.commit();
	}

	public String getChooseServiceID() {
		// Returns "0" until putChooseService has run; the name defaults to "" and the position to
		// "-1".
		return pref.getString(KEY_CHOOSESERVICEID, "0");
	}

	public String getChooseServiceName() {
		return pref.getString(KEY_CHOOSESERVICENAME, "");
	}

	public String getChooseServicePosition() {
		return pref.getString(KEY_CHOOSESERVICEPOSITION, "-1");
	}

	public void putUserInfo(String userid, String username, String useremail,
			String usermobile, String userpicurl) {

		editor.putString(KEY_USERID, userid);
		editor.putString(KEY_USERNAME, username);
		editor.putString(KEY_USEREMAIL, useremail);
		editor.putString(KEY_USERMOBILE, usermobile);
		editor.putString(KEY_USERPICURL, userpicurl);
		editor.commit();
	}

	public void putUserPic(String userpicurl) {

		editor.putString(KEY_USERPICURL, userpicurl);
		editor.commit();
	}
	
	public void putLatLon(String latitude, String longitude) {
		editor.putString(KEY_LATITUDE, latitude);
		editor.putString(KEY_LONGITUDE, longitude);
		editor.commit();
	}

	public void putAddress(String useraddress) {
		editor.putString(KEY_ADDRESS, useraddress);
		editor.commit();
	}

	public String getLatitude() {
		return pref.getString(KEY_LATITUDE, "");
	}
	
	public String getLongitude() {
		return pref.getString(KEY_LONGITUDE, "");
	}
	public String getAddress() {
		return pref.getString(KEY_ADDRESS, "");
	}

	public String getUserid() {
		// Profile getters return null when unset, unlike the location getters, which return "".
		return pref.getString(KEY_USERID, null);
	}

	public String getUsername() {
		return pref.getString(KEY_USERNAME, null);
	}

	public String getUseremail() {
		return pref.getString(KEY_USEREMAIL, null);
	}

	public String getUsermobile() {
		return pref.getString(KEY_USERMOBILE, null);
	}

	public String getUserpic() {
		return pref.getString(KEY_USERPICURL, null);
	}
	
	public void putWalletAmount(String amount){
		editor.putString(KEY_WALLET_AMOUNT, amount);
		editor.commit();
	}
	
	public String getWalletAmount() {
		// Returns "0" until an amount has been stored.
		return pref.getString(KEY_WALLET_AMOUNT, "0");
	}

	public void clearAllData() {
		// Removes every key in this file, including the service choice and wallet amount, not only
		// the user fields.
		editor.clear();
		editor.commit();
	}

}
