/*
 * Two drawer-based home screens that swap fragments into container_body and launch the app's other
 * screens. The outer MainActivity uses a NavigationView drawer, starts on FragmentHome and passes
 * scrollable-listener attach and detach events into FragmentProducts' static registry keyed by
 * page position. The nested MainActivityDrawable builds its own sliding menu in which a row, its
 * label and its icon all get the same action: either replacing the content with a back-stacked
 * fragment or starting another activity. The "ormidcustomerloginstatus" value from
 * ProfileSessionManager decides whether profile, orders, wallet and cart open or whether the login
 * screen opens instead. Static fields expose the drawer, menu panel, fragment manager and cart
 * badge to other code. With an empty back stack, Back shows a quit dialog, and "rate us" chains
 * two dialogs.
 */
package com.rallaren.theskart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.ActivityLogin;
import com.rallaren.theskart.activity.ActivityProfile;
import com.rallaren.theskart.activity.ActivitySuggestion;
import com.rallaren.theskart.activity.ActivityTMC;
import com.rallaren.theskart.activity.FragmentHome;
import com.rallaren.theskart.activity.FragmentProducts;
import com.rallaren.theskart.activity.FragmentWallet;
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.activity.Fragmentrestpromo;
import com.rallaren.theskart.activity.Notifications;
import com.rallaren.theskart.activity.ScrollableTabsActivityMyBooking;
import com.rallaren.theskart.fragment.FragmentShare;
import com.rallaren.theskart.tools.ScrollableFragmentListener;
import com.rallaren.theskart.tools.ScrollableListener;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

/**
 * Hosts a NavigationView drawer beside container_body, and registers scrollable fragments for
 * FragmentProducts by acting as their ScrollableFragmentListener.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,ScrollableFragmentListener {
    /**
     * Toolbar icon that opens or closes the START drawer.
     */
    ImageView imgmenu;
    /**
     * Title field that shows Helper.currentaddress; onCreate fills it once, so a later change to
     * that value does not appear until the activity is created again.
     */
    EditText txttitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        txttitle=(EditText)findViewById(R.id.txttitle);
        txttitle.setText(Helper.currentaddress);
        imgmenu=(ImageView)findViewById(R.id.imgmenu);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Routes drawer menu taps to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);
        // This transaction stays off the back stack, so a back press with the drawer closed is
        // handled by the activity itself.
        changeFragment2(new FragmentHome());
        // Toggles instead of only opening, so a second tap on the icon closes a drawer that is
        // already open; the drawer is looked up again on each tap.
        imgmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    /**
     * When the drawer is open, Back only closes it; otherwise the default handling runs, which
     * pops a fragment added by changeFragment or else finishes the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every item is handled the same way: the drawer closes, and returning true tells
     * NavigationView to mark the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Back-stacked replace: the pop animations play when Back reverses this transaction, and the
     * fragment it replaced comes back.
     */
    private void changeFragment(Fragment targetFragment){
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter,R.anim.exit,R.anim.pop_enter,R.anim.pop_exit);
        ft.replace(R.id.container_body, targetFragment).addToBackStack(null);
        ft.commit();
    }
    /**
     * Same animated replace as changeFragment but without a back-stack entry, so Back cannot
     * return to whatever was shown before.
     */
    private void changeFragment2(Fragment targetFragment){
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter,R.anim.exit,R.anim.pop_enter,R.anim.pop_exit);
        ft.replace(R.id.container_body, targetFragment);
        ft.commit();
    }
    /**
     * Stores the listener under its page position; a second attach at the same position replaces
     * the earlier listener.
     */
    @Override
    public void onFragmentAttached(ScrollableListener scrollable, int position) {
        FragmentProducts.mScrollableListenerArrays.put(position, scrollable);
    }
    /**
     * Removes by position only, so whatever listener is currently stored under that position is
     * dropped, not necessarily the one passed in.
     */
    @Override
    public void onFragmentDetached(ScrollableListener scrollable, int position) {
        FragmentProducts.mScrollableListenerArrays.remove(position);
    }
    /**
     * Activity with a custom sliding menu (slideMenu) inside drawer_layout; its static fields are
     * assigned in onCreate and setUpDrawer and are read by the static homeOnclickListener.
     */
    public static class  MainActivityDrawable extends FragmentActivity {
        /**
         * Set to this in onCreate.
         */
        Activity act;
        /**
         * Publishes this activity's fragment manager for other code to use; onDestroy clears it.
         */
        public static FragmentManager fragmentmanager;
        DatabaseHandlershivgrocery dbshiv;

        /**
         * Drawer child that homeOnclickListener and every menu action open or close.
         */
        public static  RelativeLayout slideMenu;
        /**
         * Assigned in setUpDrawer, which is the last step of onCreate.
         */
        public static DrawerLayout mDrawerLayout;
        ImageView imgmenu,ic_cart,ic_share;
        ProfileSessionManager profsession;
        /**
         * Cart badge; onCreate sets it from the database item count, and it is static so other
         * screens can update it.
         */
        public static TextView txtqtycarthome;

        /**
         * Set by setUpDrawer to the FragmentHome it shows first.
         */
        Fragment fragment = null;
        /**
         * Static toggle for slideMenu that relies on mDrawerLayout and slideMenu having been
         * assigned; it works because clicks can only run after onCreate, including setUpDrawer,
         * has finished.
         */
        public static View.OnClickListener homeOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show menu as a sliding drawer
                if (mDrawerLayout.isDrawerOpen(slideMenu)) {
                    mDrawerLayout.closeDrawer(slideMenu);
                } else {
                    mDrawerLayout.openDrawer(slideMenu);
                }
            }
        };
        int count=0;
        /**
         * Clears the static manager only if it still belongs to this instance, so destroying an
         * older instance after a newer one has started leaves the newer manager in place.
         */
        @Override
        protected void onDestroy() {
            if (fragmentmanager == getSupportFragmentManager()) {
                fragmentmanager = null;
            }
            super.onDestroy();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_maindrawable);
            act=this;
            // Published before the views are wired so fragment code reached from this activity can
            // find the manager.
            fragmentmanager=getSupportFragmentManager();
            dbshiv=new DatabaseHandlershivgrocery(this);
            profsession=new ProfileSessionManager(this);
            // Keeps the soft keyboard hidden when the activity opens.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            imgmenu=(ImageView)findViewById(R.id.imgmenu);
            ic_cart = (ImageView) findViewById(R.id.ic_cart);
            ic_share = (ImageView) findViewById(R.id.ic_share);
            txtqtycarthome=(TextView)findViewById(R.id.txtqtycarthome);
            // Attached before mDrawerLayout exists; that is fine because the listener reads the
            // static field only when clicked.
            imgmenu.setOnClickListener(homeOnclickListener);

            // slideMenu must be set before setUpDrawer runs, because setUpDrawer calls
            // closeDrawer(slideMenu).
            slideMenu = (RelativeLayout) findViewById(R.id.fragment_navigation_drawer);

            imgmenu=(ImageView)findViewById(R.id.imgmenu);
            // Each menu entry is a row layout, a label and an icon; all three get listeners that
            // do the same thing, so a tap anywhere on the entry acts the same.
            LinearLayout lnhome=(LinearLayout)findViewById(R.id.lnhome);
            TextView txthome=(TextView)findViewById(R.id.txthome);
            ImageView imgkaryakarta=(ImageView)findViewById(R.id.imghome);
            // Home: closes the menu, then puts a new FragmentHome on the back stack, so Back
            // returns to the previous content instead of opening the quit dialog.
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
            imgkaryakarta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    changeFragment(new FragmentHome());
                }
            });
            // Fills the cart badge from the local database count once at creation; onResume does
            // not refresh it.
            txtqtycarthome.setText(dbshiv.getTotalItemCount());
            TextView txtwalletamt=(TextView)findViewById(R.id.txtwalletamt);
            // Only the exact string "true" counts as logged in; for any other stored value the
            // wallet line reads "Login" instead of the rupee balance.
            if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                txtwalletamt.setText("₹ " + profsession.GetSharedPreferences("walletbalace"));
            }
            else {
                txtwalletamt.setText("Login");
            }
            // Offers entry: starts the Fragmentrestpromo activity; it is the same on all three
            // views and does not depend on login.
            LinearLayout lnoffer=(LinearLayout)findViewById(R.id.lnoffer);
            TextView txtoffer=(TextView)findViewById(R.id.txtoffer);
            ImageView imgoffer=(ImageView)findViewById(R.id.imgoffer);
            lnoffer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent intent=new Intent(MainActivityDrawable.this,Fragmentrestpromo.class);
                    startActivity(intent);
                }
            });
            txtoffer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent intent=new Intent(MainActivityDrawable.this,Fragmentrestpromo.class);
                    startActivity(intent);
                }
            });
            imgoffer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent intent=new Intent(MainActivityDrawable.this,Fragmentrestpromo.class);
                    startActivity(intent);
                }
            });
            // This group is bound to the login/signup views: a logged-in user gets the
            // ActivityProfile fragment on the back stack, anyone else gets the login activity.
            LinearLayout lnmyorder=(LinearLayout)findViewById(R.id.lnLoginSignup);
            final TextView txtmybooking=(TextView)findViewById(R.id.txtloginsignup);
            ImageView imgmyorder=(ImageView)findViewById(R.id.imgloginsignup);
            lnmyorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    // The status is read again on each tap instead of once at creation, so a login
                    // made since onCreate is taken into account.
                    String status=profsession.GetSharedPreferences("ormidcustomerloginstatus");
                    if(status.equals("true")){
                        changeFragment(new ActivityProfile());
                    }
                    else{
                        Intent intent=new Intent(MainActivityDrawable.this,ActivityLogin.class);
                        startActivity(intent);
                    }
                }
            });
            txtmybooking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    String status=profsession.GetSharedPreferences("ormidcustomerloginstatus");
                    if(status.equals("true")){
                        changeFragment(new ActivityProfile());
                    }
                    else{
                        Intent intent=new Intent(MainActivityDrawable.this,ActivityLogin.class);
                        startActivity(intent);
                    }
                }
            });
            imgmyorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    String status=profsession.GetSharedPreferences("ormidcustomerloginstatus");
                    if(status.equals("true")){
                        changeFragment(new ActivityProfile());
                    }
                    else{
                        Intent intent=new Intent(MainActivityDrawable.this,ActivityLogin.class);
                        startActivity(intent);
                    }
                }
            });
            // The login/signup label shows the stored "username" when logged in, otherwise
            // "Signup/Login"; like the wallet line it is set only at creation.
            if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")){
                txtmybooking.setText(profsession.GetSharedPreferences("username"));
            }
            else{
                txtmybooking.setText("Signup/Login");
            }
            // Orders group (bound to the my-order ids): starts ScrollableTabsActivityMyBooking
            // when logged in, otherwise the login activity.
            LinearLayout lnorder=(LinearLayout)findViewById(R.id.lnmyorder);
            TextView txtorder=(TextView)findViewById(R.id.txtmybooking);
            ImageView imgorder=(ImageView)findViewById(R.id.imgmyorder);
            lnorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    String status=profsession.GetSharedPreferences("ormidcustomerloginstatus");
                    if(status.equals("true")){
                        Intent intent=new Intent(MainActivityDrawable.this,ScrollableTabsActivityMyBooking.class);
                        startActivity(intent);
                    }
                    else{
                        Intent intent=new Intent(MainActivityDrawable.this,ActivityLogin.class);
                        startActivity(intent);
                    }
                }
            });
            txtorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    String status=profsession.GetSharedPreferences("ormidcustomerloginstatus");
                    if(status.equals("true")){
                        Intent intent=new Intent(MainActivityDrawable.this,ScrollableTabsActivityMyBooking.class);
                        startActivity(intent);
                    }
                    else{
                        Intent intent=new Intent(MainActivityDrawable.this,ActivityLogin.class);
                        startActivity(intent);
                    }
                }
            });
            imgorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    String status=profsession.GetSharedPreferences("ormidcustomerloginstatus");
                    if(status.equals("true")){
                        Intent intent=new Intent(MainActivityDrawable.this,ScrollableTabsActivityMyBooking.class);
                        startActivity(intent);
                    }
                    else{
                        Intent intent=new Intent(MainActivityDrawable.this,ActivityLogin.class);
                        startActivity(intent);
                    }
                }
            });
            // Wallet group: starts the FragmentWallet activity when logged in, otherwise the login
            // activity; the same gate as the orders group.
            LinearLayout lnwallet=(LinearLayout)findViewById(R.id.lnmywallet);
            TextView txtwallet=(TextView)findViewById(R.id.txtwallet);
            ImageView imgmywallet=(ImageView)findViewById(R.id.imgmywallet);
            lnwallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    String status=profsession.GetSharedPreferences("ormidcustomerloginstatus");
                    if(status.equals("true")){
                        Intent intent=new Intent(MainActivityDrawable.this,FragmentWallet.class);
                        startActivity(intent);
                    }
                    else{
                        Intent intent=new Intent(MainActivityDrawable.this,ActivityLogin.class);
                        startActivity(intent);
                    }
                }
            });
            txtwallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    String status=profsession.GetSharedPreferences("ormidcustomerloginstatus");
                    if(status.equals("true")){
                        Intent intent=new Intent(MainActivityDrawable.this,FragmentWallet.class);
                        startActivity(intent);
                    }
                    else{
                        Intent intent=new Intent(MainActivityDrawable.this,ActivityLogin.class);
                        startActivity(intent);
                    }
                }
            });
            imgmywallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    String status=profsession.GetSharedPreferences("ormidcustomerloginstatus");
                    if(status.equals("true")){
                        Intent intent=new Intent(MainActivityDrawable.this,FragmentWallet.class);
                        startActivity(intent);
                    }
                    else{
                        Intent intent=new Intent(MainActivityDrawable.this,ActivityLogin.class);
                        startActivity(intent);
                    }
                }
            });
            // Notifications group: puts a Notifications fragment on the back stack with no login
            // check.
            LinearLayout lnnoti=(LinearLayout)findViewById(R.id.lnnotification);
            TextView txtnoti=(TextView)findViewById(R.id.txtnotification);
            ImageView imgnoti=(ImageView)findViewById(R.id.imgnotification);
            lnnoti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    changeFragment(new Notifications());
                }
            });
            txtnoti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    changeFragment(new Notifications());
                }
            });
            imgnoti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    changeFragment(new Notifications());
                }
            });
            // Share group: starts the FragmentShare activity; this differs from the toolbar
            // ic_share icon, which sends a share intent directly.
            LinearLayout lnshare=(LinearLayout)findViewById(R.id.lnshare);
            TextView txtshare=(TextView)findViewById(R.id.txtshare);
            ImageView imgshare=(ImageView)findViewById(R.id.imgshare);
            lnshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent intent=new Intent(MainActivityDrawable.this,FragmentShare.class);
                    startActivity(intent);
                }
            });
            txtshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent intent=new Intent(MainActivityDrawable.this,FragmentShare.class);
                    startActivity(intent);
                }
            });
            imgshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent intent=new Intent(MainActivityDrawable.this,FragmentShare.class);
                    startActivity(intent);
                }
            });
            // Suggestion group: starts ActivitySuggestion, which is also where either rating
            // dialog sends a "no" answer.
            LinearLayout lnsuggestion=(LinearLayout)findViewById(R.id.lnsuggestion);
            TextView txtsuggestion=(TextView)findViewById(R.id.txtsuggestion);
            ImageView imgsuggestion=(ImageView)findViewById(R.id.imgsuggestion);
            lnsuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent intent=new Intent(MainActivityDrawable.this,ActivitySuggestion.class);
                    startActivity(intent);
                }
            });
            txtsuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent intent=new Intent(MainActivityDrawable.this,ActivitySuggestion.class);
                    startActivity(intent);
                }
            });
            imgsuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent intent=new Intent(MainActivityDrawable.this,ActivitySuggestion.class);
                    startActivity(intent);
                }
            });
            // Rate-us group: closes the menu and starts the customrate1 → customrate2 dialog
            // chain.
            LinearLayout lnrateus=(LinearLayout)findViewById(R.id.lnrateus);
            TextView txtrateus=(TextView)findViewById(R.id.txtrateus);
            ImageView imgrateus=(ImageView)findViewById(R.id.imgrateus);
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
            // Call group: ACTION_DIAL opens the dialer with the number filled in and leaves
            // placing the call to the user, so no call permission is needed.
            LinearLayout lncall=(LinearLayout)findViewById(R.id.lncallltosupport);
            TextView txtcall=(TextView)findViewById(R.id.txtcalltosupport);
            ImageView imgcall=(ImageView)findViewById(R.id.imgcalltosupport);
            lncall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent itcall=new Intent(Intent.ACTION_DIAL);
                    itcall.setData(Uri.parse("tel:"+"5550100100"));
                    startActivity(itcall);
                }
            });
            txtcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent itcall=new Intent(Intent.ACTION_DIAL);
                    itcall.setData(Uri.parse("tel:"+"5550100100"));
                    startActivity(itcall);
                }
            });
            imgcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent itcall=new Intent(Intent.ACTION_DIAL);
                    itcall.setData(Uri.parse("tel:"+"5550100100"));
                    startActivity(itcall);
                }
            });
            // Terms group: starts ActivityTMC.
            LinearLayout lntmc=(LinearLayout)findViewById(R.id.lntmc);
            TextView txttmc=(TextView)findViewById(R.id.txttermsandcondition);
            ImageView imgtmc=(ImageView)findViewById(R.id.imgtmc);
            lntmc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent intent=new Intent(MainActivityDrawable.this,ActivityTMC.class);
                    startActivity(intent);
                }
            });
            txttmc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent intent=new Intent(MainActivityDrawable.this,ActivityTMC.class);
                    startActivity(intent);
                }
            });
            imgtmc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(slideMenu);
                    Intent intent=new Intent(MainActivityDrawable.this,ActivityTMC.class);
                    startActivity(intent);
                }
            });
            // Toolbar cart icon: starts Fragmentcart only for a logged-in user, otherwise the
            // login activity; the menu is not touched.
            ic_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String status=profsession.GetSharedPreferences("ormidcustomerloginstatus");
                    if (status.equals("true")) {
                        Intent loginpage = new Intent(getApplicationContext(),Fragmentcart.class);
                        startActivity(loginpage);
                    }
                    else {
                        Intent loginpage = new Intent(getApplicationContext(),ActivityLogin.class);
                        startActivity(loginpage);
                    }
                }
            });
            // Toolbar share icon: a plain-text ACTION_SEND whose subject is the prompt and whose
            // body is the store link, wrapped in a chooser so the user picks the target app.
            ic_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "APP NAME (Open it in Google Play Store to Download the Application)";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,shareBody);
                    String link="https://play.google.com/store/apps/details?id=com.rallaren.electrician_customer";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,link);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });
            // Must stay last: it assigns mDrawerLayout and needs slideMenu, which are set earlier
            // in this method.
            setUpDrawer();
        }
        /**
         * Assigns the static drawer, fully transparent scrim (alpha 00) so content behind an open
         * menu is not dimmed, and shows FragmentHome without a back-stack entry. With the back
         * stack empty, the first Back press opens customexit.
         */
        private void setUpDrawer() {
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerLayout.setScrimColor(Color.parseColor("#00000000"));
            // Attaches the listener below, whose callbacks are all empty.
            mDrawerLayout.setDrawerListener(mDrawerListener);

            fragment=new FragmentHome();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace
                    (R.id.container_body, fragment).commit();
            // Starts with the menu closed.
            mDrawerLayout.closeDrawer(slideMenu);

        }


        /**
         * No-op drawer callbacks; open and close state is read directly with isDrawerOpen where
         * needed.
         */
        private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };
        /**
         * Replace with a back-stack entry and no animation, unlike the outer activity's
         * changeFragment; each use adds one entry that Back will pop.
         */
        private void changeFragment(Fragment targetFragment){
            FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container_body, targetFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
        /**
         * With one or more back-stack entries, Back pops the latest fragment. At zero (the home
         * screen set by setUpDrawer), it shows the quit dialog instead of finishing. An open menu
         * is not closed first.
         */
        @Override
        public void onBackPressed() {
            if(getSupportFragmentManager().getBackStackEntryCount()!=0)
            {
                super.onBackPressed();
            }
            else if(getSupportFragmentManager().getBackStackEntryCount()==0){
                customexit();
            }
        }
        @Override
        protected void onResume() {
            super.onResume();
        }
        /**
         * Quit dialog with no title bar and a transparent window background so the layout's own
         * shape shows. requestWindowFeature has to come before setContentView, because window
         * features cannot be requested once content is set.
         */
        public void customexit() {
            final Dialog dialog = new Dialog(this);
            Log.i("Dialog", "Created");
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.layout_dialog_quit);
            dialog.closeOptionsMenu();
            Button bq = (Button) dialog.findViewById(R.id.dialog_quit_button_yes);
            Button br = (Button) dialog.findViewById(R.id.dialog_quit_button_no);
            // "Yes" kills the process immediately, so activities are not finished and lifecycle
            // callbacks such as onDestroy do not run.
            bq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Quit the app entirely
                    android.os.Process.killProcess(android.os.Process.myPid());

                }
            });
            // "No" only dismisses, leaving the current screen as it was.
            br.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Applied after show but still in effect: Back or a tap outside dismisses the dialog
            // like "No".
            dialog.setCancelable(true);

        }
        /**
         * First rating dialog, using the same window setup as customexit. "Yes" dismisses it and
         * opens customrate2, so only one rating dialog is on screen at a time; "No" sends the user
         * to ActivitySuggestion.
         */
        public void customrate1() {
            final Dialog dialog = new Dialog(this);
            Log.i("Dialog", "Created");
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.customalertrate1);
            dialog.closeOptionsMenu();
            Button bq = (Button) dialog.findViewById(R.id.btnyes);
            Button br = (Button) dialog.findViewById(R.id.btnno);
            bq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    customrate2();
                }
            });
            br.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent=new Intent(MainActivityDrawable.this,ActivitySuggestion.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setCancelable(true);

        }
        /**
         * Second rating dialog. "Yes" opens the app's store page through ACTION_VIEW only when
         * profsession reports a network connection, and otherwise shows an alert through
         * Helper.customalert. That branch does not dismiss the dialog, so it is still showing when
         * the user comes back.
         */
        public void customrate2() {
            final Dialog dialog = new Dialog(this);
            Log.i("Dialog", "Created");
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.customalertrate2);
            dialog.closeOptionsMenu();
            Button bq = (Button) dialog.findViewById(R.id.btnyes);
            Button br = (Button) dialog.findViewById(R.id.btnno);
            bq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(profsession.isNetworkAvailable()){
                        mDrawerLayout.closeDrawer(slideMenu);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String url="https://play.google.com/store/apps/details?id=com.rallaren.theskart";
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                    else {
                        Helper.customalert("Check your internet connection",MainActivityDrawable.this);
                    }
                }
            });
            // "No" leads to the suggestion screen, the same as "No" in customrate1, then
            // dismisses.
            br.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent=new Intent(MainActivityDrawable.this,ActivitySuggestion.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setCancelable(true);

        }
    }

}
