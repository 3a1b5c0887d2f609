/*
 * Runs the app's main screen: a DrawerLayout side menu over a container that shows one fragment at
 * a time, plus a top bar with menu, cart and share icons. onCreate finds each menu entry's views,
 * wires their click handlers, and fills the cart count and the wallet or login labels from the
 * local database and the saved profile preferences. It then calls setUpDrawer, which assigns the
 * static drawer and puts the home fragment in the container. Menu entries either swap the fragment
 * through changeFragment, which adds it to the back stack, or start another activity, and several
 * send signed-out users to the login screen first. Back pops that stack until it is empty and then
 * offers a quit dialog; the rate entry chains two dialogs.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.fragment.FragmentShare;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

public class MainActivityDrawable extends FragmentActivity {
	/**
	 * Static, so every instance shares it. It is assigned in setUpDrawer and read by
	 * homeOnclickListener and every menu handler, so those handlers rely on setUpDrawer having
	 * already run.
	 */
	public static DrawerLayout mDrawerLayout;
	/**
	 * The drawer panel inside the DrawerLayout; the open and close calls take this view so they
	 * act on this panel.
	 */
	public static RelativeLayout slideMenu;
	/**
	 * Holds only the home fragment that setUpDrawer first places in the container; later screens
	 * from changeFragment are not kept here.
	 */
	Fragment fragment = null;
	/**
	 * Static reference to the support FragmentManager of the most recently created instance, set
	 * in onCreate and cleared in onDestroy.
	 */
	public static FragmentManager fragmentmanager;
	ProfileSessionManager profsession;
	DatabaseHandlershivgrocery dbshiv;
	int count = 0;
	/**
	 * Static cart-count label, filled once in onCreate from the local database.
	 */
	public static TextView txtqtycarthome;
	ImageView ic_cart, ic_share;
	Activity act;
	ImageView imgmenu;

	@Override
	protected void onDestroy() {
		// The identity check matters when an older instance is destroyed after a newer one has run
		// onCreate. The newer instance has already stored its own manager here, and that reference
		// must not be cleared.
		if (fragmentmanager == getSupportFragmentManager()) {
			fragmentmanager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maindrawable);
		act = this;
		fragmentmanager = getSupportFragmentManager();
		dbshiv = new DatabaseHandlershivgrocery(this);
		profsession = new ProfileSessionManager(this);
		// Keeps the soft keyboard hidden when this screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imgmenu = (ImageView) findViewById(R.id.imgmenu);
		ic_cart = (ImageView) findViewById(R.id.ic_cart);
		ic_share = (ImageView) findViewById(R.id.ic_share);
		txtqtycarthome = (TextView) findViewById(R.id.txtqtycarthome);
		// The shared toggle listener reads mDrawerLayout only when clicked, so it can be attached
		// here before setUpDrawer assigns the drawer at the end of onCreate.
		imgmenu.setOnClickListener(homeOnclickListener);
		slideMenu = (RelativeLayout) findViewById(R.id.fragment_navigation_drawer);
		imgmenu = (ImageView) findViewById(R.id.imgmenu);
		//home
		LinearLayout lnhome = (LinearLayout) findViewById(R.id.lnhome);
		TextView txthome = (TextView) findViewById(R.id.txthome);
		ImageView imghome = (ImageView) findViewById(R.id.imghome);
		// The row, its label and its icon each get the same handler, so a tap anywhere on the home
		// entry works. The drawer closes before the fragment swap. Every menu entry below repeats
		// this three-view pattern.
		lnhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				changeFragment(new FragmentHome());
			}
		});
		txthome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				changeFragment(new FragmentHome());
			}
		});
		imghome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				changeFragment(new FragmentHome());
			}
		});
		// Shows the current cart item count from the local database on the top-bar badge.
		txtqtycarthome.setText(dbshiv.getTotalItemCount());
		final TextView txtwalletamt = (TextView)findViewById(R.id.txtwalletamt);
		// Login state is stored as the string "true" in profile preferences. equals is called on
		// the value returned, so the lookup must not give null. When signed in, the stored balance
		// follows a rupee sign, so "250" shows as "₹ 250"; otherwise the label reads Login.
		if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals(
				"true")) {
			String wallet=profsession.GetSharedPreferences("walletbalace");
			txtwalletamt.setText("\u20b9 "+wallet);
		} else {
			
			txtwalletamt.setText("Login");
		}


		//promos
		LinearLayout lnoffer = (LinearLayout) findViewById(R.id.lnoffer);
		TextView textoffer = (TextView) findViewById(R.id.txtoffer);
		ImageView imgoffer = (ImageView) findViewById(R.id.imgoffer);
		// Promotions open as their own activity, with no login check.
		lnoffer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent i = new Intent(MainActivityDrawable.this, Fragmentrestpromo.class);
				startActivity(i);
			}
		});
		textoffer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent i = new Intent(MainActivityDrawable.this, Fragmentrestpromo.class);
				startActivity(i);
			}
		});
		imgoffer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent i = new Intent(MainActivityDrawable.this, Fragmentrestpromo.class);
				startActivity(i);
			}
		});
		// profileLayout inside DrawerLayout  lnLoginSignup
		LinearLayout lnLoginSignup = (LinearLayout) findViewById(R.id.lnLoginSignup);
		TextView textloginsignup = (TextView) findViewById(R.id.txtloginsignup);
		ImageView imgloginsignup = (ImageView) findViewById(R.id.imgloginsignup);
		// Signed-in users get the profile fragment in this container, added to the back stack;
		// others go to the login activity. The check runs at click time, so a login finished after
		// onCreate is honored here, although the label set below is not updated.
		lnLoginSignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals(
						"true")) {
					changeFragment(new ActivityProfile());
				} else {
					Intent i = new Intent(MainActivityDrawable.this, ActivityLogin.class);
					startActivity(i);
				}
			}
		});
		textloginsignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals(
						"true")) {
					changeFragment(new ActivityProfile());
				} else {
					Intent i = new Intent(MainActivityDrawable.this, ActivityLogin.class);
					startActivity(i);
				}
			}
		});
		imgloginsignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mDrawerLayout.closeDrawer(slideMenu);
				if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals(
						"true")) {
					changeFragment(new ActivityProfile());
				} else {
					Intent i = new Intent(MainActivityDrawable.this, ActivityLogin.class);
					startActivity(i);
				}
			}
		});
		// The label is set only here in onCreate; onResume does not refresh it, so it keeps
		// showing the state from when the activity was created.
		if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
			textloginsignup.setText(profsession.GetSharedPreferences("username"));
		} else {
			textloginsignup.setText("Signup/Login");
		}
		//my order  lnmyorder
		LinearLayout lnmyorder = (LinearLayout) findViewById(R.id.lnmyorder);
		TextView txtmybooking = (TextView) findViewById(R.id.txtmybooking);
		ImageView imgmyorder = (ImageView) findViewById(R.id.imgmyorder);
		// Bookings open only for signed-in users; anyone else is sent to the login activity
		// instead.
		lnmyorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
					Intent i=new Intent(MainActivityDrawable.this,ScrollableTabsActivityMyBooking.class);
					startActivity(i);
				}else{
					Intent i = new Intent(MainActivityDrawable.this, ActivityLogin.class);
					startActivity(i);
				}
			}
		});
		txtmybooking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
					Intent i=new Intent(MainActivityDrawable.this,ScrollableTabsActivityMyBooking.class);
					startActivity(i);
				}else{
					Intent i = new Intent(MainActivityDrawable.this, ActivityLogin.class);
					startActivity(i);
				}
			}
		});
		imgmyorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
					Intent i=new Intent(MainActivityDrawable.this,ScrollableTabsActivityMyBooking.class);
					startActivity(i);
				}else {
					Intent i = new Intent(MainActivityDrawable.this, ActivityLogin.class);
					startActivity(i);
				}
			}
		});
		//my wallet   lnmywallet
		LinearLayout lnmywallex = (LinearLayout) findViewById(R.id.lnmywallet);
		TextView txtwallet = (TextView) findViewById(R.id.txtwallet);
		ImageView imgmywallet = (ImageView) findViewById(R.id.imgmywallet);
		// The wallet screen is gated on login the same way as bookings and is started as an
		// activity.
		lnmywallex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
					Intent i=new Intent(MainActivityDrawable.this,FragmentWallet.class);
					startActivity(i);
				}else{
					Intent i = new Intent(MainActivityDrawable.this, ActivityLogin.class);
					startActivity(i);
				}
			}
		});
		txtwallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
					Intent i=new Intent(MainActivityDrawable.this,FragmentWallet.class);
					startActivity(i);
				}else {
					Intent i = new Intent(MainActivityDrawable.this, ActivityLogin.class);
					startActivity(i);
				}
			}
		});
		imgmywallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
					Intent i=new Intent(MainActivityDrawable.this,FragmentWallet.class);
					startActivity(i);
				} else{
					Intent i = new Intent(MainActivityDrawable.this, ActivityLogin.class);
					startActivity(i);
				}
			}
		});
		//notifications  lnnotification
		LinearLayout lnnotification = (LinearLayout) findViewById(R.id.lnnotification);
		TextView txtnotification = (TextView) findViewById(R.id.txtnotification);
		ImageView imgnotification = (ImageView) findViewById(R.id.imgnotification);
		// Notifications need no login and replace the current fragment, so Back returns to the
		// previous screen.
		lnnotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				changeFragment(new Notifications());
			}
		});
		txtnotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				changeFragment(new Notifications());
			}
		});
		imgnotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				changeFragment(new Notifications());
			}
		});
		//share
		LinearLayout lnshare = (LinearLayout) findViewById(R.id.lnshare);
		TextView txtshare = (TextView) findViewById(R.id.txtshare);
		ImageView imgshare = (ImageView) findViewById(R.id.imgshare);
		// The share entry starts a separate share activity. The top-bar share icon below uses a
		// system share chooser instead.
		lnshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent i=new Intent(MainActivityDrawable.this,FragmentShare.class);
				startActivity(i);
			}
		});
		txtshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent i=new Intent(MainActivityDrawable.this,FragmentShare.class);
				startActivity(i);

			}
		});
		imgshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent i=new Intent(MainActivityDrawable.this,FragmentShare.class);
				startActivity(i);
			}
		});
		//suggestion  lnsuggestion
		LinearLayout lnsuggestion = (LinearLayout) findViewById(R.id.lnsuggestion);
		TextView txtsuggestion = (TextView) findViewById(R.id.txtsuggestion);
		ImageView imgsuggestion = (ImageView) findViewById(R.id.imgsuggestion);
		// Opens the suggestion screen; both rate dialogs also send their No answers here.
		lnsuggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent i=new Intent(MainActivityDrawable.this,ActivitySuggestion.class);
				startActivity(i);
			}
		});
		txtsuggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent i=new Intent(MainActivityDrawable.this,ActivitySuggestion.class);
				startActivity(i);

			}
		});
		imgsuggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent i=new Intent(MainActivityDrawable.this,ActivitySuggestion.class);
				startActivity(i);
			}
		});
		//Rateus  lnrateus
		LinearLayout lnrateus = (LinearLayout) findViewById(R.id.lnrateus);
		TextView txtrateus = (TextView) findViewById(R.id.txtrateus);
		ImageView imgrateus = (ImageView) findViewById(R.id.imgrateus);
		// Starts the two-step rate flow: customrate1 asks first, and only a Yes leads on to
		// customrate2.
		lnrateus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				customrate1();

			}
		});
		txtrateus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				customrate1();
			}
		});
		imgrateus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				customrate1();
			}
		});
		//support  lncallltosupport
		LinearLayout lncallltosupport = (LinearLayout) findViewById(R.id.lncallltosupport);
		TextView txtcalltosupport = (TextView) findViewById(R.id.txtcalltosupport);
		ImageView imgcalltosupport = (ImageView) findViewById(R.id.imgcalltosupport);
		// ACTION_DIAL only puts the number in the dialer, and the user still places the call. For
		// that reason no call permission is involved.
		lncallltosupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent intent1 = new Intent(Intent.ACTION_DIAL);
				intent1.setData(Uri.parse("tel:5550100123"));
				startActivity(intent1);
			}
		});
		txtcalltosupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent intent1 = new Intent(Intent.ACTION_DIAL);
				intent1.setData(Uri.parse("tel:5550100123"));
				startActivity(intent1);
			}
		});
		imgcalltosupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent intent1 = new Intent(Intent.ACTION_DIAL);
				intent1.setData(Uri.parse("tel:5550100123"));
				startActivity(intent1);
			}
		});
		//termsandconditions  lntmc
		LinearLayout lntmc = (LinearLayout) findViewById(R.id.lntmc);
		TextView txttermsandcon = (TextView) findViewById(R.id.txttermsandcondition);
		ImageView imgtmc = (ImageView) findViewById(R.id.imgtmc);
		lntmc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent i=new Intent(MainActivityDrawable.this,ActivityTMC.class);
				startActivity(i);
			}
		});
		txttermsandcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent i=new Intent(MainActivityDrawable.this,ActivityTMC.class);
				startActivity(i);
			}
		});
		imgtmc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent i=new Intent(MainActivityDrawable.this,ActivityTMC.class);
				startActivity(i);
			}
		});
		//cart
		ic_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
					Intent in = new Intent(getApplicationContext(),
							Fragmentcart.class);
					startActivity(in);
				} else {
					Intent in = new Intent(getApplicationContext(),
							ActivityLogin.class);
					startActivity(in);
				}
			}

		});
		//share
		ic_share.setOnClickListener(new View.OnClickListener() {
			// Sends a plain-text message whose subject and text hold the app's store listing.
			// createChooser makes the system show the app picker every time, even if the user has
			// set a default.
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				sharingIntent.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						"APP NAME "
								+ "(Open it in Google Play Store to Download the Application)");
				sharingIntent
						.putExtra(
								android.content.Intent.EXTRA_TEXT,
								"https://play.google.com/store/apps/details?id=com.rallaren.theskart");
				startActivity(Intent.createChooser(sharingIntent, "Share via"));

			}

		});
		// Must stay last: it assigns mDrawerLayout, which every handler above uses, and loads the
		// first fragment.
		setUpDrawer();
	}
	/**
	 * Static and shared: it toggles the drawer and reads the static drawer fields at click time,
	 * so it works only after setUpDrawer has run.
	 */
	public static View.OnClickListener homeOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mDrawerLayout.isDrawerOpen(slideMenu)) {
				mDrawerLayout.closeDrawer(slideMenu);
			} else {
				mDrawerLayout.openDrawer(slideMenu);
			}
		}
	};

	/**
	 * Sets up the drawer and shows the home fragment.
	 */

	private void setUpDrawer() {

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// A fully transparent scrim means the content behind an open drawer is not dimmed.
		mDrawerLayout.setScrimColor(Color.parseColor("#00000000"));
		// Attaches a listener whose callbacks are all empty, so drawer events trigger no extra
		// work.
		mDrawerLayout.setDrawerListener(mDrawerListener);

		fragment = new FragmentHome();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The first fragment is committed without addToBackStack, so the back stack starts empty
		// with home showing. onBackPressed relies on this to show the quit dialog on the first
		// screen.
		fragmentManager.beginTransaction()
				.replace(R.id.container_body, fragment).commit();
		// Makes sure the panel starts closed once the home fragment is loaded.
		mDrawerLayout.closeDrawer(slideMenu);

	}

	/**
	 * Implements every DrawerListener callback with an empty body, as the interface requires.
	 */
	private DrawerListener mDrawerListener = new DrawerListener() {

		@Override
		public void onDrawerStateChanged(int newState) {
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
		}

		@Override
		public void onDrawerOpened(View drawerView) {

		}

		@Override
		public void onDrawerClosed(View drawerView) {

		}
	};


	/**
	 * Replaces whatever is in the container and records the change on the back stack. For example,
	 * opening Notifications and then Profile gives a count of 2: two Back presses return to home,
	 * and a third shows the quit dialog. Each tap adds a new entry, even if the same screen is
	 * already showing.
	 */
	private void changeFragment(Fragment targetFragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.container_body, targetFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		// While entries remain, the default handling pops the top fragment. At zero, the quit
		// dialog appears instead of the activity finishing at once.
		int f = getSupportFragmentManager().getBackStackEntryCount();
		if (f != 0){
			super.onBackPressed();
		}
		else if (f == 0) {
			customexit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
public void customexit() {
		
		// Builds a dialog with no title bar and a transparent window background, so only the
		// custom layout's own shape shows.
		final Dialog dialog = new Dialog(this);
		Log.i("Dialog", "Created");
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.layout_dialog_quit);
		dialog.closeOptionsMenu();
		Button btn_quitapp, btn_cancel;
		btn_quitapp = (Button) dialog.findViewById(R.id.dialog_quit_button_yes);
		btn_cancel = (Button) dialog.findViewById(R.id.dialog_quit_button_no);
		btn_quitapp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends the whole app process at once rather than finishing this activity, so
				// normal lifecycle callbacks such as onDestroy do not run.
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and leaves the user on the current screen.
				dialog.dismiss();

			}
		});

		dialog.show();

		// Lets the Back key or an outside tap dismiss the dialog, which has the same effect as
		// Cancel.
		dialog.setCancelable(true);
	}
public void customrate1() {

	// First rate dialog: Yes moves on to the store prompt, and No sends the user to the suggestion
	// screen.
	final Dialog dialog = new Dialog(this);
	Log.i("Dialog", "Created");
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	dialog.setContentView(R.layout.customalertrate1);
	dialog.closeOptionsMenu();
	Button btn_yes, btn_no;
	btn_yes = (Button) dialog.findViewById(R.id.btnyes);
	btn_no = (Button) dialog.findViewById(R.id.btnno);

	btn_yes.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Dismissed before the second dialog is built, so only one rate dialog is on screen at
			// a time.
			dialog.dismiss();
			customrate2();
		}
	});
	btn_no.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The suggestion activity starts first and the dialog is dismissed afterwards; both
			// happen on the same tap.
			Intent i=new Intent(MainActivityDrawable.this,ActivitySuggestion.class);
			startActivity(i);
			dialog.dismiss();
		}
	});

	dialog.show();

	dialog.setCancelable(true);
}
public void customrate2() {
	
	// Second rate dialog: Yes opens the store listing if a network is available, and No also leads
	// to the suggestion screen.
	final Dialog dialog = new Dialog(this);
	Log.i("Dialog", "Created");
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	dialog.setContentView(R.layout.customalertrate2);
	dialog.closeOptionsMenu();
	Button btn_yes, btn_no;
	btn_yes = (Button) dialog.findViewById(R.id.btnyes);
	btn_no = (Button) dialog.findViewById(R.id.btnno);

	btn_yes.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks connectivity before opening the store link. Without a network, an alert
			// appears and this dialog stays open, so the user can retry.
			if(profsession.isNetworkAvailable()) {
				mDrawerLayout.closeDrawer(slideMenu);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// ACTION_VIEW on the store listing link lets the system choose which app opens it.
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.rallaren.theskart"));
				startActivity(intent);
			}else{
				Helper.customalert("Check your internet connection",MainActivityDrawable.this);
			}
		}
	});
	btn_no.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same as the No answer in customrate1: it opens the suggestion screen, then closes
			// this dialog.
			Intent i=new Intent(MainActivityDrawable.this,ActivitySuggestion.class);
			startActivity(i);
			dialog.dismiss();
		}
	});

	dialog.show();

	dialog.setCancelable(true);
}

}
