/*
 * Hosts the shopping section's main screen: a fragment container, toolbar icons for cart, filter,
 * favourites, search and share, a bottom cart summary bar, and a slide-in side menu. onCreate
 * fills the cart and notification counts from the local database, handles a launch that came from
 * a push notification, and makes sure a device token is stored, registering with GCM in the
 * background when none is. It then builds the menu and shows the home fragment on a fresh start.
 * Static fields hold the fragment manager, menu and count views so that the static changeFragment
 * helpers and other classes can reach them once onCreate has run. Menu and toolbar actions check
 * the stored login flag and send logged-out users to the login screen, while Back and onResume
 * read shared flags on Helper to pick the fragment to show.
 */
package com.rallaren.theskart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.rallaren.electrician_customer.DashboardActivity;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.ResideMenu.ResideMenu;
import com.rallaren.theskart.ResideMenu.ResideMenuItem;
import com.rallaren.theskart.activity.ActivityLogin;
import com.rallaren.theskart.activity.ActivityProfile;
import com.rallaren.theskart.activity.ActivitySearchItem;
import com.rallaren.theskart.activity.ActivitySuggestion;
import com.rallaren.theskart.activity.Activitysearch;
import com.rallaren.theskart.activity.ContactUs;
import com.rallaren.theskart.activity.FragmentHome;
import com.rallaren.theskart.activity.FragmentWallet;
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.activity.Fragmentrestpromo;
import com.rallaren.theskart.activity.ScrollableTabsActivityMyBooking;
import com.rallaren.theskart.fragment.FragmentDiscountlist;
import com.rallaren.theskart.fragment.FragmentFavCarts;
import com.rallaren.theskart.fragment.FragmentFilter;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.PreferenceHelper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.UpdateDevicetoken;

import java.io.IOException;

public class MainActivityRecide extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so other screens can update the cart badge directly; it is only assigned in onCreate,
     * so it stays null until this activity has been created.
     */
    public static TextView txtqtycarthome;
    /**
     * Used by the static changeFragment and changeFragment2; assigned in onCreate, so calling
     * either helper before this activity exists throws a NullPointerException.
     */
    public static FragmentManager fragmanager;
    public static TextView txtqtybottomhome;
    public static TextView txtamountbottomhome;
    /**
     * Unread-notification badge, filled from the local database in onCreate.
     */
    public static TextView txtnotcount;
    ImageView ic_cart;
    ImageView ic_filter;
    ImageView ic_share;
    PreferenceHelper preferenceHelper;
    DatabaseHandlershivgrocery dbshiv;
    private Context mContext;
    /**
     * Static because changeFragment2 and getResideMenu read it; dispatchTouchEvent forwards every
     * touch to it, so setUpMenu must run in onCreate before the first touch arrives.
     */
    public static ResideMenu resideMenu;
    /**
     * Registered with the menu in setUpMenu; both callbacks are empty, so opening or closing the
     * menu triggers nothing in this activity.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {

        }

        @Override
        public void closeMenu() {
        }
    };

    /**
     * Menu items are matched in onClick by reference, so each field must hold the same instance
     * that setUpMenu attached to the menu.
     */
    public static ResideMenuItem home;
    public static ResideMenuItem Share;
    public static ResideMenuItem navReturnElec;
    public static ResideMenuItem offer, signup, mycart, myorders, wallet, calltosupport, contactus, changelocation;

    ProfileSessionManager profileSession;
    /**
     * Kept so onDestroy can cancel a registration that is still running.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
    // Project Number
    String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
    /**
     * Created lazily on the background thread in getRegId and reused by later attempts.
     */
    GoogleCloudMessaging gcm;
    /**
     * Written by the background thread and read again in onPostExecute on the main thread.
     */
    String regid;
    ImageView imgmenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below, which would otherwise
        // return null.
        setContentView(R.layout.activity_mainrecide);

        preferenceHelper = new PreferenceHelper(this);
        Helper.isvarificaiton = 3;
        fragmanager = getSupportFragmentManager();
        dbshiv = new DatabaseHandlershivgrocery(MainActivityRecide.this);
        profileSession = new ProfileSessionManager(MainActivityRecide.this);


        ic_cart = (ImageView) findViewById(R.id.ic_cart);
        ic_share = (ImageView) findViewById(R.id.ic_share);
        txtnotcount = (TextView) findViewById(R.id.txtnotcount);
        ic_filter = (ImageView) findViewById(R.id.ic_filter);

        ImageView imgsearch = (ImageView) findViewById(R.id.imgsearch);

        imgsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityRecide.this, ActivitySearchItem.class);
                startActivity(intent);
            }
        });

        txtqtycarthome = (TextView) findViewById(R.id.txtqtycarthome);
        txtqtybottomhome = (TextView) findViewById(R.id.txtqtybottomhome);
        txtamountbottomhome = (TextView) findViewById(R.id.txtamountbottomhome);
        // Counts come from the local cart database, so the badge and bottom bar match the stored
        // cart at launch; the amount gets a rupee sign prefix.
        txtqtycarthome.setText(dbshiv.getTotalItemCount());
        txtqtybottomhome.setText(dbshiv.getTotalItemCount());
        txtamountbottomhome.setText("\u20B9 " + dbshiv.getTotalAmount());
        txtnotcount.setText(dbshiv.getTotalnotunread());


        //Push notification code
        try {

            // finish() does not stop onCreate, so the rest of this method still runs for the
            // instance that is closing.
            if (getIntent().getBooleanExtra("Exit me", false)) {
                finish();
            }
            // A launch without a "from" extra makes getStringExtra return null and
            // equalsIgnoreCase throw, which the empty catch absorbs; only intents tagged "fcm"
            // show their title and message as an alert.
            if ((getIntent().getStringExtra("from").equalsIgnoreCase("fcm"))) {
                Helper.customalertnotification(getIntent().getStringExtra("title"), getIntent().getStringExtra("message"), this);
            }
        } catch (Exception e) {
        }

        ic_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login state is stored as a string and compared with "true"; any other stored
                // value sends the user to the login screen instead of the cart.
                if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent intent = new Intent(MainActivityRecide.this, Fragmentcart.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivityRecide.this, ActivityLogin.class);
                    startActivity(intent);
                }


                }
        });

        ic_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen goes through changeFragment, so it records a back-stack entry,
                // unlike the favourites screen below, which uses changeFragment2.
                changeFragment(new FragmentFilter());
            }
        });

        ImageView ic_fab = (ImageView) findViewById(R.id.ic_fab);
        ic_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment2(new FragmentFavCarts());
            }
        });

        // The bottom summary bar behaves exactly like the cart icon, including the login check.
        LinearLayout lnbottom = (LinearLayout) findViewById(R.id.lnbottom);
        lnbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent intent = new Intent(getApplicationContext(), Fragmentcart.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(intent);
                }


            }
        });

        ic_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a plain-text store link through a chooser, so the user picks the target
                // app on every share.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT,
                        "APP NAME (Open it in Google Play Store to Download the Application)");
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.rallaren.electrician_customer");
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });
        try {
            // A stored token is written back unchanged and sent to the server through
            // UpdateDevicetoken; an empty or missing token, or any exception while reading it,
            // starts a fresh registration instead.
            String devicetoken = profileSession.GetSharedPreferences("devicetoken");
            if (devicetoken == null || devicetoken.length() == 0) {
                getRegId();
            } else {
                profileSession.SetSharedPreferences("devicetoken", devicetoken);
                new UpdateDevicetoken(MainActivityRecide.this, "false");
            }
        } catch (Exception ex) {
            getRegId();
            System.out.print(ex.getMessage());
        }

        // The context field must be set before setUpMenu.
        mContext = this;
        setUpMenu();
         // On recreation the fragment manager restores the previous fragments itself, so adding
         // the home fragment again would put a second copy on top.
         if (savedInstanceState == null)
             changeFragment(new FragmentHome());
    }

    /**
     * Registers with GCM off the main thread. A token is accepted only when it is longer than 20
     * characters: a 25-character token is saved to both preference stores in the background, then
     * saved again and sent through UpdateDevicetoken in onPostExecute. A null or short token, or
     * an IOException, leaves the stored values untouched and sends nothing.
     */
    public void getRegId() {

        mRegisterTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(MainActivityRecide.this);
                    }

                    regid = gcm.register(PROJECT_NUMBER);
                    // Saving here as well as in onPostExecute means the token is stored even if
                    // the task is cancelled before onPostExecute would run.
                    if (regid != null && regid.length() > 20) {
                        preferenceHelper.putGcm_id(regid);
                        profileSession.SetSharedPreferences("devicetoken", regid);
                    }

                    msg = "Device registered, registration ID=" + regid;
                    Log.i("GCM", "Device registered");
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // Runs on the main thread, which is where UpdateDevicetoken is constructed.
                if (regid != null && regid.length() > 20) {
                    preferenceHelper.putGcm_id(regid);
                    profileSession.SetSharedPreferences("devicetoken", regid);
                    new UpdateDevicetoken(MainActivityRecide.this, "false");
                }

            }
        }.execute(null, null, null);
    }

    /**
     * Builds the side menu once per activity instance and attaches it to this activity;
     * dispatchTouchEvent relies on it existing afterwards.
     */
    private void setUpMenu() {

        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.ic_menudoctorskart);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.6f);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

        // create menu items;
        home = new ResideMenuItem(this, R.drawable.ic_homewhite, "Home");
        offer = new ResideMenuItem(this, R.drawable.ic_offerswhite, "Offers");
        Share = new ResideMenuItem(this, R.drawable.ic_shareheader, "Share");
        navReturnElec = new ResideMenuItem(this, R.drawable.icm_logout, "Return To Main App.");
        changelocation = new ResideMenuItem(this, R.drawable.ic_locationwhite, "Change Location");

        // The label is chosen only when the menu is built, so logging in later keeps
        // "Signup/Login" until the activity is recreated; onClick re-checks the flag, so the
        // action taken is still correct.
        if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true"))
            signup = new ResideMenuItem(this, R.drawable.ic_profilewhite2, "Profile");
        else
            signup = new ResideMenuItem(this, R.drawable.ic_profilewhite2, "Signup/Login");

        mycart = new ResideMenuItem(this, R.drawable.ic_cart, "My Cart");
        myorders = new ResideMenuItem(this, R.drawable.ic_history, "My Orders");
        wallet = new ResideMenuItem(this, R.drawable.ic_walletwhite, "My Wallet");
        calltosupport = new ResideMenuItem(this, R.drawable.ic_call_white_24dp, "Call to Support");
        contactus = new ResideMenuItem(this, R.drawable.ic_call, "Contact Us");

        home.setOnClickListener(this);
        offer.setOnClickListener(this);
        signup.setOnClickListener(this);
        mycart.setOnClickListener(this);
        Share.setOnClickListener(this);
        navReturnElec.setOnClickListener(this);
        myorders.setOnClickListener(this);
        wallet.setOnClickListener(this);
        calltosupport.setOnClickListener(this);
        contactus.setOnClickListener(this);
        changelocation.setOnClickListener(this);

        // The order of these add calls, not the creation order above, is the order in which the
        // menu receives its items.
        resideMenu.addMenuItem(home, ResideMenu.DIRECTION_LEFT); // MenuLeft
        resideMenu.addMenuItem(signup, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(myorders, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(offer, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(wallet, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(mycart, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(changelocation, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(calltosupport, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(contactus, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(Share, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(navReturnElec, ResideMenu.DIRECTION_LEFT);

        // The header menu button opens the same left-hand menu that a swipe would.
        View imgmenu = findViewById(R.id.imgmenu);
        imgmenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancelling keeps onPostExecute from running, so no token is sent through a destroyed
        // activity.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the menu first, and its result is returned as this activity's
        // answer, so gestures on the content pass through the menu's handling.
        return resideMenu.dispatchTouchEvent(ev);
    }

    /**
     * Resolves which menu item was tapped by comparing view references. Every path, including a
     * view that matches no item, ends by closing the menu.
     */
    @Override
    public void onClick(View view) {

        if (view == home) {
            changeFragment(new FragmentHome());
        } else if (view == changelocation) {
            startActivity(new Intent(this, Activitysearch.class));
        } else if (view == Share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Join DrElectrical  App");
            share.putExtra(Intent.EXTRA_TEXT, "Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App " + "https://play.google.com/store/apps/details?id=com.rallaren.electrician_customer");
            startActivity(Intent.createChooser(share, "Share DrElectrical  using"));
        } else if (view == offer) {
            startActivity(new Intent(this, Fragmentrestpromo.class));
        } else if (view == navReturnElec) {
            // Finishing after the start means Back from the dashboard does not come back to this
            // screen.
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
        } else if (view == signup) {
            if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                // The profile is shown as a fragment in this activity's container rather than as a
                // separate screen.
                changeFragment(new ActivityProfile());
            } else {
                startActivity(new Intent(this, ActivityLogin.class));
            }
        } else if (view == mycart) {
            if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                Intent intent = new Intent(getApplicationContext(), Fragmentcart.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                startActivity(intent);
            }
        } else if (view == myorders) {
            if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                startActivity(new Intent(this, ScrollableTabsActivityMyBooking.class));
            } else {
                startActivity(new Intent(this, ActivityLogin.class));
            }
        } else if (view == wallet) {
            if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                startActivity(new Intent(this, FragmentWallet.class));
            } else {
                startActivity(new Intent(this, ActivityLogin.class));
            }
        } else if (view == calltosupport) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed and the user still places the call.
            callIntent.setData(Uri.parse("tel:5550100199"));
            startActivity(callIntent);
        } else if (view == contactus) {
            // Contact Us also replaces the container fragment and adds a back-stack entry.
            changeFragment(new ContactUs());
        }

        resideMenu.closeMenu();
    }


    /**
     * Replaces whatever is in the container and records a back-stack entry with no name;
     * onBackPressed reads the back-stack count. It is static, so any class can switch the visible
     * fragment through the shared manager.
     */
    public static void changeFragment(Fragment targetFragment) {
        FragmentTransaction fragmentTransaction = fragmanager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        fragmentTransaction.replace(R.id.container_body, targetFragment).addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Same replacement as changeFragment but without a back-stack entry, after clearing the menu's
     * ignored-view list. Back navigation and the favourites icon use it, so those screens do not
     * grow the stack.
     */
    public static void changeFragment2(Fragment targetFragment) {
        resideMenu.clearIgnoredViewList();
        FragmentTransaction fragmentTransaction = fragmanager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        fragmentTransaction.replace(R.id.container_body, targetFragment);
        fragmentTransaction.commit();
    }

    public ResideMenu getResideMenu() {
        return resideMenu;
    }

    /**
     * Helper.currentpage decides the result: "1" shows the home fragment, "discount" shows the
     * discount list, and anything else opens the exit dialog. For example, on the discount page
     * Back replaces the container with a new FragmentDiscountlist and adds no back-stack entry.
     * Both back-stack branches and the catch do the same thing, and super is never called, so the
     * framework never pops fragments here.
     */
    @Override
    public void onBackPressed() {
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                if (Helper.currentpage.equals("1")) {
                    changeFragment2(new FragmentHome());
                } else if (Helper.currentpage.equals("discount")) {
                    changeFragment2(new FragmentDiscountlist());
                } else {
                    customexit();
                }

            } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (Helper.currentpage.equals("1")) {
                    changeFragment2(new FragmentHome());
                } else if (Helper.currentpage.equals("discount")) {
                    changeFragment2(new FragmentDiscountlist());
                } else {
                    customexit();
                }
            }
        } catch (Exception e) {
            if (Helper.currentpage.equals("1")) {
                changeFragment2(new FragmentHome());

            } else if (Helper.currentpage.equals("discount")) {
                changeFragment2(new FragmentDiscountlist());
            } else {
                customexit();
            }

        }

    }


    @Override
    protected void onResume() {
        // Another screen can ask for a fragment by setting Helper.frommenu to 1 and
        // Helper.selectedfrag. Both are reset after use, so a request made once is shown only on
        // the next resume, and a null fragment just clears the request.
        if (Helper.frommenu == 1) {
            if (Helper.selectedfrag != null)
                changeFragment(Helper.selectedfrag);

            Helper.frommenu = 0;
            Helper.selectedfrag = null;
        }

        super.onResume();
    }

    /**
     * Asks the user to confirm leaving. Yes starts this activity again with CLEAR_TOP and the
     * "Exit me" extra, then finishes this instance. The new instance's onCreate sees the extra and
     * finishes too, so the screen closes instead of going back to earlier fragments. No only
     * dismisses the dialog.
     */
    public void customexit() {

        final Dialog dialog = new Dialog(MainActivityRecide.this);
        Log.i("Dialog", "Created");
        // The title feature must be requested before setContentView, and the transparent window
        // background lets the layout's own shape show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_dialog_quit);
        dialog.closeOptionsMenu();

        ImageView imgic = (ImageView) dialog.findViewById(R.id.ic_face);
        // The face icon is made visible in code, so this dialog shows it whatever the layout's
        // default visibility is.
        imgic.setVisibility(View.VISIBLE);

        Button btnYes = (Button) dialog.findViewById(R.id.dialog_quit_button_yes);

        Button btnNo = (Button) dialog.findViewById(R.id.dialog_quit_button_no);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(MainActivityRecide.this, MainActivityRecide.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Exit me", true);
                dialog.dismiss();
                startActivity(intent);
                finish();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
        // Cancelable, so Back or a tap outside closes the dialog the same way No does.
        dialog.setCancelable(true);
    }

    /**
     * First step of a two-step rating prompt: Yes closes this dialog and opens customrate2, and No
     * opens the suggestion screen instead.
     */
    public void customrate1() {

        final Dialog dialog = new Dialog(MainActivityRecide.this);
        Log.i("Dialog", "Created");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.customalertrate1);
        dialog.closeOptionsMenu();
        Button btnYes = (Button) dialog.findViewById(R.id.btnyes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnno);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                customrate2();

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityRecide.this, ActivitySuggestion.class);
                startActivity(intent);
                dialog.dismiss();


            }
        });

        dialog.show();
        dialog.setCancelable(true);
    }

    public void customrate2() {

        final Dialog dialog = new Dialog(MainActivityRecide.this);
        Log.i("Dialog", "Created");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.customalertrate2);
        dialog.closeOptionsMenu();

        Button btnYes = (Button) dialog.findViewById(R.id.btnyes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnno);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The store listing opens only when a network is available; otherwise an alert is
                // shown. Either way Yes leaves this dialog open.
                if (profileSession.isNetworkAvailable()) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.rallaren.electrician_customer"));
                    startActivity(i);

                } else {
                    Helper.customalert("Check your internet connection", MainActivityRecide.this);
                }

            }
        });

        // No sends the user to the suggestion screen and closes the dialog, the same as No in
        // customrate1.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityRecide.this, ActivitySuggestion.class);
                startActivity(intent);
                dialog.dismiss();


            }
        });

        dialog.show();
        dialog.setCancelable(true);
    }


}
