/*
 * Shows the confirmation of a subscription order. onCreate fills the text views from session
 * preferences written earlier in checkout. It then builds one row per item of the subscription
 * cart table with Adapterorderthankyouitems and adds each row to a plain LinearLayout. Every way
 * out (the continue button, the back image and system back) goes through continueShopping, which
 * empties that cart table and starts the home screen in a new task. The rows must be built before
 * the table is emptied, which holds because onCreate reads it first.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.adapter.Adapterorderthankyouitems;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Confirmation after a subscription order (ActivityPaymentDetailssubscription), the twin of
 * ActivityThankyoufinal: the order's amounts as the server returned them, the start date, and the
 * items of the subscription cart, which is emptied on the way out.
 */
public class ActivityThankyoufinalsubscription extends Activity {
	MyTextView txtorderno, txtstartdate, txttimeslot, txttotalamount, txtdwalltteused, txtprmoused,
			txtskipamount, txtpaidonline, txtname, txtaddress, txtmobileno;
	MyButton btncontinueshopping;
	LinearLayout lnproducts;
	ProfileSessionManager profsession;
	DatabaseHandlershivgrocery dbshiv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thankyou_subscription);
		profsession = new ProfileSessionManager(this);
		dbshiv = new DatabaseHandlershivgrocery(this);
		// ActivityOtp sets this flag to 1 while it waits for a code; 3 moves it off that value.
		Helper.isvarificaiton = 3;

		MyTextView txttitle = (MyTextView) findViewById(R.id.txttitle);
		txttitle.setText("Thank you");
		ImageView imgback = (ImageView) findViewById(R.id.img_back);
		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueShopping();
			}
		});

		txtorderno = (MyTextView) findViewById(R.id.txtorderno);
		txtstartdate = (MyTextView) findViewById(R.id.txtstartdate);
		txttimeslot = (MyTextView) findViewById(R.id.txttimeslot);
		txttotalamount = (MyTextView) findViewById(R.id.txttotalamount);
		txtdwalltteused = (MyTextView) findViewById(R.id.txtdwalltteused);
		txtprmoused = (MyTextView) findViewById(R.id.txtprmoused);
		txtskipamount = (MyTextView) findViewById(R.id.txtskipamount);
		txtpaidonline = (MyTextView) findViewById(R.id.txtpaidonline);
		txtname = (MyTextView) findViewById(R.id.txtname);
		txtaddress = (MyTextView) findViewById(R.id.txtaddress);
		txtmobileno = (MyTextView) findViewById(R.id.txtmobileno);
		lnproducts = (LinearLayout) findViewById(R.id.lnproducts);
		btncontinueshopping = (MyButton) findViewById(R.id.btncontinueshopping);

		// Every value is a preference string shown as stored.
		txtorderno.setText(profsession.GetSharedPreferences("bookingidselected"));
		txtstartdate.setText(profsession.GetSharedPreferences("subscription_startdate"));
		txttimeslot.setText(profsession.GetSharedPreferences("selectectedtimeslot"));
		// Amounts get a rupee sign and a space in front, so a stored 250 reads as the sign
		// followed by " 250".
		txttotalamount.setText("\u20B9 " + profsession.GetSharedPreferences("selectedordertotalpayableamount"));
		txtdwalltteused.setText("\u20B9 " + profsession.GetSharedPreferences("selectedorderpaybyhungryymoney"));
		txtprmoused.setText("\u20B9 " + profsession.GetSharedPreferences("selectedorderpromodiscount"));
		txtskipamount.setText("\u20B9 " + profsession.GetSharedPreferences("selectedorderskipforpay"));
		txtpaidonline.setText("\u20B9 " + profsession.GetSharedPreferences("selectedorderpayonline"));
		txtname.setText(profsession.GetSharedPreferences("username"));
		txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
		txtmobileno.setText(profsession.GetSharedPreferences("user_mobile"));

		// The subscription cart still holds the order just placed; one row per item.
		ArrayList<HashMap<String, String>> cartlist = dbshiv.getItemCart_Sub();
		Adapterorderthankyouitems btadapter = new Adapterorderthankyouitems(this, cartlist, R.layout.rowsthankyouitem);
		// Each row comes from getView with no view to reuse and stays in the layout, so all items
		// are built at once.
		for (int i = 0; i < btadapter.getCount(); i++) {
			lnproducts.addView(btadapter.getView(i, null, lnproducts));
		}

		btncontinueshopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueShopping();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// System back also empties the cart and goes home.
		continueShopping();
	}

	/** Empties the subscription cart and starts the home in a fresh task, as ActivityThankyoufinal does. */
	private void continueShopping() {
		// Only the subscription cart table is cleared.
		dbshiv.DeleteAllServiceTabelWisegrocery(DatabaseHandlershivgrocery.Tablecart_sub);
		Intent i = new Intent(ActivityThankyoufinalsubscription.this, MainActivityRecide.class);
		// CLEAR_TASK with NEW_TASK removes every screen of the current task, checkout included, so
		// back from home cannot return to the payment screens.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}
}
