/*
 * Sends one GET request to a notification URL that was saved earlier in the profile session
 * preferences under "notificationurl", as soon as an instance is built. The saved string goes
 * through Url.GetUrl when read and again when the request is created. The request is then queued
 * on the AppController Volley queue after any cached entry under that key is cleared. Replies and
 * errors are only logged.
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

public class UpdateNotificaation {
	Context context;
	CustomToast ct;
	Activity act;
	ProfileSessionManager profsession;
	String str_address_id;
	int postion;
	String Devicetoken="";	
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_SUCCESS = "response";


	/**
	 * As in UpdateDevicetoken, the context is cast to Activity, so a non-Activity Context throws
	 * ClassCastException before any request is sent.
	 */
	public UpdateNotificaation(Context context) {
		this.context = context;
		act = (Activity) this.context;	
		this.ct = new CustomToast(act);
	
		profsession=new ProfileSessionManager(act);
	
		
	
		
		Updatedevicetokenfn();
	}

	

	
	private void Updatedevicetokenfn() {

	
		String custmoerurl=ServiceList.updaterealdevicetoken;
		
		
		
		String urlweb = Url.GetUrl(profsession.GetSharedPreferences("notificationurl"));

		JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET,Url.GetUrl(urlweb), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A JSON reply is only written to the debug log, and nothing else changes
						// because of it.
						Log.d("Userchoice", response.toString());
						Log.d("url", urlweb);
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
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		AppController.getInstance().addToRequestQueue(objectRequest, "jobj_req");



	}
	
}
