/*
 * Shows the subscription cart: it lists the subscription items from the local database, works out
 * the delivery charge, promo discount and grand total, and lets the user pick a delivery address,
 * a delivery time slot and a subscription start date before checkout. Most state lives in the
 * shared-preference session: onCreate resets the promo keys, then setValues, applyfirstpromo,
 * onResume and the bonanza request each read and rewrite those keys and redraw the totals from
 * them. Coupon and bonanza discounts exclude each other: showing a promo clears the bonanza keys,
 * and an active bonanza blocks the coupon screen. Checkout needs a non-empty cart, a chosen start
 * date, a logged-in user and a stored address, in that order, before the payment screen opens.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.adapter.AdapterDateslotSpinner;
import com.rallaren.theskart.adapter.AdapterFavCartList;
import com.rallaren.theskart.adapter.AdapterTimeslotSpinner;
import com.rallaren.theskart.adapter.Recyclerviewcarteditsubscription;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs as a full Activity with its own layout. Its public static view fields are reassigned on
 * every onCreate, so they point at the views of the most recently created instance.
 */
public class Fragmentcartsubscription extends Activity {

	

	Activity act;
	ProfileSessionManager profsession;
	CustomToast ct;
	DatabaseHandlershivgrocery dbshiv;

	ListView  lstfavcart;
	ArrayList<HashMap<String, String>> arrfavcatlist;
	MyEditText etremarks;
	ImageView ic_edit,ic_edittimeslot;

	ImageView img_back;

	/**
	 * Static so that other screens can reach these totals and promo views. Each one holds the
	 * views of the latest instance, even after that instance finishes.
	 */
	public static MyTextView txttotalamount, txtdeliverycharge, txttaxes,
			txtgrandtotalamt, txtapplycoupan, txtselectaddress, txtaddress,
			txtpromodiscount;
	public static RelativeLayout rlemptycart;
	public static LinearLayout lnpromo, lnpromovalue;
	public static RelativeLayout rlselectaddr, rladdress;

	String update = "false";
	int totalamount = 0;

	/**
	 * Filled from the subscription cart table in setValues. An empty list shows the empty-cart
	 * overlay.
	 */
	ArrayList<HashMap<String, String>> arrcartlist = new ArrayList<HashMap<String, String>>();
	public static TextView txtdlmessage;

	MyButton btncheckoutnow;
	TextView txttitle,txttimeslot,editmycart;
	/**
	 * The temp values track what the time slot dialog's spinners currently show. They are copied
	 * into the final values only when the dialog is submitted with a real slot.
	 */
	String selecteddatefinal,selectedtimefinal = "",selectedtimetemp,selecteddatetemp;
	
	Dialog dialog;
	   Spinner sp_date;
	   Spinner sp_time;
	   /**
	    * Refreshed here and again each time the slot dialog opens. The hour drives which slots
	    * count as still reachable today.
	    */
	   int chour,cminute;
	   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentmycartsubscription);

		act = this;
		profsession = new ProfileSessionManager(Fragmentcartsubscription.this);
		// Clears any promo, wallet credit and address left in the session, so each visit to this
		// screen starts with no coupon and no chosen address.
		profsession.SetSharedPreferences("selectedpromooffinorderin", "rs");
		profsession.SetSharedPreferences("selectedpromocodeid", "");
		profsession.SetSharedPreferences("selectedpromocodestatus", "false");
		profsession.SetSharedPreferences("selectectedaddress", "");
		profsession.SetSharedPreferences("selectedpromooffinorderrs", "0");
		profsession.SetSharedPreferences("selectedpromocode", "");

		profsession.SetSharedPreferences("selectedpromoaddtowalleters", "0");
		profsession.SetSharedPreferences("selectedpromoaddtowalletein", "rs");

		ct = new CustomToast(Fragmentcartsubscription.this);
		dbshiv = new DatabaseHandlershivgrocery(Fragmentcartsubscription.this);
	
		// Static Helper fields act as globals that screens opened from here can read to know where
		// they were launched from.
		Helper.currentpage = "1";
		Helper.from = "cart";
		
		editmycart=(TextView)findViewById(R.id.editmycart);
		
		
		ImageView img_share = (ImageView) findViewById(R.id.img_share);
		ImageView ic_cart = (ImageView) findViewById(R.id.ic_cart);
		// Opens the system share chooser with a fixed plain-text subject and message.
		img_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT,
						"Join DrElectrical  App");
				shareIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App https://play.google.com/store/apps/details?id=com.rallaren.theskart");
				startActivity(Intent.createChooser(shareIntent,
						"Share DrElectrical  using"));
			}
		});
		
		ic_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				}});

		txttimeslot=(TextView)findViewById(R.id.txttimeslot);
		ic_edittimeslot=(ImageView)findViewById(R.id.ic_edittimeslot);
		btncheckoutnow = (MyButton) findViewById(R.id.btncheckoutnow);
		etremarks = (MyEditText) findViewById(R.id.etremarks);
		lnpromo = (LinearLayout) findViewById(R.id.lnpromo);
		rladdress = (RelativeLayout) findViewById(R.id.rladdress);

		txtdlmessage = (TextView) findViewById(R.id.txtdlmessage);
		rlselectaddr = (RelativeLayout) findViewById(R.id.rlselectaddr);
		txtselectaddress = (MyTextView) findViewById(R.id.txtselectaddress);
		txtaddress = (MyTextView) findViewById(R.id.txtaddress);
		ic_edit = (ImageView) findViewById(R.id.ic_edit);
		lnpromovalue = (LinearLayout) findViewById(R.id.lnpromovalue);
		txttaxes = (MyTextView) findViewById(R.id.txttaxes);

		txtdeliverycharge = (MyTextView) findViewById(R.id.txtdeliverycharge);
		txtgrandtotalamt = (MyTextView) findViewById(R.id.txtgrandtotalamt);
		txtapplycoupan = (MyTextView) findViewById(R.id.txtapplycoupan);
		txtpromodiscount = (MyTextView) findViewById(R.id.txtpromodiscount);
		txttotalamount = (MyTextView) findViewById(R.id.txttotalamount);
		txttitle=(MyTextView)findViewById(R.id.txttitle);
		txttitle.setText("My Shopping Cart");
		
		rlemptycart = (RelativeLayout) findViewById(R.id.rlemptycart);

		// Tapping the discount amount removes the applied promo: it resets the same keys as
		// onCreate and redraws the total with no discount subtracted.
		txtpromodiscount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				profsession.SetSharedPreferences("selectedpromooffinorderin",
						"rs");
				profsession.SetSharedPreferences("selectedpromocodeid", "");
				profsession.SetSharedPreferences("selectedpromocodestatus",
						"false");
				profsession.SetSharedPreferences("selectedpromooffinorderrs",
						"0");
				profsession.SetSharedPreferences("selectedpromocode", "");

				profsession.SetSharedPreferences("selectedpromoaddtowalleters",
						"0");
				profsession.SetSharedPreferences("selectedpromoaddtowalletein",
						"rs");

				lnpromovalue.setVisibility(View.GONE);
				lnpromo.setVisibility(View.VISIBLE);
				txtpromodiscount.setText("₹ 0");
				// Subtotal plus the stored delivery charge, truncated to whole rupees for display.
				// For example, 480 + 40 = 520, shown as "₹ 520".
				double grandtotal = Double.parseDouble(dbshiv.getTotalAmount_sub())
						+ Double.parseDouble(profsession
								.GetSharedPreferences("selectedorder_deliverycharegeorg"));
				txtgrandtotalamt.setText("₹ " + (int) grandtotal);
			}
		});

		// A non-zero, non-empty discount amount shows the discount row and hides the coupon entry
		// row. A promo flagged as applied shows the row even when its amount is zero. Otherwise
		// the coupon entry row stays visible.
		if (!profsession.GetSharedPreferences("selectedpromooffinorderrs")
				.equals("0")
				&& !profsession.GetSharedPreferences(
						"selectedpromooffinorderrs").equals("")) {
			lnpromovalue.setVisibility(View.VISIBLE);
			lnpromo.setVisibility(View.GONE);
			txtpromodiscount.setText("₹ "
					+ profsession.GetSharedPreferences("selectedpromooffinorderrs"));
			// Showing a coupon discount clears any bonanza, so the two discounts are never active
			// together.
			profsession.SetSharedPreferences("bonanzaamt", "0");
			profsession.SetSharedPreferences("bonanzaamtapplied", "0");
			profsession.SetSharedPreferences("bonanzastatus", "false");
		} else if (profsession.GetSharedPreferences("selectedpromocodestatus")
				.equals("true")) {
			lnpromovalue.setVisibility(View.VISIBLE);
			lnpromo.setVisibility(View.GONE);
			txtpromodiscount.setText("₹ "
					+ profsession.GetSharedPreferences("selectedpromooffinorderrs"));
			profsession.SetSharedPreferences("bonanzaamt", "0");
			profsession.SetSharedPreferences("bonanzaamtapplied", "0");
			profsession.SetSharedPreferences("bonanzastatus", "false");
		} else {
			lnpromovalue.setVisibility(View.GONE);
			lnpromo.setVisibility(View.VISIBLE);
			txtpromodiscount.setText("₹ 0");
		}

		// An empty stored address shows the "select address" prompt. Any stored text is shown in
		// the address row instead.
		if (profsession.GetSharedPreferences("selectectedaddress").equals("")) {
			rlselectaddr.setVisibility(View.VISIBLE);
			rladdress.setVisibility(View.GONE);
		} else {
			txtaddress.setText(profsession
					.GetSharedPreferences("selectectedaddress"));
			rlselectaddr.setVisibility(View.GONE);
			rladdress.setVisibility(View.VISIBLE);

		}

		// Users who are not logged in are sent to login first, with Helper.loginfrom marking that
		// they came from the cart.
		txtselectaddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (profsession.GetSharedPreferences("ormidcustomerloginstatus")
						.equals("true")) {
					Intent newintent = new Intent(Fragmentcartsubscription.this,
							ActivityAddressList.class);
					startActivity(newintent);
				} else {
					Helper.loginfrom = "cart";
					Intent newintent = new Intent(Fragmentcartsubscription.this, ActivityLogin.class);
					startActivity(newintent);
				}

			}
		});
		
		
	
		 etsubscriptiondate=(EditText)findViewById(R.id.etsubscriptiondate);
		
		
		// Picks the subscription start date. The field displays dd-MM-yyyy, while
		// subscription_date keeps yyyy-MM-dd for checkout.
		etsubscriptiondate.setOnClickListener(new View.OnClickListener() {
			          
			          @Override
			  			public void onClick(View v) {
			        	  
			        	  // A new Calendar is created on each tap, so the picker always opens on
			        	  // today, not on the date chosen before.
			        	  final Calendar myCalendar = Calendar.getInstance();
			  			
			        	 
			

			  			DatePickerDialog datePickerDialog = new DatePickerDialog(
			  					Fragmentcartsubscription.this, new DatePickerDialog.OnDateSetListener() {
			  						@Override
			  						public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			  							
			  							// DatePicker months are zero-based like Calendar's, so
			  							// they can be set directly without adjustment.
			  							myCalendar.set(Calendar.YEAR, year);
			  							myCalendar.set(Calendar.MONTH, month);
			  							myCalendar.set(Calendar.DAY_OF_MONTH,
			  									dayOfMonth);

			  							String myFormat = "dd-MM-yyyy";
			  							SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
			  							
			  							String myFormat2 = "yyyy-MM-dd";
			  							SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat2, Locale.getDefault());
			  							// Only this callback sets subscription_date, so checkout
			  							// stays blocked until a date is actually picked.
			  							subscription_date=sdf2.format(myCalendar.getTime());
			  							etsubscriptiondate.setText(sdf.format(myCalendar
			  									.getTime()));
			  							
			  							
			  						

			  						}
			  						 
			  					}, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
			  					myCalendar.get(Calendar.DAY_OF_MONTH));
			  			
			  			// Uses the current instant as the minimum, so past days cannot be chosen
			  			// but today can.
			  			datePickerDialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
			  			
			  			
			  			
			  			datePickerDialog.show();
			  		}
			 
			});
		
		// Same flow as the address prompt, used to change an address that has already been chosen.
		ic_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (profsession.GetSharedPreferences("ormidcustomerloginstatus")
						.equals("true")) {
					Intent newintent = new Intent(Fragmentcartsubscription.this,
							ActivityAddressList.class);
					startActivity(newintent);
				} else {
					Helper.loginfrom = "cart";
					Intent newintent = new Intent(Fragmentcartsubscription.this, ActivityLogin.class);
					startActivity(newintent);
				}

			}
		});

		// Once a bonanza is active, coupons are refused with an alert instead of opening the promo
		// screen.
		txtapplycoupan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (profsession.GetSharedPreferences("bonanzastatus").equals(
						"true")) {
					Helper.customalert(
							"You can not use coupan code after bonanza",
							Fragmentcartsubscription.this);
				} else {

					if (profsession.GetSharedPreferences(
							"ormidcustomerloginstatus").equals("true")) {
						Intent newintent = new Intent(Fragmentcartsubscription.this,
								ActivityPromocodeApply.class);
						startActivity(newintent);

					} else {
						Helper.loginfrom = "cart";
						Intent newintent = new Intent(Fragmentcartsubscription.this,
								ActivityLogin.class);
						startActivity(newintent);
					}

				}

			}
		});

		// Runs before the default slot is chosen. It may apply the first-order promo, which
		// rewrites the promo keys reset above.
		setValues();
		
		// Picks a default delivery slot so the label and the session key are filled before the
		// user opens the slot dialog.
		final Calendar c = Calendar.getInstance();
        chour = c.get(Calendar.HOUR_OF_DAY);
        cminute = c.get(Calendar.MINUTE);
        
        
        
        // Late in the day, or when today has no slot left (the "0" placeholder), the default
        // slot is tomorrow's first one
        if(chour>14 || dbshiv.gettimeslot(chour+4).get(0).get("timeslotid").equals("0"))
    	{
        	
        	   
            // Adding one day rolls the month and year over as needed, so the last day of a month
            // moves to the 1st of the next.
            c.add(Calendar.DATE, 1);  // number of days to add
        	
        
        
    	
            int day = c.get(Calendar.DAY_OF_MONTH);
     	   // Calendar.MONTH is zero-based, hence the +1 for display.
     	   int month=c.get(Calendar.MONTH)+1;
     	   int year= c.get(Calendar.YEAR);
     	   // With tomorrow chosen, every slot is available, so the first row of the full list
     	   // becomes the default.
     	   ArrayList<HashMap<String, String>>	Arrtimeslotall=dbshiv.gettimeslotall();
     	   HashMap<String, String> hmtimeslotall=Arrtimeslotall.get(0);
     	   selectedtimefinal=hmtimeslotall.get("timeslot");
     	   // Day, month and year are joined with dashes and no zero padding, unlike the padded
     	   // dd-MM-yyyy format of the start date field.
     	   selecteddatefinal=String.valueOf(day) + "-" + String.valueOf(month)+ "-" + String.valueOf(year);
     	  txttimeslot.setText(selecteddatefinal+"  "+selectedtimefinal);
     	  // Day and time are joined with two spaces and kept in the session under this key, so the
     	  // choice outlives the activity.
     	  profsession.SetSharedPreferences("selectectedtimeslot", selecteddatefinal+"  "+selectedtimefinal);
        	
    	}
        else
        {
		   int day = c.get(Calendar.DAY_OF_MONTH);
		   int month=c.get(Calendar.MONTH)+1;
		   int year= c.get(Calendar.YEAR);
		   // Asks for today's slots from four hours ahead. At 11:40, chour is 11, so slots are
		   // requested from hour 15, and the first row is the default.
		   ArrayList<HashMap<String, String>>	Arrtimeslotall=dbshiv.gettimeslot(chour+4);
		   HashMap<String, String> hmtimeslotall=Arrtimeslotall.get(0);
		   
		     selectedtimefinal=hmtimeslotall.get("timeslot");
	     	   selecteddatefinal=String.valueOf(day) + "-" + String.valueOf(month)+ "-" + String.valueOf(year);
	     	  txttimeslot.setText(selecteddatefinal+"  "+selectedtimefinal);
	     	  profsession.SetSharedPreferences("selectectedtimeslot", selecteddatefinal+"  "+selectedtimefinal);
        }
		
		// Opens the date and time slot picker dialog.
		ic_edittimeslot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeslot();
            }
        });

}
	
	
	/**
	 * Copies the first-order promo stored under the fs_ keys into the active promo keys, if the
	 * subscription subtotal reaches its minimum order, then shows the discount here and on the
	 * other cart screen.
	 */
	public void applyfirstpromo() {
		// Both values come from stored strings, so a non-numeric value makes parseDouble throw and
		// stops the method.
		double mintotamt = Double.parseDouble(profsession.GetSharedPreferences("fs_selectedpromo_minorder"));
		double grandtotlamt=Double.parseDouble(dbshiv.getTotalAmount_sub());
		if (mintotamt<=grandtotlamt) {
			profsession.SetSharedPreferences("selectedpromocodeid",
					profsession.GetSharedPreferences("fs_selectedpromocodeid"));
			profsession.SetSharedPreferences("selectedpromocode",
					profsession.GetSharedPreferences("fs_selectedpromocode"));
			profsession
					.SetSharedPreferences("selectedpromoaddtowalleters",
							profsession.GetSharedPreferences("fs_selectedpromo_addtowallate_rs"));

			// Cleared first and then recomputed below from the server value and its unit.
			profsession.SetSharedPreferences("selectedpromooffinorderrs",
					"0");

			profsession.SetSharedPreferences("selectedpromooffinorderrs_server",
					profsession.GetSharedPreferences("fs_selectedpromo_offinorder_rs"));
			profsession
					.SetSharedPreferences("selectedpromoaddtowalletein",
					profsession.GetSharedPreferences("fs_selectedpromo_addtowallate_in"));

			profsession.SetSharedPreferences(
					"selectedpromooffinorderin", profsession.GetSharedPreferences("fs_selectedpromo_offinorder_in"));

			// Global flag that a promo has been applied, readable by other screens.
			Helper.isapplypromo = "true";

			// A unit of "rs" means a flat rupee amount. Any other unit is treated as a percentage
			// of the subscription subtotal.
			if (profsession.GetSharedPreferences(
					"selectedpromooffinorderin").equals("rs")) {
				profsession.SetSharedPreferences(
						"selectedpromooffinorderrs",
						profsession.GetSharedPreferences("selectedpromooffinorderrs_server"));
			} else {
				// Percentage case, truncated to whole rupees. For example, 15 percent of 333 is
				// 49.95, stored as "49".
				double selectedpromooffinorderrs_server=Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs_server"));
				double
				selectedpromooffinorderrs = (grandtotlamt * selectedpromooffinorderrs_server) / 100;
				int selectedpromooffinorderrs2=(int)selectedpromooffinorderrs;
				profsession.SetSharedPreferences("selectedpromooffinorderrs",
						""+selectedpromooffinorderrs2);
			}

			// Both branches mark the promo as applied and show the discount row. They differ only
			// in whether the bonanza keys are cleared, which happens only for a non-zero amount.
			if (!profsession
					.GetSharedPreferences("selectedpromooffinorderrs")
					.equals("0")
					&& !profsession.GetSharedPreferences(
							"selectedpromooffinorderrs").equals("")) {
				profsession.SetSharedPreferences(
						"selectedpromocodestatus", "true");

				if (lnpromovalue != null) {
					lnpromovalue.setVisibility(View.VISIBLE);
					lnpromo.setVisibility(View.GONE);
					txtpromodiscount
							.setText("₹ "
									+ profsession
											.GetSharedPreferences("selectedpromooffinorderrs"));
				}
				// Also updates the other cart screen's static views when that screen has been
				// created.
				if (Fragmentcartorg.lnpromovalue != null) {
					Fragmentcartorg.lnpromovalue
							.setVisibility(View.VISIBLE);
					Fragmentcartorg.lnpromo.setVisibility(View.GONE);
					Fragmentcartorg.txtpromodiscount
							.setText("₹ "
									+ profsession
											.GetSharedPreferences("selectedpromooffinorderrs"));
				}
				profsession.SetSharedPreferences("bonanzaamt", "0");
				profsession.SetSharedPreferences("bonanzaamtapplied", "0");
				profsession.SetSharedPreferences("bonanzastatus", "false");
			} else {
				// Covers a computed amount of "0" or empty, for example a small percentage of a
				// small subtotal truncated to 0. The row then shows "₹ 0" or "₹ ".
				profsession.SetSharedPreferences(
						"selectedpromocodestatus", "true");

				if (lnpromovalue != null) {
					lnpromovalue.setVisibility(View.VISIBLE);
					lnpromo.setVisibility(View.GONE);
					txtpromodiscount
							.setText("₹ "
									+ profsession
											.GetSharedPreferences("selectedpromooffinorderrs"));
				}
				if (Fragmentcartorg.lnpromovalue != null) {
					Fragmentcartorg.lnpromovalue
							.setVisibility(View.VISIBLE);
					Fragmentcartorg.lnpromo.setVisibility(View.GONE);
					Fragmentcartorg.txtpromodiscount
							.setText("₹ "
									+ profsession
											.GetSharedPreferences("selectedpromooffinorderrs"));
				}
			}
		}
	}
	
	

	/**
	 * Builds a dialog with a date spinner (today and tomorrow) and a time spinner whose slots
	 * depend on the chosen date. A valid submit updates the slot label and the session key.
	 */
	public void timeslot()
    {
        	dialog=new Dialog(this);
	 	   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	 	   dialog.setContentView(R.layout.customalerttimeslot2);
	 	  
	 	  sp_date=(Spinner)dialog.findViewById(R.id.sp_date);
	 	 sp_time=(Spinner)dialog.findViewById(R.id.sptime);
	 	  // The shared static list is rebuilt on every open, so it always holds exactly two
	 	  // entries: index 0 for today and index 1 for tomorrow.
	 	  Helper.ArrDateSlot= new ArrayList<HashMap<String,String>>();
	 	 
	 	   
	 	  HashMap<String, String> hmTemp = new HashMap<String, String>();
	 	Calendar c = Calendar.getInstance();
	    chour = c.get(Calendar.HOUR_OF_DAY);
	    cminute = c.get(Calendar.MINUTE);
	 	   
	 	 int day = c.get(Calendar.DAY_OF_MONTH);
   int month=c.get(Calendar.MONTH)+1;
   int year= c.get(Calendar.YEAR);
	 	   // The date text uses the same unpadded day-month-year form as the default slot in
	 	   // onCreate.
	 	   hmTemp.put(Helper.Key_dateslot,(String.valueOf(day) + "-" + String.valueOf(month)+ "-" + String.valueOf(year)));
	 	   Helper.ArrDateSlot.add(hmTemp);
	 	  
	 	  
	 	  
	 	  

	 	  // A fresh Calendar, so tomorrow is computed from now and not from the instance used
	 	  // above.
	 	  c = Calendar.getInstance();
	 		  hmTemp = new HashMap<String, String>();
	     	 
	 	   c.add(Calendar.DATE, 1);  // number of days to add
	 	   int day1 = c.get(Calendar.DAY_OF_MONTH);
	 	   int month1=c.get(Calendar.MONTH)+1;
	 	   int year1= c.get(Calendar.YEAR);
	 	   hmTemp.put(Helper.Key_dateslot,(String.valueOf(day1) + "-" + String.valueOf(month1)+ "-" + String.valueOf(year1)));
	 		  
	 			   Helper.ArrDateSlot.add(hmTemp);
	 			   
	 			 
	 			  AdapterDateslotSpinner dataAdapter = new AdapterDateslotSpinner(Fragmentcartsubscription.this,
	 			   Helper.ArrDateSlot, R.layout.spinnerrestaurantsubmenu);
	 			  sp_date.setAdapter(dataAdapter);
	 			  // From 14:00 onward the dialog preselects tomorrow. The default slot in onCreate
	 			  // instead switches to tomorrow only after 14:59.
	 			  if(chour>13)
	 			  {
	 			  
	 			   sp_date.setSelection(1);
	 			   
	 			  }
	 			  else
	 			  {
	 				  sp_date.setSelection(0);
	 			  }
	 			  // Android reports the initial selection to this listener once the spinner is
	 			  // laid out, so the time list fills for the preselected date without a tap.
	 			  sp_date.setOnItemSelectedListener(new OnItemSelectedListener()
	 		      {
	 		       @Override
	 		       public void onItemSelected(AdapterView<?> adapter,
	 		         View v, final int position, long arg3) {
	 		        // On selecting a spinner item
	 		         selecteddatetemp=   Helper.ArrDateSlot .get(position).get(Helper.Key_dateslot);
	 		         Helper.ArrTimeSlot= new ArrayList<HashMap<String,String>>();
		 			  
	 		         
	 		        // Today offers only slots from four hours ahead; tomorrow offers every slot.
	 		        if(position==0)
	 		        {
	 		        	
	 		        	Helper.ArrTimeSlot = dbshiv.gettimeslot(chour+4);
	 		        	
	 		        	}
	 		        else
	 		        {
	 		      
	 		        	Helper.ArrTimeSlot = dbshiv.gettimeslotall();
	 		        	}
	 		        	 
	 				  AdapterTimeslotSpinner dataAdapter = new AdapterTimeslotSpinner(Fragmentcartsubscription.this,
	 						  Helper.ArrTimeSlot, R.layout.spinnerrestaurantsubmenu);
	 				  sp_time.setAdapter(dataAdapter);
	 				 // Slot rows whose id is "0" are stored as "0", which the submit button
	 				 // rejects.
	 				 sp_time.setOnItemSelectedListener(new OnItemSelectedListener()
	 			      {
	 			       @Override
	 			       public void onItemSelected(AdapterView<?> adapter,
	 			         View v, final int position, long arg3) {
	 				        // On selecting a spinner item
	 				         if( Helper.ArrTimeSlot.get(position).get("timeslotid").equals("0"))
	 				        	 selectedtimetemp="0";
	 				         else
	 				        	 selectedtimetemp=   Helper.ArrTimeSlot .get(position).get("timeslot");
	 				         
	 				         
	 				       }
	 				       @Override
	 				       public void onNothingSelected(AdapterView<?> arg0) {
	 				       }

	 				      });
	 				       
	 		       }

	 		       @Override
	 		       public void onNothingSelected(AdapterView<?> arg0) {
	 		       }

	 		      });
	 			                                 
	 	  
	 	  
  // On submit, the chosen date and time replace the final values and are written to the session.
  Button btnsubmit=(Button)dialog.findViewById(R.id.btnsubmit);
  btnsubmit.setOnClickListener(new OnClickListener()
  {

	   @Override
	   public void onClick(View v) {
	    // An empty or placeholder selection is rejected. The dialog closes whether or not the
	    // choice was stored.
	    if(selectedtimetemp.equals("") || selectedtimetemp.equals("0"))
	    {
	     ct.showToastError("Please select another date time slot");
	    }
	    else
	    {
	     // The stored value uses two spaces between date and time, while the label here uses
	     // three.
	     selecteddatefinal=selecteddatetemp;
	     selectedtimefinal=selectedtimetemp;
	     txttimeslot.setText(selecteddatefinal+"   "+selectedtimefinal);
	      profsession.SetSharedPreferences("selectectedtimeslot", selecteddatefinal+"  "+selectedtimefinal);
	     
	    }
	    dialog.dismiss();
	   }
	              
  });

  dialog.show();
	 
    }
		
	
	

	/**
	 * Loads the subscription cart, prices it, wires the back and checkout buttons, and may apply
	 * the first-order promo.
	 */
	public void setValues() {

		arrcartlist = dbshiv.getItemCart_Sub();
		// A grid with one column lays the cart rows out as a vertical list.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(
				Fragmentcartsubscription.this, 1);
		final RecyclerView lstcart = (RecyclerView) findViewById(R.id.lstcart);
		Recyclerviewcarteditsubscription adapterCart = new Recyclerviewcarteditsubscription(
				Fragmentcartsubscription.this, arrcartlist, lstcart);
		lstcart.setLayoutManager(gridLayoutManager);
		lstcart.setAdapter(adapterCart);

		// Delivery is free once the subtotal reaches the stored minimum order. Otherwise the
		// standard charge is copied into the key the totals read.
		if (Double.parseDouble(dbshiv.getTotalAmount_sub()) >= Double
				.parseDouble(profsession.GetSharedPreferences("minorder"))) {
			txtdeliverycharge.setText("Free");
			txtdlmessage.setText(profsession
					.GetSharedPreferences("minordermessagecongratulation"));
			txtdlmessage.setBackgroundColor(Color.parseColor("#056602"));
			profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",
					"0");
			// Grand total is subtotal + delivery − promo, truncated. For example, a subtotal of
			// 480 below a minimum of 500, with 40 delivery and a 25 promo, gives 495.
			double grandtotal = (Double.parseDouble("0.0") + Double
					.parseDouble(dbshiv.getTotalAmount_sub()))
					+ Double.parseDouble(profsession
							.GetSharedPreferences("selectedorder_deliverycharegeorg"))
					- Double.parseDouble(profsession
							.GetSharedPreferences("selectedpromooffinorderrs"));
			txtgrandtotalamt.setText("₹ " + (int) grandtotal);
			// Taxes are always displayed as zero on this screen.
			txttaxes.setText("₹ " + (int) (0.0));
			txttotalamount.setText("₹ " + dbshiv.getTotalAmount_sub());

		} else {
			// Copies the standard charge into the key that the totals and later screens read.
			profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",
					profsession.GetSharedPreferences("selectedorder_deliverycharege"));
			txtdeliverycharge.setText("₹ "
					+ profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
			txtdlmessage.setText(profsession
					.GetSharedPreferences("minordermessage"));
			txtdlmessage.setBackgroundColor(Color.parseColor("#BC1E12"));

			double grandtotal = (Double.parseDouble("0.0") + Double.parseDouble(dbshiv
					.getTotalAmount_sub()))
					+ Double.parseDouble(profsession
							.GetSharedPreferences("selectedorder_deliverycharegeorg"))
					- Double.parseDouble(profsession
							.GetSharedPreferences("selectedpromooffinorderrs"));
			txtgrandtotalamt.setText("₹ " + (int) grandtotal);
			txttaxes.setText("₹ " + (int) (0.0));
			txttotalamount.setText("₹ " + dbshiv.getTotalAmount_sub());

		}
		// With no rows, the empty-cart overlay covers the list.
		if (arrcartlist.size() <= 0) {
			rlemptycart.setVisibility(View.VISIBLE);

		} else {
			rlemptycart.setVisibility(View.GONE);

		}

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Checkout checks the cart total, then the start date, then login, then address, and stops
		// at the first check that fails.
		btncheckoutnow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the database subtotal rather than the row count, so a cart whose rows total
				// zero also counts as empty.
				if(Double.parseDouble(dbshiv.getTotalAmount_sub())<=0.0)
				{

					Helper.customalert("Your cart has been empty please add items in cart first.",Fragmentcartsubscription.this);


				}
				else if(subscription_date.equalsIgnoreCase(""))
                {
                    // Blocks checkout until subscription_date has been set by the date picker.
                    Helper.customalert("Please select subscription start date.",Fragmentcartsubscription.this);


                }
				else {
					// The remark and the start date are saved before any redirect, so they survive
					// a trip through login or the address list.
					profsession.SetSharedPreferences("remark", etremarks.getText().toString().trim());
                    profsession.SetSharedPreferences("subscription_startdate", subscription_date.trim());

					if (profsession.GetSharedPreferences("ormidcustomerloginstatus")
							.equals("true")) {
						// A logged-in user without a stored address goes to the address list
						// first.
						if (profsession.GetSharedPreferences("selectectedaddress").equals("")) {
							Intent newintent = new Intent(Fragmentcartsubscription.this,
									ActivityAddressList.class);
							startActivity(newintent);
						} else {


							// Recomputes delivery and totals so the session holds current figures
							// when the payment screen opens.
							if (Double.parseDouble(dbshiv.getTotalAmount_sub()) >= Double
									.parseDouble(profsession.GetSharedPreferences("minorder"))) {
								txtdeliverycharge.setText("Free");
								txtdlmessage.setText(profsession
										.GetSharedPreferences("minordermessagecongratulation"));
								txtdlmessage.setBackgroundColor(Color.parseColor("#056602"));
								profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",
										"0");
								double grandtotal = (Double.parseDouble("0.0") + Double
										.parseDouble(dbshiv.getTotalAmount_sub()))
										+ Double.parseDouble(profsession
										.GetSharedPreferences("selectedorder_deliverycharegeorg"))
										- Double.parseDouble(profsession
										.GetSharedPreferences("selectedpromooffinorderrs"));
								txtgrandtotalamt.setText("₹ " + (int) grandtotal);
								txttaxes.setText("₹ " + (int) (0.0));
								txttotalamount.setText("₹ " + dbshiv.getTotalAmount_sub());

							} else {
								profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",
										profsession.GetSharedPreferences("selectedorder_deliverycharege"));
								txtdeliverycharge.setText("₹ "
										+ profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
								txtdlmessage.setText(profsession
										.GetSharedPreferences("minordermessage"));
								txtdlmessage.setBackgroundColor(Color.parseColor("#BC1E12"));

								double grandtotal = (Double.parseDouble("0.0") + Double.parseDouble(dbshiv
										.getTotalAmount_sub()))
										+ Double.parseDouble(profsession
										.GetSharedPreferences("selectedorder_deliverycharegeorg"))
										- Double.parseDouble(profsession
										.GetSharedPreferences("selectedpromooffinorderrs"));
								txtgrandtotalamt.setText("₹ " + (int) grandtotal);
								txttaxes.setText("₹ " + (int) (0.0));
								txttotalamount.setText("₹ " + dbshiv.getTotalAmount_sub());

							}
							// The payment screen opens only on this path: logged in, address
							// present, cart non-empty and date chosen.
							Intent newintent = new Intent(Fragmentcartsubscription.this,
									ActivityPaymentDetailssubscription.class);
							
							startActivity(newintent);

						}
					} else {
						Helper.loginfrom = "cart";
						Intent newintent = new Intent(Fragmentcartsubscription.this, ActivityLogin.class);
						startActivity(newintent);
					}
				}

			}
		});

		// Keeps the soft keyboard hidden when the screen opens. Any exception from the call is
		// ignored.
		try {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
		}
		
		// The first-order promo applies only when it is switched on and the user has no previous
		// orders. It is also applied only once the subtotal meets its minimum, which
		// applyfirstpromo checks again.
		if(profsession.GetSharedPreferences("fs_status").equals("1") && profsession.GetSharedPreferences("totalorder").equals("0"))
		{
			double mintotamt = Double.parseDouble(profsession.GetSharedPreferences("fs_selectedpromo_minorder"));
			double grandtotlamt=Double.parseDouble(dbshiv.getTotalAmount_sub());
			if(mintotamt<=grandtotlamt)
			{
			applyfirstpromo();
			}
			
		}

	}

	/**
	 * Redraws the promo row and the totals when the user returns, since the promo, address and
	 * login screens may have changed the session.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {
			
			// Same test as in onCreate: only a non-zero, non-empty discount shows the discount
			// row.
			if (!profsession.GetSharedPreferences("selectedpromooffinorderrs")
					.equals("0")
					&& !profsession.GetSharedPreferences(
							"selectedpromooffinorderrs").equals("")) {
				lnpromovalue.setVisibility(View.VISIBLE);
				lnpromo.setVisibility(View.GONE);
				txtpromodiscount.setText("₹ "
						+ profsession.GetSharedPreferences("selectedpromooffinorderrs"));
			} else {
				lnpromovalue.setVisibility(View.GONE);
				lnpromo.setVisibility(View.VISIBLE);
				txtpromodiscount.setText("₹ 0");
			}

			// Any exception here, such as a non-numeric stored amount, is swallowed and leaves the
			// views as they were.
			if (Double.parseDouble(dbshiv.getTotalAmount_sub()) >= Double
					.parseDouble(profsession.GetSharedPreferences("minorder"))) {
				txtdeliverycharge.setText("Free");
				txtdlmessage.setText(profsession
						.GetSharedPreferences("minordermessagecongratulation"));
				txtdlmessage.setBackgroundColor(Color.parseColor("#056602"));
				profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",
						"0");
				double grandtotal = (Double.parseDouble("0.0") + Double
						.parseDouble(dbshiv.getTotalAmount_sub()))
						+ Double.parseDouble(profsession
								.GetSharedPreferences("selectedorder_deliverycharegeorg"))
						- Double.parseDouble(profsession
								.GetSharedPreferences("selectedpromooffinorderrs"));
				txtgrandtotalamt.setText("₹ " + (int) grandtotal);
				txttaxes.setText("₹ " + (int) (0.0));
				txttotalamount.setText("₹ " + dbshiv.getTotalAmount_sub());

			} else {
				profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",
						profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				txtdeliverycharge.setText("₹ "
						+ profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
				txtdlmessage.setText(profsession
						.GetSharedPreferences("minordermessage"));
				txtdlmessage.setBackgroundColor(Color.parseColor("#BC1E12"));

				double grandtotal = (Double.parseDouble("0.0") + Double.parseDouble(dbshiv
						.getTotalAmount_sub()))
						+ Double.parseDouble(profsession
								.GetSharedPreferences("selectedorder_deliverycharegeorg"))
						- Double.parseDouble(profsession
								.GetSharedPreferences("selectedpromooffinorderrs"));
				txtgrandtotalamt.setText("₹ " + (int) grandtotal);
				txttaxes.setText("₹ " + (int) (0.0));
				txttotalamount.setText("₹ " + dbshiv.getTotalAmount_sub());

			}

		} catch (Exception e) {
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Local device time with a literal T and no time zone, used as a query parameter.
	 */
	public String getTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		return sdf.format(new Date());
	}

	/**
	 * Asks the server for a bonanza percentage for this user. On status "1" it stores the bonanza,
	 * shows the discount and redraws the totals; on any other status it shows the server's
	 * message.
	 */
	private void CheckMobileAccess() {
		final CustomProgressDialog pd = new CustomProgressDialog(
				Fragmentcartsubscription.this);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		// The query carries the access token, the stored customer id and the current timestamp,
		// and is passed through Url.GetUrl.
		String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.get_bonanza
				+ "access_token=" + Helper.access_token + "&user_id="
				+ profsession.GetSharedPreferences("ormidcustomer_id")
				+ "&timestampcurrent=" + getTimestamp());
		JsonObjectRequest jobj_req = new JsonObjectRequest(Request.Method.GET,
				urlweb, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						// Touches the response before the null check below, so that check does not
						// guard this call.
						Log.d("Userchoice", response.toString());
						if (response != null) {
							try {

								JSONObject jobj_response = response
										.getJSONObject("response");
								String status = jobj_response
										.getString("status");
								String message = jobj_response
										.getString("message");

								// Status "1" means a bonanza is granted. Its value is a
								// percentage, and the message is both stored and shown.
								if (status.equals("1")) {
									String bonanza = jobj_response
											.getString("bonanza");
									profsession.SetSharedPreferences("bonanzastatus",
											"true");
									profsession.SetSharedPreferences(
											"bonanzaamt", bonanza);

									profsession.SetSharedPreferences("bonanzamsg", message);

									double totlaamtcurOrder = Double
											.parseDouble(dbshiv.getTotalAmount_sub());

									double bonanzad = Double.parseDouble(bonanza);

									// For example, a subtotal of 480 with a 5 percent bonanza
									// gives 24.0, stored as "24".
									double bonanzadiscountamt = (totlaamtcurOrder * bonanzad) / 100;

									int bonanzadiscountamt2 = (int) bonanzadiscountamt;
									profsession.SetSharedPreferences(
											"bonanzaamtapplied", "" + bonanzadiscountamt2);

									// A truncated amount of "0" keeps the coupon entry row.
									// Otherwise the discount row shows the bonanza amount.
									if (profsession.GetSharedPreferences(
											"bonanzaamtapplied").equals("0")) {
										lnpromovalue.setVisibility(View.GONE);
										lnpromo.setVisibility(View.VISIBLE);
										txtpromodiscount.setText("₹ 0");
									} else {
										lnpromovalue.setVisibility(View.VISIBLE);
										lnpromo.setVisibility(View.GONE);
										txtpromodiscount
												.setText("₹ "
														+ profsession
																.GetSharedPreferences("bonanzaamtapplied"));
									}
									// deliverychagemessage
									if (Double.parseDouble(dbshiv.getTotalAmount_sub()) >= Double
											.parseDouble(profsession
													.GetSharedPreferences("minorder"))) {
										txtdeliverycharge.setText("Free");
										txtdlmessage
												.setText(profsession
														.GetSharedPreferences("minordermessagecongratulation"));
										txtdlmessage.setBackgroundColor(Color
												.parseColor("#056602"));
										profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",
												"0");
										// The grand total subtracts the stored promo amount; the
										// bonanza figure is written only to the discount label and
										// to bonanzaamtapplied.
										double grandtotal = (Double.parseDouble("0.0") + Double
												.parseDouble(dbshiv.getTotalAmount_sub()))
												+ Double.parseDouble(profsession
														.GetSharedPreferences("selectedorder_deliverycharegeorg"))
												- Double.parseDouble(profsession
														.GetSharedPreferences("selectedpromooffinorderrs"));
										txtgrandtotalamt.setText("₹ " + (int) grandtotal);
										txttaxes.setText("₹ " + (int) (0.0));
										txttotalamount.setText("₹ " + dbshiv.getTotalAmount_sub());

									} else {
												profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",
														profsession.
																GetSharedPreferences("selectedorder_deliverycharege"));
										txtdeliverycharge
												.setText("₹ "
														+ profsession
																.GetSharedPreferences("selectedorder_deliverycharegeorg"));
										txtdlmessage.setText(profsession
												.GetSharedPreferences("minordermessage"));
										txtdlmessage.setBackgroundColor(Color
												.parseColor("#BC1E12"));

										double grandtotal = (Double.parseDouble("0.0") + Double.parseDouble(dbshiv
												.getTotalAmount_sub()))
												+ Double.parseDouble(profsession
														.GetSharedPreferences("selectedorder_deliverycharegeorg"))
												- Double.parseDouble(profsession
														.GetSharedPreferences("selectedpromooffinorderrs"));
										txtgrandtotalamt.setText("₹ " + (int) grandtotal);
										txttaxes.setText("₹ " + (int) (0.0));
										txttotalamount.setText("₹ " + dbshiv.getTotalAmount_sub());

									}
									// deliverychagemessage
									customalert(message,
											Fragmentcartsubscription.this);
								} else {
									// Any status other than "1" shows the server message through
									// the shared Helper alert.
									Helper.customalert(message,
											Fragmentcartsubscription.this);
								}

							} catch (Exception ex) {
								// A malformed response, such as a missing "response" object,
								// closes the progress dialog here.
								pd.dismiss();

							}

						}
						// Reached after success, after a handled exception, or for a null
						// response.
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
			// Sends a JSON content type header on the GET request.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}

		};

		// Drops any cached response for this exact URL, so the server is asked again each time.
		AppController.getInstance().getRequestQueue().getCache()
				.remove(urlweb);
		AppController.getInstance().addToRequestQueue(jobj_req, "jobj_req");

	}

	/**
	 * A one-button alert with the bonanza layout. It is static, so it needs the caller's Activity.
	 */
	public static void customalert(String message, Activity act) {
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertbonanja);

		MyTextView txtmessage = (MyTextView) dialog
				.findViewById(R.id.txtmessage);
		txtmessage.setText(message);

		Button btnok = (Button) dialog.findViewById(R.id.btnok);

		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * A Cancel / Proceed dialog; Proceed starts the bonanza request and then closes the dialog.
	 */
	public void customalertconfirmation(String message, Activity act) {
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alertconfirmation);

		MyTextView txtmessage = (MyTextView) dialog
				.findViewById(R.id.txtmessage);
		txtmessage.setText(message);

		Button btnno = (Button) dialog.findViewById(R.id.btnno);
		btnno.setText("Cancel");
		btnno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btnyes = (Button) dialog.findViewById(R.id.btnyes);
		btnyes.setText("Proceed");
		btnyes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckMobileAccess();
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Lets the user pick a favourite cart list and copy every item in arrdata into it, or create a
	 * new list.
	 */
	public void customalertfav(Activity act,
			final ArrayList<HashMap<String, String>> arrdata) {
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertfavcartnames);

		TextView txterror = (TextView) dialog.findViewById(R.id.txtitemname);
		txterror.setText("Save All Cart to Favourite");
		lstfavcart = (ListView) dialog.findViewById(R.id.lstqty);
		TextView txtfavcartadd = (TextView) dialog
				.findViewById(R.id.txtfavcartadd);
		ImageView imgback = (ImageView) dialog.findViewById(R.id.imgback);
		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Kept in a field so that the name dialog can refresh this same list after creating a
		// cart.
		arrfavcatlist = dbshiv.getFavCarList();
		AdapterFavCartList adapterQuantiy = new AdapterFavCartList(act,
				arrfavcatlist, R.layout.rowfavcartlist);
		lstfavcart.setAdapter(adapterQuantiy);
		lstfavcart.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// For each item, the id, name, image and quantity unit are added to the favourite
				// cart picked by row position.
				dialog.dismiss();
				String msg = "";
				// Only the message from the last insert is kept. An empty arrdata leaves it as an
				// empty string, which is then shown.
				for (int i = 0; i < arrdata.size(); i++) {
					HashMap<String, String> hmdata = arrdata.get(i);
					String itemid = hmdata.get("item_id");
					String item_name = hmdata.get("item_name");
					String item_image = hmdata.get("item_image");
					String qtyunit = hmdata.get("qtyunit");
					msg = dbshiv.ItemtoFavCart(
							arrfavcatlist.get(arg2).get("favcartid"), itemid,
							item_name, item_image, qtyunit);

				}
				Toast.makeText(Fragmentcartsubscription.this, msg, Toast.LENGTH_LONG)
						.show();

				dialog.dismiss();

			}

		});

		// Opens the naming dialog on top of this one.
		txtfavcartadd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customalertaddtofavname(Fragmentcartsubscription.this);
			}
		});

		dialog.show();

	}

	/**
	 * Creates a named favourite cart and, if the list dialog has been built, reloads its rows.
	 */
	public void customalertaddtofavname(final Activity act) {

		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.customalertaddfavtocart);

		TextView btnadd = (TextView) dialog.findViewById(R.id.btnadd);
		final EditText etfavcartname = (EditText) dialog
				.findViewById(R.id.etfavcartname);

		btnadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed before being passed to CreateFavCart, which returns the
				// message shown in the toast.
				String favname = etfavcartname.getText().toString().trim();
				String msg = dbshiv.CreateFavCart(favname);
				Toast.makeText(Fragmentcartsubscription.this, msg, Toast.LENGTH_SHORT).show();
				// lstfavcart is set only after customalertfav has run, so the refresh is skipped
				// when this dialog is opened some other way.
				if (lstfavcart != null) {
					arrfavcatlist = dbshiv.getFavCarList();
					AdapterFavCartList adapterQuantiy = new AdapterFavCartList(
							act, arrfavcatlist, R.layout.rowfavcartlist);
					lstfavcart.setAdapter(adapterQuantiy);
				}

				dialog.dismiss();
			}
		});

		dialog.show();

	}
	
	/**
	 * Bound in onCreate; tapping it opens the start date picker.
	 */
	EditText etsubscriptiondate;
    /**
     * Empty until a date is picked; then it holds yyyy-MM-dd, is checked at checkout and is saved
     * as subscription_startdate.
     */
    String subscription_date="";
	
}
