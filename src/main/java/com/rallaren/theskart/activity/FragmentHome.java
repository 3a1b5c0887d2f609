/*
 * Builds the shop's home screen. onCreateView wires the tab labels, search field and location
 * views to other fragments and activities. When the network is reachable it calls getBasicDetails,
 * which sends one JSON request whose reply fills shared preferences, a local timeslot table, the
 * static Helper lists of sections, popular items and daily-use items, and Helper.bannermap.
 * uploadbanner turns that banner map into slider pages and loadlist binds the three RecyclerViews
 * to the Helper lists, so both depend on those statics being set first. A shared overlay made of
 * rlloading, txtmessage and btnrefresh reports the loading, offline, error and not-serving states,
 * and the refresh button's click listener is replaced as the state changes.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.adapter.RecyclerViewAdaptergrocery;
import com.rallaren.theskart.adapter.RecyclerviewProductListhomeoffer;
import com.rallaren.theskart.adapter.RecyclerviewhomeCategory;
import com.rallaren.theskart.adapter.ViewPagerAdapter;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.fragment.FragmentCategories;
import com.rallaren.theskart.fragment.FragmentDiscountlist;
import com.rallaren.theskart.fragment.FragmentItems;
import com.rallaren.theskart.fragment.FragmentItemsoffers;
import com.rallaren.theskart.fragment.FragmentOffersHome;
import com.rallaren.theskart.fragment.ScrollViewShivcheckorg2;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentHome extends Fragment {
    private GridLayoutManager lLayout;
    ProfileSessionManager profsession;
    RelativeLayout rlloading, rlmainpr;
    LinearLayout lnlocation;
    /**
     * These RecyclerViews and sliderLayout are static, so they refer to the views of whichever
     * home view was created last; loadlist and uploadbanner look them up again in the current view
     * before using them.
     */
    public static RecyclerView rview_dailyuse, rviewcategory, rviewpopular;
    MyButton btnrefresh;
    TextView txtcity, txtwelcome, txtcategorytab, txtbestofferlabel, txtcategorylabel;
    Activity act;
    public static SliderLayout sliderLayout;
    TrackGPS gps;
    MyTextView txtmessage;
    CustomToast ct;

    View view;
    ArrayList<HashMap<String, String>> ServiceArrlist;

    HashMap<String, String> Hash_file_maps;
    private ViewPagerAdapter mAdapter;
    DatabaseHandlershivgrocery dbexp;
    ArrayList<String> AllreadyAddedFiltercity;
    ArrayList<String> AllreadyAddedFilterarea;

    ArrayList<HashMap<String, String>> searchListtemparea;
    ArrayList<HashMap<String, String>> searchListtempcity;

    RecyclerViewAdaptergrocery rcAdapter;
    private ImageView[] dots;
    private int dotsCount;
    int end;
    int selectedindex;
    /**
     * Set to 0 in every onCreateView and to 1 by the first onResume after it. This lets the resume
     * that directly follows a new view skip a second fetch, because onCreateView has already
     * started one.
     */
    int isfirst = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root element's layout attributes are not resolved
        // against the container. The view is kept in a field because uploadbanner and loadlist
        // look up their views in it later, after the request returns.
        view = inflater.inflate(R.layout.content_scrolling3, null);
        // Reset here so the onResume that follows this creation only flips the flag instead of
        // starting a second load beside the one started below.
        isfirst = 0;
        act = getActivity();
        gps = new TrackGPS(getActivity());
        Helper.from = "home";
        txtmessage = (MyTextView) view.findViewById(R.id.txtmessage);
        txtcity = (TextView) view.findViewById(R.id.txtcity);
        txtcategorytab = (TextView) view.findViewById(R.id.txtcategorytab);
        txtbestofferlabel = (TextView) view.findViewById(R.id.txtbestofferlabel);
        txtcategorylabel = (TextView) view.findViewById(R.id.txtcategorylabel);
        // Each section label and tab below swaps container_body through changeFragment2. The home
        // fragment is therefore replaced without a back-stack entry rather than covered.
        txtbestofferlabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment2(new FragmentItemsoffers());
            }
        });
        txtcategorylabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment2(new FragmentCategories());
            }
        });
        rlloading = (RelativeLayout) view.findViewById(R.id.rlloading);
        lnlocation = (LinearLayout) view.findViewById(R.id.lnlocation);

        txtwelcome = (TextView) view.findViewById(R.id.txtwelcome);
        rlmainpr = (RelativeLayout) view.findViewById(R.id.rlmainpr);
        btnrefresh = (MyButton) view.findViewById(R.id.btnrefresh);

        profsession = new ProfileSessionManager(getActivity());
        dbexp = new DatabaseHandlershivgrocery(getActivity());
        ct = new CustomToast(getActivity());
        Helper.currentpage = "home";

        lLayout = new GridLayoutManager(getActivity(), 1);
        EditText etsearch = (EditText) view.findViewById(R.id.etsearch);
        rview_dailyuse = (RecyclerView) view.findViewById(R.id.rview_dailyuse);
        rviewcategory = (RecyclerView) view.findViewById(R.id.rviewcategory);
        rviewpopular = (RecyclerView) view.findViewById(R.id.rviewpopular);

        rview_dailyuse.setNestedScrollingEnabled(false);
        rviewpopular.setNestedScrollingEnabled(false);
        rviewcategory.setNestedScrollingEnabled(false);

        txtcity.setText("DrElectrical ");
        // Tapping the search field starts ActivitySearchItem. Nothing typed into this EditText is
        // read by the fragment.
        etsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), ActivitySearchItem.class);
                startActivity(i);
            }
        });

        // The city label, the welcome label and the location row all start the same Activitysearch
        // screen, so any of the three lets the user pick a location.
        txtcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Activitysearch.class);
                startActivity(i);

            }
        });
        txtwelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Activitysearch.class);
                startActivity(i);
            }
        });
        lnlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Activitysearch.class);
                startActivity(i);
            }
        });
        // The first load runs only when ProfileSessionManager reports a network. Otherwise the
        // overlay shows the offline message and the refresh button, which retries through the
        // listener set just below.
        if (profsession.isNetworkAvailable()) {
            getBasicDetails();
        } else {
            Helper.customalerterror("Please check internet connection", getActivity());
            rlloading.setVisibility(View.VISIBLE);
            txtmessage.setVisibility(View.VISIBLE);
            txtmessage.setText("Please check internet connection and try again");
            btnrefresh.setVisibility(View.VISIBLE);
        }

        // Initial retry handler. getBasicDetails installs an equivalent one each time it runs, and
        // the not-serving branch of its reply replaces it with one that opens Activitysearch.
        btnrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (profsession.isNetworkAvailable()) {
                    getBasicDetails();
                } else {
                    Helper.customalerterror("Please check internet connection", getActivity());
                    rlloading.setVisibility(View.VISIBLE);
                    txtmessage.setVisibility(View.VISIBLE);
                    rlmainpr.setVisibility(View.GONE);
                    btnrefresh.setText("Refresh");
                    txtmessage.setText("Please check internet connection and try again");
                    btnrefresh.setVisibility(View.VISIBLE);

                }
            }
        });
        final RelativeLayout rlparent = (RelativeLayout) view.findViewById(R.id.rlparent);
        // Runs on every layout pass of the window and only logs the computed height; the listener
        // is never removed. For example, a root height of 1920 and a visible-frame bottom of 1200
        // log 720.
        rlparent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rlparent.getWindowVisibleDisplayFrame(r);
                int screenHeight = rlparent.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                Log.d("Hi", "keypadHeight = " + keypadHeight);
            }
        });
        txtcategorytab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFragment2(new FragmentCategories());
            }
        });
        TextView txtproducttab = (TextView) view.findViewById(R.id.txtproducttab);
        txtproducttab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFragment2(new FragmentItems());
            }
        });
        TextView txtdiscount = (TextView) view.findViewById(R.id.txtdiscount);
        txtdiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFragment2(new FragmentDiscountlist());
            }
        });
        TextView txtoffertab = (TextView) view.findViewById(R.id.txtoffertab);
        txtoffertab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFragment2(new FragmentOffersHome());
            }
        });
        TextView txtnewstab = (TextView) view.findViewById(R.id.txtnewstab);
        txtnewstab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFragment2(new Notifications());
            }
        });
        return view;
    }

    /**
     * Same swap as changeFragment2, except that the transaction is added to the back stack, so
     * Back reverses it and shows the previous fragment again with the pop animations.
     */
    private void changeFragment(Fragment targetFragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(
                R.anim.enter,
                R.anim.exit,
                R.anim.pop_enter,
                R.anim.pop_exit);
        transaction.replace(R.id.container_body, targetFragment).addToBackStack(null);

        transaction.commit();
    }

    /**
     * Replaces whatever is in container_body with targetFragment, using enter and exit animations
     * for the change. getActivity() must be non-null, so this only works while the fragment is
     * attached. No back-stack entry is recorded, so Back does not undo this swap.
     */
    private void changeFragment2(Fragment targetFragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(
                R.anim.enter,
                R.anim.exit,
                R.anim.pop_enter,
                R.anim.pop_exit);
        transaction.replace(R.id.container_body, targetFragment);

        transaction.commit();
    }

    private float x1, x2;

    @Override
    public void onResume() {
        // onResume also runs right after onCreateView, which has just started the load. On a later
        // resume, if Arrpopular is empty (failed load or an empty server list), another fetch
        // starts. Otherwise the lists cached in Helper are rebound, which also refreshes the cart
        // counts. Arrpopular must already be non-null here.
        if (isfirst == 0) {
            isfirst = 1;
        } else if (Helper.Arrpopular.size() <= 0) {
            getBasicDetails();
        } else {
            loadlist();
        }
        super.onResume();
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
     * Formats the current device time in the default time zone to the second, with no zone suffix.
     * getBasicDetails and updatedata append it to their URLs, so requests made in different
     * seconds have different URLs.
     */
    public String getTimestamp() {
        final String dateFormatWithOutTZ = "yyyy-MM-dd'T'HH:mm:ss";

        SimpleDateFormat formatterWithOutTZ = new SimpleDateFormat(dateFormatWithOutTZ);
        String withoutTZ = formatterWithOutTZ.format(new Date());
        return withoutTZ;
    }


    /*** Fetching Details of Page ***/
    private void getBasicDetails() {
        // Firebase is initialised before the instance ID is read. getToken() can return null while
        // no token has been generated yet, and string concatenation then puts the text null into
        // the device_token parameter.
        FirebaseApp.initializeApp(getActivity());

        final String token = FirebaseInstanceId.getInstance().getToken();
        // Loading state: the overlay is up with a loading message, the refresh button is hidden,
        // and rlmainpr is made visible.
        rlloading.setVisibility(View.VISIBLE);
        txtmessage.setVisibility(View.VISIBLE);
        txtmessage.setText("Loading..");
        btnrefresh.setVisibility(View.GONE);
        btnrefresh.setText("Refresh");
        rlmainpr.setVisibility(View.VISIBLE);

        // Installs the retry listener again. This matters after a not-serving reply, which swapped
        // it for the location picker, so that a later load restores normal retry behaviour.
        btnrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (profsession.isNetworkAvailable()) {
                    getBasicDetails();
                } else {
                    Helper.customalerterror("Please check internet connection", getActivity());
                    rlloading.setVisibility(View.VISIBLE);
                    txtmessage.setVisibility(View.VISIBLE);
                    rlmainpr.setVisibility(View.GONE);
                    btnrefresh.setText("Refresh");
                    txtmessage.setText("Please check internet connection and try again");
                    btnrefresh.setVisibility(View.VISIBLE);

                }
            }
        });
        // The query is built from the stored selected latitude and longitude, the customer id, the
        // Firebase token, a fixed device type and the timestamp. The values are concatenated
        // without URL encoding and the whole string is passed through Url.GetUrl.
        String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.basicdetails + "latitude=" + profsession.GetSharedPreferences("selectectedlat") + "&longitude=" + profsession.GetSharedPreferences("selectectedlong") + "&user_id=" + profsession.GetSharedPreferences("ormidcustomer_id") + "&device_token=" + token + "&device_type=Android" + "&timestampcurrent=" + getTimestamp());
        final String finalUrlweb = urlweb;
        // Volley delivers both listeners on the main thread, so they can change views directly.
        // They still assume the fragment's views exist when the reply arrives.
        JsonObjectRequest jsonObjReq1 = new JsonObjectRequest(Request.Method.GET,
                finalUrlweb,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("Userchoice", response.toString());
                        Log.d("url", finalUrlweb);
                        try {
                            if (response != null) {
                                JSONObject respone = response.getJSONObject("response");
                                String status = respone.getString("status");
                                // The message value is not kept, but getString throws
                                // JSONException when a key is missing. This key, and each one read
                                // below, is therefore required: a reply without it lands in the
                                // catch block and shows the error overlay, even when status is not
                                // 1.
                                respone.getString("message");
                                // ordercount is optional. When it is absent, totalorder is stored
                                // as "1".
                                if (respone.has("ordercount")) {
                                    profsession.SetSharedPreferences("totalorder", respone.getString("ordercount"));
                                } else {
                                    profsession.SetSharedPreferences("totalorder", "1");
                                }
                                profsession.SetSharedPreferences("sharemsg", respone.getString("sharemessage"));
                                profsession.SetSharedPreferences("selectedorder_deliverycharege", respone.getString("deliverycharge"));
                                profsession.SetSharedPreferences("minorder", respone.getString("minorder"));
                                profsession.SetSharedPreferences("minordermessage", respone.getString("minordermessage"));
                                profsession.SetSharedPreferences("minordermessagecongratulation", respone.getString("minordermessagecongratulation"));

                                // The second delivery-charge preference is reset to "0" on every
                                // successful parse, whatever the reply contains.
                                profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", "0");

                                profsession.SetSharedPreferences("servingstatus", respone.getString("servingstatus"));
                                profsession.SetSharedPreferences("servingmessage", respone.getString("servingmessage"));
                                if (status.equals("1")) {
                                    // All six arrays must be present or the whole branch aborts
                                    // into the catch block. Preferences written above remain
                                    // stored in that case.
                                    JSONArray arAppupdate = respone.getJSONArray("updatestatuslist");
                                    JSONArray arr_bannerlist = respone.getJSONArray("bannerlist");
                                    respone.getJSONArray("promolist");
                                    JSONArray arrcategorylist = respone.getJSONArray("sectionlist");
                                    JSONArray arr_popularitem = respone.getJSONArray("itemlistpopular");
                                    JSONArray arrdailyuse = respone.getJSONArray("itemlistdailyuse");
                                    JSONArray arr_timeslot = respone.getJSONArray("timeslot");
                                    // The timeslot table is emptied before the insert, so it holds
                                    // only this reply's slots and not slots left from earlier
                                    // loads.
                                    dbexp.DeleteAllServiceTabelWisegrocery("tabletimeslot");
                                    dbexp.Inserttimeslot(arr_timeslot);
                                    // The statics are replaced with freshly built lists.
                                    // InsertSection and InsertItems never throw: a malformed entry
                                    // just ends its list early.
                                    Helper.arrcategorylist = InsertSection(arrcategorylist);
                                    Helper.Arrpopular = InsertItems(arr_popularitem);
                                    Helper.Arrdailyuse = InsertItems(arrdailyuse);
                                    // The overlay is hidden before the banners and lists are
                                    // rebuilt. The error text is set on the hidden message view
                                    // and only appears if a later branch shows it.
                                    rlloading.setVisibility(View.GONE);
                                    txtmessage.setVisibility(View.GONE);
                                    txtmessage.setText("Something went wrong please try again...");
                                    btnrefresh.setVisibility(View.GONE);
                                    // The shared map holds this reply's banners by banner_id.
                                    Helper.bannermap.clear();
                                    // Keys are banner_id, so two banners with the same id keep
                                    // only the later image. Slides follow HashMap key order, not
                                    // the order of the reply.
                                    for (int i = 0; i < arr_bannerlist.length(); i++) {
                                        JSONObject banner = arr_bannerlist.getJSONObject(i);
                                        Helper.bannermap.put(banner.getString("banner_id"), banner.getString("banner_image"));
                                    }
                                    uploadbanner();
                                    // The serving check and loadlist sit inside this loop, so they
                                    // run once for each entry of updatestatuslist, and not at all
                                    // when that array is empty. The preferences hold the values of
                                    // the last entry.
                                    for (int i = 0; i < arAppupdate.length(); i++) {
                                        JSONObject a_appupdate = arAppupdate.getJSONObject(i);
                                        profsession.SetSharedPreferences("app_updatestatus", a_appupdate.getString("app_updatestatus"));
                                        profsession.SetSharedPreferences("app_updatemadantory", a_appupdate.getString("app_updatemadantory"));
                                        profsession.SetSharedPreferences("app_version", a_appupdate.getString("app_version"));
                                        profsession.SetSharedPreferences("updatemessage", a_appupdate.getString("updatemessage"));
                                        // The prompt appears whenever the server's version string
                                        // differs from the installed versionName, in either
                                        // direction. For example, a server value of 2.1 against an
                                        // installed 2.0 prompts, and so does 2.1 against 2.2.
                                        if (profsession.GetSharedPreferences("app_updatestatus").equals("1")) {
                                            try {
                                                // Any failure here, such as getActivity() returning
                                                // null after the fragment detached, is caught by the
                                                // empty handler and simply skips the prompt.
                                                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                                                String version = pInfo.versionName;
                                                int code = pInfo.versionCode;
                                                if (!profsession.GetSharedPreferences("app_version").equals(version)) {

                                                    customalertupdate(profsession.GetSharedPreferences("updatemessage"), getActivity());
                                                }

                                            } catch (Exception e) {

                                            }
                                        }
                                        // A servingstatus of "0" means the selected location is
                                        // not served. The overlay shows the server's message and
                                        // the refresh button becomes a link to Activitysearch, and
                                        // the lists stay unbound.
                                        if (profsession.GetSharedPreferences("servingstatus").equals("0")) {

                                            rlloading.setVisibility(View.VISIBLE);
                                            txtmessage.setVisibility(View.VISIBLE);
                                            txtmessage.setText(profsession.GetSharedPreferences("servingmessage"));
                                            btnrefresh.setVisibility(View.VISIBLE);
                                            btnrefresh.setText("Use Another Location");
                                            rlmainpr.setVisibility(View.GONE);
                                            btnrefresh.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent i = new Intent(getActivity(), Activitysearch.class);
                                                    startActivity(i);

                                                }
                                            });
                                        } else {
                                            loadlist();
                                        }

                                    }

                                } else {
                                    // Status other than 1: the overlay stays up with its message
                                    // hidden and the refresh button shown. The preferences read
                                    // above are already stored.
                                    rlloading.setVisibility(View.VISIBLE);
                                    txtmessage.setVisibility(View.GONE);
                                    rlmainpr.setVisibility(View.GONE);
                                    txtmessage.setText("Something went wrong please try again...");
                                    btnrefresh.setVisibility(View.VISIBLE);
                                }
                            } else {
                                rlloading.setVisibility(View.VISIBLE);
                                txtmessage.setVisibility(View.VISIBLE);
                                txtmessage.setText("Something went wrong please try again...");
                                btnrefresh.setVisibility(View.VISIBLE);
                                rlmainpr.setVisibility(View.GONE);
                            }


                        } catch (Exception e) {
                            rlloading.setVisibility(View.VISIBLE);
                            txtmessage.setVisibility(View.VISIBLE);
                            txtmessage.setText("Something went wrong please try again...");
                            btnrefresh.setVisibility(View.VISIBLE);
                            rlmainpr.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // What an earlier load left in the Helper lists is shown below; with nothing
                // loaded yet, the error overlay and its refresh button stay up.
                int overlay = Helper.Arrpopular.size() > 0 ? View.GONE : View.VISIBLE;
                rlloading.setVisibility(overlay);
                txtmessage.setVisibility(overlay);
                txtmessage.setText("Something went wrong please try again...");
                btnrefresh.setVisibility(overlay);
                rlmainpr.setVisibility(View.GONE);
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                loadlist();
                uploadbanner();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Only a Content-Type header is sent. The request is a GET with a null body, so
                // nothing is sent in that format.
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // Drops any cached reply stored under this URL before queueing, so Volley's cache does not
        // deliver an old copy for it.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq1, "jobj_req");
    }


    /*** Reloads section, category, item and timeslot tables ***/
    private void updatedata() {

        rlloading.setVisibility(View.VISIBLE);
        txtmessage.setVisibility(View.VISIBLE);
        txtmessage.setText("Loading..");
        btnrefresh.setVisibility(View.GONE);
        btnrefresh.setText("Refresh");
        rlmainpr.setVisibility(View.VISIBLE);
        btnrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (profsession.isNetworkAvailable()) {
                    getBasicDetails();
                } else {
                    Helper.customalerterror("Please check internet connection", getActivity());
                    rlloading.setVisibility(View.VISIBLE);
                    txtmessage.setVisibility(View.VISIBLE);
                    rlmainpr.setVisibility(View.GONE);
                    btnrefresh.setText("Refresh");
                    txtmessage.setText("Please check internet connection and try again");
                    btnrefresh.setVisibility(View.VISIBLE);

                }
            }
        });
        // Same overlay and retry setup as getBasicDetails, but the URL carries only the timestamp
        // and the reply fills four local database tables instead of the Helper lists.
        String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.categorytest + "timestampcurrent=" + getTimestamp());
        final String finalUrlweb = urlweb;
        JsonObjectRequest jsonObjReq1 = new JsonObjectRequest(Request.Method.GET,
                finalUrlweb,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("Userchoice", response.toString());
                        Log.d("url", finalUrlweb);
                        try {
                            if (response != null) {
                                JSONObject respone = response.getJSONObject("response");
                                String status = respone.getString("status");
                                String message = respone.getString("message");
                                if (status.equals("1")) {
                                    // The four tables are cleared before their arrays are read. A
                                    // reply missing any of these keys therefore leaves them empty
                                    // and falls into the catch block.
                                    dbexp.DeleteAllServiceTabelWisegrocery("section");
                                    dbexp.DeleteAllServiceTabelWisegrocery("tablecategory");
                                    dbexp.DeleteAllServiceTabelWisegrocery("tableitem");
                                    dbexp.DeleteAllServiceTabelWisegrocery("tabletimeslot");
                                    JSONArray arrcategorylist = respone.getJSONArray("sectionlist");
                                    JSONArray arr_subcategorylist = respone.getJSONArray("categorylist");
                                    JSONArray arritemlist = respone.getJSONArray("itemlist");
                                    JSONArray arr_timeslot = respone.getJSONArray("timeslot");
                                    dbexp.InsertSection(arrcategorylist);
                                    dbexp.InsertCategory(arr_subcategorylist);
                                    dbexp.InsertItems(arritemlist);
                                    dbexp.Inserttimeslot(arr_timeslot);

                                    // On success the overlay is hidden. The server message is
                                    // stored in the hidden text view, so it only shows if a later
                                    // branch makes the view visible.
                                    rlloading.setVisibility(View.GONE);
                                    txtmessage.setVisibility(View.GONE);

                                    txtmessage.setText(message);
                                    btnrefresh.setVisibility(View.GONE);
                                } else {
                                    // Status other than 1: the overlay stays up with the message
                                    // hidden and no refresh button, and the tables are left as
                                    // they were.
                                    rlloading.setVisibility(View.VISIBLE);
                                    txtmessage.setVisibility(View.GONE);
                                    txtmessage.setText(message);
                                    btnrefresh.setVisibility(View.GONE);
                                }
                                // Runs for either status. It binds the Helper lists, not the
                                // tables just written.
                                loadlist();
                            } else {
                                rlloading.setVisibility(View.VISIBLE);
                                txtmessage.setVisibility(View.VISIBLE);
                                rlmainpr.setVisibility(View.GONE);
                                txtmessage.setText("Something went wrong please try again...");
                                btnrefresh.setVisibility(View.VISIBLE);
                            }


                        } catch (Exception e) {
                            rlloading.setVisibility(View.VISIBLE);
                            txtmessage.setVisibility(View.VISIBLE);
                            txtmessage.setText("Something went wrong please try again...");

                            rlmainpr.setVisibility(View.GONE);
                            btnrefresh.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network error: the overlay is hidden while the refresh button stays visible.
                // Then whatever the Helper statics hold is rebound.
                rlloading.setVisibility(View.GONE);
                txtmessage.setVisibility(View.GONE);
                txtmessage.setText("Something went wrong please try again...");
                btnrefresh.setVisibility(View.VISIBLE);
                rlmainpr.setVisibility(View.GONE);
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                loadlist();
                uploadbanner();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq1, "jobj_req");
    }

    /**
     * Turns each section object into a string map. sectionicon is stored under the key
     * sectionslider. The first entry that lacks a required key stops the loop, and the entries
     * parsed so far are returned. For example, five sections with the third missing section_title
     * give a list of two. An empty array gives an empty list.
     */
    public ArrayList<HashMap<String, String>> InsertSection(JSONArray arr_menu) {
        ArrayList<HashMap<String, String>> arremarketingchannel = new ArrayList<HashMap<String, String>>();
        try {

            for (int i = 0; i < arr_menu.length(); i++) {
                JSONObject questionobj = arr_menu.getJSONObject(i);
                HashMap<String, String> value = new HashMap<String, String>();
                value.put("section_id", questionobj.getString("section_id"));
                value.put("section_title", questionobj.getString("section_title"));
                value.put("sectionimage", questionobj.getString("sectionimage").replaceAll("'", "'"));
                value.put("sectionslider", questionobj.getString("sectionicon").replaceAll("'", "'"));
                value.put("section_description", questionobj.getString("section_description").replaceAll("'", "'"));
                value.put("sectionstatus", questionobj.getString("sectionstatus").replaceAll("'", "'"));
                value.put("noofplace", questionobj.getString("noofplace").replaceAll("'", "'"));

                arremarketingchannel.add(value);

            }
        } catch (Exception e) {

        }
        return arremarketingchannel;

    }

    /**
     * Builds one string map per item with the same early stop on the first malformed entry.
     * features and quantitylist are optional and default to an empty string and an empty JSON
     * array text. Every other key read here is required.
     */
    public ArrayList<HashMap<String, String>> InsertItems(JSONArray arr_menu) {
        ArrayList<HashMap<String, String>> arremarketingchannel = new ArrayList<HashMap<String, String>>();
        try {

            for (int i = 0; i < arr_menu.length(); i++) {
                JSONObject questionobj = arr_menu.getJSONObject(i);
                HashMap<String, String> value = new HashMap<String, String>();
                value.put("item_id", questionobj.getString("item_id"));
                value.put("item_name", questionobj.getString("item_name").replaceAll("'", "'"));

                value.put("item_image", questionobj.getString("item_image").replaceAll("'", "'"));
                value.put("section_id", questionobj.getString("section_id"));

                value.put("category_id", questionobj.getString("category_id"));

                value.put("remark", questionobj.getString("remark"));

                value.put("mrp", questionobj.getString("mrp"));

                if (questionobj.has("features")) {
                    value.put("features", questionobj.getString("features"));
                } else {
                    value.put("features", "");
                }
                value.put("sellingprice", questionobj.getString("sellingprice"));
                try {
                    // discountpercent is the truncated percentage saved on mrp. For mrp 250 and
                    // sellingprice 200, the saving is 50 and 50*100/250 gives 20. For 300 and 250,
                    // 16.66 truncates to 16. An mrp of 0 gives 0, a price above mrp gives a
                    // negative value, and non-numeric text throws and is caught as 0.
                    if (!questionobj.getString("sellingprice").equals("") && (!questionobj.getString("sellingprice").equals("null")) && !questionobj.getString("mrp").equals("") && !questionobj.getString("mrp").equals("null")) {
                        double mrpamt = Double.parseDouble(questionobj.getString("mrp").toString());
                        double sellingamt = Double.parseDouble(questionobj.getString("sellingprice").toString());
                        double saveamount = mrpamt - sellingamt;
                        int discount = mrpamt == 0 ? 0 : (int) (saveamount * 100 / mrpamt);
                        value.put("discountpercent", discount + "");
                    } else {
                        value.put("discountpercent", "0");
                    }
                } catch (Exception e) {
                    value.put("discountpercent", "0");
                }
                value.put("qtyunit", questionobj.getString("qtyunit"));

                value.put("item_status", questionobj.getString("item_status"));

                value.put("home_offer", questionobj.getString("home_offer"));
                if (questionobj.has("quantitylist")) {
                    value.put("quantitylist", questionobj.getString("quantitylist"));
                } else {
                    // A missing quantitylist becomes an empty JSON array string, so code that
                    // parses this value gets an empty array rather than a missing entry.
                    value.put("quantitylist", new JSONArray().toString());
                }

                arremarketingchannel.add(value);

            }
        } catch (Exception e) {

        }
        return arremarketingchannel;
    }

    /**
     * Shows one slide per entry in Helper.bannermap, in place of the slides of an earlier load.
     * Hash_file_maps ends up referring to that shared map, not to the new HashMap created above it.
     */
    public void uploadbanner() {

        Hash_file_maps = new HashMap<String, String>();

        // Looked up in the current view and stored in the static field, so the slider always
        // belongs to the latest inflated layout.
        sliderLayout = (SliderLayout) view.findViewById(R.id.slider);
        // Clearing first keeps a reload or an error retry from appending a second set of slides
        // after the first.
        sliderLayout.removeAllSliders();
        Hash_file_maps = Helper.bannermap;
        for (String name : Hash_file_maps.keySet()) {
            DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
            textSliderView.image(Hash_file_maps.get(name));

            sliderLayout.addSlider(textSliderView);
        }
        // The first colour is for the selected dot and the second for the others. setDuration sets
        // the auto-cycle interval in milliseconds.
        sliderLayout.getPagerIndicator().setDefaultIndicatorColor(Color.parseColor("#01309A"), Color.parseColor("#cecdcd"));
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

        sliderLayout.setDuration(4000);


    }

    /**
     * Marks a location as chosen, refreshes the cart badges on MainActivityRecide's static views
     * (once that home has been created; the other hosts of this fragment keep their own), and
     * rebinds all three lists from the Helper lists. It runs after every load and on every resume
     * with data.
     */
    public void loadlist() {
        profsession.SetSharedPreferences("islocation", "true");
        // These are static views of MainActivityRecide, null until that activity has created them,
        // so the badge update is skipped when another host shows this fragment.
        if (MainActivityRecide.txtqtycarthome != null) {
            MainActivityRecide.txtqtycarthome.setText(dbexp.getTotalItemCount());
            MainActivityRecide.txtqtybottomhome.setText(dbexp.getTotalItemCount());
            MainActivityRecide.txtamountbottomhome.setText("₹ " + dbexp.getTotalAmount());
        }
        // Each call builds new adapters and layout managers over the current Helper lists. Lists
        // replaced by a new load are shown only after loadlist runs again.
        lLayout = new GridLayoutManager(getActivity(), 1);
        rview_dailyuse = (RecyclerView) view.findViewById(R.id.rview_dailyuse);
        RecyclerviewProductListhomeoffer adapter = new RecyclerviewProductListhomeoffer(getActivity(), Helper.Arrdailyuse);
        rview_dailyuse.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rview_dailyuse.setAdapter(adapter);
        rviewpopular = (RecyclerView) view.findViewById(R.id.rviewpopular);
        RecyclerviewProductListhomeoffer adapter1 = new RecyclerviewProductListhomeoffer(getActivity(), Helper.Arrpopular);
        rviewpopular.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rviewpopular.setAdapter(adapter1);
        rviewcategory = (RecyclerView) view.findViewById(R.id.rviewcategory);
        RecyclerviewhomeCategory adaptercategory = new RecyclerviewhomeCategory(getActivity().getApplicationContext(), Helper.arrcategorylist);
        rviewcategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rviewcategory.setAdapter(adaptercategory);

        rviewcategory.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The tapped position is resolved against Helper.arrcategorylist at tap time, not
                // against the list handed to the adapter. If a reload replaces that static list
                // between binding and tap, the position refers to the new list. The chosen section
                // is stored in Helper statics and a preference before ScrollViewShivcheckorg2
                // starts.
                Helper.selectedpos = position;
                Helper.selected_section_id = Helper.arrcategorylist.get(position).get("section_id");
                profsession.SetSharedPreferences("or_selectedsection", Helper.arrcategorylist.get(position).get("section_id"));
                Helper.selected_section_name = Helper.arrcategorylist.get(position).get("section_title");
                Helper.selected_section_image = Helper.arrcategorylist.get(position).get("sectionimage");
                Helper.sectionmapcurrent = Helper.arrcategorylist.get(position);
                Intent i = new Intent(getActivity(), ScrollViewShivcheckorg2.class);
                startActivity(i);
            }
        }));
    }


    /*** App update prompt dialog ***/
    public void customalertupdate(String message, final Activity c) {
        // When app_updatemadantory is "1", the dialog cannot be cancelled by Back or by touching
        // outside, and its dismiss button is hidden. Opening the store listing is then the only
        // action, and it also dismisses the dialog.
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_update);

        if (profsession.GetSharedPreferences("app_updatemadantory").equals("1")) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }


        MyTextView text = (MyTextView) dialog.findViewById(R.id.txtmessage);
        text.setText(message);

        // The variable names are crossed with the view ids: btnyes holds R.id.btnno and only
        // dismisses, while btnno holds R.id.btnyes and opens the store listing.
        Button btnyes = (Button) dialog.findViewById(R.id.btnno);

        if (profsession.GetSharedPreferences("app_updatemadantory").equals("1")) {
            btnyes.setVisibility(View.GONE);
        } else {
            btnyes.setVisibility(View.VISIBLE);
        }

        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        Button btnno = (Button) dialog.findViewById(R.id.btnyes);

        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses ACTION_VIEW on the app's store URL, so the system picks a store app or
                // browser to handle it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.rallaren.theskart"));
                startActivity(browserIntent);

                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
