/*
 * Hosts the main screen: one content container whose fragment is swapped by static helpers, a left
 * slide-out ResideMenu whose items all go to this activity's onClick, and cart totals read from
 * the local database into header and footer views. onCreate must run first, because it fills the
 * static fragmanager, resideMenu and view fields that changeFragment, changeFragment2 and
 * dispatchTouchEvent use. onCreate also makes sure a push device token is stored, registering with
 * GoogleCloudMessaging on a background task when none is present. Entries that need an account
 * open ActivityLogin unless the stored login status is exactly "true".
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.activity.Fragmentrestpromo;
import com.rallaren.theskart.activity.Notifications;
import com.rallaren.theskart.activity.ScrollableTabsActivityMyBooking;
import com.rallaren.theskart.fragment.FragmentDiscountlist;
import com.rallaren.theskart.fragment.FragmentFavCarts;
import com.rallaren.theskart.fragment.FragmentShare;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.PreferenceHelper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.UpdateDevicetoken;

import java.io.IOException;

public class MainActivityRecide2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared by the static fragment helpers and set only in onCreate, so calling those helpers
     * before any instance has been created throws a NullPointerException.
     */
    public static FragmentManager fragmanager;

    /**
     * Set by setUpMenu. dispatchTouchEvent forwards every touch to it, and both fragment helpers
     * clear its ignored-view list before swapping fragments.
     */
    public static ResideMenu resideMenu;
    private Context mContext;
    /**
     * onClick tells the entries apart by reference (view == home and so on), so each field must
     * hold the very instance that was added to resideMenu.
     */
    public static ResideMenuItem home, changelocation, offer, myorders, notification, suggestion, wallet, share, signup, rateus, calltosupport, tmc;

    ImageView imgmenu, ic_cart, ic_share;
    /**
     * Being public static, these can be reached without a reference to the activity; each onCreate
     * points them at that instance's views.
     */
    public static TextView txtqtycarthome, txtqtybottomhome, txtamountbottomhome;
    DatabaseHandlershivgrocery dbshiv;
    ProfileSessionManager profileSession;
    PreferenceHelper preferenceHelper;
    Dialog dialogsub;
    
    /**
     * Sender id passed to gcm.register in getRegId.
     */
    String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
    GoogleCloudMessaging gcm;
    String regid;
    /**
     * Kept so onDestroy can cancel a registration that is still running.
     */
    AsyncTask<Void, Void, String> mRegisterTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainrecide);
        preferenceHelper = new PreferenceHelper(this);
        Helper.isvarificaiton = 3;
        // Stored statically for changeFragment and changeFragment2, which have no activity
        // reference of their own.
        fragmanager = getSupportFragmentManager();

        dbshiv = new DatabaseHandlershivgrocery(MainActivityRecide2.this);
        profileSession = new ProfileSessionManager(MainActivityRecide2.this);

        ic_cart = (ImageView) findViewById(R.id.ic_cart);
        ic_share = (ImageView) findViewById(R.id.ic_share);

        txtqtycarthome = (TextView) findViewById(R.id.txtqtycarthome);
        txtqtybottomhome = (TextView) findViewById(R.id.txtqtybottomhome);
        txtamountbottomhome = (TextView) findViewById(R.id.txtamountbottomhome);

        // Header badge and footer show the cart item count and the rupee-prefixed total at
        // creation time; this class sets them only here.
        txtqtycarthome.setText(dbshiv.getTotalItemCount());
        txtqtybottomhome.setText(dbshiv.getTotalItemCount());
        txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());

        try {
            // The exit dialog relaunches this activity with this extra, and that instance finishes
            // itself at once. finish() does not return, so the rest of onCreate still runs,
            // including setUpMenu, which later touch dispatch needs.
            boolean exit = getIntent().getBooleanExtra("Exit me", false);
            if (exit) {
                finish();
            }
        } catch (Exception ex) {

        }


        ic_cart.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Opening the cart requires a login: any stored status other than the exact string
                // "true" opens ActivityLogin instead.
                if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent ad = new Intent(getApplicationContext(), Fragmentcart.class);
                    startActivity(ad);
                } else {
                    Intent ad = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(ad);
                }
            }
        });


        ImageView fav = (ImageView) findViewById(R.id.ic_fab);
        fav.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // changeFragment2 replaces the container without adding a back-stack entry.
                FragmentFavCarts currentFragment = new FragmentFavCarts();
                changeFragment2(currentFragment);

            }
        });


        LinearLayout lnbottom = (LinearLayout) findViewById(R.id.lnbottom);
        // The footer bar behaves exactly like the cart icon above: it opens the cart if logged in
        // and the login screen otherwise.
        lnbottom.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent ad = new Intent(getApplicationContext(), Fragmentcart.class);
                    startActivity(ad);
                } else {
                    Intent ad = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(ad);
                }
            }
        });


        ic_share.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Plain-text share sent through the system chooser, so the user picks the target
                // app.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "APP NAME (Open it in Google Play Store to Download the Application)");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.storeapp");
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });


        try {
            // A missing or empty stored token triggers GCM registration. An existing token is
            // written back unchanged, and an UpdateDevicetoken is built with this activity and
            // "false". Any exception in this block also falls back to registering.
            String id = profileSession.GetSharedPreferences("devicetoken");

            if (id == null || id.length() == 0) {
                getRegId();
            } else {
                profileSession.SetSharedPreferences("devicetoken", id);

                new UpdateDevicetoken(MainActivityRecide2.this, "false");
            }

        } catch (Exception e) {
            getRegId();
            System.out.print(e.getMessage());
        }


        mContext = this;
        // Must run before any fragment change, because both fragment helpers call
        // resideMenu.clearIgnoredViewList().
        setUpMenu();
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // that was showing, and adding home again would put a second fragment over it.
        if (savedInstanceState == null)
            changeFragment(new FragmentHome());
    }


    /**
     * Registers with GCM off the main thread. The background step saves the id only when it is
     * longer than 20 characters. onPostExecute repeats that check on the UI thread, saves again
     * and builds UpdateDevicetoken. onPostExecute ignores the message that doInBackground returns.
     */
    public void getRegId() {
        mRegisterTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The GCM instance is created lazily and reused on later calls in this
                    // activity.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(MainActivityRecide2.this);
                    }
                    regid = gcm.register(PROJECT_NUMBER);
                    // A null or short id saves nothing. A 25-character id passes the check; one of
                    // exactly 20 characters does not.
                    if (regid != null && regid.length() > 20) {
                        preferenceHelper.putGcm_id(regid);
                        profileSession.SetSharedPreferences("devicetoken", regid);
                    }
                    msg = "Device registered, registration ID=" + regid;
                    Log.i("GCM", "Device registered");
                } catch (IOException ex) {
                    // On an IOException regid keeps its previous value. On a first attempt that
                    // value is null, so onPostExecute saves nothing.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // This does not run if onDestroy cancelled the task, because AsyncTask calls
                // onCancelled instead.
                if (regid != null && regid.length() > 20) {
                    preferenceHelper.putGcm_id(regid);
                    profileSession.SetSharedPreferences("devicetoken", regid);

                    new UpdateDevicetoken(MainActivityRecide2.this, "false");
                }
            }
        }.execute(null, null, null);
    }


    /**
     * Builds the left menu. Every item is sent to this activity's onClick, and the panel is opened
     * by tapping imgmenu, which is wired at the end of this method.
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
        changelocation = new ResideMenuItem(this, R.drawable.ic_locationwhite, "Change Location");

        // The label is fixed when the menu is built, but onClick checks the login status again at
        // tap time, so a stale label still routes correctly.
        if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
            signup = new ResideMenuItem(this, R.drawable.ic_profilewhite2, "Profile");
        } else {
            signup = new ResideMenuItem(this, R.drawable.ic_profilewhite2, "Signup/Login");
        }

        myorders = new ResideMenuItem(this, R.drawable.ic_history, "My Orders");
        wallet = new ResideMenuItem(this, R.drawable.ic_walletwhite, "My Wallet");
        notification = new ResideMenuItem(this, R.drawable.ic_notification, "Notification");
        share = new ResideMenuItem(this, R.drawable.ic_shareheader, "Refer & Earn");
        suggestion = new ResideMenuItem(this, R.drawable.ic_suggesstion, "Suggestion");
        rateus = new ResideMenuItem(this, R.drawable.ic_ratus, "Rateus");
        calltosupport = new ResideMenuItem(this, R.drawable.ic_call, "Call to Support");
        tmc = new ResideMenuItem(this, R.drawable.ic_tmc, "Terms & Conditions");


        home.setOnClickListener(this);
        offer.setOnClickListener(this);
        signup.setOnClickListener(this);
        myorders.setOnClickListener(this);
        wallet.setOnClickListener(this);
        notification.setOnClickListener(this);
        share.setOnClickListener(this);
        suggestion.setOnClickListener(this);
        rateus.setOnClickListener(this);
        calltosupport.setOnClickListener(this);
        tmc.setOnClickListener(this);
        changelocation.setOnClickListener(this);


        resideMenu.addMenuItem(home, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(changelocation, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(offer, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(signup, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(myorders, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(wallet, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(notification, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(share, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(suggestion, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(rateus, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(calltosupport, ResideMenu.DIRECTION_LEFT);
        resideMenu.addMenuItem(tmc, ResideMenu.DIRECTION_LEFT);


        findViewById(R.id.imgmenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the background registration and stops onPostExecute from saving
        // a token for a destroyed activity.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Both callbacks are empty, so opening or closing the menu triggers nothing extra here.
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
        // Every touch goes to resideMenu instead of the default dispatch, so resideMenu must not
        // be null. setUpMenu in onCreate guarantees this.
        return resideMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        // Entries either replace the container fragment (home, notification, and profile when
        // logged in) or start another screen.
        if (view == home) {
            changeFragment(new FragmentHome());

        } else if (view == changelocation) {
            Intent photouploadbefore_screen = new Intent(MainActivityRecide2.this, Activitysearch.class);
            startActivity(photouploadbefore_screen);
        } else if (view == offer) {
            Intent rc = new Intent(MainActivityRecide2.this, Fragmentrestpromo.class);
            startActivity(rc);
        } else if (view == signup) {
            // When logged in, ActivityProfile is passed to changeFragment, so it is shown as a
            // fragment inside this container, not as a separate screen.
            if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                changeFragment(new ActivityProfile());
            } else {
                Intent photouploadbefore_screen = new Intent(MainActivityRecide2.this, ActivityLogin.class);
                startActivity(photouploadbefore_screen);
            }
        } else if (view == myorders) {
            if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                Intent photouploadbefore_screen = new Intent(MainActivityRecide2.this, ScrollableTabsActivityMyBooking.class);
                startActivity(photouploadbefore_screen);
            } else {
                Intent photouploadbefore_screen = new Intent(MainActivityRecide2.this, ActivityLogin.class);
                startActivity(photouploadbefore_screen);
            }
        } else if (view == wallet) {
            if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                Intent photouploadbefore_screen = new Intent(MainActivityRecide2.this, FragmentWallet.class);
                startActivity(photouploadbefore_screen);
            } else {
                Intent photouploadbefore_screen = new Intent(MainActivityRecide2.this, ActivityLogin.class);
                startActivity(photouploadbefore_screen);
            }
        } else if (view == notification) {
            changeFragment(new Notifications());
        } else if (view == share) {
            Intent rc = new Intent(MainActivityRecide2.this, FragmentShare.class);
            startActivity(rc);

        } else if (view == suggestion) {
            Intent rc = new Intent(MainActivityRecide2.this, ActivitySuggestion.class);
            startActivity(rc);
        } else if (view == rateus) {
            // Rating is a two-step dialog: customrate1 first, then customrate2 if the user answers
            // yes.
            customrate1();
        } else if (view == calltosupport) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:5550100100"));
            startActivity(intent);
        } else if (view == tmc) {
            Intent rc = new Intent(MainActivityRecide2.this, ActivityTMC.class);
            startActivity(rc);
        }
        // Reached after every branch, including a view that matched nothing, so any tap on a menu
        // item closes the menu.
        resideMenu.closeMenu();
    }


    /**
     * Replaces the container with enter/exit and pop animations and adds a back-stack entry.
     */
    public static void changeFragment(Fragment targetFragment) {
        resideMenu.clearIgnoredViewList();
        FragmentTransaction ft = fragmanager.beginTransaction();
        ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        ft.replace(R.id.container_body, targetFragment).addToBackStack(null);
        ft.commit();
    }


    /**
     * Same as changeFragment but with no back-stack entry. The replaced fragment is not restored
     * by popping the stack.
     */
    public static void changeFragment2(Fragment targetFragment) {
        resideMenu.clearIgnoredViewList();
        FragmentTransaction ft = fragmanager.beginTransaction();
        ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        ft.replace(R.id.container_body, targetFragment);
        ft.commit();
    }


    public ResideMenu getResideMenu() {
        return resideMenu;
    }


    /**
     * Back never calls super and never pops the back stack. Helper.currentpage alone decides: "1"
     * shows home, "discount" shows the discount list, and anything else opens the exit dialog. The
     * same three-way choice is made whether the stack is empty or not, and again if the check
     * throws.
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

            } else if (getSupportFragmentManager()
                    .getBackStackEntryCount() == 0) {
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

        // Runs a one-shot request left in Helper. When frommenu is 1 and selectedfrag is set, that
        // fragment is shown with a back-stack entry. Both fields are then reset, so the next
        // resume does not show it again.
        if (Helper.frommenu == 1) {

            if (Helper.selectedfrag != null) {
                changeFragment(Helper.selectedfrag);
            }
            Helper.frommenu = 0;
            Helper.selectedfrag = null;
        }

        super.onResume();
    }

    /**
     * Confirms leaving the app. "No" only dismisses the dialog; "yes" goes through the relaunch
     * below.
     */
    public void customexit() {
        final Dialog dialog = new Dialog(MainActivityRecide2.this);
        Log.i("Dialog", "Created");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_dialog_quit);
        dialog.closeOptionsMenu();
        ImageView ic_face = (ImageView) dialog.findViewById(R.id.ic_face);
        ic_face.setVisibility(View.VISIBLE);
        Button cls = (Button) dialog.findViewById(R.id.dialog_quit_button_yes);
        Button ok = (Button) dialog.findViewById(R.id.dialog_quit_button_no);
        cls.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent add = new Intent(MainActivityRecide2.this,
                        MainActivityRecide2.class);
                // CLEAR_TOP removes activities above an existing instance in the task. The
                // launched MainActivityRecide2 sees "Exit me" in onCreate and finishes, and this
                // instance finishes right after starting it.
                add.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                add.putExtra("Exit me", true);
                dialog.dismiss();
                startActivity(add);
                finish();
            }
        });
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Set after show(), so Back or a tap outside can still dismiss the dialog.
        dialog.setCancelable(true);
    }


    /**
     * First rating step. "Yes" dismisses this dialog and opens customrate2. "No" opens the
     * suggestion screen and then dismisses.
     */
    public void customrate1() {
        final Dialog dialog = new Dialog(MainActivityRecide2.this);
        Log.i("Dialog", "Created");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.customalertrate1);
        dialog.closeOptionsMenu();

        Button btndirectpay = (Button) dialog.findViewById(R.id.btnyes);
        Button btnprepaidcard = (Button) dialog.findViewById(R.id.btnno);
        btndirectpay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                customrate2();
            }
        });

        btnprepaidcard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ad = new Intent(MainActivityRecide2.this, ActivitySuggestion.class);
                startActivity(ad);
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setCancelable(true);
    }


    /**
     * Second rating step. "Yes" opens the store listing through an ACTION_VIEW intent, but only
     * when profileSession reports a network; otherwise it shows an alert through Helper. "No"
     * opens the suggestion screen.
     */
    public void customrate2() {
        final Dialog dialog = new Dialog(MainActivityRecide2.this);
        Log.i("Dialog", "Created");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.customalertrate2);
        dialog.closeOptionsMenu();

        Button btndirectpay = (Button) dialog.findViewById(R.id.btnyes);
        Button btnprepaidcard = (Button) dialog.findViewById(R.id.btnno);
        btndirectpay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs at tap time, so a connection that returns while the
                // dialog is open is picked up on the next tap.
                if (profileSession.isNetworkAvailable()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.storeapp"));
                    startActivity(browserIntent);
                } else {
                    Helper.customalert("Check your internet connection", MainActivityRecide2.this);
                }
            }
        });

        btnprepaidcard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ad = new Intent(MainActivityRecide2.this, ActivitySuggestion.class);
                startActivity(ad);
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setCancelable(true);
    }


}
