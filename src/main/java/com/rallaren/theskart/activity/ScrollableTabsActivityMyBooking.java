/*
 * Shows the user's orders in two tabs, FragmentOrderHistory and FragmentOrderHistory2, under a
 * header with back, share and cart buttons. Back finishes the activity, and share sends a fixed
 * text invitation through the system chooser. Cart opens Fragmentcart when the saved login status
 * is "true", or ActivityLogin otherwise. setupViewPager builds a new adapter with new fragment
 * instances, binds the TabLayout the first time and applies tab fonts. It runs from onCreate and
 * again on every onResume. customexit and customlogout each build a confirmation dialog from
 * layout_dialog_quit.
 */
package com.rallaren.theskart.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.FragmentOrderHistory;
import com.rallaren.theskart.fragment.FragmentOrderHistory2;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import java.util.ArrayList;
import java.util.List;

public class ScrollableTabsActivityMyBooking extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    String page = "";
    int isfirst = 0;
    int iscloc = 0;
    int isccalled = 0;
    MyTextView txttitle;
    ImageView imgback;
    ProfileSessionManager profsession;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_tabs);
        profsession = new ProfileSessionManager(ScrollableTabsActivityMyBooking.this);

        // getStringExtra returns null when the intent carries no "frag" extra, which replaces the
        // "" default.
        page = getIntent().getStringExtra("frag");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        profsession = new ProfileSessionManager(ScrollableTabsActivityMyBooking.this);
        imgback = (ImageView)findViewById(R.id.img_back) ;
        txttitle = (MyTextView)findViewById(R.id.txttitle) ;
        txttitle.setText("My Orders");
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView img_share, ic_cart;
        img_share = (ImageView) findViewById(R.id.img_share);

        ic_cart = (ImageView) findViewById(R.id.ic_cart);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App https://play.google.com/store/apps/details?id=com.rallaren.theskart";
                String shareSub = "Join DrElectrical  App";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // createChooser makes the system show an app picker each time instead of using a
                // remembered default.
                startActivity(Intent.createChooser(sharingIntent, "Share DrElectrical  using"));
            }
        });

        ic_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the exact string "true" counts as logged in; any other stored value, such
                // as "false", opens the login screen.
                if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent home12 = new Intent(getApplicationContext(), Fragmentcart.class);
                    startActivity(home12);
                }else{
                    Intent i = new Intent(getApplicationContext(),ActivityLogin.class);
                    startActivity(i);
                }



            }
        });
    }

    ViewPagerAdapter adapter;

    /**
     * On first launch this runs twice, once from onCreate and once from onResume.
     * FragmentPagerAdapter finds fragments already in the FragmentManager by pager id and position
     * and reuses them, so the new instances added here attach only where no fragment exists yet.
     */
    private void setupViewPager(final ViewPager viewPager) {

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new FragmentOrderHistory(), "My ORDERS");
        adapter.addFrag(new FragmentOrderHistory2(), "My ORDERS Subs.");

        viewPager.setAdapter(adapter);
        // setOnPageChangeListener replaces any listener set earlier, so repeated setup still
        // leaves a single listener.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                // notifyDataSetChanged makes the pager ask getItemPosition for each page; the
                // default POSITION_UNCHANGED keeps the pages it already has.
                adapter.notifyDataSetChanged();
                if (tabLayout == null) {
                    tabLayout = (TabLayout) findViewById(R.id.tabs);
                    tabLayout.setupWithViewPager(viewPager);
                }
                Utils.applyFontedTab(ScrollableTabsActivityMyBooking.this, viewPager, tabLayout);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // tabLayout is null only on the first call, so within one activity instance the tab strip
        // is found and bound to the pager just once.
        if (tabLayout == null) {
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
        }

        // Tab fonts are applied here at setup and again on every page selection.
        Utils.applyFontedTab(ScrollableTabsActivityMyBooking.this, viewPager, tabLayout);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions index mFragmentList, so they must stay below its size, which is 2 after
            // setup.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Fragments and titles are added together so they share indices, and the call order sets
         * the tab order.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds a quit dialog in which Yes dismisses it and finishes the activity, and No only
     * dismisses it.
     */
    public void customexit() {

        final Dialog dialog = new Dialog(this);
        Log.i("Dialog", "Created");
        // requestWindowFeature must come before setContentView; calling it afterwards throws
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_dialog_quit);
        dialog.closeOptionsMenu();
        ImageView imgview = (ImageView) dialog.findViewById(R.id.ic_face);
        // Set Data
        MyTextView dg_txt = (MyTextView) dialog.findViewById(R.id.dialog_text_discription);
        dg_txt.setText("Are You sure want exit");
        imgview.setVisibility(View.VISIBLE);
        // Buttons
        Button quitButtonYes = (Button) dialog.findViewById(R.id.dialog_quit_button_yes);
        Button quitButtonNO = (Button) dialog.findViewById(R.id.dialog_quit_button_no);
        quitButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Dismissing before finish removes the dialog window before the activity goes
                // away, which avoids a leaked-window error.
                finish();

            }
        });

        quitButtonNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });

        dialog.show();
        // Setting cancelable after show still takes effect, so Back can close the dialog.
        dialog.setCancelable(true);


    }


    /**
     * Builds the same dialog as customexit with a logout question; No dismisses it.
     */
    public void customlogout() {

        final Dialog dialog = new Dialog(this);
        Log.i("Dialog", "Created");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_dialog_quit);
        dialog.closeOptionsMenu();
        ImageView imgview = (ImageView) dialog.findViewById(R.id.ic_face);
        // Set Data
        MyTextView dg_txt = (MyTextView) dialog.findViewById(R.id.dialog_text_discription);
        dg_txt.setText("Are You sure want Logout");
        imgview.setVisibility(View.VISIBLE);
        // Buttons
        Button quitButtonYes = (Button) dialog.findViewById(R.id.dialog_quit_button_yes);
        Button quitButtonNO = (Button) dialog.findViewById(R.id.dialog_quit_button_no);
        quitButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        quitButtonNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });

        dialog.show();
        // With cancelable set, Back dismisses this dialog too.
        dialog.setCancelable(true);


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs setup again on each return to the foreground, creating a new adapter and reapplying
        // tab fonts.
        setupViewPager(viewPager);

    }

}
