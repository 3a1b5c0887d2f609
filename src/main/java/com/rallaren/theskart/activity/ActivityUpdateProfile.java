/*
 * Lets the user edit the mobile number, full name and email held in ProfileSessionManager, and
 * sends the changes to the server. The proceed click validates the fields. If the mobile number is
 * unchanged it calls RegisterAccess at once; otherwise Resentmessage asks the server for an OTP,
 * stores it under "verificationcode" and opens the OTP dialog, where a matching entry triggers
 * RegisterAccess. On success RegisterAccess writes the server's returned name, mobile and email
 * back into the shared preferences and closes the screen. Both requests read the str fields, so
 * the proceed click must fill them before either request is built.
 */
package com.rallaren.theskart.activity;

import android.net.Uri;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityUpdateProfile extends Activity{
	ProfileSessionManager profsession;
	
	MyButton btnproceed;
	Helper ct;
	MyEditText etmobile,etemail,etfullname;
	/**
	 * Trimmed values captured at the last proceed click; the OTP request, its resend link and the
	 * final update all use these rather than re-reading the edit texts.
	 */
	String strmobile,stremail,strfullname;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_updateprofile);
		ct=new Helper();
		profsession = new ProfileSessionManager(ActivityUpdateProfile.this);
		btnproceed=(MyButton)findViewById(R.id.btnproceed);
		etmobile=(MyEditText) findViewById(R.id.etmobile);
		etfullname=(MyEditText) findViewById(R.id.etfullname);
		etemail=(MyEditText) findViewById(R.id.etemail);
		// The stored mobile shown here is compared again at proceed time to decide whether an OTP
		// step is needed.
		etmobile.setText(profsession.GetSharedPreferences("user_mobile"));
		etfullname.setText(profsession.GetSharedPreferences("username"));
		etemail.setText(profsession.GetSharedPreferences("user_email"));
		Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Regular.otf");
		ImageView img_back = (ImageView) findViewById(R.id.imgback);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUpdateProfile.this.finish();
			}
		});
		
		btnproceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strfullname=etfullname.getText().toString().trim();
				strmobile=etmobile.getText().toString().trim();
				stremail=etemail.getText().toString().trim();
				// The checks run in order and stop at the first failure, so only one error shows
				// per click; for example "98765" fails the length check (5 is not 10) before the
				// name or email is looked at.
				if(strmobile.equals("")){
					Helper.customalerterror("Please enter your mobile number", ActivityUpdateProfile.this);
				}else if(strmobile.length()!=10){
					Helper.customalerterror("Please enter your 10 digit valid mobile number", ActivityUpdateProfile.this);
				}else if(strfullname.equals("")){
					Helper.customalerterror("Please enter your full name", ActivityUpdateProfile.this);
				}else if(stremail.equals("")){
					Helper.customalerterror("Please enter your email id", ActivityUpdateProfile.this);
				}else{
					// With no network, only an alert is shown and no request or OTP step starts.
					if (profsession.isNetworkAvailable()) {
						// An unchanged mobile number needs no OTP verification
						if(profsession.GetSharedPreferences("user_mobile").equals(strmobile)){
							RegisterAccess();
						}else{
							Resentmessage();
						}
				    }else{
				    	Helper.customalert("Please check your internet connection", ActivityUpdateProfile.this);
				    }
						
				}
			}
		});
		MyTextView txttitle=(MyTextView)findViewById(R.id.txttitle);
		txttitle.setText("Update Profile");
		
	}
	/**
	 * Requests an OTP for strmobile with a GET and shows a progress dialog until a response or
	 * error arrives. A status of "1" stores the returned otp under "verificationcode" and opens
	 * the verification dialog; any other status shows the server's message.
	 */
	private void Resentmessage() {
		
	    	final CustomProgressDialog pd = new CustomProgressDialog(ActivityUpdateProfile.this);
	    	pd.show();
	    	pd.setCanceledOnTouchOutside(false);
	    	pd.setCancelable(true);
	        // The per-second timestamp makes the URL differ between calls, and the cache entry for
	        // this exact URL is also removed before queueing, so Volley does not answer from a
	        // cached response.
	        final String urlweb=Url.GetUrl(ServiceList.RootIp+ServiceList.resentotpshiv2+
				    		"mobile_number="+strmobile+
				    		"&timestampcurrent="+getTimestamp());
	        
	        JsonObjectRequest jsonobjectrequest=new JsonObjectRequest(Request.Method.GET, urlweb, null,
	                new Response.Listener<JSONObject>() {

	                    @Override
	                    public void onResponse(JSONObject response) {
	                        Log.d("Userchoice", response.toString());
	                        Log.d("url",urlweb);
	                        if (response != null) {
	                            try {
	                                // Expects a body shaped like
	                                // {"response":{"status":..,"message":..,"otp":..}}; a missing
	                                // key throws, which the catch turns into the generic OTP
	                                // error.
	                                JSONObject response2=response.getJSONObject("response");
	                                
	                                String status = response2.getString("status");
	                                String message = response2.getString("message");
	                                if(status.equals("1")){
	                                	String usermob=response2.getString("otp");
	    								profsession.SetSharedPreferences("verificationcode", usermob);
	                                	customalertverification(ActivityUpdateProfile.this);
	                                }
	                                else{
	                                	 Helper.customalerterror(message, ActivityUpdateProfile.this);
	                                }
	                            } catch (Exception e) {
	                                pd.dismiss();
	                                Helper.customalerterror("Unable to send OTP. Please try again", ActivityUpdateProfile.this);
	                            }
	                        }
	                        pd.dismiss();
	                    }
	                }, new Response.ErrorListener() {

	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                        VolleyLog.d("Userchoice", "Error: " + error.getMessage());
	                        pd.dismiss();
	                        Helper.customalerterror("Unable to send OTP. Please try again", ActivityUpdateProfile.this);
	                    }
	                }) {
	            @Override
	            public Map<String, String> getHeaders() throws AuthFailureError {
	                HashMap<String, String> headers = new HashMap<String, String>();
	                // Only this header is sent; the request is a GET with a null body, so every
	                // parameter travels in the query string.
	                headers.put("Content-Type", "application/json");
	                return headers;
	            }
	        };
	        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
	        AppController.getInstance().addToRequestQueue(jsonobjectrequest, "jobj_req");
	}
	/**
	 * Builds the OTP dialog. Proceed compares the typed code with the one saved by Resentmessage
	 * on this device and runs the update only on an exact match, then dismisses the dialog. Resend
	 * calls Resentmessage again, which replaces the stored code. Back dismisses the dialog without
	 * updating anything.
	 */
	public void customalertverification(Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertotpcod);
		ImageView imgback= (ImageView) dialog.findViewById(R.id.imgback);
		final MyEditText etotp= (MyEditText) dialog.findViewById(R.id.etotp);
		MyButton btnproceed= (MyButton) dialog.findViewById(R.id.btnproceed);
		MyTextView txtresent= (MyTextView) dialog.findViewById(R.id.txtresent);
		imgback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnproceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String registcode = etotp.getText().toString().trim();
				if(registcode.equals("")){
					Helper.customalert("Please enter registered email-id or password", ActivityUpdateProfile.this);
				}else {
					String verificationcode=profsession.GetSharedPreferences("verificationcode");
					// An exact string comparison after trimming, so " 1234 " matches a stored
					// "1234", but a code that differs in any character does not.
					if(!registcode.equals(verificationcode)){
						Helper.customalert("Please enter valid Otp", ActivityUpdateProfile.this);
					}else{
						RegisterAccess();
						dialog.dismiss();
					}
					
				}
			}
		});
		txtresent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resentmessage();
			}
		});
		dialog.show();

	}


	/**
	 * Device-local time at second resolution with no zone suffix, in the form yyyy-MM-ddTHH:mm:ss,
	 * used only to vary request URLs.
	 */
	public String getTimestamp() {
	    String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	    return date;
	}
	/**
	 * Sends the edited profile by GET, adding Helper.access_token and the stored
	 * "ormidcustomer_id" as the user id. On success it updates the session and finishes this
	 * activity; a failure leaves the screen open with an alert.
	 */
	private void RegisterAccess() {
	    	final CustomProgressDialog pd = new CustomProgressDialog(ActivityUpdateProfile.this);
	    	pd.show();
	    	pd.setCanceledOnTouchOutside(false);
	    	pd.setCancelable(true);
	        final String urlweb=Url.GetUrl(ServiceList.RootIp+ServiceList.updateprofile+"access_token="+Helper.access_token+
				    		"&user_name="+Uri.encode(strfullname)+
				    		"&user_id="+profsession.GetSharedPreferences("ormidcustomer_id")+
				    		"&mobile_number="+Uri.encode(strmobile)+
				    		"&email_id="+Uri.encode(stremail)+
				    		"&timestampcurrent="+getTimestamp());
	        
	        JsonObjectRequest jsonobjectrequest=new JsonObjectRequest(Request.Method.GET, urlweb, null,
	                new Response.Listener<JSONObject>() {

	                    @Override
	                    public void onResponse(JSONObject response) {
	                        Log.d("Userchoice", response.toString());
	                        if (response != null) {
	                            try {
	                                JSONObject response2=response.getJSONObject("response");
	                                
	                                String status = response2.getString("status");
	    							String message = response2.getString("message");
	                                // Stores the values the server returns rather than the typed
	                                // ones, so the next prefill of this screen shows what the
	                                // server accepted.
	                                if(status.equals("1")){
	                                	profsession.SetSharedPreferences("username", response2.getString("fullname"));
	                                	profsession.SetSharedPreferences("user_mobile", response2.getString("mobile_number"));
	    								profsession.SetSharedPreferences("user_email", response2.getString("email_id"));
	    								new CustomToast(ActivityUpdateProfile.this).showToastSuccess(message);
	    								// Closing here returns the user to the previous screen;
	    								// the progress dialog is still dismissed on the line after
	    								// the try block.
	    								ActivityUpdateProfile.this.finish();
	                                }
	                                else{
	                                	 Helper.customalerterror(message, ActivityUpdateProfile.this);
	                                }
	                            } catch (Exception e) {
	                                pd.dismiss();
	                                Helper.customalerterror("Unable to update profile. Please try again", ActivityUpdateProfile.this);
	                            }
	                        }
	                        pd.dismiss();
	                    }
	                }, new Response.ErrorListener() {

	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                        VolleyLog.d("Userchoice", "Error: " + error.getMessage());
	                        pd.dismiss();
	                        Helper.customalerterror("Unable to update profile. Please try again", ActivityUpdateProfile.this);
	                    }
	                }) {
	            @Override
	            public Map<String, String> getHeaders() throws AuthFailureError {
	                HashMap<String, String> headers = new HashMap<String, String>();
	                headers.put("Content-Type", "application/json");
	                return headers;
	            }
	        };
	        // Same cache removal as the OTP request, so a repeated update within the same second
	        // still reaches the server.
	        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
	        AppController.getInstance().addToRequestQueue(jsonobjectrequest, "jobj_req");
	}
	
	/**
	 * Shows a message dialog whose OK button opens ActivityOtp, finishes this activity, then
	 * dismisses the dialog.
	 */
	public void customalert(String msg, Activity activity) {
		 final Dialog dialog = new Dialog(activity);
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.custom_alertmsg1); 
		 MyTextView msgTxt=(MyTextView)dialog.findViewById(R.id.AlertMsgtextview); 
		 msgTxt.setText(msg); 
		 Button ok = (Button)dialog.findViewById(R.id.AlertMsgOk); 
		 ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				 Intent i=new Intent(ActivityUpdateProfile.this,ActivityOtp.class);
				 startActivity(i);
				 finish();
				 dialog.dismiss();
				}
			});
			dialog.show(); 
	}

}
