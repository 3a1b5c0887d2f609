package com.rallaren.theskart.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.utils.AndyUtils;
import com.rallaren.utils.AppController;
import com.rallaren.utils.ConstantVariable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Online payment of an order (ActivityPaymentDetails and its subscription twin, extras
 * FIRST_NAME, PHONE_NUMBER, EMAIL_ADDRESS, RECHARGE_AMT). It asks the PayU hash service for the
 * transaction; the gateway itself is not part of this app, so no payment is ever made here: every
 * answer is reported as a failed payment, and the order URL kept in pref "selectedbookingurl" is
 * not called, so no order is placed. PaymentGatwayPayuEzeonsoftRechargeWallet is the same screen
 * for a wallet recharge.
 */
public class PaymentGatwayPayuTestEzeonsoft extends Activity {

	String firstname, phone, email, amount, txnid;
	String txnprefix = "ORDER", title = "Online Payment", backlabel = "Back to Payment Options",
			hashurl = ConstantVariable.HASHGENERATE_SANDBOX_URL, productinfo = "Order",
			failedtext = "Payment failed. Your order has not been placed.";
	MyTextView txtamount, txtname, txtphone, txtemail, txtstatus;
	MyButton btnback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payu);

		firstname = getIntent().getStringExtra("FIRST_NAME");
		phone = getIntent().getStringExtra("PHONE_NUMBER");
		email = getIntent().getStringExtra("EMAIL_ADDRESS");
		amount = getIntent().getStringExtra("RECHARGE_AMT");
		txnid = txnprefix + System.currentTimeMillis();

		MyTextView txttitle = (MyTextView) findViewById(R.id.txttitle);
		txttitle.setText(title);
		ImageView imgback = (ImageView) findViewById(R.id.img_back);
		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});

		txtamount = (MyTextView) findViewById(R.id.txtamount);
		txtname = (MyTextView) findViewById(R.id.txtname);
		txtphone = (MyTextView) findViewById(R.id.txtphone);
		txtemail = (MyTextView) findViewById(R.id.txtemail);
		txtstatus = (MyTextView) findViewById(R.id.txtstatus);
		btnback = (MyButton) findViewById(R.id.btnback);

		txtamount.setText("\u20B9 " + amount);
		txtname.setText(firstname);
		txtphone.setText(phone);
		txtemail.setText(email);
		txtstatus.setText("Contacting the payment gateway...");
		btnback.setText(backlabel);
		btnback.setVisibility(View.GONE);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});

		getHash();
	}

	private void getHash() {
		final CustomProgressDialog pd = new CustomProgressDialog(this);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);

		StringRequest stringRequest = new StringRequest(Request.Method.POST, hashurl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						AndyUtils.logShow("e", "PayU hash response", response);
						pd.dismiss();
						String message = "";
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("message")) {
								message = jsonObject.getString("message");
							}
						} catch (Exception e) {
							System.out.print(e.getMessage());
						}
						paymentFailed(message);
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("TAG", "Error: " + error.getMessage());
				pd.dismiss();
				paymentFailed("The payment gateway could not be reached.");
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("txnid", txnid);
				params.put("amount", String.valueOf(amount));
				params.put("productinfo", productinfo);
				params.put("firstname", String.valueOf(firstname));
				params.put("email", String.valueOf(email));
				params.put("phone", String.valueOf(phone));
				return params;
			}
		};

		AppController.getInstance().addToRequestQueue(stringRequest);
	}

	/** Back to where the payment was chosen. */
	void leave() {
		finish();
	}

	/** Nothing is placed or credited: the user goes back to choose another way to pay. */
	private void paymentFailed(String message) {
		String text = failedtext;
		if (message != null && !message.equals("")) {
			text = text + "\n" + message;
		}
		txtstatus.setText(text);
		btnback.setVisibility(View.VISIBLE);
	}
}
