/*
 * Sends the stored push device token for the current customer to the server as one GET request
 * whose reply is never returned to the caller. The constructor reads and normalizes the token,
 * then calls Updatedevicetokenfn. That method builds the query URL from the customer id and token
 * and queues the request on the shared Volley queue held by AppController. The server reply is
 * only logged.
 */
package com.rallaren.theskart.webserrvice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.utils.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateDevicetoken {
	Context context;
	CustomToast ct;
	Activity act;
	ProfileSessionManager profsession;
	String str_address_id;
	int postion;
	String iscloseact="false";
	String Devicetoken="";	
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_SUCCESS = "response";


	/**
	 * The context is cast straight to Activity, so any other Context throws ClassCastException
	 * here. iscloseact is only stored.
	 */
	public UpdateDevicetoken(Context context,String iscloseact) {
		this.context = context;
		act = (Activity) this.context;	
		this.ct = new CustomToast(act);
		this.iscloseact=iscloseact;
	
		profsession=new ProfileSessionManager(act);
		
		Devicetoken=profsession.GetSharedPreferences("devicetoken");
		// an unset or "null" stored token is sent as an empty value
		if (!profsession.GetSharedPreferences("devicetoken").equalsIgnoreCase("null")&&!profsession.GetSharedPreferences("devicetoken").equalsIgnoreCase("")) {
			
		
			Devicetoken=profsession.GetSharedPreferences("devicetoken");
		}else{
			Devicetoken="";
		
		}
		
	
		
		// The request is sent from the constructor, so each new instance sends exactly one update.
		Updatedevicetokenfn();
	}

	private void Updatedevicetokenfn() {

	
		String custmoerurl=ServiceList.updaterealdevicetoken;
		if (!(profsession.GetSharedPreferences("ormidcustomer_id")).equals("")&&!(profsession.GetSharedPreferences("ormidcustomer_id")).equals("null")&&!(profsession.GetSharedPreferences("ormidcustomer_id")).equals("0")) {
			
			
			 custmoerurl = ServiceList.updaterealdevicetoken;
		}
		
		
		
		// The id and token are joined as stored. For example, id 42 and token abc give
		// user_id=42&devicetoken=abc&from=Android after RootIp and the endpoint path, and an empty
		// token gives devicetoken= with no value.
		String urlweb = ServiceList.RootIp+custmoerurl + "user_id=" + profsession.GetSharedPreferences("ormidcustomer_id") + "&devicetoken=" + Devicetoken+"&from=Android";

		JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET,Url.GetUrl(urlweb), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("Userchoice", response.toString());
						Log.d("url", urlweb);
						
						if (response != null) {

							try {

								// The status value is read but not used. A reply without that key
								// raises JSONException, which the empty catch swallows.
								response.getString("status");

							} catch (Exception e) {
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Userchoice", "Error: " + error.getMessage());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};
		// Any cached reply under the urlweb key is dropped first. The request is then queued under
		// the tag jobj_req.
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		AppController.getInstance().addToRequestQueue(objectRequest, "jobj_req");



	}

	
}
