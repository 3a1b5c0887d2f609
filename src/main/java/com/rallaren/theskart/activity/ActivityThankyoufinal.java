/*
 * Shows the order confirmation screen after a booking. It fills text views with order, payment and
 * contact values read from the profile session's preferences, and lists the cart rows from the
 * local database. The list view's height is set in code from the row count so that every row
 * shows. Every button that leaves the screen, and the Back key, first deletes all rows of the
 * "tablecart" table. The continue button, the back image and the Back key then restart the main
 * activity as a new, cleared task, while the call, email and rate buttons open outside apps
 * through intents.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.adapter.Adapterorderthankyouitems;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.fragment.ListViewFragment;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity whose view fields are all bound in onCreate; the text views are written once there and
 * are not changed afterwards.
 */
public class ActivityThankyoufinal extends Activity {
	Button btnrateus, btncall, btnemail, btncontinueshopping;
	MyTextView txtpaidonline, txtsmsconfirmation, txtemailconfirmation,txtorderno, txttotalamount,
			txtdwalltteused, txtaddress, txtmobileno, txtname, txtprmoused,
			txtskipamount, txtpaymentmode ,txttimeslot;
	CustomToast ct;
	ProfileSessionManager profsession;
	Activity act;
	ListView lstproduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderconfirmation);
		// Replaces the static handler held on ListViewFragment, so the cart read and the cart
		// deletes below go through a handler built on this activity.
		ListViewFragment.dbshiv = new DatabaseHandlershivgrocery(this);
		profsession = new ProfileSessionManager(this);
		ct = new CustomToast(this);
		Helper.isvarificaiton = 3;
		ImageView imgShare = (ImageView) findViewById(R.id.img_share);
		ImageView imgCart = (ImageView) findViewById(R.id.ic_cart);
		// Both header icons are hidden, so their click listeners below only run if something makes
		// these views visible again.
		imgShare.setVisibility(View.GONE);
		imgCart.setVisibility(View.GONE);

		imgShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String sharebody = "Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App https://play.google.com/store/apps/details?id=com.rallaren.theskart";
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Join DrElectrical  App");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, sharebody);
				startActivity(Intent.createChooser(sharingIntent,
						"Share DrElectrical  using"));

			}
		});

		imgCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String loginstatus = profsession
						.GetSharedPreferences("ormidcustomerloginstatus");
				// Only the exact string "true" counts as logged in; any other stored value sends
				// the user to the login screen instead of the cart.
				if (loginstatus.equals("true")) {
					Intent i = new Intent(getApplicationContext(),
							Fragmentcart.class);
					startActivity(i);
				} else {
					Intent i = new Intent(getApplicationContext(),
							ActivityLogin.class);
					startActivity(i);
				}
			}
		});

		btnrateus = (Button) findViewById(R.id.btnrateus);
		btncall = (Button) findViewById(R.id.btncall);
		btnemail = (Button) findViewById(R.id.btnemail);
		btncontinueshopping = (Button) findViewById(R.id.btncontinueshopping);
		lstproduct = (ListView) findViewById(R.id.lstproduct);
		txtskipamount = (MyTextView) findViewById(R.id.txtskipamount);

		MyTextView txttitle = (MyTextView) findViewById(R.id.txttitle);
		txttitle.setText("Thank you");
		ImageView imgback = (ImageView) findViewById(R.id.img_back);
		imgback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The cart is emptied before navigating, so the main screen starts with no cart
				// items; the list shown here was read once in onCreate and is not refreshed.
				ListViewFragment.dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
				 Intent  i = new Intent(ActivityThankyoufinal.this, MainActivityRecide.class);
				 // CLEAR_TASK together with NEW_TASK drops every activity in the task, so the main
				 // activity is the only one left and Back cannot return here; finish() also ends
				 // this instance.
				 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(i);
				 finish();
			}
		});
	
		txtpaidonline = (MyTextView) findViewById(R.id.txtpaidonline);
		txtsmsconfirmation = (MyTextView) findViewById(R.id.txtsmsconfirmation);
		txtemailconfirmation = (MyTextView) findViewById(R.id.txtemailconfirmation);
		txtorderno = (MyTextView) findViewById(R.id.txtorderno);
		txttotalamount = (MyTextView) findViewById(R.id.txttotalamount);
		/******* Payment Mode ***************/
		txtpaymentmode = (MyTextView) findViewById(R.id.txtpaymentmode);

		txtdwalltteused = (MyTextView) findViewById(R.id.txtdwalltteused);

		MyTextView txtpendingamount = (MyTextView) findViewById(R.id.txthungryymoney);
		txtname = (MyTextView) findViewById(R.id.txtname);

		txtprmoused = (MyTextView) findViewById(R.id.txtprmoused);
		txtaddress = (MyTextView) findViewById(R.id.txtaddress);
		txtmobileno = (MyTextView) findViewById(R.id.txtmobileno);
		/** Confirmations **/
		txtsmsconfirmation.setText("SMS: +91 "+ profsession.GetSharedPreferences("user_mobile"));
		txtemailconfirmation.setText("Email: " + profsession.GetSharedPreferences("user_email"));
		txtorderno.setText(profsession.GetSharedPreferences("bookingidselected"));
		// Amounts are shown as the stored strings after a rupee sign, with no parsing or rounding,
		// so each value appears exactly as it was saved.
		txttotalamount.setText("\u20B9 " + profsession.GetSharedPreferences("selectedordertotalpayableamount"));
		txtdwalltteused.setText("\u20B9 " + profsession.GetSharedPreferences("selectedorderpaybyhungryymoney"));
		txtpendingamount.setText("\u20B9 " + profsession.GetSharedPreferences("selectedorderpaybyhungryymoney"));
		txtprmoused.setText("\u20B9 " + profsession.GetSharedPreferences("selectedorderpromodiscount"));
		txtskipamount.setText("\u20B9 " + profsession.GetSharedPreferences("selectedorderskipforpay"));
		txtpaidonline.setText("\u20B9 " + profsession.GetSharedPreferences("selectedorderpayonline"));
		txtname.setText(profsession.GetSharedPreferences("username"));
		txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
		txtmobileno.setText(profsession.GetSharedPreferences("user_mobile"));

		btncall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListViewFragment.dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
				 // ACTION_DIAL only opens the dialer with the number filled in; it places no call
				 // and needs no call permission.
				 Intent i = new Intent(Intent.ACTION_DIAL);
				 i.setData(Uri.parse("tel:5550100123"));
				 startActivity(i);
			}
		});

		btnemail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListViewFragment.dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
				 Intent i = new Intent(Intent.ACTION_SEND);
		            i.putExtra(Intent.EXTRA_EMAIL,
		                    new String[] { "support@helpdesk.example" });
		            i.putExtra(Intent.EXTRA_SUBJECT, "Regarding to order clarification");
		            i.putExtra(
		                    Intent.EXTRA_TEXT,
		                    "Thank's & Regard's" + " \n" + profsession.GetSharedPreferences("username")
		                            + "\n Mobile No-"
		                            +  profsession.GetSharedPreferences("user_mobile"));
		            // The message/rfc822 type makes the chooser offer mail-capable apps; the body
		            // signs off with the stored user name and mobile number.
		            i.setType("message/rfc822");
		            startActivity(Intent.createChooser(i,
		                    "Choose and Email client:"));
			}
		});

		btnrateus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListViewFragment.dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
				// The store page opens only when the session reports a network; otherwise an error
				// toast shows and no intent is sent, though the cart has already been cleared.
				if (profsession.isNetworkAvailable()) {

					Intent viewIntent = new Intent(
							"android.intent.action.VIEW",
							Uri.parse("https://play.google.com/store/apps/details?id=com.rallaren.electrician_customer"));

					startActivity(viewIntent);
				} else {
					ct.showToastError("Check your internet connection");
				}
			}
		});

		btncontinueshopping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListViewFragment.dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
				 Intent i = new Intent(ActivityThankyoufinal.this, MainActivityRecide.class);
				 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(i);
				 finish();
			}
		});
		// The listeners above only act on clicks, so this read always sees the cart as it is when
		// the screen is created.
		ArrayList<HashMap<String, String>> cartlist = ListViewFragment.dbshiv
				.getItemCart();
		Adapterorderthankyouitems btadapter = new Adapterorderthankyouitems(
				this, cartlist, R.layout.rowsthankyouitem);
		lstproduct.setAdapter(btadapter);

		ViewGroup.LayoutParams params = lstproduct.getLayoutParams();
		// 30dp per row plus 2dp for each divider
		int Result = (btadapter.getCount() * 30) + (btadapter.getCount() * 2);
		DisplayMetrics metrics = ActivityThankyoufinal.this.getResources()
				.getDisplayMetrics();
		// The dp total is converted to pixels with the screen density: 3 items give 3*30 + 3*2 =
		// 96 dp, which at a density of 2.0 becomes 192 px; an empty cart gives a height of 0.
		int noOfPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, Result, metrics);
		System.out.println("Result Hight " + noOfPixels);
		// A fixed height sized for all rows makes the list tall enough to show every row, provided
		// each row fits in the 32 dp budgeted for it.
		params.height = noOfPixels;
		System.out.println("Result Hight2 " + Result);
		lstproduct.setLayoutParams(params);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the Back key ends this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		// Back runs the same clear-and-restart path as the buttons, and the key is still passed to
		// super afterwards.
		ListViewFragment.dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
		 Intent i = new Intent(this, MainActivityRecide.class);
		 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
		 startActivity(i);
		finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Helpers that set a list view's height to the sum of its measured rows plus the dividers
	 * between them; each one calls the other if measuring throws.
	 */
	private static class ListViewHeight2 {
		public static void setListViewHeightBasedOnChildren(ListView listView) {

			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null)
				return;
			try {
				// AT_MOST with the list's current width lets rows wrap to that width; getWidth()
				// returns 0 until the list has been laid out.
				int desiredWidth = View.MeasureSpec.makeMeasureSpec(
						listView.getWidth(), View.MeasureSpec.AT_MOST);
				int totalHeight = 0;
				View view = null;

				for (int i = 0; i < listAdapter.getCount(); i++) {
					// A fresh row view is built for each position because convertView is null, so
					// no measurement reuses a row.
					view = listAdapter.getView(i, null, listView);
					view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
					totalHeight += view.getMeasuredHeight();
				}

				ViewGroup.LayoutParams params = listView.getLayoutParams();
				// Dividers sit only between rows, hence count minus one: 3 rows of 40 px with a 2
				// px divider give 120 + 4 = 124 px.
				params.height = totalHeight
						+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
				listView.setLayoutParams(params);

				// requestLayout asks for a new layout pass so the new height takes effect on
				// screen.
				listView.requestLayout();

			} catch (Exception e) {
				setListViewHeightBasedOnChildren2(listView);
			}

		}

		public static void setListViewHeightBasedOnChildren2(ListView listView) {

			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}

			int totalHeight = 0;
			int width = 0;
			View view = null;
			try {

				// The width spec uses UNSPECIFIED mode, so rows are measured without a width
				// limit, unlike the AT_MOST spec in the first variant.
				width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
						View.MeasureSpec.UNSPECIFIED);

				for (int i = 0; i < listAdapter.getCount(); i++) {
					// Unlike the first variant, this passes the previous row back as convertView,
					// so the adapter may reuse one view for every measurement.
					view = listAdapter.getView(i, view, listView);
					// Only the first row gets explicit layout params, with the width spec as width
					// and a WRAP_CONTENT height; if the adapter reuses that view, later rows keep
					// them.
					if (i == 0)
						view.setLayoutParams(new ViewGroup.LayoutParams(width,
								ViewGroup.LayoutParams.WRAP_CONTENT));

					view.measure(width, View.MeasureSpec.UNSPECIFIED);
					totalHeight += view.getMeasuredHeight();
				}

				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalHeight
						+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
				listView.setLayoutParams(params);

			} catch (Exception e) {
				setListViewHeightBasedOnChildren(listView);
			}

		}
	}
}
