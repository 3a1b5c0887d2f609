/*
 * Shows the shopping cart stored in the local database, works out the totals, and lets the user
 * choose an address, a coupon and a delivery date and time slot before going on to payment.
 * onCreate clears the promo preferences, draws the promo and address rows, calls setValues to fill
 * the list and totals, and picks a default slot from the current hour. onResume redraws the promo
 * row and totals from shared preferences each time the screen returns. The slot dialog works
 * through Helper.ArrDateSlot and Helper.ArrTimeSlot, and writes the temp fields that submit copies
 * into the final ones. customalertconfirmation is what starts the bonanza request in
 * CheckMobileAccess, which can set bonanza preferences and show the bonanza amount in the discount
 * row.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.adapter.AdapterDateslotSpinner;
import com.rallaren.theskart.adapter.AdapterRestaurantCartListorgedit;
import com.rallaren.theskart.adapter.AdapterTimeslotSpinner;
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
import java.util.Map;

import org.json.JSONObject;

public class FragmentcartEdit extends Activity{

	/**
	 * Built in setValues over arrcartlist, and it is also given lstcart. Its row count sets the
	 * list height.
	 */
	AdapterRestaurantCartListorgedit adcart;
	ImageView img_back,ic_edit,ic_edittimeslot;
	TextView editmycart,txttimeslot;
	public static LinearLayout lnpromovalue,lnpromo;
	MyButton btncheckoutnow;
	public static MyTextView txtselectaddress,txtaddress,txttotalamount;
	public static MyTextView txtgrandtotalamt,txttaxes,txtdeliverycharge,txtapplycoupan,txtpromodiscount;
	ListView lstcart;
	public static RelativeLayout rlselectaddr,rladdress,rlemptycart;
	MyEditText etremarks;
	Spinner sp_date,sp_time;
	int totalamount=0;
    ArrayList<HashMap<String, String>> arrcartlist = new ArrayList<HashMap<String, String>>();
    Activity act;
	ProfileSessionManager profsession;
	DatabaseHandlershivgrocery dbshiv;
	String update="false";

	/**
	 * Set from the clock in onCreate and again in timeslot(). The date listener passes chour+1 to
	 * gettimeslot, so the slots offered for today depend on the last refresh.
	 */
	int chour,cminute;
	CustomToast ct;
	/**
	 * The temp values are written by the spinner listeners inside the slot dialog. Only a valid
	 * submit copies them into the final values, which the timeslot label shows.
	 */
	String selecteddatefinal,selecteddatetemp;
	String selectedtimefinal,selectedtimetemp;
	/**
	 * Holds the most recent slot dialog so the submit handler can dismiss it.
	 */
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentmycart);
		act=this;
        profsession=new ProfileSessionManager(this);
        ct=new CustomToast(this);
        dbshiv=new DatabaseHandlershivgrocery(this);  
        
        Helper.currentpage="1";
        Helper.from="cart";
        
        editmycart = (TextView) findViewById(R.id.editmycart);
        // The link goes back to the cart. A logged-in user gets Fragmentcart and this screen
        // finishes. Anyone else gets login opened on top, and this screen stays underneath.
        editmycart.setText("Back to Cart");
        editmycart.setPaintFlags(editmycart.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); 
        editmycart.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				
				// Only the exact string "true" counts as logged in. Any other value, including
				// empty, leads to login.
				if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true"))
				{
					Intent intent = new Intent(getApplicationContext(),
							Fragmentcart.class);
					startActivity(intent);
					finish();	
				}
				else
				{
					Intent intent = new Intent(getApplicationContext(),
							ActivityLogin.class);
					startActivity(intent);
				}
			}
        });

        // Every creation of this screen resets all promo and wallet preferences to "rs", "0", ""
        // or "false", so the checks below read these fresh values.
        profsession.SetSharedPreferences("selectedpromooffinorderin","rs");
		profsession.SetSharedPreferences("selectedpromocodeid","");   
		profsession.SetSharedPreferences("selectedpromocodestatus","false");
		profsession.SetSharedPreferences("selectedpromooffinorderrs","0");
		profsession.SetSharedPreferences("selectedpromocode","");
		profsession.SetSharedPreferences("selectedpromoaddtowalleters","0");
		profsession.SetSharedPreferences("selectedpromoaddtowalletein","rs");  
		
        txttimeslot= (TextView) findViewById(R.id.txttimeslot);
        ic_edittimeslot= (ImageView) findViewById(R.id.ic_edittimeslot);
        btncheckoutnow= (MyButton) findViewById(R.id.btncheckoutnow);
        lstcart = (ListView) findViewById(R.id.lstcart);
        etremarks = (MyEditText) findViewById(R.id.etremarks);
        lnpromo = (LinearLayout) findViewById(R.id.lnpromo);
        rladdress = (RelativeLayout) findViewById(R.id.rladdress);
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
        MyTextView txttitle=(MyTextView)findViewById(R.id.txttitle);  
   
	    txttitle.setText("My Shopping Cart"); 
        rlemptycart = (RelativeLayout) findViewById(R.id.rlemptycart); 
        
        // A non-zero, non-empty discount or a promo status of "true" shows the discount row and
        // clears the bonanza keys, so a coupon and a bonanza are not shown together. In any other
        // case the apply-coupon row is shown with a discount of 0.
        if(!profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("0") && !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals(""))
		  {
	       lnpromovalue.setVisibility(View.VISIBLE);
	       lnpromo.setVisibility(View.GONE);
		   txtpromodiscount.setText("\u20B9 "+profsession.GetSharedPreferences("selectedpromooffinorderrs"));
		   profsession.SetSharedPreferences("bonanzaamt","0");
		   profsession.SetSharedPreferences("bonanzaamtapplied","0");
			profsession.SetSharedPreferences("bonanzastatus","false");
		  }
        else if(profsession.GetSharedPreferences("selectedpromocodestatus").equals("true"))
		  {
	       lnpromovalue.setVisibility(View.VISIBLE);
	       lnpromo.setVisibility(View.GONE);
		   txtpromodiscount.setText("\u20B9 "+profsession.GetSharedPreferences("selectedpromooffinorderrs"));
		   profsession.SetSharedPreferences("bonanzaamt","0");
		   profsession.SetSharedPreferences("bonanzaamtapplied","0");
		   profsession.SetSharedPreferences("bonanzastatus","false");

		  }
		else
		{
		 lnpromovalue.setVisibility(View.GONE);
		 lnpromo.setVisibility(View.VISIBLE);
		 txtpromodiscount.setText("\u20B9 0");
		 
		}
        
        // An empty saved address shows the select prompt. Otherwise the saved address text is
        // shown in place of the prompt.
        if(profsession.GetSharedPreferences("selectectedaddress").equals(""))
        {
        	rlselectaddr.setVisibility(View.VISIBLE);
        	rladdress.setVisibility(View.GONE);
        }
        else
        {
        	txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
        	rlselectaddr.setVisibility(View.GONE);
        	rladdress.setVisibility(View.VISIBLE);
        	
        }
        
      
        // The select prompt and the edit icon below follow the same path. A logged-in user opens
        // the address list. Anyone else has Helper.loginfrom set to "cart" and is sent to login.
        txtselectaddress.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				
				if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")){
					Intent i=new Intent(FragmentcartEdit.this,ActivityAddressList.class);
					startActivity(i);
				}
				else
				{
					Helper.loginfrom="cart";
					Intent i=new Intent(FragmentcartEdit.this,ActivityLogin.class);
					startActivity(i);
				}
			}
		});
        
        
        ic_edit.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				
				if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")){
					Intent i=new Intent(FragmentcartEdit.this,ActivityAddressList.class);
					startActivity(i);
				}
				else
				{
					Helper.loginfrom="cart";
					Intent i=new Intent(FragmentcartEdit.this,ActivityLogin.class);
					startActivity(i);
				}
			}
		});
        
       
        txtapplycoupan.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				
				// CheckMobileAccess sets bonanzastatus to "true" after a successful bonanza. Once
				// that is set, coupons are refused here before any login check.
				if(profsession.GetSharedPreferences("bonanzastatus").equals("true"))
				{
					Helper.customalert( "You can not use coupan code after bonanza", FragmentcartEdit.this);	
				}
				else
				{
					if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")){
						Intent i=new Intent(FragmentcartEdit.this,ActivityPromocodeApply.class);
						startActivity(i);
					}
					else
					{
						Helper.loginfrom="cart";
						Intent i=new Intent(FragmentcartEdit.this,ActivityLogin.class);
						startActivity(i);
					}	
				}
				
			}
		});
        
  
        // The list and the totals are drawn before the default slot is chosen, so they do not
        // depend on the slot.
        setValues(); 

        // The date is written as day-month-year with hyphens and no zero padding. For example, day
        // 5 of month 3 gives "5-3-" followed by the year.
        Calendar mcurrenttime = Calendar.getInstance();  
        chour = mcurrenttime.get(Calendar.HOUR_OF_DAY);
        cminute=mcurrenttime.get(Calendar.MINUTE);        
                
        // after 15:00 the default slot moves to the first one of the next day
        if(chour>15)
        {
            // chour>15 first holds at 16:00. Adding one day through Calendar also moves the month
            // and the year when needed.
            mcurrenttime.add(Calendar.DAY_OF_MONTH, 1);
            
            int mcurrentdate = mcurrenttime.get(Calendar.DAY_OF_MONTH);
            int mcurrentmonth = mcurrenttime.get(Calendar.MONTH) + 1;        
            int mcurrentyear = mcurrenttime.get(Calendar.YEAR); 
            
            
            // gettimeslotall must return at least one row, or get(0) throws. Its first row becomes
            // the default slot for tomorrow.
            HashMap<String, String> maptimeslot=dbshiv.gettimeslotall().get(0); 
            String time=maptimeslot.get("timeslot");
            String d=String.valueOf(mcurrentdate)+"-"+String.valueOf(mcurrentmonth)+"-"+String.valueOf(mcurrentyear);
            selectedtimefinal=time;
            selecteddatefinal=d;
            
            String timeslot=selecteddatefinal+"  "+selectedtimefinal;
            txttimeslot.setText(timeslot);
        }
        else
        {
            int mcurrentdate = mcurrenttime.get(Calendar.DAY_OF_MONTH);
            int mcurrentmonth = mcurrenttime.get(Calendar.MONTH) + 1;        
            int mcurrentyear = mcurrenttime.get(Calendar.YEAR); 
            // At 10:30, chour is 10, so gettimeslot(11) is asked for today's slots and its first
            // row is taken. This result must also be non-empty.
            HashMap<String, String> maptimeslot=dbshiv.gettimeslot(chour+1).get(0); 
            String time=maptimeslot.get("timeslot");
            String d=String.valueOf(mcurrentdate)+"-"+String.valueOf(mcurrentmonth)+"-"+String.valueOf(mcurrentyear);
            
            selectedtimefinal=time;
            selecteddatefinal=d;
            String timeslot=selecteddatefinal+"  "+selectedtimefinal;
            txttimeslot.setText(timeslot);   
        }
        
                
        // The edit icon opens the slot dialog. The label changes only when the dialog is
        // submitted.
        ic_edittimeslot.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				timeslot();
				 
			}
		});
        
        
	}

	
	/**
	 * Builds a new dialog on each call. Helper.ArrDateSlot is replaced with exactly two entries,
	 * today and tomorrow, and the hour is refreshed from the clock. The time spinner is filled
	 * only by on_spinnerdate_clicked, so it stays empty until the date spinner reports a
	 * selection.
	 */
	public void timeslot()
	{

		 dialog=new Dialog(FragmentcartEdit.this);
	     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	     dialog.setContentView(R.layout.customalerttimeslot2);
	     
	     sp_date=(Spinner) dialog.findViewById(R.id.sp_date);
	     sp_time=(Spinner) dialog.findViewById(R.id.sptime);
	
	 	Helper.ArrDateSlot=new ArrayList<HashMap<String,String>>();
	     
	     HashMap<String,String> mapdateslot=new HashMap<String, String>();

	     
	
         Calendar mcurrenttime = Calendar.getInstance();  
	     chour = mcurrenttime.get(Calendar.HOUR_OF_DAY);
	     cminute=mcurrenttime.get(Calendar.MINUTE); 
	     
	     int mcurrentdate = mcurrenttime.get(Calendar.DAY_OF_MONTH);
	     int mcurrentmonth = mcurrenttime.get(Calendar.MONTH) + 1;        
         int mcurrentyear = mcurrenttime.get(Calendar.YEAR); 
         
         String d=String.valueOf(mcurrentdate)+"-"+String.valueOf(mcurrentmonth)+"-"+String.valueOf(mcurrentyear);
	 	mapdateslot.put( Helper.Key_dateslot, d);
	 	Helper.ArrDateSlot.add(mapdateslot);
	 	
	 	// A separate Calendar is used for tomorrow so today's fields above are left as they were.
	 	// Adding a day on the last day of a month rolls over to day 1 of the next month.
	 	Calendar mcurrenttime2 =Calendar.getInstance();

		 HashMap<String,String> mapdateslot2=new HashMap<String, String>();
		 mcurrenttime2.add(Calendar.DAY_OF_MONTH, 1);
         int mcurrentdate2= mcurrenttime2.get(Calendar.DAY_OF_MONTH);
         int mcurrentmonth2 = mcurrenttime2.get(Calendar.MONTH) + 1;        
         int mcurrentyear2 = mcurrenttime2.get(Calendar.YEAR); 
         
         String d2=String.valueOf(mcurrentdate2)+"-"+String.valueOf(mcurrentmonth2)+"-"+String.valueOf(mcurrentyear2);
	 	mapdateslot2.put( Helper.Key_dateslot, d2);
	 	Helper.ArrDateSlot.add(mapdateslot2);	

                
         
	 	AdapterDateslotSpinner adapeter=new AdapterDateslotSpinner(FragmentcartEdit.this, Helper.ArrDateSlot, R.layout.spinnerrestaurantsubmenu);
	 	sp_date.setAdapter(adapeter);
	 	
	 	// From 14:00 onward, tomorrow is preselected. Before that, today is.
	 	if(chour>13)
	 	{
	 		sp_date.setSelection(1);	
	 	}
	 	else
	 	{
	 		sp_date.setSelection(0);
	 	}
	 	
	 	sp_date.setOnItemSelectedListener(on_spinnerdate_clicked);
	 	

	 		
	 	Button btnsubmit=(Button) dialog.findViewById(R.id.btnsubmit); 
	 		
	 	btnsubmit.setOnClickListener(new OnClickListener() 
	 	{
			@Override
			public void onClick(View v) 
			{	
			
				// A null value means no time was ever reported, and "0" comes from a placeholder
				// row. In both cases an error toast is shown and the final values stay as they
				// were. The dialog is dismissed whatever the outcome.
				if(selectedtimetemp==null || selectedtimetemp.equals("") || selectedtimetemp.equals("0"))
				 {
					ct.showToastError( "Please select another date time slot");
				 }
				else
				{
					// Date and time are copied together so the label always shows a pair chosen in
					// the same dialog.
					selecteddatefinal=selecteddatetemp;
					selectedtimefinal=selectedtimetemp;
				 	 txttimeslot.setText(selecteddatefinal+"   "+selectedtimefinal);
				}
			
				dialog.dismiss();						
			}
		});	 		
	     dialog.show();

		
	}

	
	 /**
	  * Runs on each date change and rebuilds the time spinner. Position 0 (today) offers
	  * gettimeslot(chour+1), and any other position offers every slot. selectedtimetemp is written
	  * only by the inner listener, so it keeps the last reported time until the new time spinner
	  * reports one.
	  */
	 OnItemSelectedListener on_spinnerdate_clicked =new OnItemSelectedListener()
	  {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
		{
				   selecteddatetemp=Helper.ArrDateSlot.get(position).get(Helper.Key_dateslot);

				   // today only offers the slots after the current hour, tomorrow offers all
				   Helper.ArrTimeSlot=new ArrayList<HashMap<String,String>>();
				   if(position==0)
				   {
					   Helper.ArrTimeSlot=dbshiv.gettimeslot( chour+1);
				   }
				   else
				   {
					   Helper.ArrTimeSlot=dbshiv.gettimeslotall();
				   }
				   
				   AdapterTimeslotSpinner adpp =new AdapterTimeslotSpinner(FragmentcartEdit.this, Helper.ArrTimeSlot,R.layout.spinnerrestaurantsubmenu);
				   sp_time.setAdapter(adpp);
				   
					 sp_time.setOnItemSelectedListener(new OnItemSelectedListener() 
						{
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// A row whose timeslotid is "0" is stored as "0", which the submit
							// check rejects.
							if(Helper.ArrTimeSlot.get(position).get("timeslotid").equals("0"))
							{
								selectedtimetemp="0";
							}
							else
							{
								selectedtimetemp=Helper.ArrTimeSlot.get(position).get("timeslot");
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent)
						{
						}
				   });
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) 
		{
		}
				    	   
	  };
	
	public void setValues()
	{
		// Reads the cart rows from the database each time this is called.
		arrcartlist=dbshiv.getItemCart();
			
    	adcart=new AdapterRestaurantCartListorgedit(FragmentcartEdit.this, arrcartlist, R.layout.rowcartorgedit2, lstcart);
		lstcart.setAdapter(adcart);	
	
		 double taxes=0;
		 // Grand total is the database total plus taxes (always 0 here) plus the delivery charge,
		 // minus the promo amount. For example, 250 + 0 + 30 − 50 = 230, shown as "₹ 230". The
		 // (int) cast truncates, so 229.9 shows as 229. Each of the three strings must parse as a
		 // number, and nothing here catches a NumberFormatException.
		 double grandtotalamount=Double.parseDouble(dbshiv.getTotalAmount())+taxes+Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"))-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
		   
		 txtgrandtotalamt.setText("\u20B9 "+((int)grandtotalamount));
		 txttaxes.setText("\u20B9 "+((int)taxes));
		 txtdeliverycharge.setText("\u20B9 "+profsession.GetSharedPreferences("selectedorder_deliverycharege"));
		 // Each time the totals are drawn, the current delivery charge is also copied into the
		 // "org" preference key.
		 profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",profsession.GetSharedPreferences("selectedorder_deliverycharege"));
		 
	    
		// size the list to show every row (55dp each)
		ViewGroup.LayoutParams params = lstcart.getLayoutParams();
        // For example, 3 rows give 165 dp, which is 330 px at a display density of 2.0.
        int hight=adcart.getCount() * 55;
        int result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,hight, getResources().getDisplayMetrics());
        System.out.println("Result Hight "+result);
        params.height = result;
        System.out.println("Result Hight2 "+hight);
        lstcart.setLayoutParams(params);
        
        // An adapter count of zero shows the empty-cart view, and it is hidden again as soon as
        // the count is positive.
        if(lstcart.getAdapter().getCount()<=0)
        {
        	rlemptycart.setVisibility(View.VISIBLE);
        }
        else
        {
        	rlemptycart.setVisibility(View.GONE);
        }
        
        // The subtotal shows the database string as it is, while the grand total is truncated to
        // an int.
        txttotalamount.setText("\u20B9 "+dbshiv.getTotalAmount());
    	img_back= (ImageView) findViewById(R.id.img_back);
    	// The back icon follows the same navigation as the "Back to Cart" link. Its listener is
    	// attached again on every call to setValues.
    	img_back.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true"))
				{
    				Intent intent = new Intent(getApplicationContext(), Fragmentcart.class);
    				startActivity(intent);
    				finish();
				}
				else
				{
					Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
					startActivity(intent);		
				}

			}
		});
    	
	
    	btncheckoutnow.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				 
				 // The trimmed remark is saved before any redirect, so it is kept even when login
				 // or the address list is opened instead of payment.
				 profsession.SetSharedPreferences("remark",etremarks.getText().toString().trim());
				
				if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true"))
				{
					// A logged-in user with no saved address is sent to the address list rather
					// than to payment.
					if(profsession.GetSharedPreferences("selectectedaddress").equals(""))
					{
						Intent i=new Intent(FragmentcartEdit.this,ActivityAddressList.class);
						startActivity(i);
					}
					else
					{
						double totalamount=Double.parseDouble(dbshiv.getTotalAmount());
						double taxes=0;
						double grandtotalamount=0;
						
						grandtotalamount=Double.parseDouble(dbshiv.getTotalAmount())+taxes+Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"))-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
						
						Intent i=new Intent(FragmentcartEdit.this,ActivityPaymentDetails.class);
						startActivity(i);
					}
				}
				else
				{
					Helper.loginfrom="cart";
					Intent i=new Intent(FragmentcartEdit.this,ActivityLogin.class);
					startActivity(i);
				}
				
			}
		});
    	
    	
        try {
        	
        	
           // Keeps the soft keyboard hidden when the screen opens, and any exception from this
           // call is ignored.
           this.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
        }
        
	}

	
	@Override
    public void onResume() {
        super.onResume();
        
        try 
        {
    	        if(!profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("0") && !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals(""))
				  {
			       lnpromovalue.setVisibility(View.VISIBLE);
			       lnpromo.setVisibility(View.GONE);
				   txtpromodiscount.setText("\u20B9 "+profsession.GetSharedPreferences("selectedpromooffinorderrs"));
				  }
				else
				{
				 lnpromovalue.setVisibility(View.GONE);
				 lnpromo.setVisibility(View.VISIBLE);
				 txtpromodiscount.setText("\u20B9 0");
				 
				}
		

	        
			 double totalamount=Double.parseDouble(dbshiv.getTotalAmount());
			 // Multiplying by 0 makes taxes 0 whatever the total is.
			 double taxes=0*totalamount/100;
			 double grandtotalamount=Double.parseDouble(dbshiv.getTotalAmount())+taxes+Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"))-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
			  
			  
			  
			  txtgrandtotalamt.setText("\u20B9 "+((int)grandtotalamount));
			  txttaxes.setText("\u20B9 "+((int)taxes));
			  txtdeliverycharge.setText("\u20B9 "+profsession.GetSharedPreferences("selectedorder_deliverycharege"));
			  profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",profsession.GetSharedPreferences("selectedorder_deliverycharege"));
        }
        catch (Exception e) {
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
     * Formats the current time as year-month-day, then 'T', then hours, minutes and seconds in the
     * device's default time zone, with no zone suffix.
     */
    public String getTimestamp() {
 		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
 		 Date date = new Date();
 	 return df.format(date);
 	}
 	
    /**
     * Sends the bonanza request and shows a progress dialog while it runs. The query carries the
     * access token, the stored customer id and the current timestamp. A status of "1" stores the
     * bonanza preferences, redraws the discount row and totals, and shows the bonanza dialog. Any
     * other status shows Helper.customalert, and a network error only logs and dismisses.
     */
    private void CheckMobileAccess() 
    {
    	CustomProgressDialog  pd = new CustomProgressDialog(this);
    	pd.show();
		pd.setCanceledOnTouchOutside(false);
    	pd.setCancelable(true);
		
    	String urlweb = Url.GetUrl(ServiceList.RootIp+ServiceList.get_bonanza+"access_token="+Helper.access_token+"&user_id="+profsession.GetSharedPreferences("ormidcustomer_id")+"&timestampcurrent="+getTimestamp());

    	JsonObjectRequest jsonobjectRequest = new JsonObjectRequest(Request.Method.GET, urlweb,null, new Response.Listener<JSONObject>() 
    	{
    	@Override
    	public void onResponse(JSONObject response) 
    	{
    	Log.d("Userchoice", response.toString());
    	Log.d("url", urlweb);
    	
    	if(response!=null)
    	{
    		
    		try
    		{
    			JSONObject jsonobj	=response.getJSONObject("response");
    			String status=jsonobj.getString("status");
    			String message=jsonobj.getString("message");
    	    	if(status.equals("1"))
    	    	{
    	    		String bonanza=jsonobj.getString("bonanza");
    	    		
    	    		profsession.SetSharedPreferences("bonanzastatus","true");
    	    		profsession.SetSharedPreferences("bonanzaamt",bonanza);
    	    		profsession.SetSharedPreferences("bonanzamsg",message);
    	    	
    	    	// bonanza is a percentage of the cart total
    	    	int cash=  (int) (Double.parseDouble(dbshiv.getTotalAmount())*Double.parseDouble(bonanza)/100);
    	    	profsession.SetSharedPreferences("bonanzaamtapplied",""+cash);
    	    	
    	    	
    	    	// Tests the stored string, so a bonanza that truncates to 0 keeps the apply-coupon
    	    	// row visible with a discount of 0.
    	    	if(profsession.GetSharedPreferences("bonanzaamtapplied").equals("0"))
    			  {
    		       lnpromovalue.setVisibility(View.GONE);
    		       lnpromo.setVisibility(View.VISIBLE);
    			   txtpromodiscount.setText("\u20B9 0");
    		    
    			  }
    			else
    			{
    			 lnpromovalue.setVisibility(View.VISIBLE);
    			 lnpromo.setVisibility(View.GONE);
    			 txtpromodiscount.setText("\u20B9 "+profsession.GetSharedPreferences("bonanzaamtapplied"));
    			}
    	    	
    			  double totalamount=Double.parseDouble(dbshiv.getTotalAmount());
    			  double taxes=0*totalamount/100;
    			  // Uses the same grand total formula as setValues and onResume, with the promo
    			  // amount subtracted.
    			  double grandtotalamount=Double.parseDouble(dbshiv.getTotalAmount())+taxes+Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"))-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
    			  
    			  
    			  
    			  txtgrandtotalamt.setText("\u20B9 "+((int)grandtotalamount));
    			  txttaxes.setText("\u20B9 "+((int)taxes));
    			  txtdeliverycharge.setText("\u20B9 "+profsession.GetSharedPreferences("selectedorder_deliverycharege"));
    			  profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",profsession.GetSharedPreferences("selectedorder_deliverycharege"));
    			  
    			  
    			  customalert(message,FragmentcartEdit.this);
    	    	}
    	    	else
    	    	{
    	    		//custom pop up
    	    		Helper.customalert( message, FragmentcartEdit.this);
    	    	}
    		}
    		catch(Exception ex)
    		{
    			pd.dismiss();
    		}
    	}
    	pd.dismiss();
    	}
    	}, new Response.ErrorListener() 
    	{
    	@Override
    	public void onErrorResponse(VolleyError error) 
    	{
    	VolleyLog.d("Userchoice", "Error: " + error.getMessage());
    	pd.dismiss();
    	}
    	}) 
    	{
    	// The JSON Content-Type header is added to this GET even though its body is null.
    	@Override
    	public Map<String, String> getHeaders() throws AuthFailureError 
    	{
    	HashMap<String, String> headers = new HashMap<String, String>();
    	headers.put("Content-Type", "application/json");
    	return headers;
    	}
    	};
    	
    	// Removing the cached entry for this URL before queueing stops Volley from returning an
    	// earlier cached response.
    	AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
    	AppController.getInstance().addToRequestQueue(jsonobjectRequest,"jobj_req");
    	
    }
  
	   /**
	    * Static, so any Activity can show the bonanza message. The OK button only dismisses the
	    * dialog.
	    */
	   public static void customalert(String message, Activity ac)
	   {
		        final Dialog dialog = new Dialog(ac);
	   	    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	   	    	dialog.setContentView(R.layout.customalertbonanja);
	   	    	MyTextView txtmessage=(MyTextView) dialog.findViewById(R.id.txtmessage);
	   	    	txtmessage.setText(message);
	   	        Button btnok = (Button) dialog.findViewById(R.id.btnok);
	   	    	 btnok.setOnClickListener(new OnClickListener() 
	     		    {
						@Override
						public void onClick(View v) 
						{
							 dialog.dismiss();	
						}
	     		    });
	   	    
	   	    	dialog.show();	   
	   		
	   }  
   
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) 
	   {
			     
			    // For the Back key, a logged-in user goes back to the cart and this screen finishes.
			    // Otherwise login opens on top of this screen.
			    if(keyCode==KeyEvent.KEYCODE_BACK)
			    {
			    if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true"))
				{
    				Intent intent = new Intent(getApplicationContext(), Fragmentcart.class);
    				startActivity(intent);
    				finish();
				}
				else
				{
					Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
					startActivity(intent);		
				}
			    }
			  // super is called for every key, Back included, so the default Back handling still
			  // runs after the navigation above.
			  return super.onKeyDown(keyCode, event);
		}	
		
	   
		/**
		 * Shows a confirmation with the button labels set in code. Cancel only dismisses. Proceed
		 * starts CheckMobileAccess and then dismisses this dialog while the request runs.
		 */
		public void customalertconfirmation(String message,Activity ac)
		{
			final Dialog dialog = new Dialog(ac);
		    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	dialog.setContentView(R.layout.custom_alertconfirmation);
		    	MyTextView txtmessage=(MyTextView) dialog.findViewById(R.id.txtmessage);
		    	txtmessage.setText(message);
		      
		        Button btnno = (Button) dialog.findViewById(R.id.btnno);
		        btnno.setText("Cancel");
		    	btnno.setOnClickListener(new OnClickListener() 
		    	{
					@Override
					public void onClick(View v) 
					{
						 dialog.dismiss();	
					}
		    	});
		    	
		    	Button btnyes=(Button) dialog.findViewById(R.id.btnyes);
		    	btnyes.setText("Proceed");
		    	btnyes.setOnClickListener(new OnClickListener() 
		    	{
					@Override
					public void onClick(View v) 
					{
						CheckMobileAccess();
						dialog.dismiss();	
					}
		    	});
		    
		    	dialog.show();	
			
		}
		
		

}
