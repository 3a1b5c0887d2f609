/*
 * Shows the amount payable for the cart on a payment-mode screen, lets the user put their wallet
 * balance towards it, and places the order either at once, when nothing is left to pay, or through
 * an online payment activity. On creation a login request refreshes the stored profile and wallet
 * balance, and its success calls loadcontent again. loadcontent works out the totals from the
 * local cart database and stored settings and writes them back to shared preferences. The wallet
 * checkbox, the order requests and the payment hand-off all read and overwrite those same
 * preference keys, so the order in which these run decides what gets sent. Static fields in Helper
 * carry the selected location, delivery type and page state to and from other screens.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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

/**
 * Payment screen whose order figures live in ProfileSessionManager preferences rather than in
 * fields; the fields below hold only views, the wallet toggle state and the whole-rupee wallet
 * amount that can still be applied.
 */
public class ActivityPaymentDetails extends Activity {
	
	ImageView img_back;
	LinearLayout lnpayableamt,lnskipforpay,lnpaybyormidwallet;
	RelativeLayout rlhungryymoney,rlonline,rlcod;
	CheckBox chkwallet;
	MyTextView txtpayableamtlabel,txtpayableamt,txtskipforpaylabel,txtskipforpay,txtpaybyormidwalletmoney,txtonlinetransaction,txttoalwallet,txtpayablewallet;
	CustomToast ct;
	/**
	 * isfirst lets onResume skip the resume that follows onCreate, which has already loaded the
	 * content. ispaidbywallet is 1 while the wallet is applied and 0 otherwise; the checkbox
	 * listener flips it, and loadcontent reads it to decide whether to subtract the wallet share.
	 */
	int isfirst=0,ispaidbywallet=0;
	ProfileSessionManager profsession;
	Activity act;
	/**
	 * Static so the OTP field outlives the dialog method that assigns it; onDestroy sets it back
	 * to null.
	 */
	public static MyEditText etotp;
	DatabaseHandlershivgrocery dbshiv;
	double onlinetransactioncharge = 0;
	/**
	 * Wallet balance with its fractional part dropped, set when login succeeds or the wallet is
	 * removed, and set to 0 once applied so it cannot be applied twice before it is recomputed.
	 */
	int usablewalletbalance=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitypaymentdetailsrest);
		act=ActivityPaymentDetails.this;
		profsession = new ProfileSessionManager(this);
		dbshiv = new DatabaseHandlershivgrocery(this);
		ct = new CustomToast(this);
		// Sets the shared verification stage to 2; a successful order placed by CreateBookinglocal
		// sets it to 3.
		Helper.isvarificaiton=2;
		chkwallet = (CheckBox) findViewById(R.id.chkwallet);
		
		// Restores the saved map only when it exists and has entries, so an empty saved map never
		// replaces the one already in Helper.
		if(profsession.loadMap("selectedrestmap")!=null && !profsession.loadMap("selectedrestmap").isEmpty()){
			Helper.selectedrestmap=profsession.loadMap("selectedrestmap");
		}
		
		txtpayableamtlabel=(MyTextView)findViewById(R.id.txtpayableamtlabel);
		txtonlinetransaction=(MyTextView)findViewById(R.id.txtonlinetransaction);
		txtpayableamt=(MyTextView)findViewById(R.id.txtpayableamt);
		txttoalwallet=(MyTextView)findViewById(R.id.txttoalwallet);
		txtpayablewallet=(MyTextView)findViewById(R.id.txtpayablewallet);
		txtpaybyormidwalletmoney=(MyTextView)findViewById(R.id.txtpaybyormidwalletmoney);
		txtskipforpaylabel=(MyTextView)findViewById(R.id.txtskipforpaylabel);
		txtskipforpay=(MyTextView)findViewById(R.id.txtskipforpay);
		
		MyTextView txttitle=(MyTextView)findViewById(R.id.txttitle);
		txttitle.setText("Payment Mode");
		rlhungryymoney = (RelativeLayout) findViewById(R.id.rlhungryymoney);
		rlonline = (RelativeLayout) findViewById(R.id.rlonline);
		lnpayableamt=(LinearLayout)findViewById(R.id.lnpayableamt);
		lnpaybyormidwallet=(LinearLayout)findViewById(R.id.lnpaybyhungryymoney);
		lnskipforpay=(LinearLayout)findViewById(R.id.lnskipforpay);
		// LoginAccess only queues a request, so loadcontent below runs first with the stored
		// balance, and runs again from the login response with the refreshed one.
		LoginAccess();
		loadcontent();
	}

	/**
	 * Works out the order total as cart total plus delivery charge minus promo amount, truncated
	 * to whole rupees, and stores it with the amount still to pay. Each call also sets the click
	 * listeners again, replacing the earlier ones. The keys minorder and selectedpromooffinorderrs
	 * must hold numbers, since Double.parseDouble throws on an empty string.
	 */
	public void loadcontent() {
		
			rlonline.setVisibility(View.VISIBLE);
			txtonlinetransaction.setVisibility(View.GONE);
		
		double totalpayableamt=0;
			// delivery is free once the basket reaches the minimum order value
			if (Double.parseDouble(dbshiv.getTotalAmount()) >= Double.parseDouble(profsession.GetSharedPreferences("minorder"))) {
				// The local charge is 0 on both branches; the delivery charge that is added comes
				// from the selectedorder_deliverycharegeorg preference.
				double deliverychargeamt=0;
				// Stores 0 as the effective delivery charge, and the order URLs send it as
				// delivery_charge. Example: cart 520, minimum 500, promo 20 gives 520 + 0 - 20 =
				// 500.
				profsession.SetSharedPreferences("selectedorder_deliverycharegeorg","0");
				totalpayableamt = (double) Double
						.parseDouble(dbshiv.getTotalAmount())+deliverychargeamt+Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
				totalpayableamt=totalpayableamt-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
			} else {
				double deliverychargetamt=0;
				// Copies the base delivery charge into the effective key. Example: cart 480,
				// minimum 500, charge 40, promo 20 gives 480 + 40 - 20 = 500.
				profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				totalpayableamt = (double) Double
						.parseDouble(dbshiv.getTotalAmount())+deliverychargetamt+Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
				totalpayableamt=totalpayableamt-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
			}
			
			// The cast drops the fraction, so 499.75 becomes 499 before it is stored as text.
			totalpayableamt=(int) totalpayableamt;
			
			profsession.SetSharedPreferences("selectedordertotalpayableamount", ""+(int) totalpayableamt);
			// The amount still to pay is the total, less the stored wallet share only while the
			// wallet is applied. Example: total 500 with a share of 120 gives 380.
			profsession.SetSharedPreferences("selectedorderskipforpay", ""+(int) (ispaidbywallet == 1 ? totalpayableamt-Double.parseDouble(profsession.GetSharedPreferences("selectedorderpaybyhungryymoney")) : totalpayableamt));
							
			txtpayableamt.setText("\u20B9 "+profsession.GetSharedPreferences("selectedordertotalpayableamount"));
			txtpaybyormidwalletmoney.setText("\u20B9 "+profsession.GetSharedPreferences("selectedorderpaybyhungryymoney"));
			txtskipforpay.setText("\u20B9 "+profsession.GetSharedPreferences("selectedorderskipforpay"));
			// The wallet row shows only when the stored wallet share is neither empty nor "0".
			if(profsession.GetSharedPreferences("selectedorderpaybyhungryymoney").equals("") || profsession.GetSharedPreferences("selectedorderpaybyhungryymoney").equals("0")){
				lnpaybyormidwallet.setVisibility(View.GONE);
			}else{
				lnpaybyormidwallet.setVisibility(View.VISIBLE);
			}
			Helper.currentpage = "1";

			profsession = new ProfileSessionManager(this);
			img_back = (ImageView) findViewById(R.id.img_back);
			// Back only closes this screen; nothing is reset in preferences.
			img_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// Each branch sets the checkbox state itself after a tap, so the box shows what was
			// applied rather than the toggle the tap made.
			chkwallet.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no stored balance, or one of 0 or less, the user is asked whether to
					// open the wallet screen, and the wallet share goes back to 0.
					if (profsession.GetSharedPreferences("walletbalace").equals("")) {
						customalertconfirmation("You don't have balance in your wallet", ActivityPaymentDetails.this);
						chkwallet.setChecked(false);
						ispaidbywallet = 0;
						profsession.SetSharedPreferences(
								"selectedorderpaybyhungryymoney", "0");
					} else if(Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))<=0){
						customalertconfirmation("You don't have balance in your wallet", ActivityPaymentDetails.this);
						chkwallet.setChecked(false);
						ispaidbywallet = 0;
						profsession.SetSharedPreferences(
								"selectedorderpaybyhungryymoney", "0");
					}else {
						// A flag of 0 means this tap applies the wallet; the else branch further
						// down removes it.
						if (ispaidbywallet == 0) {
							// wallet covers the whole amount: place the order right away
							if(usablewalletbalance>=Double.parseDouble(profsession.GetSharedPreferences("selectedorderskipforpay"))){
								profsession
								.SetSharedPreferences("selectedorderpaybyhungryymoney", profsession.GetSharedPreferences("selectedorderskipforpay"));
							txtpaybyormidwalletmoney.setText("\u20B9 "
									+ profsession
											.GetSharedPreferences("selectedorderpaybyhungryymoney"));
							lnpaybyormidwallet.setVisibility(View.VISIBLE);
							
							// In this branch the share equals the amount still to pay, so the new
							// amount is 0.
							int newpayableamt=(int) (Double.parseDouble(profsession.GetSharedPreferences("selectedorderskipforpay"))-
							  (Double.parseDouble(profsession.GetSharedPreferences("selectedorderpaybyhungryymoney"))));
							  profsession.SetSharedPreferences("selectedorderskipforpay", ""+ newpayableamt);
							txtskipforpay.setText("\u20B9 "+ profsession.GetSharedPreferences("selectedorderskipforpay")); 
							lnskipforpay.setVisibility(View.VISIBLE);
							
								// Remaining wallet shown is the stored balance minus the share.
								// Example: balance 800, share 500 shows 300.
								int tx=(int) (Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))-Double.parseDouble(profsession.GetSharedPreferences("selectedorderpaybyhungryymoney")));  
								txttoalwallet.setText("Total DrElectrical  Wallet balance \u20B9 "+tx);
								txtpayablewallet.setText("Pay by DrElectrical  Wallet \u20B9 0");
								usablewalletbalance=0;
								// Places the order straight away with pay_online=0; pay_by_cash
								// and skip_payableamt carry the amount still to pay, which is 0
								// here.
								CreateBookinglocal();
							}else{
							// Partial cover: the whole usable balance becomes the share. Example:
							// 500 to pay with 157 usable gives a share of 157, leaving 343.
							profsession
							.SetSharedPreferences("selectedorderpaybyhungryymoney", usablewalletbalance+"");
						txtpaybyormidwalletmoney.setText("\u20B9 "
								+ profsession
										.GetSharedPreferences("selectedorderpaybyhungryymoney"));
						lnpaybyormidwallet.setVisibility(View.VISIBLE);
						
						int newpayableamt=(int) (Double.parseDouble(profsession.GetSharedPreferences("selectedorderskipforpay"))-
						  (Double.parseDouble(profsession.GetSharedPreferences("selectedorderpaybyhungryymoney"))));
						  profsession.SetSharedPreferences("selectedorderskipforpay", ""+ newpayableamt);
						txtskipforpay.setText("\u20B9 "+ profsession.GetSharedPreferences("selectedorderskipforpay")); 
						lnskipforpay.setVisibility(View.VISIBLE);
						
							// The remaining wallet shown is the balance minus what was applied,
							// cast to int. Example: 157.80 - 157 shows 0.
							int tx=(int) (Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))-usablewalletbalance); 
							txttoalwallet.setText("Total DrElectrical  Wallet balance \u20B9 "+tx);
							txtpayablewallet.setText("Pay by DrElectrical  Wallet \u20B9 0");
							usablewalletbalance=0;
							}
							// Both apply paths end checked with the flag at 1, so the next tap
							// goes to the removal branch.
							chkwallet.setChecked(true);
							ispaidbywallet = 1;
						} else {
							
								// Removing the wallet works out the usable balance again from the
								// stored balance. An empty or non-positive balance is first stored
								// as "0" so that the later parse succeeds.
								if (profsession.GetSharedPreferences("walletbalace").equals("")) {
									profsession.SetSharedPreferences("walletbalace", "0");
										txttoalwallet.setText("Total DrElectrical  Wallet balance \u20B9 0");
										double tk=(double) Double.parseDouble(profsession.GetSharedPreferences("walletbalace"));
										// Multiplying by 100 and dividing by 100 gives back the
										// same value, so the int cast is what counts: 157.80
										// becomes 157.
										double useblebalance=((tk*100)/100);
										useblebalance=(int)useblebalance;
										usablewalletbalance=(int)useblebalance;
										txtpayablewallet.setText("Pay by DrElectrical  Wallet : \u20B9 "+usablewalletbalance);
										
								}else if(Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))<=0){
									
									txttoalwallet.setText("Total DrElectrical  Wallet balance \u20B9 0");
									profsession.SetSharedPreferences("walletbalace","0");
									txttoalwallet.setText("Total DrElectrical  Wallet balance \u20B9 0");
									double tk=(double) Double.parseDouble(profsession.GetSharedPreferences("walletbalace"));
									double useblebalance=((tk*100)/100);
									useblebalance=(int)useblebalance;
									usablewalletbalance=(int)useblebalance;
									txtpayablewallet.setText("Pay by DrElectrical  Wallet : \u20B9 "+usablewalletbalance);
									
								} else {
										txttoalwallet.setText("Total DrElectrical  Wallet balance \u20B9 "+profsession.GetSharedPreferences("walletbalace"));
										double tk=(double) Double.parseDouble(profsession.GetSharedPreferences("walletbalace"));
										double useblebalance=((tk*100)/100);
										useblebalance=(int)useblebalance;
										usablewalletbalance=(int)useblebalance;
										txtpayablewallet.setText("Pay by DrElectrical  Wallet : \u20B9 "+usablewalletbalance);
								}
								// Both wallet shares go back to 0, so the order URLs send no
								// wallet payment.
								profsession.SetSharedPreferences("selectedorderpaybypromotionalcash","0");
								profsession
								.SetSharedPreferences("selectedorderpaybyhungryymoney", "0");
								
								chkwallet.setChecked(false);
							
							ispaidbywallet = 0;
							// Repeats the total from loadcontent, but the amount still to pay is
							// set to the full total because the wallet is no longer applied.
							double totalpayableamt = 0;
							if (Double.parseDouble(dbshiv.getTotalAmount()) >= Double.parseDouble(profsession.GetSharedPreferences("minorder"))) {
								double deliverychargeamt=0;
								profsession.SetSharedPreferences("selectedorder_deliverycharegeorg","0");
								totalpayableamt = (double) Double
										.parseDouble(dbshiv.getTotalAmount())+deliverychargeamt+Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
								totalpayableamt=totalpayableamt-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
							} else {
								double deliverychargetamt=0;
								profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",profsession.GetSharedPreferences("selectedorder_deliverycharege"));
								totalpayableamt = (double) Double
										.parseDouble(dbshiv.getTotalAmount())+deliverychargetamt+Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
								totalpayableamt=totalpayableamt-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
							}
							totalpayableamt=(int) totalpayableamt;
							
							profsession.SetSharedPreferences("selectedordertotalpayableamount", ""+ (int) totalpayableamt);
							// With no wallet share, the amount still to pay is the whole total.
							profsession.SetSharedPreferences("selectedorderskipforpay", ""+ (int) totalpayableamt);
											
							txtpayableamt.setText("\u20B9 "+profsession.GetSharedPreferences("selectedordertotalpayableamount"));
							txtpaybyormidwalletmoney.setText("\u20B9 "+profsession.GetSharedPreferences("selectedorderpaybyhungryymoney"));
							txtskipforpay.setText("\u20B9 "+profsession.GetSharedPreferences("selectedorderskipforpay"));
							// The share was just stored as "0", so this hides the wallet row.
							if(profsession.GetSharedPreferences("selectedorderpaybyhungryymoney").equals("") || profsession.GetSharedPreferences("selectedorderpaybyhungryymoney").equals("0")){
								lnpaybyormidwallet.setVisibility(View.GONE);
							}else{
								lnpaybyormidwallet.setVisibility(View.VISIBLE);
							}
							
						}
					}
				}
			});

			// The online path needs the network; the AsyncTask only builds the order URL and then
			// opens the payment activity.
			rlonline.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (profsession.isNetworkAvailable()) {
						 new CreateBookingurl().execute(); 
					} else {
						Toast.makeText(ActivityPaymentDetails.this,
								"Please check your internet connection",
								Toast.LENGTH_LONG).show();
					}

				}
			});
		}
	
	
	/**
	 * OTP dialog. Proceed checks the entry against the code stored under verificationcode, which
	 * login or resend writes. On a match it places the order through CreateBookinglocal and closes
	 * the dialog. Otherwise it shows an alert and the dialog stays open.
	 */
	public void customalertverification(final Activity act) {

		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertotpcod);

		ImageView imgback = (ImageView) dialog.findViewById(R.id.imgback);
		// Assigned to the static field each time a dialog is built, so it always refers to the
		// latest dialog's field.
		etotp = (MyEditText) dialog.findViewById(R.id.etotp);
		MyButton btnproceed = (MyButton) dialog.findViewById(R.id.btnproceed);
		MyTextView txtresent=(MyTextView)dialog.findViewById(R.id.txtresent);
		
		imgback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		

		btnproceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str_otp = etotp.getText().toString().trim();

				// The input is trimmed before checking, so an entry of only spaces counts as
				// empty.
				if (str_otp.equals("")) {

					Helper.customalert("Please enter OTP",
							ActivityPaymentDetails.this);
				} else {

					// A plain string comparison with the stored code; leading zeros and length
					// must match exactly.
					if (!str_otp.equals(profsession
							.GetSharedPreferences("verificationcode"))) {
						Helper.customalert("Please enter valid Otp",
								ActivityPaymentDetails.this);
					} else {
						CreateBookinglocal();
						dialog.dismiss();

					}
				}

			}
		});
		
// Resend asks for a new code; on success Resentmessage stores it and opens another verification
// dialog.
txtresent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Resentmessage();
			}
		});
		dialog.show();
	}
	
/**
 * Its OK button both dismisses the dialog and finishes the activity, so this alert ends the
 * payment screen.
 */
public void customalert(String msg, final Activity act) {

		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alertmsg1);

		MyTextView txtmsg = (MyTextView) dialog.findViewById(R.id.txtmessage);
		Button btnok = (Button) dialog.findViewById(R.id.AlertMsgOk);
		txtmsg.setText(msg);
		btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();
	}


/**
 * Asks the server to resend the OTP for the stored mobile number. When status is "1" it stores the
 * returned otp as the verification code and opens the OTP dialog; any other status shows the
 * server's message. The progress dialog can be cancelled and is dismissed on success, on a parse
 * exception and on a network error.
 */
private void Resentmessage() {

	final CustomProgressDialog pd = new CustomProgressDialog(ActivityPaymentDetails.this);
	pd.show();
	pd.setCanceledOnTouchOutside(false);
	pd.setCancelable(true);

	String urlweb = Url.GetUrl(ServiceList.RootIp
			+ ServiceList.resendotpshiv + "mobile_number="
			+ profsession.GetSharedPreferences("user_mobile")
			+ "&timestampcurrent=" + getTimestamp());

	JsonObjectRequest movieReq = new JsonObjectRequest(
			Request.Method.GET, urlweb, null,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Runs only when a response arrives; the URL is logged here, not when the
					// request is sent.
					Log.d("url", urlweb);
					try {
						if (response != null) {
							JSONObject jobright = response
									.getJSONObject("response");

							String status = jobright
									.getString("status");
							String msg = jobright
									.getString("message");
							
							// Status arrives as a string, so only the exact text "1" counts as
							// success.
							if (status.equals("1")) {
								profsession.SetSharedPreferences("verificationcode", jobright.getString("otp"));
								customalertverification(ActivityPaymentDetails.this);
							} else {
								Helper.customalerterror(msg,
										ActivityPaymentDetails.this);

							}
						}
					} catch (Exception e) {
						// A missing key in the response throws JSONException, which ends here; the
						// dismissal after the catch runs either way.
						e.printStackTrace();
						pd.dismiss();
					}
					pd.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d("Userchoice",
							"Error: " + error.getMessage());
					pd.dismiss();
				}
			}) {

		@Override
		public Map<String, String> getHeaders()
				throws AuthFailureError {
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
			return headers;
		}
	};

	// Timeout of 120000 ms, which is two minutes per attempt, with Volley's default retry count
	// and backoff.
	movieReq.setRetryPolicy(new DefaultRetryPolicy(120000,
			DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
			DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	// Drops any cached entry for this URL before queuing, so the result comes from a fresh
	// request.
	AppController.getInstance().getRequestQueue().getCache()
			.remove(urlweb);
	AppController.getInstance().addToRequestQueue(movieReq, "jobj_req");

}

	/**
	 * Formats the current device time in the default time zone with no zone suffix; every request
	 * adds it as timestampcurrent.
	 */
	public String getTimestamp() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}
	
	
	/**
	 * Sends the order as one GET request whose query holds the user, location, amounts and cart.
	 * With pay_online=0, both pay_by_cash and skip_payableamt carry the amount still to pay. On
	 * status "1" it stores the server's figures and booking id, clears the bonanza keys and moves
	 * to the thank-you screen. The progress dialog cannot be cancelled.
	 */
	private void CreateBookinglocal() {
		final String urlweb;
		final CustomProgressDialog pd = new CustomProgressDialog(ActivityPaymentDetails.this);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		
		// fall back to a default location when none has been selected
		if(Double.parseDouble(profsession.GetSharedPreferences("selectectedlat"))<=0.00){
			   profsession.SetSharedPreferences("selectectedlat", "26.885541");
			   profsession.SetSharedPreferences("selectectedlong", "80.991899");
			   Helper.latitude =26.885541;
				 Helper.longitude = 80.991899;
		  }

		// rest_id is fixed at 29 and the rest name and coordinates are sent empty. Only the user
		// name, address and remark go through Uri.encode; the other values are added as they are
		// stored.
		String url = ServiceList.RootIp + ServiceList.e_createordergrocery
				+ "user_id="
				+ profsession.GetSharedPreferences("ormidcustomer_id")
				+ "&user_name="
				+ Uri.encode(profsession.GetSharedPreferences("username"))
				+ "&user_mobile="
				+ profsession.GetSharedPreferences("user_mobile")
				+ "&user_email="
				+ profsession.GetSharedPreferences("user_email")
				+ "&booking_lat="
				+ profsession.GetSharedPreferences("selectectedlat")
				+ "&booking_long="
				+ profsession.GetSharedPreferences("selectectedlong")
				+ "&delivery_address="
				+ Uri.encode(profsession.GetSharedPreferences("selectectedaddress"))
				+ "&delivery_timeslot="
				+ profsession.GetSharedPreferences("selectectedtimeslot")
				+ "&bonanzaapplied="
				+ profsession.GetSharedPreferences("bonanzaamtapplied")
				+ "&bonanzapercent="
				+ profsession.GetSharedPreferences("bonanzaamt")
				+ "&rest_id="
				+ 29 + "&rest_name=" + "" + "&rest_lat=" + ""
				+ "&rest_long=" + ""
				+ "&totalitemprice=" + dbshiv.getTotalAmount()
                + "&total_amount=" + profsession.GetSharedPreferences("selectedordertotalpayableamount")
                + "&pay_by_wallet=" + profsession.GetSharedPreferences("selectedorderpaybypromotionalcash")
                + "&pay_by_bindozzcash=" + profsession.GetSharedPreferences("selectedorderpaybyhungryymoney")
                + "&pay_by_promo=" + profsession.GetSharedPreferences("selectedorderpromodiscount")
                + "&pay_online=0" + "&pay_by_cash=" + profsession.GetSharedPreferences("selectedorderskipforpay") + "&skip_payableamt=" + profsession.GetSharedPreferences("selectedorderskipforpay")
                  + "&vat=" + profsession.GetSharedPreferences("selectedorder_vatamt")
                  + "&servicetax=" + profsession.GetSharedPreferences("selectedorder_servicetaxamt")
                  + "&delivery_charge=" + profsession.GetSharedPreferences("selectedorder_deliverycharegeorg")
				+ "&remark=" + Uri.encode(profsession.GetSharedPreferences("remark"))
				+ "&promoid="
				+ profsession.GetSharedPreferences("selectedpromocodeid")
				+ "&" + "from=Android&deliverytype="+Helper.selecteddeliverytype	+ "&timestampcurrent="
				+ getTimestamp() + "&productlist=";
		
		// The cart's product list comes from the local database and is appended last as the
		// productlist value.
		JSONArray a = dbshiv.getOrderListgrocery();
		
		System.out.println("Urlorder1 " + url + a);
		try {
			// UTF-8 is always supported by Java, so the catch branch is not reached in practice
			// and the encoded JSON array is appended.
			url = url + URLEncoder.encode(a.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		urlweb = url;
		JsonObjectRequest movieReq = new JsonObjectRequest(
				Request.Method.GET, Url.GetUrl(urlweb), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("Userchoice", response.toString());
						Log.d("url", urlweb);
						try {
							System.out.println("Logurl1");
							if (response != null) {
								System.out.println("Logurl2");
								JSONObject jobright = response
										.getJSONObject("response");

								String status = jobright.getString("status");
								String msg = jobright.getString("message");
								if (status.equals("1")) {
									// Sets the verification stage to 3 once the server accepts the
									// order.
									Helper.isvarificaiton=3;
									System.out.println("Logurl3");
									String bookingid = jobright
											.getString("booking_id");
									// Overwrites the locally computed amounts with the server's
									// values under the same keys, so later screens reading them
									// see the server's figures.
									profsession.SetSharedPreferences(
											"selectedorderskipforpay",
											jobright.getString("total_skipforpay"));
									profsession
											.SetSharedPreferences(
													"selectedordertotalpayableamount",
													jobright.getString("total_amount"));
									profsession.SetSharedPreferences(
											"selectedorderpaybypromotionalcash",
											jobright.getString("pay_by_wallet"));
									profsession
											.SetSharedPreferences(
													"selectedorderpaybyhungryymoney",
													jobright.getString("pay_by_bindozzcash"));
									profsession.SetSharedPreferences(
											"selectedorderpromodiscount",
											jobright.getString("pay_by_promo"));
									profsession.SetSharedPreferences(
											"selectedorderpayonline",
											jobright.getString("pay_online"));

									profsession.SetSharedPreferences(
											"bookingidselected", bookingid);

									// Clears the bonanza keys so the next order does not send this
									// order's bonanza values.
									profsession.SetSharedPreferences(
											"bonanzaamt", "");
									profsession.SetSharedPreferences(
											"bonanzaamtapplied", "");
									profsession.SetSharedPreferences(
											"bonanzastatus", "false");
									// finish removes the payment screen, so Back from the
									// thank-you screen does not return here.
									Intent i = new Intent(
											ActivityPaymentDetails.this,
											ActivityThankyoufinal.class);
									startActivity(i);
									finish();

								} else {
									System.out.println("Logurl4");
									// On a rejected order the screen stays open with the wallet
									// state unchanged, so the user can try again.
									ct.showToastError(msg);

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
						VolleyLog.d("Userchoice",
								"Error: " + error.getMessage());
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

		movieReq.setRetryPolicy(new DefaultRetryPolicy(120000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().getRequestQueue().getCache()
				.remove(urlweb);
		AppController.getInstance().addToRequestQueue(movieReq, "jobj_req");

	}
	
	

	/**
	 * Logs in again with the stored mobile number and password to refresh the profile. On status
	 * "1" it stores the user fields, wallet balance and OTP, works out the whole-rupee usable
	 * balance and resets both wallet shares to 0 before calling loadcontent. Any other status
	 * opens customalerterror, which sends the user to the login screen. No retry policy is set, so
	 * Volley's default timeout applies.
	 */
	private void LoginAccess() {

			final String urlweb;
			final CustomProgressDialog pd = new CustomProgressDialog(ActivityPaymentDetails.this);
			pd.show();
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(true);
			
			urlweb = Url.GetUrl(ServiceList.RootIp	+ ServiceList.login 
					+ "access_token="
					+ Helper.access_token
					+ "&email="
					+ profsession.GetSharedPreferences("user_mobile")
					+ "&password="
					+ Uri.encode(profsession.GetSharedPreferences("userpassword"))
					+ "&timestampcurrent="
					+ getTimestamp());
					

			JsonObjectRequest movieReq = new JsonObjectRequest(
					Request.Method.GET, urlweb, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								if (response != null) {
									JSONObject jobright = response
											.getJSONObject("response");

									String status = jobright
											.getString("status");
									String msg = jobright
											.getString("message");
									
									
									if (status.equals("1")) {

										profsession.SetSharedPreferences(
												"ormidcustomer_id",
												jobright.getString("user_id"));
										profsession.SetSharedPreferences(
												"username",
												jobright.getString("fullname"));
										profsession.SetSharedPreferences(
												"user_email",
												jobright.getString("email_id"));
										profsession.SetSharedPreferences(
												"user_mobile",
												jobright.getString("mobile_number"));
										profsession.SetSharedPreferences(
												"userpassword",
												jobright.getString("password"));
										profsession.SetSharedPreferences(
												"ownrefrellcode",
												jobright.getString("myreferralcode"));
										profsession.SetSharedPreferences(
												"parentreferralcode",
												jobright.getString("parentreferralcode"));
										profsession.SetSharedPreferences(
												"walletbalace",
												jobright.getString("wallet_balance"));
										profsession.SetSharedPreferences(
												"pramotionalbalance",
												jobright.getString("pramotionalbalance"));
										// The OTP returned at login becomes the verification code
										// that the OTP dialog checks.
										profsession.SetSharedPreferences("verificationcode", ""+ jobright.getString("otp"));
										profsession.SetSharedPreferences("verifiedstatus", jobright.getString("user_status"));
										// An empty balance is stored as "0" so that the parse in
										// the checkbox listener does not fail later.
										if(profsession.GetSharedPreferences("walletbalace").equals("")){
											profsession.SetSharedPreferences("walletbalace", "0");
												txttoalwallet.setText("Total DrElectrical  Wallet balance \u20B9 0");
												double tk=(double) Double.parseDouble(profsession.GetSharedPreferences("walletbalace"));
												double useblebalance=((tk*100)/100);
												useblebalance=(int)useblebalance;
												usablewalletbalance=(int)useblebalance;
												txtpayablewallet.setText("Pay by DrElectrical  Wallet : \u20B9 "+usablewalletbalance);
												
										}else if(Double.parseDouble(profsession.GetSharedPreferences("walletbalace"))<=0){
											txttoalwallet.setText("Total DrElectrical  Wallet balance \u20B9 0");
											profsession.SetSharedPreferences("walletbalace","0");
											txttoalwallet.setText("Total DrElectrical  Wallet balance \u20B9 0");
											double tk=(double) Double.parseDouble(profsession.GetSharedPreferences("walletbalace"));
											double useblebalance=((tk*100)/100);
											useblebalance=(int)useblebalance;
											usablewalletbalance=(int)useblebalance;
											txtpayablewallet.setText("Pay by DrElectrical  Wallet : \u20B9 "+usablewalletbalance);
										} else {
											txttoalwallet.setText("Total DrElectrical  Wallet balance \u20B9 "+profsession.GetSharedPreferences("walletbalace"));
											double tk=(double) Double.parseDouble(profsession.GetSharedPreferences("walletbalace"));
											double useblebalance=((tk*100)/100);
											useblebalance=(int)useblebalance;
											usablewalletbalance=(int)useblebalance;
											txtpayablewallet.setText("Pay by DrElectrical  Wallet : \u20B9 "+usablewalletbalance);
										}
										
										// Zeroing both shares means the loadcontent call below
										// hides the wallet row and sends no wallet payment.
										profsession.SetSharedPreferences("selectedorderpaybypromotionalcash",
												"0");
										profsession
										.SetSharedPreferences(
												"selectedorderpaybyhungryymoney",
												"0");
										
										// Runs loadcontent again with the fresh balance; it also
										// sets the click listeners again.
										loadcontent();
										
									} else {
										 customalerterror(msg,ActivityPaymentDetails.this);
									}

								}
							} catch (Exception e) {
								// A missing field in the response ends up here, and nothing that
								// was already stored is rolled back.
								pd.dismiss();
							}
							pd.dismiss();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d("Userchoice",
									"Error: " + error.getMessage());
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

			AppController.getInstance().getRequestQueue().getCache()
					.remove(urlweb);
			AppController.getInstance().addToRequestQueue(movieReq, "jobj_req");

		}
	
	
	/**
	 * Error dialog with one button, which opens the login screen and finishes this activity, so
	 * closing it leaves the payment flow.
	 */
	public void customalerterror(String msg,Activity act) {
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertnewmsg);
		
		MyTextView yrptxt = (MyTextView) dialog.findViewById(R.id.txtmessage);
		Button btnno = (Button) dialog.findViewById(R.id.btnno);
		
		yrptxt.setText(msg);
		
		btnno.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(act,ActivityLogin.class);
				ActivityPaymentDetails.this.startActivity(i);
				ActivityPaymentDetails.this.finish();
				dialog.dismiss();

			}
		});
		
		dialog.show();
	
	}
	
	/**
	 * Asks whether to add money to the wallet. Yes records payment as the source in Helper.from
	 * and opens the wallet screen without finishing this one; No just closes the dialog.
	 */
	public void customalertconfirmation(String msg, Activity act) {

		final Dialog dialog = new Dialog(act);
		Log.i("Dialog", "Created");
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable of color 0 is fully transparent, so only the layout's own background
		// shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.custom_alertconfirmation);
		dialog.closeOptionsMenu();

		MyTextView txtmsg = (MyTextView) dialog.findViewById(R.id.txtmessage);
		MyButton btnno = (MyButton) dialog.findViewById(R.id.btnno);
		MyButton btnyes = (MyButton) dialog.findViewById(R.id.btnyes);

		txtmsg.setText(msg);

		btnyes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				    Helper.from="payment";
					Intent i = new Intent(ActivityPaymentDetails.this,
							FragmentWallet.class);
					startActivity(i);
					dialog.dismiss();
			}
		});
		
		btnno.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		dialog.setCancelable(true);
	}
	
	
	// Builds the order URL for the online payment flow and opens the payment gateway
	class CreateBookingurl extends AsyncTask<String, String, String> {

		/**
		 * Built in onPreExecute and dismissed in onPostExecute; cancelling is turned off so it
		 * stays until the URL is ready.
		 */
		private CustomProgressDialog pDialog;
		
		/**
		 * Runs on the main thread before the background work starts; the isShowing check is on a
		 * dialog that was just created, so it shows it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new CustomProgressDialog(ActivityPaymentDetails.this);

			if (!pDialog.isShowing()) {
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}

		/**
		 * Builds the same order URL as CreateBookinglocal, but with pay_online set to the amount
		 * still to pay and pay_by_cash and skip_payableamt set to 0. The URL is stored under
		 * selectedbookingurl instead of being sent. Any exception is printed and swallowed, and
		 * the method always returns null.
		 */
		protected String doInBackground(String... args) {
			try {
				
				// Uses the same default location as CreateBookinglocal, so an unset location is
				// sent the same way on both paths.
				if(Double.parseDouble(profsession.GetSharedPreferences("selectectedlat"))<=0.00){
					   profsession.SetSharedPreferences("selectectedlat", "26.885541");
					   profsession.SetSharedPreferences("selectectedlong", "80.991899");
					   Helper.latitude =26.885541;
						 Helper.longitude = 80.991899;
				  }
				
				String url = ServiceList.RootIp + ServiceList.e_createordergrocery
						+ "user_id="
						+ profsession.GetSharedPreferences("ormidcustomer_id")
						+ "&user_name="
						+ Uri.encode(profsession.GetSharedPreferences("username"))
						+ "&user_mobile="
						+ profsession.GetSharedPreferences("user_mobile")
						+ "&user_email="
						+ profsession.GetSharedPreferences("user_email")
						+ "&booking_lat="
						+ profsession.GetSharedPreferences("selectectedlat")
						+ "&booking_long="
						+ profsession.GetSharedPreferences("selectectedlong")
						+ "&delivery_address="
						+ Uri.encode(profsession.GetSharedPreferences("selectectedaddress"))
						+ "&delivery_timeslot="
						+ profsession.GetSharedPreferences("selectectedtimeslot")
						+ "&bonanzaapplied="
						+ profsession.GetSharedPreferences("bonanzaamtapplied")
						+ "&bonanzapercent="
						+ profsession.GetSharedPreferences("bonanzaamt")
						+ "&rest_id="
						+ 29 + "&rest_name=" + "" + "&rest_lat=" + ""
						+ "&rest_long=" + ""
						+ "&totalitemprice=" + dbshiv.getTotalAmount()
		                + "&total_amount=" + profsession.GetSharedPreferences("selectedordertotalpayableamount")
		                + "&pay_by_wallet=" + profsession.GetSharedPreferences("selectedorderpaybypromotionalcash")
		                + "&pay_by_bindozzcash=" + profsession.GetSharedPreferences("selectedorderpaybyhungryymoney")
		                + "&pay_by_promo=" + profsession.GetSharedPreferences("selectedorderpromodiscount")
		                + "&pay_online=" + profsession.GetSharedPreferences("selectedorderskipforpay")
		                + "&pay_by_cash=0" + "&skip_payableamt=0"
		                + "&vat=" + profsession.GetSharedPreferences("selectedorder_vatamt")
		                + "&servicetax=" + profsession.GetSharedPreferences("selectedorder_servicetaxamt")
		                + "&delivery_charge=" + profsession.GetSharedPreferences("selectedorder_deliverycharegeorg")
						+ "&remark=" + Uri.encode(profsession.GetSharedPreferences("remark"))
						+ "&promoid="
						+ profsession.GetSharedPreferences("selectedpromocodeid")
						+ "&" + "from=Android&deliverytype="+Helper.selecteddeliverytype	+ "&timestampcurrent="
						+ getTimestamp() + "&productlist=";

				JSONArray a = dbshiv.getOrderListgrocery();
				System.out.println("Urlorder1 " + url + a);
				try {
					url = url + URLEncoder.encode(a.toString(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Stored rather than requested; whatever reads selectedbookingurl after payment is
				// expected to send it.
				profsession.SetSharedPreferences("selectedbookingurl", ""+url);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Already runs on the main thread, so runOnUiThread runs the block at once. Checks the
		 * network again because the URL was built without it.
		 */
		protected void onPostExecute(String file_url) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pDialog.dismiss();
					
						if (profsession.isNetworkAvailable()) {

							Intent nextIntent = new Intent(ActivityPaymentDetails.this,
									PaymentGatwayPayuTestEzeonsoft.class);
							nextIntent
									.putExtra(
											"PHONE_NUMBER",
											profsession
													.GetSharedPreferences("user_mobile"));
							nextIntent
									.putExtra(
											"EMAIL_ADDRESS",
											profsession
													.GetSharedPreferences("user_email"));
							// The gateway amount is the amount still to pay, so any applied wallet
							// share is left out of the online charge.
							nextIntent
									.putExtra(
											"RECHARGE_AMT",
											profsession
													.GetSharedPreferences("selectedorderskipforpay"));
							nextIntent
									.putExtra(
											"FIRST_NAME",
											profsession
													.GetSharedPreferences("username"));
							
							// This activity is not finished, so coming back from the gateway
							// resumes it and onResume works out the totals again.
							startActivity(nextIntent);
							
						} else {
							ct.showToastError("Please check your internet connection");
						}
				}
			});
		}
	}
	
	

	/**
	 * Clears the static OTP field so it does not keep the dialog's view after the activity is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		etotp = null;
	}

	/**
	 * Skips only the first resume, which follows onCreate. Every later return, for example from
	 * the wallet screen or the gateway, works out the totals again from the preferences.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isfirst == 0) {
			isfirst = 1;
		} else {
			loadcontent();
		}
	}

}
