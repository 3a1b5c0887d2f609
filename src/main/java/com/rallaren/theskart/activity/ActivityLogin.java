/*
 * Sign-in screen that checks a 10-character mobile number and a password, then sends them with the
 * Firebase device token to the login service. A successful reply is stored field by field in
 * ProfileSessionManager. A user whose status is "0" then goes to OTP verification. Any other user
 * gets the login flag set and goes to the cart or the main screen, depending on Helper.loginfrom.
 * Two dialogs start the forgot-password and reset-password requests. Each of the three requests
 * shows a CustomProgressDialog, clears the Volley cache entry for its URL, joins the AppController
 * queue, and dismisses the progress dialog in both the success and the error path.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyEditText;
import com.rallaren.theskart.customview.MyTextView;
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

public class ActivityLogin extends Activity{




	MyEditText etmobile;
	 TextInputEditText etpassword;
	MyButton btnproceed;
	MyTextView txtforgotpassword,txtresetpassword;
	MyTextView txtsignup;
	/**
	 * The proceed click sets strusername and strpassword before LoginAccess reads them. The forgot
	 * dialog sets stremailid_p before ForgotPassword reads it.
	 */
	String strusername,strpassword,stremailid_p;
	ProfileSessionManager profsession;
	Helper ct;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_login);

		ct =new Helper();
		// Firebase must be set up before LoginAccess asks FirebaseInstanceId for a token, and
		// LoginAccess also calls initializeApp itself.
		FirebaseApp.initializeApp(this);

		profsession = new ProfileSessionManager(ActivityLogin.this);
		btnproceed =  (MyButton)findViewById(R.id.btnproceed);
		txtforgotpassword =  (MyTextView)findViewById(R.id.txtforgotpassword);
		txtresetpassword =  (MyTextView)findViewById(R.id.txtresetpassword);
		txtsignup =  (MyTextView)findViewById(R.id.txtsignup);
		etmobile = (MyEditText)findViewById(R.id.etmobile);
		etpassword =  (TextInputEditText)findViewById(R.id.etPassword);

		// Relaunched with "Exit me" by the back button to close this screen
		try {
			Boolean checkbol = getIntent().getBooleanExtra("Exit me", false);


			// finish() only schedules closing, so the rest of onCreate still runs for this
			// short-lived instance.
			if(checkbol){

				finish();
			}
		}
		catch (Exception e)
		{

		}


		
		Typeface type_p = Typeface.createFromAsset(getAssets(),"fonts/AvenirNextLTPro-Regular.otf");
		etpassword.setTypeface(type_p);
		

		
		txtsignup.setOnClickListener(new OnClickListener() 
        {
					
				public void onClick(View v) 
				{
					
				 Intent intent = new Intent(ActivityLogin.this, ActivitySignup.class);
			     startActivity(intent);	
			     // Finishing here replaces the login screen with sign-up, so pressing back from
			     // sign-up does not return here.
			     finish();
					
				}	
        });
        
        
        txtforgotpassword.setOnClickListener(new OnClickListener() 
        {
					
				public void onClick(View v) 
				{
					customalertforgot(ActivityLogin.this);
		
				}	
        });
        
        txtresetpassword.setOnClickListener(new OnClickListener() 
        {
					
				public void onClick(View v) 
				{
					customalertreset(ActivityLogin.this);
		
				}	
        });
		
		ImageView imgback = (ImageView)findViewById(R.id.imgback);
		imgback.setOnClickListener(new OnClickListener() 
        {
					
				public void onClick(View v) 
				{
					
					 // FLAG_ACTIVITY_CLEAR_TOP clears every activity above an existing login
					 // instance in the task. The relaunched instance then sees "Exit me" and
					 // finishes, which closes the login flow entirely.
					 Intent intent = new Intent(ActivityLogin.this, ActivityLogin.class);
					 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 intent.putExtra("Exit me", true);
				     startActivity(intent);	
				     finish();
					
				}	
        });
				
		
		
		
		MyTextView txttitle=(MyTextView)findViewById(R.id.txttitle);
		txttitle.setText("Sign In");
		
		btnproceed.setOnClickListener(new OnClickListener() 
        {
					
				public void onClick(View v) 
				{
					// The checks run in order and stop at the first failure. An empty number, then
					// a length other than 10, then an empty password each show their own error.
					// For example, "98765" fails the length check. Only the length is checked, not
					// whether every character is a digit.
					strusername=etmobile.getText().toString().trim();
					strpassword=etpassword.getText().toString().trim();
					if(strusername.equals("")) 
					{
						Helper.customalerterror("Please enter mobile number",ActivityLogin.this);
					}					
					else if(strusername.length()!=10)
					{
						Helper.customalerterror("Please enter valid 10 digit mobile number",ActivityLogin.this);
					}
					else if(strpassword.equals(""))
					{
						Helper.customalerterror("Please enter password",ActivityLogin.this);
					}
					
					else
					{
					// A request is sent only when ProfileSessionManager reports a network.
					// Otherwise an error dialog is shown and nothing is sent.
					if(profsession.isNetworkAvailable()){
						LoginAccess();
					}
					else
					{
						Helper.customalerterror("Please check internet connection",ActivityLogin.this);
					}
					}
					
				}
        });
	
	}

	//Add timestamp format


	public String getTimestamp() {
		// Formats the device's current local time with no zone suffix, in the form
		// yyyy-MM-ddTHH:mm:ss. A new formatter is made on each call.
		SimpleDateFormat tsFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String ts = tsFormatter.format(new Date());
		return ts;
	}

	
	private void LoginAccess() {



		FirebaseApp.initializeApp(this);
		// The token is sent as device_token so the server can tie this sign-in to this device.
		String recent_token = FirebaseInstanceId.getInstance().getToken();
		final CustomProgressDialog pd = new CustomProgressDialog(ActivityLogin.this);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);	               
		 // Username and password go through Uri.encode so characters such as '&' or spaces cannot
		 // split the query string.
		 String urlweb = Url.GetUrl(ServiceList.RootIp+ServiceList.login+"access_token="+Helper.access_token+"&email="+Uri.encode(strusername)+"&password="+Uri.encode(strpassword)+"&device_token="+recent_token+"&device_type="+"Android"+"&timestampcurrent="+getTimestamp());
		JsonObjectRequest jobj_req = new JsonObjectRequest(Request.Method.GET, urlweb,null, new Response.Listener<JSONObject>() 
		{
			
		
		
				@Override
				public void onResponse(JSONObject response) {
					if (response != null) {
						try {
							
							// The reply must hold a "response" object with "status" and "message".
							// A missing key throws JSONException, and the catch block below turns
							// it into a generic error dialog.
							JSONObject jans = response.getJSONObject("response");
							String status = jans.getString("status");
							String message=jans.getString("message");
							if(status.equals("1"))
							{
								
								// Every profile field is copied into shared preferences before any
								// navigation, so the next screens read them from the session. A
								// missing field also ends in the catch block.
								profsession.SetSharedPreferences("ormidcustomer_id","" +jans.getString("user_id"));
								profsession.SetSharedPreferences("username",""+jans.getString("fullname"));
								profsession.SetSharedPreferences("user_email",""+jans.getString("email_id"));
								profsession.SetSharedPreferences("user_mobile",""+jans.getString("mobile_number"));
								profsession.SetSharedPreferences("userpassword",""+jans.getString("password"));
								profsession.SetSharedPreferences("ownrefrellcode",""+jans.getString("myreferralcode"));
								profsession.SetSharedPreferences("parentreferralcode",""+jans.getString("parentreferralcode"));
								profsession.SetSharedPreferences("walletbalace",""+jans.getString("wallet_balance"));
								profsession.SetSharedPreferences("pramotionalbalance",""+jans.getString("pramotionalbalance"));
								profsession.SetSharedPreferences("verificationcode",""+jans.getString("otp"));
								profsession.SetSharedPreferences("verifiedstatus",""+jans.getString("user_status"));
								// Replies without "ordercount" store "1" as the total order count.
								if(jans.has("ordercount"))
								{
									profsession.SetSharedPreferences("totalorder",""+jans.getString("ordercount"));
								}
								else
								{
									profsession.SetSharedPreferences("totalorder",""+"1");
								}
								
								
								
								
								
								
							   // A user_status of "0" goes to the OTP screen without setting the
							   // login flag. Helper.from = "Login" records where the OTP screen
							   // was opened from.
							   if(jans.getString("user_status").equals("0")){
									Helper.from = "Login";
								    Intent intent = new Intent(ActivityLogin.this, ActivityOtp.class);
								    startActivity(intent);	
								    finish();
								}
								
								else
								{
										// Helper.loginfrom must be non-null here. Only the value
										// "cart" returns the user to the cart, and any other value
										// opens the main screen.
										if(Helper.loginfrom.equals("cart"))
									     {
											profsession.SetSharedPreferences("ormidcustomerloginstatus",""+"true");
									         Intent i=new Intent(ActivityLogin.this,Fragmentcart.class);
									         startActivity(i);
									         finish();
									     }
									     else
									     {
									    	 profsession.SetSharedPreferences("ormidcustomerloginstatus",""+"true");
									         Intent i=new Intent(ActivityLogin.this,MainActivityRecide.class);
									         startActivity(i); 
									         finish();
									     }
								}
							}
							else
							{
								// When status is not "1", the server's own message is shown and
								// the user stays on this screen.
								Helper.customalerterror(message,ActivityLogin.this);
							}
							
						} 
						catch (Exception e) 
						{
							// The progress dialog is dismissed here and again after the try block.
							// Dismissing a Dialog that is already closed has no effect.
							pd.dismiss();
							Helper.customalerterror("Unable to sign in, please try again",ActivityLogin.this);
						}
					}
					pd.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d("Userchoice", "Error: " + error.getMessage());
						
						pd.dismiss();
						Helper.customalerterror("Unable to sign in, please try again",ActivityLogin.this);
				}
			}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// Sends a JSON content type header even though this GET request carries no body.
				headers.put("Content-Type", "application/json");
				return headers;
			}

		};

		
		
		// Removing any cached entry for this URL before queuing means the reply comes from the
		// network rather than from Volley's cache.
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jobj_req, "jobj_req");
		
	}



	/**
	 * Asks the forgot-password service for the account typed in the forgot dialog. In both
	 * outcomes it shows the server's message in a plain alert.
	 */
	private void ForgotPassword() {
		final CustomProgressDialog pd = new CustomProgressDialog(ActivityLogin.this);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		 // The text typed in the forgot dialog is sent as the mobile_number parameter.
		 String urlweb = Url.GetUrl(ServiceList.RootIp+ServiceList.forgotpassword+"mobile_number="+stremailid_p);
	   
		JsonObjectRequest jobj_req = new JsonObjectRequest(Request.Method.GET, urlweb,null, new Response.Listener<JSONObject>() 
		{
			
		
		
		@Override
		public void onResponse(JSONObject response) {
			Log.d("Userchoice", response.toString());
			Log.d("url", urlweb);
			
			try 
				{
					
					// getString returns the nested object's JSON text, which is then parsed back
					// into a JSONObject.
					String mainjobjects = response.getString("response");
					JSONObject mainobjects = new JSONObject(mainjobjects);
					String status = mainobjects.getString("status");
					String message=mainobjects.getString("message");
					// Both branches show the server message the same way, so the status only
					// decides which branch runs.
					if(status.equals("1")){ 
						Helper.customalert(message,ActivityLogin.this); 	
								
					}					
					else
					{
						Helper.customalert(message,ActivityLogin.this); 
					}
					
					
				} 
			catch (Exception e) 
				{
					pd.dismiss();
					Helper.customalerterror("Unable to process request, please try again",ActivityLogin.this);
				}
		
			pd.dismiss();
				
		}
	},
	new Response.ErrorListener() 
	{
		@Override
		public void onErrorResponse(VolleyError error) 
		{
			VolleyLog.d("Userchoice", "Error: " + error.getMessage());
			
				
					pd.dismiss();
					Helper.customalerterror("Unable to process request, please try again",ActivityLogin.this);
		}
	}
	) 
	{

	/**
	 * Passing some request headers
	 * */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError 
	{
	HashMap<String, String> headers = new HashMap<String, String>();
	headers.put("Content-Type", "application/json");
	return headers;
	}

	};


	AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
	// Adding request to request queue
	AppController.getInstance().addToRequestQueue(jobj_req, "jobj_req");
	}


	/**
	 * Requests a new OTP for the number that customalertreset saved in Helper.resetpass_mobile. On
	 * success it stores the OTP and hands over to ActivityOtpResetpassword.
	 */
	private void Resentmessage() {

		final CustomProgressDialog pd = new CustomProgressDialog(ActivityLogin.this);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);

		 String urlweb = Url.GetUrl(ServiceList.RootIp+ServiceList.resendotpshiv+"mobile_number="+Helper.resetpass_mobile+"&timestampcurrent="+getTimestamp());

		JsonObjectRequest jobj_req = new JsonObjectRequest(Request.Method.GET, urlweb,null, new Response.Listener<JSONObject>()
		{



			@Override
			public void onResponse(JSONObject response) {
				Log.d("url", urlweb);
				if (response != null) {
					try {

						JSONObject jans = response.getJSONObject("response");
						String status = jans.getString("status");
						String message=jans.getString("message");
						if(status.equals("1"))
						{

							// The OTP is saved under "verificationcode" before this screen
							// finishes, so it is in the session when the OTP reset screen starts.
							profsession.SetSharedPreferences("verificationcode",""+jans.getString("otp"));

							Intent intent = new Intent(ActivityLogin.this, ActivityOtpResetpassword.class);
							startActivity(intent);
							finish();
							// A Toast can still be shown after finish(), so the message appears
							// over the next screen.
							Toast.makeText(ActivityLogin.this, message, Toast.LENGTH_LONG).show();
						}
						else
						{
							Helper.customalerterror(message,ActivityLogin.this);
						}

					}
					catch (Exception e)
					{
						pd.dismiss();
						Helper.customalerterror("Unable to reset password, please try again",ActivityLogin.this);
					}
				}
				pd.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Userchoice", "Error: " + error.getMessage());

				pd.dismiss();
				Helper.customalerterror("Unable to reset password, please try again",ActivityLogin.this);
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
		AppController.getInstance().addToRequestQueue(jobj_req, "jobj_req");

	}

	
	/**
	 * Shows a message dialog whose OK button dismisses it and also finishes the activity that owns
	 * this screen.
	 */
	public void customalert(String message,final Activity act) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alertmsg1);
        MyTextView txtmessage = (MyTextView) dialog.findViewById(R.id.txtmessage);
        txtmessage.setText(message);
        Button AlertMsgOk = (Button) dialog.findViewById(R.id.AlertMsgOk);

        AlertMsgOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            	finish();
            }
        });

       

        dialog.show();
    }
	
	
	
	 /**
	  * Dialog that collects the value for ForgotPassword. The back icon closes it without sending
	  * anything.
	  */
	 public void customalertforgot(final Activity act) {

	        final Dialog dialog = new Dialog(act);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.forgotpassword);
	       
	        ImageView imgback = (ImageView) dialog.findViewById(R.id.imgback);
	        final MyEditText etemail = (MyEditText) dialog.findViewById(R.id.etemail);
	        Button btnapply = (Button) dialog.findViewById(R.id.btnapply);

	        imgback.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View arg0) {
	                dialog.dismiss();
	            }
	        });
	        
	        btnapply.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View arg0) {
	            	// The entered text is kept in the stremailid_p field because ForgotPassword
	            	// reads the field rather than taking a parameter.
	            	stremailid_p=etemail.getText().toString().trim();
	            	if(stremailid_p.equals(""))
	            	{
	            		Helper.customalert("Please enter registered email-id or password",ActivityLogin.this);
	            		
	            	}
	            	else
	            	{
	            		// The request starts before the dialog closes. Its progress dialog belongs
	            		// to the activity, so it stays on screen after this dialog is gone.
	            		ForgotPassword();
	            		dialog.dismiss();
	            	}
	            	
	            }
	        }); 

	        dialog.show();
	    }
	 
	 
	 /**
	  * Dialog that collects the mobile number, old password, new password and confirmation. When
	  * all are valid, it starts the OTP request for the reset.
	  */
	 public void customalertreset(final Activity act) {

	        final Dialog dialog = new Dialog(act);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.resetpassword);
	       
	        ImageView imgback = (ImageView) dialog.findViewById(R.id.imgback);
	        final MyEditText etmobileno = (MyEditText) dialog.findViewById(R.id.etmobileno);
	        final MyEditText etoldpassword = (MyEditText) dialog.findViewById(R.id.etoldpassword);
	        final MyEditText etnewpassword = (MyEditText) dialog.findViewById(R.id.etnewpassword);
	        final MyEditText etconfirmpassword = (MyEditText) dialog.findViewById(R.id.etconfirmpassword);
	        Button btnapply = (Button) dialog.findViewById(R.id.btnapply);

	        imgback.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View arg0) {
	                dialog.dismiss();
	            }
	        });
	        
	        btnapply.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View arg0) {
	            	String mobileno = etmobileno.getText().toString().trim();
	            	String oldpassword = etoldpassword.getText().toString().trim();
	            	String newpassword = etnewpassword.getText().toString().trim();
	            	String confirmpassword = etconfirmpassword.getText().toString().trim();
	            	
	            	// The checks run in order and stop at the first failure. Each of the four
	            	// fields must be non-empty, and the new password must equal the confirmation
	            	// exactly after trimming.
	            	if(mobileno.equals(""))
	            	{
	            		Helper.customalert("Please enter registered mobile number",ActivityLogin.this);
	            	}
	            	else if(oldpassword.equals(""))
	            	{
	            		Helper.customalert("Please enter old password",ActivityLogin.this);
	            		
	            	}
	            	
	            	else if(newpassword.equals(""))
	            	{
	            		Helper.customalert("Please enter new password",ActivityLogin.this);
	            	}
	            	
	            	else if(confirmpassword.equals(""))
	            	{
	            		Helper.customalert("Please enter confirm password",ActivityLogin.this);
	            	}
	            	
	            	else if(!(newpassword.equals(confirmpassword)))
	            	{
	            		Helper.customalert("Please enter confirm password and new password not match",ActivityLogin.this);
	            	}
	            	
	            	else
	            	{
	            		// Both values go into static Helper fields that outlive this dialog.
	            		// Resentmessage reads resetpass_mobile to build its request.
	            		Helper.resetpass_mobile=mobileno;
	            		Helper.resetpass_password=newpassword;
	            		Resentmessage();
	            		
	            		dialog.dismiss();
	            	}
	            	
	            }
	        }); 

	        dialog.show();
	    }

}
