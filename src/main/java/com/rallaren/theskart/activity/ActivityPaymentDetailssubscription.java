/*
 * Shows the payable amount for a subscription order, lets the user cover part or all of it from
 * the wallet balance, and then either places the order directly or sends the remaining amount to a
 * payment-gateway screen. onCreate starts an asynchronous re-login (LoginAccess) and calls
 * loadcontent at once; the login reply refreshes the wallet fields in the session and calls
 * loadcontent again. Amounts pass between methods as strings in ProfileSessionManager: the total,
 * the wallet share and the remaining amount are written by loadcontent and the checkbox handler
 * and read by CreateBookinglocal and CreateBookingurl. The fields ispaidbywallet and
 * usablewalletbalance track whether the wallet is applied and how much of it can still be used. If
 * the wallet covers everything, checking the box places the order immediately; otherwise tapping
 * the online row builds the booking URL and opens the gateway with the remaining amount.
 */
package com.rallaren.theskart.activity;

import android.net.Uri;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyEditText;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPaymentDetailssubscription extends Activity{
	RelativeLayout rlhungryymoney,rlcod,rlonline;
	DatabaseHandlershivgrocery dbshiv;
	Activity act;
	ImageView img_back;
	MyTextView txtskipforpay,txtpayablewallet,txtpaybyormidwalletmoney,txttoalwallet,txtpayableamt,txtonlinetransaction,txtpayableamtlabel,txtskipforpaylabel;
	LinearLayout lnskipforpay,lnpayableamt,lnpaybyormidwallet;
	ProfileSessionManager profsession;
	CheckBox chkwallet;
	/**
	 * Stays 0 until the first onResume. That lets onResume skip the first call, which comes right
	 * after onCreate has already loaded the content, and reload only on later resumes.
	 */
	int isfirst=0;
	/**
	 * Set to 1 while the wallet share is applied and 0 otherwise. The checkbox handler uses it to
	 * choose between applying and removing the wallet, and loadcontent uses it to subtract the
	 * stored wallet share from the remaining amount.
	 */
	int ispaidbywallet=0;
	CustomToast ct;
	// OTP input of the verification dialog
    public static MyEditText etotp;
    double onlinetransactioncharge=0;
    /**
     * Whole-rupee wallet amount that can still be applied. It is set from walletbalace by
     * LoginAccess and by the uncheck branch, and reset to 0 once applied, so the displayed
     * payable-by-wallet value reads 0 until the wallet is removed again.
     */
    int usablewalletbalance = 0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitypaymentdetailsrestsub);
        act=this;
        profsession = new ProfileSessionManager(this);
        dbshiv=new DatabaseHandlershivgrocery(this);
        ct=new CustomToast(this);
        // Set to 2 on entry; a successful booking response sets it to 3.
        Helper.isvarificaiton=2;
        chkwallet=(CheckBox) findViewById(R.id.chkwallet);
        
        // Copies the stored map into Helper only when one exists and is non-empty, so a missing
        // map leaves Helper's current value in place.
        if (profsession.loadMap("selectedrestmap") != null
				&& !profsession.loadMap("selectedrestmap").isEmpty()) {
        	Helper.selectedrestmap = profsession.loadMap("selectedrestmap");
		}
        
        txtpayableamtlabel=(MyTextView) findViewById(R.id.txtpayableamtlabel);
        txtonlinetransaction=(MyTextView) findViewById(R.id.txtonlinetransaction);
        txtpayableamt=(MyTextView) findViewById(R.id.txtpayableamt);
        txttoalwallet=(MyTextView) findViewById(R.id.txttoalwallet);
        txtpayablewallet=(MyTextView) findViewById(R.id.txtpayablewallet);
        txtpaybyormidwalletmoney=(MyTextView) findViewById(R.id.txtpaybyormidwalletmoney);
        txtskipforpaylabel=(MyTextView) findViewById(R.id.txtskipforpaylabel);
        txtskipforpay =(MyTextView) findViewById(R.id.txtskipforpay);
        MyTextView txttitle=(MyTextView) findViewById(R.id.txttitle);
        txttitle.setText("Payment Mode");
        rlhungryymoney=(RelativeLayout) findViewById(R.id.rlhungryymoney);
        rlonline=(RelativeLayout) findViewById(R.id.rlonline);
        lnpayableamt=(LinearLayout) findViewById(R.id.lnpayableamt);
        lnpaybyormidwallet=(LinearLayout) findViewById(R.id.lnpaybyhungryymoney);
        lnskipforpay=(LinearLayout) findViewById(R.id.lnskipforpay);
        // Login Access 
        LoginAccess();
     // Load Content 
        loadcontent();
        
        
	}
	
	/**
	 * Recomputes the order total, the wallet share and the remaining amount from the cart subtotal
	 * and session values, writes them back to the session, and refreshes the labels. It also
	 * (re)attaches the back, wallet-checkbox and online-row listeners; setOnClickListener replaces
	 * any earlier listener, so the repeated calls from onCreate, the login reply and onResume do
	 * not stack handlers. Every session value passed to Double.parseDouble here must hold a
	 * number, or parsing throws.
	 */
	public void loadcontent(){
        rlonline.setVisibility(View.VISIBLE);
        txtonlinetransaction.setVisibility(View.GONE);
        double finaltotalpayableamt=0;
		// A subtotal at or above minorder waives delivery. For example, subtotal 500, minorder 300
		// and promo 50 gives 500 + 0 − 50 = 450; subtotal 200 with a delivery charge of 40 and no
		// promo gives 240.
		if (Double.parseDouble(dbshiv.getTotalAmount_sub()) >=Double.parseDouble(profsession.GetSharedPreferences("minorder"))) {
			// The waived charge is stored in the same key that the booking URLs send as
			// delivery_charge, so the server sees the same value that was used here.
			profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", "0");
			finaltotalpayableamt = 0 + Double.parseDouble(dbshiv.getTotalAmount_sub())+ Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
		}else {
			// Set as Default delivery charges 
			profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
			finaltotalpayableamt = 0 + Double.parseDouble(dbshiv.getTotalAmount_sub())+ Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
		}
		
       // The total is stored truncated to an int, so 449.9 is saved as "449"; every later amount
       // is derived from this whole-number string.
       profsession.SetSharedPreferences("selectedordertotalpayableamount", ""+(int)finaltotalpayableamt);
       // With the wallet applied, the remaining amount is the total minus the stored wallet share
       // (450 − 200 = 250). Otherwise it equals the full total.
       profsession.SetSharedPreferences("selectedorderskipforpay", ""+(int)(ispaidbywallet==1 ? finaltotalpayableamt-Double.parseDouble(profsession.GetSharedPreferences("selectedorderpaybyhungryymoney")) : finaltotalpayableamt));
       txtpayableamt.setText("₹ "+profsession.GetSharedPreferences("selectedordertotalpayableamount"));
       txtpaybyormidwalletmoney.setText("₹ "+profsession.GetSharedPreferences("selectedorderpaybyhungryymoney"));
       txtskipforpay.setText("₹ "+profsession.GetSharedPreferences("selectedorderskipforpay"));
       // The wallet row is shown only for a non-zero wallet share; both an empty string and "0"
       // hide it.
       if(profsession.GetSharedPreferences("selectedorderpaybyhungryymoney").equals("")  || profsession.GetSharedPreferences("selectedorderpaybyhungryymoney").equals("0")){
	    	lnpaybyormidwallet.setVisibility(View.GONE);
	    	}else{
	    		lnpaybyormidwallet.setVisibility(View.VISIBLE);
	    	}        
       Helper.currentpage="1";
       profsession=new ProfileSessionManager(this);
        img_back=(ImageView)findViewById(R.id.img_back);
        // The back arrow closes this screen without placing an order.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       
      
        

       /****************** CHK **********/
       chkwallet.setOnClickListener(new View.OnClickListener() {
      	 
      	   @Override
      	 public void onClick(View v) {
      		   // Both an empty and a non-positive balance show the add-money prompt, force the box
      		   // unchecked and store a wallet share of "0", so a tap can never leave the box
      		   // checked with no balance.
      		   if(profsession.GetSharedPreferences("walletbalace").equals("")){
     						ActivityPaymentDetailssubscription detailssubscription=ActivityPaymentDetailssubscription.this;
     						detailssubscription.customalertconfirmation("You don't have balance in your wallet",ActivityPaymentDetailssubscription.this);
     						chkwallet.setChecked(false);
     						ispaidbywallet=0;
     						profsession.SetSharedPreferences("selectedorderpaybyhungryymoney", "0");
     					}else{
     						if(Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))<=0){
     							ActivityPaymentDetailssubscription detailssubscription=ActivityPaymentDetailssubscription.this;
     							detailssubscription.customalertconfirmation("You don't have balance in your wallet",ActivityPaymentDetailssubscription.this);
         						chkwallet.setChecked(false);
     							ispaidbywallet=0;
     							profsession.SetSharedPreferences("selectedorderpaybyhungryymoney", "0");
     						}else{
     							/***********Other Part ************/
     							if(ispaidbywallet==0){
     									// Full-coverage case. With usable 300 and remaining 250,
     									// the wallet pays 250, the remaining amount becomes 0, and
     									// the shown balance is (int)(walletbalace − 250), e.g.
     									// 300.6 gives 50.
     									if(usablewalletbalance>=Double.parseDouble(profsession.GetSharedPreferences("selectedorderskipforpay"))){
     										profsession.SetSharedPreferences("selectedorderpaybyhungryymoney", profsession.GetSharedPreferences("selectedorderskipforpay"));
     										txtpaybyormidwalletmoney.setText("₹ "+profsession.GetSharedPreferences("selectedorderpaybyhungryymoney"));
     										lnpaybyormidwallet.setVisibility(View.VISIBLE);
     										// Both operands come from the same string at this
     										// point, so minusamt is always 0 in this branch.
     										int minusamt =(int) (Double.parseDouble(profsession.GetSharedPreferences("selectedorderskipforpay"))-Double.parseDouble(profsession.GetSharedPreferences("selectedorderpaybyhungryymoney")));
     										profsession.SetSharedPreferences("selectedorderskipforpay", ""+minusamt);
     										txtskipforpay.setText("₹ "+profsession.GetSharedPreferences("selectedorderskipforpay"));
     										lnskipforpay.setVisibility(View.VISIBLE);
     										
     										int tailwalletbal = (int) (Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))-Double.parseDouble(profsession.GetSharedPreferences("selectedorderpaybyhungryymoney")));
     										txttoalwallet.setText("Total VoltCare  Wallet balance ₹ "+tailwalletbal);
     										txtpayablewallet.setText("Pay by VoltCare  Wallet ₹ 0");
     										
     								   // Change The Values 
     										usablewalletbalance=0;
     										// Nothing is left to pay online, so the order is
     										// placed straight away with pay_online 0 and no
     										// gateway step.
     										CreateBookinglocal();
     									}
     									else{
     										// Pay part of the amount from the wallet
     										profsession.SetSharedPreferences("selectedorderpaybyhungryymoney", usablewalletbalance+"");
     										txtpaybyormidwalletmoney.setText("₹ "+profsession.GetSharedPreferences("selectedorderpaybyhungryymoney"));
     										lnpaybyormidwallet.setVisibility(View.VISIBLE);
     										// Partial case. With usable 100 and remaining 250, the
     										// wallet share is 100 and the remaining amount becomes
     										// 150.
     										int minusamt =(int) (Double.parseDouble(profsession.GetSharedPreferences("selectedorderskipforpay"))-Double.parseDouble(profsession.GetSharedPreferences("selectedorderpaybyhungryymoney")));
     										profsession.SetSharedPreferences("selectedorderskipforpay", minusamt+"");
     										txtskipforpay.setText("₹ "+profsession.GetSharedPreferences("selectedorderskipforpay"));
     										lnskipforpay.setVisibility(View.VISIBLE);
   										// Change The Values 
     										int tailwalletbal = (int) (Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))-usablewalletbalance);
     										txttoalwallet.setText("Total VoltCare  Wallet balance ₹ "+tailwalletbal);
     										txtpayablewallet.setText("Pay by VoltCare  Wallet ₹ 0");
   										usablewalletbalance=0;
     									}
     							
     									
     									// Marks the wallet as applied so the next tap takes the
     									// removal branch below.
     									chkwallet.setChecked(true);
 	     	 							ispaidbywallet=1;
     	 							
     			 				}else{
     			 							// UNCHECK PAID BY Partial Wallet
     			 				           if(profsession.GetSharedPreferences("walletbalace").equals("")){
     			 				        	  profsession.SetSharedPreferences("walletbalace", "0");
 	     			 						txttoalwallet.setText("Total VoltCare  Wallet balance ₹ 0");
 	     			 				            double wb=Double.parseDouble(profsession.GetSharedPreferences("walletbalace"));
 		     						        	 double per50=Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))*100/100;
 		     						        	  usablewalletbalance=(int)per50;
 		     								      txtpayablewallet.setText("Pay by VoltCare  Wallet : ₹ "+usablewalletbalance);
     								      }else{
      			 				        	 if(Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))<=0){
     			 							  txttoalwallet.setText("Total VoltCare  Wallet balance ₹ 0");
     			 							  profsession.SetSharedPreferences("walletbalace", "0");
      			 				        	  txttoalwallet.setText("Total VoltCare  Wallet balance ₹ 0");
      			 				            double wb=Double.parseDouble(profsession.GetSharedPreferences("walletbalace"));
      		     						        	 double per50=Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))*100/100;
      		     						        	  usablewalletbalance=(int)per50;
      		     								      txtpayablewallet.setText("Pay by VoltCare  Wallet : ₹ "+usablewalletbalance);
      			 						           }else{
         			 							  txttoalwallet.setText("Total VoltCare  Wallet balance ₹ "+profsession.GetSharedPreferences("walletbalace"));
         			 							  double wb=Double.parseDouble(profsession.GetSharedPreferences("walletbalace"));
         		     						        	 double per50=Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))*100/100;
         		     						        	  usablewalletbalance=(int)per50;
         		     								      txtpayablewallet.setText("Pay by VoltCare  Wallet : ₹ "+usablewalletbalance);
        			 						           }
     			 						       }
     			 						 
     					                     // Bring to default charges 
      			 				             profsession.SetSharedPreferences("selectedorderpaybypromotionalcash", "0");
      			 				             profsession.SetSharedPreferences("selectedorderpaybyhungryymoney", "0");
      			 				            chkwallet.setChecked(false);
      			 				            ispaidbywallet=0;
      			 				            
      			 				          // Same calculation as loadcontent with ispaidbywallet at
      			 				          // 0, so the remaining amount is reset to the full total.
      			 				          double finaltotalpayableamt=0;
      			 						if (Double.parseDouble(dbshiv.getTotalAmount_sub()) >=Double.parseDouble(profsession.GetSharedPreferences("minorder"))) {
      			 							profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", "0");
      			 							finaltotalpayableamt = 0 + Double.parseDouble(dbshiv.getTotalAmount_sub())+ Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
      			 						}else {
      			 							// Set as Default delivery charges 
      			 							profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
      			 							finaltotalpayableamt = 0 + Double.parseDouble(dbshiv.getTotalAmount_sub())+ Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
      			 						}
      			 						
      		     			       profsession.SetSharedPreferences("selectedordertotalpayableamount", ""+(int)finaltotalpayableamt);
      		     			       profsession.SetSharedPreferences("selectedorderskipforpay", ""+(int)finaltotalpayableamt);
      		     			       
      		     			       txtpayableamt.setText("₹ "+profsession.GetSharedPreferences("selectedordertotalpayableamount"));
      		     			       txtpaybyormidwalletmoney.setText("₹ "+profsession.GetSharedPreferences("selectedorderpaybyhungryymoney"));
      		     			       txtskipforpay.setText("₹ "+profsession.GetSharedPreferences("selectedorderskipforpay"));
      		     			       if(profsession.GetSharedPreferences("selectedorderpaybyhungryymoney").equals("")  || profsession.GetSharedPreferences("selectedorderpaybyhungryymoney").equals("0")){
      		     				    	lnpaybyormidwallet.setVisibility(View.GONE);
      		     				    	}else{
      		     				    		lnpaybyormidwallet.setVisibility(View.VISIBLE);
      		     				    	}    		 				   

      			 						
 	     	 						}
     					     	}
     				    	}
     		       
      		   
      		   
      		  
      	   }
        });
    
      // The online row only builds the booking URL and opens the gateway when a network is
      // available; otherwise it shows a toast and nothing is stored.
      rlonline.setOnClickListener(new View.OnClickListener() {
    	   @Override
			public void onClick(View v) {
    		   if(profsession.isNetworkAvailable()){
    			   new CreateBookingurl().execute();
    		   }else{
    			   Toast.makeText(ActivityPaymentDetailssubscription.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
    		   }
       }
      });
	}
	
	/**
	 * Builds an OTP dialog. Proceed compares the typed code with the session's verificationcode
	 * and places the order only on an exact match after trimming; resend asks the server for a new
	 * code.
	 */
	public void customalertverification(Activity act) {

	      final Dialog dialog = new Dialog(act);
	      dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
	      dialog.setContentView(R.layout.customalertotpcod);
	      ImageView imgback=(ImageView) dialog.findViewById(R.id.imgback);
	      // Assigned to the static field each time the dialog is built, so it always refers to the
	      // latest dialog's input; onDestroy clears it.
	      etotp=(MyEditText) dialog.findViewById(R.id.etotp);
	      MyButton btnproceed=(MyButton) dialog.findViewById(R.id.btnproceed);
	      MyTextView txtresent=(MyTextView) dialog.findViewById(R.id.txtresent);
	      
	     imgback.setOnClickListener(new View.OnClickListener() {
    		 @Override
    		public void onClick(View v) {
    			dialog.dismiss();
    		}
    	 });
	     
	     btnproceed.setOnClickListener(new View.OnClickListener() {
	    	 @Override
	    	public void onClick(View v) {
	    		 String otp=etotp.getText().toString().trim();
	    		 // An empty entry and a wrong code each show a prompt and keep the dialog open.
	    		 // Only a match calls CreateBookinglocal and then closes the dialog.
	    		 if(otp.equals("")){
	    			 Helper.customalert("Please enter OTP",ActivityPaymentDetailssubscription.this);
	    		 }else{
	    			 if(!otp.equals(profsession.GetSharedPreferences("verificationcode"))){
	    				  Helper.customalert("Please enter valid Otp",ActivityPaymentDetailssubscription.this);
	    			 }else{
	    				 CreateBookinglocal();
	    				 dialog.dismiss();
	    			 }
	    		 } 
	    	}
    	 });
	    
	    // Resentmessage opens a fresh verification dialog on success, so this one stays on screen
	    // underneath.
	    txtresent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resentmessage();
			}
		});
	      dialog.show();
	  }
	
	/**
	 * Shows a message whose OK button closes both the dialog and this activity.
	 */
	public void customalert(String message, Activity act) {
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alertmsg1);
		MyTextView msg1 = (MyTextView) dialog.findViewById(R.id.txtmessage);
		msg1.setText(message);
		Button alert_OK = (Button) dialog.findViewById(R.id.AlertMsgOk);
		alert_OK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
	
	
	/************* webservice */
	
		private void Resentmessage() {
			
			// Requests a new OTP for the stored mobile number. On status "1" it saves the returned
			// code as verificationcode and opens the verification dialog; any other status shows
			// the server's message.
			final CustomProgressDialog pd=new CustomProgressDialog(this);
			   pd.show();
		       pd.setCanceledOnTouchOutside(false);
		       pd.setCancelable(true);
		        	String url =  ServiceList.RootIp +ServiceList.resendotpshiv+"mobile_number="+profsession.GetSharedPreferences("user_mobile")+"&timestampcurrent="+getTimestamp();	
		        	final String urlweb =   Url.GetUrl(url);
		        	JsonObjectRequest jsObojRequest = new JsonObjectRequest(Method.GET, urlweb, null,
		        	    new Response.Listener<JSONObject>() {

		        	        @Override
		        	        public void onResponse(JSONObject response) {
		        	        	Log.d("url", urlweb);
		        	        	 // A null response or a parse exception only closes the progress
		        	        	 // dialog; the dismiss after the try runs in every
		        	        	 // success-listener path.
		        	        	 if(response != null) {
		        	        		 try {
				        	        	JSONObject responsejson=response.getJSONObject("response");
				        	        	
				        	        	String status=responsejson.getString("status");
				        	        	String message=responsejson.getString("message");
				        	        	if(status.equals("1")){
				        	        		 String messagejson=responsejson.getString("otp");
				        	        		 //Save OTP to SharedPreferenece
						        	        	 profsession.SetSharedPreferences("verificationcode", messagejson);
						        	        	 //Validate 
						        	        	
						        	        	 customalertverification(ActivityPaymentDetailssubscription.this);
				        	        	}else{
				        	        		 Helper.customalerterror(message, ActivityPaymentDetailssubscription.this);
				        	        	}
			        	        	
				        	        	
		        	        		 } catch (Exception e) {
										e.printStackTrace();
										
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
		        	}){

				          /**
				           * Passing some request headers
				           * */
				          @Override
				          public Map<String, String> getHeaders() throws AuthFailureError {
				              // Each request in this file sends only a JSON Content-Type header;
				              // all parameters travel in the query string.
				              HashMap<String, String> headers = new HashMap<String, String>();
				              headers.put("Content-Type", "application/json");
				              return headers;
				          }

				      };
				      // 120000 ms per attempt, with Volley's default retry count and backoff
				      // multiplier.
				      int socketTimeout = 120000;
				      RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
				      jsObojRequest.setRetryPolicy(policy);
				      // Adding request to request que
				      AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
				      AppController.getInstance().addToRequestQueue(jsObojRequest, "jobj_req");
				     
  }
		
		
		 /**
		  * Local device time in yyyy-MM-dd'T'HH:mm:ss form with no zone suffix; it is sent as
		  * timestampcurrent on every request here.
		  */
		 public String getTimestamp() {
		        String dateformate = "";
		        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		        Date date = new Date();
		        dateformate = myFormat.format(date);
		        return dateformate;
		    }
	/**
	 * Places the subscription order for the cash or full-wallet case: pay_online is fixed at 0,
	 * and both pay_by_cash and skip_payableamt carry the remaining amount. On status "1" it stores
	 * the server's final amounts and booking id, clears the bonanza keys, and moves to the
	 * thank-you screen.
	 */
	private void CreateBookinglocal() {
			   
				
				final CustomProgressDialog pd=new CustomProgressDialog(this);
			   pd.show();
		       pd.setCanceledOnTouchOutside(false);
		       // The dialog cannot be cancelled, so the user cannot leave while the order request
		       // is pending.
		       pd.setCancelable(false);
		       
		     
		        // A latitude of zero or less is replaced by fixed fallback coordinates in the
		        // session and in Helper before the URL is built. An empty stored latitude makes
		        // parseDouble throw.
		        double latvalue=Double.parseDouble(profsession.GetSharedPreferences("selectectedlat"));
				if(latvalue<=0){
					// Fall back to default coordinates
					profsession.SetSharedPreferences("selectectedlat","26.885541");
					profsession.SetSharedPreferences("selectectedlong","80.991899");
					Helper.latitude=26.885541;;
					Helper.longitude=80.991899;
				}
		        
		        	// Only user_name, delivery_address and remark pass through Uri.encode; every
		        	// other session value is appended as stored. productlist is left empty so the
		        	// encoded cart can be appended after it.
		        	String url =  ServiceList.RootIp +ServiceList.e_createordersubscription+"user_id="+profsession.GetSharedPreferences("ormidcustomer_id")+"&user_name="+Uri.encode(profsession.GetSharedPreferences("username"))+"&user_mobile="+profsession.GetSharedPreferences("user_mobile")+"&user_email="+profsession.GetSharedPreferences("user_email")+"&booking_lat="+profsession.GetSharedPreferences("selectectedlat")+"&booking_long="+profsession.GetSharedPreferences("selectectedlong")+"&delivery_address="+Uri.encode(profsession.GetSharedPreferences("selectectedaddress"))+"&delivery_timeslot="+profsession.GetSharedPreferences("selectectedtimeslot")+"&subscription_startdate="+profsession.GetSharedPreferences("subscription_startdate")+"&bonanzaapplied="+profsession.GetSharedPreferences("bonanzaamtapplied")+"&bonanzapercent="+profsession.GetSharedPreferences("bonanzaamt")+"&rest_id=29&rest_name=&rest_lat=&rest_long="+"&totalitemprice="+dbshiv.getTotalAmount_sub()+"&total_amount="+profsession.GetSharedPreferences("selectedordertotalpayableamount")+"&pay_by_wallet="+profsession.GetSharedPreferences("selectedorderpaybypromotionalcash")+"&pay_by_bindozzcash="+profsession.GetSharedPreferences("selectedorderpaybyhungryymoney")+"&pay_by_promo="+profsession.GetSharedPreferences("selectedorderpromodiscount")+"&pay_online="+"0"+"&pay_by_cash="+profsession.GetSharedPreferences("selectedorderskipforpay")+"&skip_payableamt="+profsession.GetSharedPreferences("selectedorderskipforpay")+"&vat="+profsession.GetSharedPreferences("selectedorder_vatamt")+"&servicetax="+profsession.GetSharedPreferences("selectedorder_servicetaxamt")+"&delivery_charge="+profsession.GetSharedPreferences("selectedorder_deliverycharegeorg")+"&remark="+Uri.encode(profsession.GetSharedPreferences("remark"))+"&promoid="+profsession.GetSharedPreferences("selectedpromocodeid")+"&from="+"Android"+"&deliverytype="+Helper.selecteddeliverytype+"&timestampcurrent="+getTimestamp()+"&productlist=";	
		        	// Fetch All Products from Local Database
		        	
		        	JSONArray jsarray = dbshiv.getOrderListgrocerysub();
		        	System.out.println("Urlorder1 "+url+jsarray);
					String myEncode = null;
					try {
						// If encoding throws, myEncode stays null, and string concatenation then
						// appends the text "null".
						myEncode = URLEncoder.encode(jsarray.toString(), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					final String urlweb =   url+myEncode;
		        	JsonObjectRequest jsObojRequest = new JsonObjectRequest(Method.GET, Url.GetUrl(urlweb), null,
		        	    new Response.Listener<JSONObject>() {

		        	        @Override
		        	        public void onResponse(JSONObject response) {
		        	        	Log.d("Userchoice", response.toString());
		        	        	Log.d("url", urlweb);
		        	        	try {
			        	        	System.out.println("Logurl1");
			        	        	 if(response != null) {
											System.out.println("Logurl2");
											JSONObject responsejson=response.getJSONObject("response");
											
											String status=responsejson.getString("status");
											String message=responsejson.getString("message");
											// Status "1" means the order was created. The session
											// amounts are overwritten with the server's figures,
											// which may differ from the ones sent.
											if(status.equals("1")){
												
												Helper.isvarificaiton=3;
												System.out.println("Logurl3");
												String bookingid=responsejson.getString("booking_id");
												
												// Complete profsession Data 
										        profsession.SetSharedPreferences("selectedorderskipforpay",responsejson.getString("total_skipforpay"));
										        profsession.SetSharedPreferences("selectedordertotalpayableamount",responsejson.getString("total_amount"));
										        profsession.SetSharedPreferences("selectedorderpaybypromotionalcash",responsejson.getString("pay_by_wallet"));
										        profsession.SetSharedPreferences("selectedorderpaybyhungryymoney",responsejson.getString("pay_by_bindozzcash"));
										        profsession.SetSharedPreferences("selectedorderpromodiscount",responsejson.getString("pay_by_promo"));
										        profsession.SetSharedPreferences("selectedorderpayonline",responsejson.getString("pay_online"));
										        profsession.SetSharedPreferences("bookingidselected", bookingid);
										        // Burst Promotion Data 
										        profsession.SetSharedPreferences("bonanzaamt","");
										        profsession.SetSharedPreferences("bonanzaamtapplied", "");
										        profsession.SetSharedPreferences("bonanzastatus", "false");
										        
										       Intent i=new Intent(ActivityPaymentDetailssubscription.this,ActivityThankyoufinalsubscription.class);
										       startActivity(i);
										       // Finishing here removes the payment screen from the
										       // back stack after the thank-you screen opens.
										       finish();
											}else{
												System.out.println("Logurl4");
												// On a non-"1" status the server message is shown,
												// and the user stays on this screen with the current
												// amounts.
												ct.showToastError(message);
											}
				        	        	 }
			        	        	
				        	        	
		        	        		 } catch (Exception e) {
										System.out.println("Logurl5");
										e.printStackTrace();
										pd.dismiss();
									}
		        	        		pd.dismiss();
									
					        	
		        	        }
		        	    }, new Response.ErrorListener() {
		        	        @Override
		        	        public void onErrorResponse(VolleyError error) {
		        	        	System.out.println("Logurl6");
		        	            VolleyLog.d("Userchoice", "Error: " + error.getMessage());
		        	            pd.dismiss();
		        	        }
		        	}){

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
				      int socketTimeout = 120000;
				      RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
				      jsObojRequest.setRetryPolicy(policy);
				      // Adding request to request que
				      AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
				      AppController.getInstance().addToRequestQueue(jsObojRequest, "jobj_req");
				     
  }
	

	/**** ************** Individual Check ***********************/
	
	private void LoginAccess() {
		   
		
		// Logs in again with the stored mobile number (sent as email) and password to refresh the
		// profile and wallet balance. On status "1" it rewrites the session profile fields,
		// normalises the wallet balance, clears both wallet shares and calls loadcontent; any
		// other status sends the user to the login screen through customalerterror. No retry
		// policy is set, so Volley's default timeout applies.
		final CustomProgressDialog pd=new CustomProgressDialog(this);
	   pd.show();
       pd.setCanceledOnTouchOutside(false);
       pd.setCancelable(true);
        	//accesstoken	email	password	timestampcurrent
        	String url =  ServiceList.RootIp +ServiceList.login+"access_token="+Helper.access_token+"&email="+profsession.GetSharedPreferences("user_mobile")+"&password="+Uri.encode(profsession.GetSharedPreferences("userpassword"))+"&timestampcurrent="+getTimestamp();		
        	final String urlweb =   Url.GetUrl(url);
        	JsonObjectRequest jsObojRequest = new JsonObjectRequest(Method.GET, urlweb, null,
        	    new Response.Listener<JSONObject>() {

        	        @Override
        	        public void onResponse(JSONObject response) {
        	        	try {
        	        	 if(response != null) {
								JSONObject responsejson=response.getJSONObject("response");
								
								String status=responsejson.getString("status");
								String message=responsejson.getString("message");
								if(status.equals("1")){
									// Save Data Once Login Details  
								        profsession.SetSharedPreferences("ormidcustomer_id",responsejson.getString("user_id"));
								        profsession.SetSharedPreferences("username",responsejson.getString("fullname"));
								        profsession.SetSharedPreferences("user_email",responsejson.getString("email_id"));
								        profsession.SetSharedPreferences("user_mobile",responsejson.getString("mobile_number"));
								        profsession.SetSharedPreferences("userpassword",responsejson.getString("password"));
								        profsession.SetSharedPreferences("ownrefrellcode",responsejson.getString("myreferralcode"));
								        profsession.SetSharedPreferences("parentreferralcode", responsejson.getString("parentreferralcode"));
								        // This overwrites walletbalace on every successful login,
								        // so the checkbox logic always works from the latest
								        // server balance.
								        profsession.SetSharedPreferences("walletbalace",responsejson.getString("wallet_balance"));
								        // Settings Extra Details 
								        profsession.SetSharedPreferences("pramotionalbalance",responsejson.getString("pramotionalbalance"));
								        profsession.SetSharedPreferences("verificationcode",responsejson.getString("otp"));
			        					profsession.SetSharedPreferences("verifiedstatus",responsejson.getString("user_status"));
								        
			        					// Normalisation: an empty or non-positive balance is
			        					// stored as "0" and shown as 0. A positive balance is
			        					// shown as stored, and usablewalletbalance becomes its
			        					// whole-rupee part.
			        					if(profsession.GetSharedPreferences("walletbalace").equals("")){
											profsession.SetSharedPreferences("walletbalace", "0");
											txttoalwallet.setText("Total VoltCare  Wallet balance ₹ 0");
								            double wb=Double.parseDouble(profsession.GetSharedPreferences("walletbalace"));
							        	 double per50=Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))*100/100;
							        	  usablewalletbalance=(int)per50;
							        	  txtpayablewallet.setText("Pay by VoltCare  Wallet : ₹ "+usablewalletbalance);
										}else{
											 if(Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))<=0){
															
															txttoalwallet.setText("Total VoltCare  Wallet balance ₹ 0");
															profsession.SetSharedPreferences("walletbalace", "0");
												        	  txttoalwallet.setText("Total VoltCare  Wallet balance ₹ 0");
												            double wb=Double.parseDouble(profsession.GetSharedPreferences("walletbalace"));
											        	 double per50=Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))*100/100;
											        	  usablewalletbalance=(int)per50;
											        	  txtpayablewallet.setText("Pay by VoltCare  Wallet : ₹ "+usablewalletbalance);
									           }else{
									            	
											           
														txttoalwallet.setText("Total VoltCare  Wallet balance ₹ "+profsession.GetSharedPreferences("walletbalace"));
											            double wb=Double.parseDouble(profsession.GetSharedPreferences("walletbalace"));
										        	 double per50=Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))*100/100;
										        	  usablewalletbalance=(int)per50;
										        	  txtpayablewallet.setText("Pay by VoltCare  Wallet : ₹ "+usablewalletbalance);
										      }
										 
								        }
			        					
			        					// Bring to default charges 
				 				             profsession.SetSharedPreferences("selectedorderpaybypromotionalcash", "0");
				 				             profsession.SetSharedPreferences("selectedorderpaybyhungryymoney", "0");
				 				        // Dipslay All Values 
				        			   loadcontent();
								}else{
									customalerterror( message, ActivityPaymentDetailssubscription.this);
									
									
												       
								}
        	        	 
	        	        	
        	        	 }
					}catch (Exception e) {
						// A parse exception is swallowed; the progress dialog is closed and
						// loadcontent is not called.
						pd.dismiss();
					}
	        	 pd.dismiss();
        	        }
        	    }, new Response.ErrorListener() {
        	        @Override
        	        public void onErrorResponse(VolleyError error) {
        	            VolleyLog.d("Userchoice", "Error: " + error.getMessage());
        	            pd.dismiss();
        	        }
        	}){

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
		      // Adding request to request que
		      AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		      AppController.getInstance().addToRequestQueue(jsObojRequest, "jobj_req");
		     
}
	
	/**
	 * Shows an error whose OK button opens ActivityLogin and finishes this activity, so the user
	 * has to sign in again before paying.
	 */
	public void customalerterror(String message, final Activity act) {
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertnewmsg);
		MyTextView msg1 = (MyTextView) dialog.findViewById(R.id.txtmessage);
		msg1.setText(message);
		Button alert_OK = (Button) dialog.findViewById(R.id.btnno);
		alert_OK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(act , ActivityLogin.class);
				startActivity(intent);
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}



	/**
	 * Yes sets Helper.from to "payment" and opens FragmentWallet so the balance can be topped up;
	 * No only closes the dialog. The window background is set transparent so the custom layout
	 * draws its own frame.
	 */
	public void customalertconfirmation(String message,
             Activity activity) {

      final Dialog dialog = new Dialog(activity);
      Log.i("Dialog", "Created");
      dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      dialog.setContentView(R.layout.custom_alertconfirmation);
      dialog.closeOptionsMenu();
      MyTextView msg1 = (MyTextView) dialog.findViewById(R.id.txtmessage);
      msg1.setText(message);
      MyButton alert_No = (MyButton) dialog.findViewById(R.id.btnno);

      MyButton alert_Yes = (MyButton) dialog.findViewById(R.id.btnyes);

      alert_Yes.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {

              // Marks the origin before opening the wallet screen.
              Helper.from="payment";
              Intent i=new Intent(ActivityPaymentDetailssubscription.this,FragmentWallet.class);
              startActivity(i);
              dialog.dismiss();
          }
      });
      alert_No.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              dialog.dismiss();
          }
      });
      dialog.show();
      dialog.setCancelable(true);
  }

	
	 // Request for create Booking
	
	class CreateBookingurl extends AsyncTask<String, String, String> {
		CustomProgressDialog pDialog;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new CustomProgressDialog(ActivityPaymentDetailssubscription.this);
			// The dialog was created on the previous line, so isShowing is false and the dialog is
			// always shown.
			if (!pDialog.isShowing()) {
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}

		}

		/**
		 * Builds the booking URL and stores it in the session
		 * */
		@Override
		protected String doInBackground(String... args) {

			try {
				   // The same fallback-coordinate rule as CreateBookinglocal. Any exception in
				   // this block is caught, so onPostExecute still runs and opens the gateway even
				   // if no URL was stored.
				   double latvalue=Double.parseDouble(profsession.GetSharedPreferences("selectectedlat"));
					if(latvalue<=0){
						// Fall back to default coordinates
						profsession.SetSharedPreferences("selectectedlat","26.885541");
						profsession.SetSharedPreferences("selectectedlong","80.991899");
						Helper.latitude=26.885541;;
						Helper.longitude=80.991899;
					}
			        	String url =  ServiceList.RootIp +ServiceList.e_createordersubscription+"user_id="+profsession.GetSharedPreferences("ormidcustomer_id")+"&user_name="+Uri.encode(profsession.GetSharedPreferences("username"))+"&user_mobile="+profsession.GetSharedPreferences("user_mobile")+"&user_email="+profsession.GetSharedPreferences("user_email")+"&booking_lat="+profsession.GetSharedPreferences("selectectedlat")+"&booking_long="+profsession.GetSharedPreferences("selectectedlong")+"&delivery_address="+Uri.encode(profsession.GetSharedPreferences("selectectedaddress"))+"&delivery_timeslot="+profsession.GetSharedPreferences("selectectedtimeslot")+"&bonanzaapplied="+profsession.GetSharedPreferences("bonanzaamtapplied")+"&bonanzapercent="+profsession.GetSharedPreferences("bonanzaamt")+"&subscription_startdate="+profsession.GetSharedPreferences("subscription_startdate")+"&rest_id=29&rest_name=&rest_lat=&rest_long="+"&totalitemprice="+dbshiv.getTotalAmount_sub()+"&total_amount="+profsession.GetSharedPreferences("selectedordertotalpayableamount")+"&pay_by_wallet="+profsession.GetSharedPreferences("selectedorderpaybypromotionalcash")+"&pay_by_bindozzcash="+profsession.GetSharedPreferences("selectedorderpaybyhungryymoney")+"&pay_by_promo="+profsession.GetSharedPreferences("selectedorderpromodiscount")+"&pay_online="+profsession.GetSharedPreferences("selectedorderskipforpay")+"&pay_by_cash="+"0"+"&skip_payableamt="+"0"+"&vat="+profsession.GetSharedPreferences("selectedorder_vatamt")+"&servicetax="+profsession.GetSharedPreferences("selectedorder_servicetaxamt")+"&delivery_charge="+profsession.GetSharedPreferences("selectedorder_deliverycharegeorg")+"&remark="+Uri.encode(profsession.GetSharedPreferences("remark"))+"&promoid="+profsession.GetSharedPreferences("selectedpromocodeid")+"&from="+"Android"+"&deliverytype="+Helper.selecteddeliverytype+"&timestampcurrent="+getTimestamp()+"&productlist=";	
			        	// Fetch All Products from Local Database
			        	
			        	JSONArray jsarray = dbshiv.getOrderListgrocerysub();
			        	System.out.println("Urlorder1 "+url+jsarray);
						String myEncode = null;
						try {
							myEncode = URLEncoder.encode(jsarray.toString(), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						String urlweb =  url+myEncode;
			        	// The URL is only saved here; no request is made in this class. The
			        	// gateway screen receives the amount, and the order itself is not created
			        	// by this task.
			        	profsession.SetSharedPreferences("selectedbookingurl", urlweb);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// onPostExecute already runs on the main thread, so runOnUiThread executes the
			// Runnable immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pDialog.dismiss();
					if(profsession.isNetworkAvailable()){
				    	 Intent i=new Intent(ActivityPaymentDetailssubscription.this , PaymentGatwayPayuTestEzeonsoft.class);
							i.putExtra("PHONE_NUMBER", profsession.GetSharedPreferences("user_mobile"));
							i.putExtra("EMAIL_ADDRESS", profsession.GetSharedPreferences("user_email"));
							// The gateway receives the remaining amount after any wallet share,
							// not the full total.
							i.putExtra("RECHARGE_AMT", profsession.GetSharedPreferences("selectedorderskipforpay"));
							i.putExtra("FIRST_NAME", profsession.GetSharedPreferences("username"));
							startActivity(i);
						
				      }else{
				    	  ct.showToastError("Please check your internet connection");
				      }
				}
			});

		}

	}
	
	/**
	 * The static OTP field is cleared so it does not keep the dialog's view after the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		etotp = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isfirst==0){
			isfirst=1;
			}else{
				loadcontent();
			}
		
	}
}
