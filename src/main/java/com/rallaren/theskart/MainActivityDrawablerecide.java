/*
 * Hosts a sliding side menu built on ResideMenu whose items either swap a fragment into the
 * container_body view or start another activity, depending on the item and, for profile, orders
 * and wallet, on the stored login status. The menu, the cart-count label, the menu items and the
 * fragment manager are static fields set in onCreate, so the static changeFragment and
 * changeFragment2 helpers work only after onCreate has run and before onDestroy clears the
 * manager. All touches go through the menu, the back key shows an exit dialog once the back stack
 * is empty, and the rating item opens two dialogs in sequence.
 */
package com.rallaren.theskart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.ResideMenu.ResideMenu;
import com.rallaren.theskart.ResideMenu.ResideMenuItem;
import com.rallaren.theskart.activity.ActivityLogin;
import com.rallaren.theskart.activity.ActivityProfile;
import com.rallaren.theskart.activity.ActivitySuggestion;
import com.rallaren.theskart.activity.ActivityTMC;
import com.rallaren.theskart.activity.Activitysearch;
import com.rallaren.theskart.activity.FragmentHome;
import com.rallaren.theskart.activity.FragmentWallet;
import com.rallaren.theskart.activity.Fragmentrestpromo;
import com.rallaren.theskart.activity.Notifications;
import com.rallaren.theskart.activity.ScrollableTabsActivityMyBooking;
import com.rallaren.theskart.fragment.FragmentFavCarts;
import com.rallaren.theskart.fragment.FragmentShare;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.PreferenceHelper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

public class MainActivityDrawablerecide extends  AppCompatActivity implements View.OnClickListener {


	/**
	 * Static so the static fragment helpers can reach it; set in setUpMenu and replaced whenever a
	 * new instance of this activity is created.
	 */
	public static ResideMenu resideMenu;
	ImageView imgmenu,ic_cart,ic_share;
	/**
	 * Cart-count badge, static so it can be reached without an instance; filled from the local
	 * database in onCreate.
	 */
	public static TextView txtqtycarthome;
	/**
	 * Menu items, compared by reference in onClick to decide which destination a click opens.
	 */
	public static  ResideMenuItem home,offer,signup,myfavouritecart,myorders,wallet,notification,changelocation,
			share,suggestion,rateus,calltosupport,tmc;

	DatabaseHandlershivgrocery dbshiv;
	/**
	 * Both fields receive the same support fragment manager in onCreate; the fragment helpers use
	 * fragmanager, and onDestroy nulls both.
	 */
	public static FragmentManager fragmentmanager;
	public static FragmentManager fragmanager;
	Activity act;
	Fragment fragment = null;
	int count = 0;

	PreferenceHelper preferenceHelper;
	ProfileSessionManager profsession;


	/*gcm integration
* */
	GoogleCloudMessaging gcm;
	AsyncTask<Void, Void, Void> mRegisterTask;

	String regid;

	String PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maindrawablerecide2);
		act = this;
		// Stored before setUpMenu so the fragment helpers already have a manager when the first
		// menu click arrives.
		fragmentmanager = getSupportFragmentManager();
		fragmanager = getSupportFragmentManager();
		dbshiv = new DatabaseHandlershivgrocery(this);
	    profsession=new ProfileSessionManager(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		imgmenu = (ImageView) findViewById(R.id.imgmenu);
		ic_cart = (ImageView) findViewById(R.id.ic_cart);
		ic_share = (ImageView) findViewById(R.id.ic_share);
		txtqtycarthome = (TextView) findViewById(R.id.txtqtycarthome);
		imgmenu  = (ImageView) findViewById(R.id.imgmenu);



		// Fills the badge from the local database before the menu is built.
		txtqtycarthome.setText(dbshiv.getTotalItemCount());
		setUpMenu();
	}


	@Override
	public void onBackPressed() {
		// A nonzero count exists only after changeFragment, which adds to the back stack;
		// changeFragment2 does not, so after it the back key goes straight to the quit dialog.
		if (getSupportFragmentManager().getBackStackEntryCount()!= 0) {
			super.onBackPressed();
		}
		else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

			customexit();


		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Creates every item, wires each to this activity's onClick, adds them all to the menu and
	 * lets the header icon open it; must run after the views are found in onCreate.
	 */
	private void setUpMenu() {

		// attach to current activity;
		resideMenu = new ResideMenu(this);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		resideMenu.setScaleValue(0.6f);

// create menu items;
		resideMenu.setSwipeDirectionDisable(0);

		home        = new ResideMenuItem(this, R.drawable.ic_homewhite, "Home");
		offer  = new ResideMenuItem(this, R.drawable.ic_offerswhite,     "Offers");
		changelocation = new ResideMenuItem(this,R.drawable.ic_locationwhite,"Change Location");
		// The profile label is the stored username only when the login-status preference is
		// exactly "true"; it is fixed when the menu is built, so a later login does not change it
		// until a new instance runs setUpMenu.
		if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")){
			signup  = new ResideMenuItem(this, R.drawable.ic_profilewhite2, profsession.GetSharedPreferences("username"));
		}else{
			signup  = new ResideMenuItem(this, R.drawable.ic_profilewhite2, "Signup/Login");
		}
		myfavouritecart = new ResideMenuItem(this,R.drawable.icon_heartwhite,"Favaurite Cart");
		myorders = new ResideMenuItem(this,R.drawable.ic_history,"My Orders");
		wallet    = new ResideMenuItem(this, R.drawable.ic_walletwhite,   "My Wallet");
		notification   = new ResideMenuItem(this, R.drawable.ic_notification,  "Notification");
		share   = new ResideMenuItem(this, R.drawable.ic_shareheader,  "Refer & Earn");
		suggestion   = new ResideMenuItem(this, R.drawable.ic_suggesstion,  "Suggestion");
		rateus = new ResideMenuItem(this,R.drawable.ic_ratus,"Rateus");
		calltosupport = new ResideMenuItem(this,R.drawable.ic_call,"Call to Support");
		tmc = new ResideMenuItem(this,R.drawable.ic_tmc,"Terms & Conditions");

		home.setOnClickListener(this);
		offer.setOnClickListener(this);
		signup .setOnClickListener(this);
		myfavouritecart.setOnClickListener(this);
		myorders.setOnClickListener(this);
		wallet.setOnClickListener(this);
		notification.setOnClickListener(this);
		share.setOnClickListener(this);
		suggestion.setOnClickListener(this);
		rateus.setOnClickListener(this);
		calltosupport.setOnClickListener(this);
		tmc.setOnClickListener(this);
		changelocation.setOnClickListener(this);

		// Every item is added to direction 0 in this order, the same direction the header icon
		// opens below.
		resideMenu.addMenuItem(home     , 0);
		resideMenu.addMenuItem(changelocation, 0);
		resideMenu.addMenuItem(offer, 0);

		resideMenu.addMenuItem(signup, 0);
		resideMenu.addMenuItem(myfavouritecart, 0);
		resideMenu.addMenuItem(myorders, 0);
		resideMenu.addMenuItem(wallet, 0);
		resideMenu.addMenuItem(notification, 0);
		resideMenu.addMenuItem(share, 0);
		resideMenu.addMenuItem(suggestion, 0);
		resideMenu.addMenuItem(rateus, 0);
		resideMenu.addMenuItem(calltosupport, 0);
		resideMenu.addMenuItem(tmc, 0);

		 findViewById(R.id.imgmenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resideMenu.openMenu(0);

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels the registration task if one exists, so it does not keep running after the
		// activity is gone.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// Clears the static managers only if they still belong to this instance; a newer instance
		// that already replaced them in its onCreate keeps its own.
		if (fragmanager == getSupportFragmentManager()) {
			fragmentmanager = null;
			fragmanager = null;
		}
		super.onDestroy();
	}
	/**
	 * Both callbacks are empty, so nothing here reacts to the menu opening or closing.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
		}

		@Override
		public void closeMenu() {
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returns whatever the menu's dispatch returns and never calls the activity's own dispatch
		// here, so touch delivery to the content depends entirely on ResideMenu.
		return resideMenu.dispatchTouchEvent(ev);

	}

	@Override
	public void onClick(View view) {
		// Identity checks against the static items; because setUpMenu replaces them, only items
		// from the most recently created instance match.
		if (view == home){
			changeFragment(new FragmentHome());
		}else if(view == changelocation){
			startActivity(new Intent(this,Activitysearch.class));
		}
		else if(view ==offer){
			startActivity(new Intent(this,Fragmentrestpromo.class));
		}else if(view == signup){
			// Profile, orders and wallet are gated on the login-status preference equalling
			// "true"; any other value opens the login screen instead.
			if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
				changeFragment(new ActivityProfile());
			}else {
				startActivity(new Intent(this, ActivityLogin.class));
			}
		}else if(view == myfavouritecart){
			changeFragment2(new FragmentFavCarts());
		}else if(view == myorders){
			if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")){
				startActivity(new Intent(this, ScrollableTabsActivityMyBooking.class));
			}else{
				startActivity(new Intent(this, ActivityLogin.class));
			}
		}else if(view == wallet){
			if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")){
				startActivity(new Intent(this, FragmentWallet.class));
			}else{
				startActivity(new Intent(this, ActivityLogin.class));
			}
		}else if(view == notification){
			changeFragment(new Notifications());
		}else if(view == share){
			startActivity(new Intent(this,FragmentShare.class ));
		}else if(view == suggestion){
			startActivity(new Intent(this, ActivitySuggestion.class));
		}else if(view == rateus){
			customrate1();
		}else if(view == calltosupport){
			// ACTION_DIAL only fills in the dialler with the number; the user still has to place
			// the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:5550100100"));
			startActivity(callIntent);
		}else if(view == tmc){
			startActivity(new Intent(this,ActivityTMC.class));
		}

		// Runs after every click, including views that matched no item, so the menu always closes.
		resideMenu.closeMenu();
	}

	/**
	 * Replaces the content and records the transaction on the back stack, so back returns to the
	 * previous fragment instead of showing the quit dialog; fragmanager must be non-null, that is
	 * after onCreate and before onDestroy.
	 */
	public static void changeFragment(Fragment targetFragment){
		// Resets the menu's ignored-view list before the content changes.
		resideMenu.clearIgnoredViewList();
		FragmentTransaction fragmentTransaction = fragmanager.beginTransaction();
		fragmentTransaction.setCustomAnimations(
				R.anim.enter,  // enter
				R.anim.exit,  // exit
				R.anim.pop_enter,  // popEnter
				R.anim.pop_exit);

		fragmentTransaction.replace(R.id.container_body, targetFragment).addToBackStack(null);

		fragmentTransaction.commit();

	}
	/**
	 * Same replacement as changeFragment but not added to the back stack, so back cannot return to
	 * the fragment it replaced.
	 */
	public static void changeFragment2(Fragment targetFragment){
		resideMenu.clearIgnoredViewList();
		FragmentTransaction fragmentTransaction = fragmanager.beginTransaction();
		fragmentTransaction.setCustomAnimations(
				R.anim.enter,  // enter
				R.anim.exit,  // exit
				R.anim.pop_enter,  // popEnter
				R.anim.pop_exit);

		fragmentTransaction.replace(R.id.container_body, targetFragment);
		fragmentTransaction.commit();

	}


	public ResideMenu getResideMenu(){
		return resideMenu;
	}

	/**
	 * Quit confirmation reached from onBackPressed when nothing is left on the back stack.
	 */
	public void customexit() {
		final Dialog dialog = new Dialog(this);
		Log.i("Dialog", "Created");
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.layout_dialog_quit);
		dialog.closeOptionsMenu();

		Button btnyes, btnno;
		btnyes = (Button) dialog.findViewById(R.id.dialog_quit_button_yes);
		btnno = (Button) dialog.findViewById(R.id.dialog_quit_button_no);
		btnyes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the process immediately, so onDestroy and other lifecycle callbacks of this
				// activity are not run.
				android.os.Process.killProcess(android.os.Process.myPid());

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

	/**
	 * First rating dialog: yes moves on to customrate2, no opens the suggestion screen.
	 */
	public void customrate1() {
		final Dialog dialog = new Dialog(this);
		Log.i("Dialog", "Created");
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.customalertrate1);
		dialog.closeOptionsMenu();

		Button btnyes, btnno;
		btnyes = (Button) dialog.findViewById(R.id.btnyes);
		btnno = (Button) dialog.findViewById(R.id.btnno);

		btnyes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the second dialog is shown, so only one rating dialog is
				// visible at a time.
				dialog.dismiss();
				customrate2();
			}
		});

		btnno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(MainActivityDrawablerecide.this, ActivitySuggestion.class);
				startActivity(in);
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setCancelable(true);

	}

	/**
	 * Second rating dialog: yes opens the store page, no opens the suggestion screen.
	 */
	public void customrate2() {
		final Dialog dialog = new Dialog(this);
		Log.i("Dialog", "Created");
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.customalertrate2);
		dialog.closeOptionsMenu();

		Button btnyes, btnno;
		btnyes = (Button) dialog.findViewById(R.id.btnyes);
		btnno = (Button) dialog.findViewById(R.id.btnno);

		btnyes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On yes the dialog is not dismissed in either branch, so it stays open behind the
				// store page or the connection alert.
				if (profsession.isNetworkAvailable()) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.rallaren.theskart"));
					startActivity(i);
				} else {
					Helper.customalert("Check your internet connection",MainActivityDrawablerecide.this);
				}
			}
		});

		btnno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(MainActivityDrawablerecide.this, ActivitySuggestion.class);
				startActivity(in);
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setCancelable(true);

	}
}
