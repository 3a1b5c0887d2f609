/*
 * Shows the items of one shop section as a tabbed pager, with one page per category, beneath a
 * collapsing header, a cart summary bar and a side menu. onCreate binds the views, fills the cart
 * totals from the local database helper, and calls getSection when a network is available.
 * getSection fetches the section's categories, converts them in the background into the static
 * categorylist1, and only then installs MyAdapter. MyAdapter makes one ArrayListFragment per
 * category, and each fragment turns that category's raw item JSON into maps with InsertItems for
 * its grid. The nested static classes reach the activity only through static fields, which
 * onDestroy clears.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.ResideMenu.ResideMenu;
import com.rallaren.theskart.ResideMenu.ResideMenuItem;
import com.rallaren.theskart.adapter.AdapterRestaurantproductlist;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.customview.WrapContentHeightViewPager;
import com.rallaren.theskart.fragment.FragmentFavCarts;
import com.rallaren.theskart.fragment.FragmentShare;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.theskart.widget.SlidingTabLayout;
import com.rallaren.utils.AppController;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that every side-menu item shares the single onClick
 * dispatcher below. The static fields are how the nested static classes MyAdapter and
 * ArrayListFragment reach data and context, since neither holds a reference to the activity.
 */
public class ScrollViewShivcheckorg extends AppCompatActivity implements View.OnClickListener {
    public static final String POST_FRAGMENT = "post_fragment";
    public static final String PHOTO_FRAGMENT = "photo_fragment";
    static public AppBarLayout app_bar;
    /**
     * Set in onCreate and used by ArrayListFragment as the Context for its grid adapter. onDestroy
     * clears it only while it still points at the instance being destroyed, so a newer instance's
     * reference survives an older one's teardown.
     */
    public static Activity act;
    /**
     * One map per category with the keys written by InsertCategory, filled by getSection or by
     * onResume from the database. MyAdapter reads its size and titles from here, so this list must
     * be non-null before any adapter is set on the pager.
     */
    public static ArrayList<HashMap<String, String>> categorylist1;
    /**
     * Overwritten by every ArrayListFragment.onCreateView, so it holds the items of the page whose
     * view was built most recently, which need not be the visible page.
     */
    public static ArrayList<HashMap<String, String>> productlist;
    public static TextView txttotalamount, txtqtycarthome;
    /**
     * Loaded by initAnimation, which onCreate calls before btncart.startAnimation uses animShow.
     */
    public static Animation animShow, animHide;
    public static MyTextView txtqty;
    public static DatabaseHandlershivgrocery dbshiv;
    public static CoordinatorLayout coordinate;
    public static RelativeLayout rlbottom;
    public static SlidingTabLayout tabLayout;
    WrapContentHeightViewPager mPager;
    MyAdapter mAdapter;
    RelativeLayout rlloading, rlpr, rlcart;
    ProgressBar progressBar1;
    Button btntryagain;
    TextView txtmsg;
    ImageView btncart, imgrest, ic_share, ic_cartheader;
    ProfileSessionManager profsession;
    private ResideMenu resideMenu;
    private ResideMenuItem home;
    private ResideMenuItem offer;
    private ResideMenuItem myorders;
    private ResideMenuItem wallet;
    private ResideMenuItem signup;
    private ResideMenuItem myfavouritecart;
    private ResideMenuItem changelocation;
    private ResideMenuItem notification;
    private ResideMenuItem share;
    private ResideMenuItem suggestion;
    private ResideMenuItem rateus;
    private ResideMenuItem calltosupport;
    private ResideMenuItem tmc;
    /**
     * Both callbacks are empty, so opening or closing the side menu triggers nothing extra here.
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
     * Turns an array of item objects into one string map per item. Each key read with getString is
     * required: a missing key throws, the outer catch ends the loop, and the list keeps only the
     * items converted before the failing one. features and quantitylist are optional and get
     * defaults instead.
     */
    public static ArrayList<HashMap<String, String>> InsertItems(JSONArray StatusArray) {
        ArrayList<HashMap<String, String>> directionarray = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> directionobj;
        try {
            for (int i = 0; i < StatusArray.length(); i++) {
                JSONObject obj = StatusArray.getJSONObject(i);
                directionobj = new HashMap<String, String>();
                directionobj.put("item_id", obj.getString("item_id"));
                directionobj.put("item_name", obj.getString("item_name").replaceAll("'", "\'"));
                directionobj.put("item_image", obj.getString("item_image").replaceAll("'", "\'"));
                directionobj.put("section_id", obj.getString("section_id"));
                directionobj.put("category_id", obj.getString("category_id"));
                directionobj.put("remark", obj.getString("remark"));
                directionobj.put("mrp", obj.getString("mrp"));
                // When absent, features is stored as an empty string, so every map carries the
                // key.
                if (obj.has("features")) {
                    directionobj.put("features", obj.getString("features"));
                } else {
                    directionobj.put("features", "");
                }

                directionobj.put("sellingprice", obj.getString("sellingprice"));
                try {
                    // Empty or literal "null" price strings give a discount of "0" without
                    // parsing. A non-numeric price makes parseDouble throw, and the inner catch
                    // also stores "0", so one bad price does not drop the item.
                    if (obj.getString("sellingprice").equals("") || obj.getString("sellingprice").equals("null") || obj.getString("mrp").equals("") || obj.getString("mrp").equals("null")) {
                        directionobj.put("discountpercent", "0");
                    } else {
                        double mrp, sellingprice;
                        mrp = Double.parseDouble(obj.getString("mrp"));
                        sellingprice = Double.parseDouble(obj.getString("sellingprice"));
                        // An mrp of 0 raises no exception in double arithmetic. Such an item
                        // gets a discount of 0 rather than an infinite or NaN value.
                        double discount_percent = mrp == 0 ? 0 : ((mrp - sellingprice) * 100) / mrp;
                        // Formats to two decimals. For example, mrp 200 and sellingprice 150 give
                        // (50 * 100) / 200 = 25, stored as "25.00", and mrp 300 with sellingprice
                        // 200 gives 33.333…, stored as "33.33".
                        directionobj.put("discountpercent", "" + String.format("%.2f", Double.parseDouble("" + discount_percent)));
                    }
                } catch (Exception e) {
                    directionobj.put("discountpercent", "0");
                }


                directionobj.put("qtyunit", obj.getString("qtyunit"));
                directionobj.put("item_status", obj.getString("item_status"));
                directionobj.put("home_offer", obj.getString("home_offer"));
                // quantitylist is kept as raw JSON text. When the key is absent, the text of an
                // empty JSON array is stored instead, so the key is always present.
                if (obj.has("quantitylist")) {
                    directionobj.put("quantitylist", obj.getString("quantitylist"));
                } else {
                    JSONArray jrr = new JSONArray();
                    directionobj.put("quantitylist", jrr.toString());
                }
                directionarray.add(directionobj);
            }
        } catch (Exception e) {

        }
        return directionarray;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_container_view);
        // The database helper must exist before the cart totals are read below, and onResume and
        // the cart bar reuse it.
        dbshiv = new DatabaseHandlershivgrocery(ScrollViewShivcheckorg.this);
        profsession = new ProfileSessionManager(ScrollViewShivcheckorg.this);
        // Must run before btncart.startAnimation(animShow) further down, which would otherwise get
        // a null animation.
        initAnimation();

        txtqtycarthome = (TextView) findViewById(R.id.txtqtycarthome);
        rlloading = (RelativeLayout) findViewById(R.id.rlloading);
        rlpr = (RelativeLayout) findViewById(R.id.rlpr);
        btntryagain = (Button) findViewById(R.id.btntryagain);
        txtmsg = (TextView) findViewById(R.id.txtmsg);
        rlcart = (RelativeLayout) findViewById(R.id.rlcart);
        btncart = (ImageView) findViewById(R.id.btncart);
        ic_share = (ImageView) findViewById(R.id.ic_share);

        ic_cartheader = (ImageView) findViewById(R.id.ic_cart);

        txtqty = (MyTextView) findViewById(R.id.txtqty);
        coordinate = (CoordinatorLayout) findViewById(R.id.coordinate);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        // The loading overlay, retry button and message start hidden. The offline branches below
        // reveal them.
        btntryagain.setVisibility(View.GONE);
        rlloading.setVisibility(View.GONE);
        rlpr.setVisibility(View.GONE);
        txtmsg.setText("");

        rlbottom = (RelativeLayout) findViewById(R.id.rlbottom);
        txttotalamount = (TextView) findViewById(R.id.txttotalamount);


        ImageView imgsearch = (ImageView) findViewById(R.id.imgsearch);
        imgsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ScrollViewShivcheckorg.this, ActivitySearchItem.class);
                startActivity(i);
            }
        });
        imgrest = (ImageView) findViewById(R.id.imgrest);

        // The total gets the rupee sign as a prefix. The amount and item count come from the local
        // cart database, not from the server.
        txttotalamount.setText("\u20b9 " + dbshiv.getTotalAmount());
        txtqty.setText(dbshiv.getTotalItemCount());
        txtqtycarthome.setText(dbshiv.getTotalItemCount());
        btncart.setVisibility(View.VISIBLE);

        btncart.startAnimation(animShow);
        // Assigned before any pager page exists, because ArrayListFragment later passes this
        // reference to its grid adapter.
        act = ScrollViewShivcheckorg.this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getResources();
        // The navigation icon is removed, but the navigation listener below is still registered.
        toolbar.setNavigationIcon(null);
        app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout t = (CollapsingToolbarLayout) findViewById(R.id.toolbarCollapse);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        tabLayout.setSelectedIndicatorColors(Color.parseColor("#af0516"));
        mPager = (WrapContentHeightViewPager) findViewById(R.id.viewPager);

        ImageView ic_fab = (ImageView) findViewById(R.id.ic_fab);
        // Leaves this screen by finishing it and names the fragment to show through the static
        // Helper fields instead of through an Intent result.
        ic_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.selectedfrag = new FragmentFavCarts();
                Helper.frommenu = 1;
                finish();
            }
        });

        // Hands back a Notifications fragment in the same way as the favourites button above.
        ic_cartheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.selectedfrag = new Notifications();
                Helper.frommenu = 1;
                finish();
            }
        });


        // Opens the system chooser with a plain-text share message made of a subject and a text
        // containing the app's store link.
        ic_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Join DrElectrical  App");
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App " +
                                "https://play.google.com/store/apps/details?id=com.rallaren.theskart");

                startActivity(Intent.createChooser(sendIntent, "Share DrElectrical  using"));
            }
        });

        // The category request is made only when ProfileSessionManager reports a network.
        // Otherwise the overlay shows a message and the retry button, and the pager stays without
        // an adapter.
        if (profsession.isNetworkAvailable()) {
            getSection();
        } else {
            btntryagain.setVisibility(View.VISIBLE);
            rlloading.setVisibility(View.VISIBLE);
            rlpr.setVisibility(View.GONE);
            txtmsg.setText("Please check your internet connection");

        }

        // Retry runs the same network check again and calls getSection only when a network is now
        // available.
        btntryagain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (profsession.isNetworkAvailable()) {
                    getSection();
                } else {
                    btntryagain.setVisibility(View.VISIBLE);
                    rlloading.setVisibility(View.VISIBLE);
                    rlpr.setVisibility(View.GONE);
                    txtmsg.setText("Please check your internet connection");

                }
            }
        });
        t.setCollapsedTitleTextColor(Color.parseColor("#ffffff"));
        t.setExpandedTitleColor(Color.parseColor("#ffffff"));
        t.setExpandedTitleMargin(12, 0, 0, 0);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Regular.otf");
        t.setExpandedTitleGravity(Gravity.LEFT);
        t.setTitle("");
        TextView txttitle = (TextView) findViewById(R.id.txttitle);
        // The title and header image come from static Helper fields that must be set before this
        // activity starts. Picasso shows a placeholder while loading and a fallback image on
        // error.
        txttitle.setText(Helper.selected_section_name);
        Picasso.with(ScrollViewShivcheckorg.this).load(Helper.selected_section_image).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).into(imgrest);


        // Every cart entry point below uses the same rule: it opens the cart screen when the
        // stored login flag is exactly the string "true", and the login screen otherwise.
        btncart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), Fragmentcart.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), ActivityLogin.class);
                    startActivity(i);
                }
            }
        });
        rlbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), Fragmentcart.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), ActivityLogin.class);
                    startActivity(i);
                }
            }
        });
        txtqty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), Fragmentcart.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), ActivityLogin.class);
                    startActivity(i);
                }
            }
        });
        rlcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), Fragmentcart.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), ActivityLogin.class);
                    startActivity(i);
                }
            }
        });
        // A view keeps only its most recent click listener, so this listener replaces the one set
        // on btncart above. Both behave the same.
        btncart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), Fragmentcart.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), ActivityLogin.class);
                    startActivity(i);
                }
            }
        });
        TextView txtcheckout = (TextView) findViewById(R.id.txtcheckout);
        txtcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), Fragmentcart.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), ActivityLogin.class);
                    startActivity(i);
                }
            }
        });

        ImageView imgcheckout = (ImageView) findViewById(R.id.imgcheckout);
        imgcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), Fragmentcart.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ScrollViewShivcheckorg.this.getApplicationContext(), ActivityLogin.class);
                    startActivity(i);
                }
            }
        });

        // Builds the side menu last, after profsession exists, because setUpMenu reads the login
        // state and the username from it.
        setUpMenu();
    }

    /**
     * Finds the tapped menu item by reference equality with the stored ResideMenuItem fields. Some
     * branches start a new activity on top. Others set Helper.selectedfrag and Helper.frommenu and
     * then finish. The menu is closed at the end in every case, including a view that matches no
     * branch.
     */
    @Override
    public void onClick(View v) {
        if (v == home) {
            resideMenu.clearIgnoredViewList();
            Helper.selectedfrag = new FragmentHome();
            Helper.frommenu = 1;
            finish();
        } else if (v == changelocation) {

            startActivity(new Intent(this, Activitysearch.class));
        }
        else if (v == offer) {
            resideMenu.clearIgnoredViewList();
            startActivity(new Intent(this, Fragmentrestpromo.class));
        }
        else if (v == signup) {
            resideMenu.clearIgnoredViewList();
            // Signed-in users are sent back with the profile fragment selected. Everyone else gets
            // the login screen on top of this one.
            if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                Helper.selectedfrag = new ActivityProfile();
                Helper.frommenu = 1;
                finish();
            } else {
                startActivity(new Intent(this, ActivityLogin.class));
            }
        }
        else if (v == myfavouritecart) {
            resideMenu.clearIgnoredViewList();
            Helper.selectedfrag = new FragmentFavCarts();
            Helper.frommenu = 1;
            finish();
        }
        else if (v == myorders) {
            // My Orders and My Wallet need the login flag to be "true". Without it, both open the
            // login screen instead.
            if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                startActivity(new Intent(this, ScrollableTabsActivityMyBooking.class));
            } else {
                startActivity(new Intent(this, ActivityLogin.class));
            }
        }
        else if (v == wallet) {
            if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                startActivity(new Intent(this, FragmentWallet.class));
            } else {
                startActivity(new Intent(this, ActivityLogin.class));
            }
        }
        else if (v == notification) {
            resideMenu.clearIgnoredViewList();
            Helper.selectedfrag = new Notifications();
            Helper.frommenu = 1;
            finish();
        } else if (v == share) {
            startActivity(new Intent(this, FragmentShare.class));
        } else if (v == suggestion) {
            startActivity(new Intent(this, ActivitySuggestion.class));
        } else if (v == rateus) {
            customrate1();
        } else if (v == calltosupport) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:5550100100"));
            startActivity(intent);
        }  else if (v == tmc) {
            startActivity(new Intent(this, ActivityTMC.class));
        }

        resideMenu.closeMenu();
    }



    /**
     * Creates the side menu, attaches it to this activity and registers this activity as the click
     * listener of each item. The same direction value 0 is passed to addMenuItem and to openMenu,
     * and the items are added in the order they should be listed.
     */
    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.6f);
        resideMenu.setSwipeDirectionDisable(0);
        // create menu items;
        home = new ResideMenuItem(this, R.drawable.ic_homewhite, "Home");
        offer = new ResideMenuItem(this, R.drawable.ic_offerswhite, "Offers");
        changelocation = new ResideMenuItem(this, R.drawable.ic_locationwhite, "Change Location");
        // The profile item's label is fixed when the menu is built: the stored username when
        // signed in, or a sign-up prompt otherwise. A later login changes the label only after
        // setUpMenu runs again.
        if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
            signup = new ResideMenuItem(this, R.drawable.ic_profilewhite2, profsession.GetSharedPreferences("username"));
        } else {
            signup = new ResideMenuItem(this, R.drawable.ic_profilewhite2, "Signup/Login");
        }
        myfavouritecart = new ResideMenuItem(this, R.drawable.icon_heartwhite, "Favaurite Cart");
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

        resideMenu.addMenuItem(home, 0);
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


        // The header menu icon is the tap target that opens the menu, using the same direction
        // value the items were added with.
        findViewById(R.id.imgmenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resideMenu.openMenu(0);
            }
        });
    }


    /**
     * Requests the section's categories over HTTP GET with Volley. The section id comes from the
     * stored preference "or_selectedsection", and the current timestamp is appended to the query
     * string. A progress dialog is shown first, and every outcome, whether success, server status
     * other than "1", parse failure or network error, leads to its dismissal.
     */
    private void getSection() {
        final CustomProgressDialog pd = new CustomProgressDialog(ScrollViewShivcheckorg.this);
        pd.show();
        String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.get_subcategory_items +
                "section_id="+profsession.GetSharedPreferences("or_selectedsection")+"&timestampcurrent="+getTimestamp()+"");
        JsonObjectRequest jsonObjReq1 = new JsonObjectRequest(Request.Method.GET,
                urlweb, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Userchoice", response.toString());
                        Log.d("url", urlweb);
                        try {
                            if (response != null) {
                                // The payload sits under "response". A status of "1" means
                                // success, and any other status shows the server's message in an
                                // alert.
                                JSONObject jobresponse = response.getJSONObject("response");
                                final String status = jobresponse.getString("status");
                                final String message = jobresponse.getString("message");
                                if (status.equals("1")) {
                                    // Converts the category array off the main thread. The pager
                                    // adapter is created only in onPostExecute, which runs on the
                                    // main thread, so MyAdapter never sees the list being filled.
                                    new AsyncTask() {
                                        @Override
                                        protected Object doInBackground(Object[] params) {
                                            try {
                                                JSONArray catgeorylist = jobresponse.getJSONArray("categorylist");
                                                categorylist1 = InsertCategory(catgeorylist);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                                // If the array is missing, categorylist1 keeps its
                                                // previous value or becomes an empty list, so
                                                // getCount in the adapter built afterwards does not
                                                // dereference null.
                                                if (categorylist1 == null) {
                                                    categorylist1 = new ArrayList<HashMap<String, String>>();
                                                }
                                                pd.dismiss();
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Object o) {
                                            super.onPostExecute(o);
                                            pd.dismiss();
                                            mAdapter = new MyAdapter(getSupportFragmentManager());
                                            mPager.setAdapter(mAdapter);
                                            tabLayout.setViewPager(mPager);
                                        }
                                    }.execute();
                                } else {
                                    Helper.customalert(message, ScrollViewShivcheckorg.this);
                                    pd.dismiss();
                                }
                            } else {
                                pd.dismiss();
                            }
                        } catch (Exception e) {
                            pd.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Removes any cached response for this exact URL before enqueuing, so Volley does not
        // answer from its cache.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        AppController.getInstance().addToRequestQueue(jsonObjReq1, "jobj_req");
    }


    /**
     * Builds one string map per category. The "section_id" value is read from the response key
     * "secction_id" exactly as spelled here. "itemlist" is stored as raw JSON text and parsed only
     * when that category's page is created. As in InsertItems, a missing key ends the loop and
     * returns the categories converted so far.
     */
    public ArrayList<HashMap<String, String>> InsertCategory(JSONArray StatusArray) {
        ArrayList<HashMap<String, String>> directionarray = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> directionobj;
        try {
            for (int i = 0; i < StatusArray.length(); i++) {
                JSONObject obj = StatusArray.getJSONObject(i);
                directionobj = new HashMap<String, String>();
                directionobj.put("category_id", obj.getString("category_id"));
                directionobj.put("section_id", obj.getString("secction_id"));
                directionobj.put("category_title", obj.getString("category_title").replaceAll("'", "\'"));
                directionobj.put("categoryimage", obj.getString("categoryimage").replaceAll("'", "\'"));
                directionobj.put("serialno", obj.getString("serialno").replaceAll("'", "\'"));
                directionobj.put("category_status", obj.getString("category_status").replaceAll("'", "\'"));
                directionobj.put("itemlist", obj.getString("itemlist"));

                directionarray.add(directionobj);
            }
        } catch (Exception e) {

        }
        return directionarray;
    }

    /**
     * First step of the two-step rating prompt. "Yes" closes this dialog and opens customrate2,
     * and "No" opens the suggestion screen. setCancelable is applied after show, and back or an
     * outside tap can close the dialog.
     */
    public void customrate1() {
        final Dialog dialog = new Dialog(ScrollViewShivcheckorg.this);
        Log.i("Dialog", "Created");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.customalertrate1);
        dialog.closeOptionsMenu();

        Button btnyes = (Button) dialog.findViewById(R.id.btnyes);
        Button btnno = (Button) dialog.findViewById(R.id.btnno);


        btnyes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                customrate2();
            }
        });

        btnno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ScrollViewShivcheckorg.this, ActivitySuggestion.class);
                startActivity(i);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * Second step of the rating prompt. "Yes" opens the app's store page when a network is
     * available and otherwise shows an alert. The dialog is not dismissed on that path, so it
     * remains open when the user comes back. "No" opens the suggestion screen and closes the
     * dialog.
     */
    public void customrate2() {
        final Dialog dialog = new Dialog(ScrollViewShivcheckorg.this);
        Log.i("Dialog", "Created");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.customalertrate2);
        dialog.closeOptionsMenu();

        Button btnyes = (Button) dialog.findViewById(R.id.btnyes);
        Button btnno = (Button) dialog.findViewById(R.id.btnno);


        btnyes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (profsession.isNetworkAvailable()) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.rallaren.theskart"));
                    startActivity(i);
                } else {
                    Helper.customalert("Check your internet connection", ScrollViewShivcheckorg.this);
                }
            }
        });

        btnno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ScrollViewShivcheckorg.this, ActivitySuggestion.class);
                startActivity(i);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * Formats the current device-local time to whole seconds with a literal T between date and
     * time. Calls within the same second return the same text, and no time zone is included.
     */
    public String getTimestamp(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String FinalDate = df.format(new Date());
        return  FinalDate;
    }
    private void initAnimation() {
        animShow = AnimationUtils.loadAnimation(ScrollViewShivcheckorg.this, R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(ScrollViewShivcheckorg.this, R.anim.view_hide);
    }

    /**
     * Supplies one ArrayListFragment per category, identified only by its position.
     * FragmentStatePagerAdapter can destroy and recreate pages, so each fragment rebuilds its grid
     * from the static lists when its view is created again.
     */
    static public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reads categorylist1 directly, so the list must be assigned before this adapter is set on
         * the pager. getSection and onResume both assign it first.
         */
        @Override
        public int getCount() {
            return categorylist1.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ArrayListFragment.newInstance(position);
        }

        /**
         * A position that is out of range, or a missing list, yields an empty title instead of an
         * exception.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            try {
                title = categorylist1.get(position).get("category_title");
            } catch (Exception e) {

            }
            return title;
        }
    }

    /**
     * Runs only when Helper.from is "cart". It then rebuilds the pager from the categories stored
     * in the local database for Helper.selected_section_id, refreshes the totals, and sets the
     * flag to "home" so the refresh happens once per return from the cart. A null Helper.from or a
     * missing view throws inside the try and is ignored.
     */
    @Override
    protected void onResume() {
        try {
            if (Helper.from.equals("cart")) {
                categorylist1 = dbshiv.getCategoryBySection(Helper.selected_section_id);
                mAdapter = new MyAdapter(getSupportFragmentManager());
                mPager.setAdapter(mAdapter);
                tabLayout.setViewPager(mPager);
                txttotalamount.setText("\u20b9 " + dbshiv.getTotalAmount());
                txtqty.setText(dbshiv.getTotalItemCount());
                Helper.from = "home";
            }
        } catch (Exception e) {
        }
        super.onResume();

    }

    /**
     * Clears the static view references only when act is this instance, so a newer instance that
     * already replaced them keeps its values.
     */
    @Override
    protected void onDestroy() {
        if (act == this) {
            act = null;
            app_bar = null;
            txttotalamount = null;
            txtqtycarthome = null;
            txtqty = null;
            coordinate = null;
            rlbottom = null;
            tabLayout = null;
        }
        super.onDestroy();
    }

    /**
     * A pager page that shows the items of one category in a grid. Its position is passed in the
     * arguments Bundle, which the system keeps when it recreates the fragment, instead of in a
     * constructor field that would be lost.
     */
    public static class ArrayListFragment extends Fragment {
        int mNum;

        /**
         * Create a new instance of ArrayListFragment, providing "num"
         * as an argument.
         */
        static ArrayListFragment newInstance(int num) {
            ArrayListFragment f = new ArrayListFragment();
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        /**
         * When creating, retrieve this instance's number from its arguments.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Falls back to position 1 when the fragment has no arguments. newInstance always sets
            // them, so the fallback only matters for instances created some other way.
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        }

        /**
         * Shows the items of the category at this instance's number in a grid.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_pager_grid, container, false);
            GridView gd = (GridView) v.findViewById(R.id.grid);
            try {
                AdapterRestaurantproductlist adapter1;
                JSONArray json_direction;
                // Parses this category's "itemlist" text into a JSON array and converts it with
                // InsertItems. An out-of-range position, a null categorylist1, or invalid JSON all
                // fall into the catch, leaving the grid without an adapter.
                json_direction = new JSONArray(categorylist1.get(mNum).get("itemlist"));
                productlist = InsertItems(json_direction);
                // Uses the static act as the adapter's Context, because this static nested class
                // does not hold the activity itself.
                adapter1 = new AdapterRestaurantproductlist(act, productlist, R.layout.rowsitemlist);
                gd.setAdapter(adapter1);
            } catch (Exception e) {

            }
            return v;
        }

    }
}
