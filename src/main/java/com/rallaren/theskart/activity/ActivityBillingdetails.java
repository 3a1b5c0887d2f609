/*
 * Shows the billing summary for the cart of the selected restaurant and lets the user apply one
 * promo code before checking out. onCreate resets the order-related preference keys, works out the
 * item price, tax, delivery charge and grand total from the local cart database and the restaurant
 * map in Helper, and starts a GET request for addresses, promotional data and user details. When
 * that request succeeds, the promo view pager is loaded. A promo code entered in a dialog is
 * checked by a second GET request, which lowers the shared static payable amount. Checkout writes
 * the amounts to preferences and opens the address list. onResume restores the defaults on every
 * resume after the first.
 */
package com.rallaren.theskart.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.adapter.RecyclerViewAdapterCart;
import com.rallaren.theskart.adapter.ViewPagerAdapterPromo;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most of the amounts and several text views are static, so they belong to the class rather than
 * to one screen instance. onDestroy clears the views only when they still belong to the instance
 * being destroyed.
 */
public class ActivityBillingdetails extends Activity {
    ImageView imgback;
    private GridLayoutManager lLayout;
    ViewPager paymentviewpager;
    MyButton btncheckout;
    RecyclerView lstcart;
    CustomProgressDialog pd;
    Spinner sp_date;
    /**
     * Cart rows read from the local database in onCreate and handed to the cart adapter, one map
     * per row.
     */
    ArrayList<HashMap<String,String>> arrcartlist = new ArrayList<>();
    ArrayList<String> arrallreadyadded;
    CustomToast ct;
    ProfileSessionManager profsession;
    DatabaseHandlershivgrocery dbshiv;
    /**
     * Summary text views are bound in onCreate and written again by loaddefault and by the promo
     * response handler.
     */
    public static MyTextView txttotalitemlabel,txttotalitem,txtitempricelabel,txtitemtotalprice,txtservicetaxlabel,txtservicetax;
    public static MyTextView txtapplypromolabel,txtapplypromo,txtpromodiscount,txtdeliverychargelabel,txtdeliverycharge;
    public static MyTextView txtgrandtotallabel,txtgroundtotal;
    /**
     * Whole-rupee amounts, because each value is cut to an int when it is computed.
     * totalpayableamt is item price plus tax plus delivery, and skippayableamt starts equal to it.
     * An applied promo subtracts its discount from skippayableamt and adds the same discount to
     * totalpaidamt. For example, a payable of 565 with a discount of 50 leaves skippayableamt at
     * 515 and raises totalpaidamt by 50.
     */
    public static int totalpayableamt=0,skippayableamt=0,totalpaidamt=0,itemprice=0,deliverycharge=0,servicetax=0;
    /**
     * Holds the discount amount from the most recent successful promo application.
     */
    public static int promodiscountcheck;
    /**
     * Set from the promotionalused array of the address response. The percent holds the last
     * entry's amount, and the flag is "1" only when that amount parses to more than zero.
     */
    public static String promotionalpercent="0",promotionalisused="0";
    int isvalidation=1;
    /**
     * Hold the promo label and value texts as the layout first shows them, so loaddefault can put
     * them back after a promo has replaced them.
     */
    String strpromolabeldefault="",strpromodefault="";

    MyEditText etremarks;

    public static MyTextView txtpramotioanlcashtab,txtpromocodetab,txtpromodescountlabel;
    View viewpramotioanlcash,viewpromocode;
    public static LinearLayout lnpromodescount;
    /**
     * Opening and closing hours of the restaurant's two sessions: ot1 and ct1 for the first, ot2
     * and ct2 for the evening. Each keeps only the text before the first colon, so "09:30" gives
     * 9.
     */
    int ot1=0,ct1=0,ot2=0,ct2=0;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Holds the single phone-state permission that onCreate requests, with a request code of 1
     * that matches REQUEST_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * The order matters. The restaurant map must be in Helper before its keys are read for areas,
     * hours, tax and delivery charge, and the views must be bound before the totals are written
     * into them. The address request is started before the totals are computed, but its response
     * arrives later on the main thread, so the totals shown here come from the local cart only.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billingdetailsrestaurant2);
        dbshiv = new DatabaseHandlershivgrocery(this);
        lLayout = new GridLayoutManager(ActivityBillingdetails.this, 1);
        lstcart = (RecyclerView)findViewById(R.id.lstcart);
        paymentviewpager = (ViewPager)findViewById(R.id.paymentviewpager);
        viewpramotioanlcash = (View)findViewById(R.id.viewpramotioanlcash);
        txtpramotioanlcashtab = (MyTextView)findViewById(R.id.txtpramotioanlcash);
        txtpromocodetab = (MyTextView)findViewById(R.id.txtpromocode);
        txtpromodescountlabel = (MyTextView)findViewById(R.id.txtpromodescountlabel);
        viewpromocode = (View)findViewById(R.id.viewpromocode);

        ct = new CustomToast(ActivityBillingdetails.this);
        profsession = new ProfileSessionManager(ActivityBillingdetails.this);
        // The saved map replaces Helper.selectedrestmap only when it exists and is non-empty.
        // Otherwise the map already held in Helper is used, and it must not be null, because the
        // lines below call get on it.
        if(profsession.loadMap("selectedrestmap")!=null && !profsession.loadMap("selectedrestmap").isEmpty()){
            Helper.selectedrestmap = profsession.loadMap("selectedrestmap");
        }
        // Each order key is cleared to "" or "0" so that a promo, time slot or amount left from an
        // earlier order cannot leak into this one. selectectedaddress is cleared both at the start
        // and at the end of this block.
        profsession.SetSharedPreferences("selectectedaddress","");

        profsession.SetSharedPreferences("selectedpromocodeid","");
        profsession.SetSharedPreferences("selectedpromocode","");
        profsession.SetSharedPreferences("selectedpromoaddtowalleters","");
        profsession.SetSharedPreferences("selectedpromooffinorderrs","");
        profsession.SetSharedPreferences("selectedpromoaddtowalletein","");
        profsession.SetSharedPreferences("selectedpromooffinorderin","");
        profsession.SetSharedPreferences("selectectedtimeslot","");
        profsession.SetSharedPreferences("selectedorder_vatamt","0");
        profsession.SetSharedPreferences("selectedorder_servicetaxamt","0");
        profsession.SetSharedPreferences("selectedorder_deliverycharege","0");
        profsession.SetSharedPreferences("selectedorderitemprice","0");
        profsession.SetSharedPreferences("selectedordertotalpayableamount","0");
        profsession.SetSharedPreferences("selectedorderskipforpay","0");
        profsession.SetSharedPreferences("selectedorderpaybyhungryymoney","0");
        profsession.SetSharedPreferences("selectedorderpaybypromotionalcash","0");
        profsession.SetSharedPreferences("selectedorderpromodiscount","0");
        profsession.SetSharedPreferences("selectectedaddress","");

         // The restaurant's areas are stored as one comma-separated string. For example, "3,7"
         // becomes the array ["3","7"].
         Helper.restareaArr = Helper.selectedrestmap.get(Helper.Key_rest_areas).split(",");

        String openTime = Helper.selectedrestmap.get(Helper.Key_restopentime);
        String closeTime = Helper.selectedrestmap.get(Helper.Key_restclosingtime);
        String eopenTime = Helper.selectedrestmap.get(Helper.Key_evening_opentime);
        String ecloseTime = Helper.selectedrestmap.get(Helper.Key_evening_closingtime);
        // Splitting on ":" always returns at least one element, so the length check always passes.
        // An hour part that is not an integer, including an empty time string, makes
        // Integer.parseInt throw NumberFormatException here.
        String[] oTime = openTime.split(":");
        if (oTime.length > 0) {
            ot1 = Integer.parseInt(oTime[0]);
        }
        String[] cTime = closeTime.split(":");
        if (cTime.length > 0) {
            ct1 = Integer.parseInt(cTime[0]);
        }
        String[] eoTime = eopenTime.split(":");
        if (eoTime.length > 0) {
            ot2 = Integer.parseInt(eoTime[0]);
        }
        String[] ecTime = ecloseTime.split(":");
        if (ecTime.length > 0) {
            ct2 = Integer.parseInt(ecTime[0]);
        }



        MyTextView txttitle = (MyTextView)findViewById(R.id.txttitle);
        txttitle.setText("Billing Details");

        txttotalitemlabel = (MyTextView)findViewById(R.id.txttotalitemlabel);
        txttotalitem = (MyTextView)findViewById(R.id.txttotalitem);
        txtitempricelabel = (MyTextView)findViewById(R.id.txtitempricelabel);
        txtitemtotalprice = (MyTextView)findViewById(R.id.txtitemtotalprice);
        txtapplypromolabel = (MyTextView)findViewById(R.id.txtapplypromolabel);
        txtapplypromo = (MyTextView)findViewById(R.id.txtapplypromo);
        // Captured right after binding and before any promo response overwrites these texts.
        strpromolabeldefault = txtapplypromolabel.getText().toString();
        strpromodefault = txtapplypromo.getText().toString();
        txtpromodescountlabel = (MyTextView)findViewById(R.id.txtpromodescountlabel);
        txtpromodiscount = (MyTextView)findViewById(R.id.txtpromodiscount);
        txtdeliverychargelabel = (MyTextView)findViewById(R.id.txtdeliverychargelabel);
        txtdeliverycharge = (MyTextView)findViewById(R.id.txtdeliverycharge);
        txtservicetaxlabel = (MyTextView)findViewById(R.id.txtservicetaxlabel);
        txtservicetax = (MyTextView)findViewById(R.id.txtservicetax);

        txtgrandtotallabel = (MyTextView)findViewById(R.id.txtgrandtotallabel);
        txtgroundtotal = (MyTextView)findViewById(R.id.txtgroundtotal);

        //Text Field
        etremarks =(MyEditText)findViewById(R.id.etremarks);

        lnpromodescount = (LinearLayout)findViewById(R.id.lnpromodescount);

        btncheckout = (MyButton)findViewById(R.id.btncheckout);

        // When READ_PHONE_STATE is not yet granted, it is requested with code 1. When it is
        // granted, the device id is read through TelephonyManager.
        if (!verifyStoragePermissions(this)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
        }else {
            TelephonyManager mTelephony = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
            mTelephony.getDeviceId();
        }


        // Both the promo value and its label open the same dialog. A successful promo disables
        // both views, and loaddefault enables them again.
        txtapplypromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertpromocode();
            }
        });
        txtapplypromolabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertpromocode();
            }
        });

        // Sets the delivery type in Helper to the fixed value "Delivery" on every launch of this
        // screen.
        Helper.selecteddeliverytype = "Delivery";

        imgback = (ImageView)findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The promo view pager is loaded only from a successful address response. When the device
        // is offline, only an error toast is shown and the pager stays empty.
        if (profsession.isNetworkAvailable()) {
            makeJsonObjgetAddress();
        } else {
            ct.showToastError("Please check your intenet connection and try again");
        }

        // Saves the remark, the current time as the time slot, and the computed amounts, then
        // opens the address list. VAT is always stored as "0". The promo discount key is not
        // written here because the promo response handler has already written it.
        btncheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profsession.SetSharedPreferences("remark",etremarks.getText().toString().trim());

                profsession.SetSharedPreferences("selectectedtimeslot",getdatetime()+"");
                profsession.SetSharedPreferences("selectedorder_vatamt","0");
                profsession.SetSharedPreferences("selectedorder_servicetaxamt",servicetax+"");
                profsession.SetSharedPreferences("selectedorder_deliverycharege",deliverycharge+"");
                profsession.SetSharedPreferences("selectedorderitemprice",itemprice+"");
                profsession.SetSharedPreferences("selectedordertotalpayableamount",totalpayableamt+"");
                profsession.SetSharedPreferences("selectedorderskipforpay",skippayableamt+"");

                Intent intent = new Intent(ActivityBillingdetails.this,ActivityAddressList.class);
                startActivity(intent);
            }
        });

        // The tax is the cart total times the restaurant's tax percent over 100, cut to an int.
        // For example, a cart total of "500" with a tax of "5" gives 25, and a delivery charge of
        // "40.0" gives 40, so the total payable is 500 + 25 + 40 = 565. A cart total of 199.99
        // gives an item price of 199.
        servicetax =(int) ((Double.parseDouble(dbshiv.getTotalAmount())* Double.parseDouble(Helper.selectedrestmap.get(Helper.Key_rest_servicetax)))/100);
        deliverycharge =(int)Double.parseDouble(Helper.selectedrestmap.get(Helper.Key_rest_delivery_charge));
        itemprice = (int)Double.parseDouble(dbshiv.getTotalAmount());
        totalpayableamt = itemprice+servicetax+deliverycharge;
        skippayableamt = totalpayableamt;

        txtservicetax.setText("₹ "+servicetax);
        txtservicetaxlabel.setText("All Taxes ( "+Helper.selectedrestmap.get(Helper.Key_rest_servicetax)+"% )");
        txtdeliverycharge.setText("₹ "+deliverycharge);
        txtitemtotalprice.setText("₹ "+itemprice);
        txttotalitem.setText(dbshiv.getTotalItemCount());
        // The promo discount row stays hidden until a promo is applied.
        lnpromodescount.setVisibility(View.GONE);
        txtgroundtotal.setText("₹ "+skippayableamt);

        arrcartlist =dbshiv.getItemCart();
        // Replaces the layout manager created at the top of onCreate with a new one that also uses
        // a single column.
        lLayout = new GridLayoutManager(ActivityBillingdetails.this, 1);
        lstcart = (RecyclerView)findViewById(R.id.lstcart);
        RecyclerView.Adapter adp = new RecyclerViewAdapterCart(ActivityBillingdetails.this, arrcartlist);
        lstcart.setLayoutManager(lLayout);
        lstcart.setAdapter(adp);

    }

    /**
     * Called only after a successful address response. It starts on page 0 with the
     * promotional-cash underline showing. Tapping a tab moves the pager, and the page listener
     * keeps the underlines in step when the user swipes instead.
     */
    public  void viewpagerload(){
        ViewPagerAdapterPromo viewpager = new ViewPagerAdapterPromo(ActivityBillingdetails.this);
        paymentviewpager.setAdapter(viewpager);
        paymentviewpager.setCurrentItem(0);
        viewpramotioanlcash.setVisibility(View.VISIBLE);
        viewpromocode.setVisibility(View.GONE);
        txtpromocodetab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpramotioanlcash.setVisibility(View.GONE);
                viewpromocode.setVisibility(View.VISIBLE);
                paymentviewpager.setCurrentItem(1);
            }
        });
        txtpramotioanlcashtab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpramotioanlcash.setVisibility(View.VISIBLE);
                viewpromocode.setVisibility(View.GONE);
                paymentviewpager.setCurrentItem(0);
            }
        });
        paymentviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the promotional-cash tab. Any other page shows the promo-code
                // underline.
                if(position==0){
                    viewpramotioanlcash.setVisibility(View.VISIBLE);
                    viewpromocode.setVisibility(View.GONE);
                }else {
                    viewpramotioanlcash.setVisibility(View.GONE);
                    viewpromocode.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Formats the current device time in the default time zone, with no zone suffix, and appends
     * it unencoded as the timestamp query parameter.
     */
    public  String getTimestamp(){
        String timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        return timestamp;
    }

    /**
     * Shows a progress dialog that cannot be cancelled, so the screen is blocked until the
     * response or the error arrives. On status "1" the handler rebuilds Helper.ArrAddresslist,
     * sets the promotional flags, copies the user details into preferences and then loads the
     * promo view pager.
     */
    private void makeJsonObjgetAddress() {
        pd = new CustomProgressDialog(ActivityBillingdetails.this);
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);

        // The query parameters are joined straight onto the endpoint path with no encoding, using
        // the customer id and city id stored in preferences.
        String urlweb = ServiceList.RootIp+ServiceList.e_getaddress_timeslot
                + "user_id=" +profsession.GetSharedPreferences("ormidcustomer_id")
                + "&city_id=" +profsession.GetSharedPreferences("selectectedcityid")
                + "&timestampcurrent="+getTimestamp();

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, Url.GetUrl(urlweb),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("url",urlweb);
                // The progress dialog is dismissed as soon as any response arrives, and again
                // after the try block, so it closes on the success, failure-status and exception
                // paths alike.
                pd.dismiss();
                if (response != null) {
                    try {
                        JSONObject jsonresponse = response.getJSONObject("response");

                        String status = jsonresponse.getString("status");
                        String mesage = jsonresponse.getString("message");

                        // Only status "1" counts as success. Any other status shows the server
                        // message as an error toast, and the pager is not loaded.
                        if (status.equals("1")) {
                            JSONArray profileInfoArray = jsonresponse.getJSONArray("data");
                            for (int i = 0; i < profileInfoArray.length(); i++) {
                                JSONObject profileinfo = profileInfoArray.getJSONObject(i);

                                JSONArray jarradress = profileinfo.getJSONArray("addresslist");
                                // The time-slot array is read but not kept. getJSONArray throws
                                // when the key is absent, which sends control to the catch and
                                // skips the rest of the parsing.
                                profileinfo.getJSONArray("timeslotlist");
                                JSONArray promotionalused = profileinfo.getJSONArray("promotionalused");
                                JSONArray userinfoarr = profileinfo.getJSONArray("userdetailslist");

                                // The address list is rebuilt for each element of data, so when
                                // there are several elements only the addresses of the last one
                                // remain in Helper.
                                Helper.ArrAddresslist = new ArrayList<>();
                                for (int j = 0; j < jarradress.length(); j++) {
                                    JSONObject jobjadd = jarradress.getJSONObject(j);

                                    HashMap<String , String > mapadd= new HashMap<>();
                                    mapadd.put(Helper.Key_address_id,jobjadd.getString("address_id"));
                                    mapadd.put(Helper.Key_streatlocality,jobjadd.getString("streatlocality"));
                                    mapadd.put(Helper.Key_buildingno,jobjadd.getString("buildingno"));
                                    mapadd.put(Helper.Key_landmark,jobjadd.getString("landmark"));
                                    mapadd.put(Helper.Key_label,jobjadd.getString("label"));
                                    mapadd.put(Helper.Key_areaid,jobjadd.getString("areaid"));
                                    mapadd.put(Helper.Key_areaname,jobjadd.getString("areaname"));
                                    mapadd.put(Helper.Key_cityname,jobjadd.getString("cityname"));
                                    mapadd.put(Helper.Key_cityid,jobjadd.getString("cityid"));

                                    Helper.ArrAddresslist.add(mapadd);
                                }
                                // Every entry overwrites the two flags, so the last entry decides
                                // them. An amount of "10" gives "1" and "10". An amount of "0", ""
                                // or "null" resets both flags to "0". A non-numeric amount throws
                                // into the catch.
                                for (int j = 0; j < promotionalused.length(); j++) {
                                    JSONObject jobjpromotion = promotionalused.getJSONObject(j);

                                    promotionalpercent = jobjpromotion.getString("amount");
                                    if (promotionalpercent != null && !promotionalpercent.equals("") && !promotionalpercent.equals("null")) {
                                        if(Double.parseDouble(promotionalpercent)>0) {
                                            promotionalisused = "1";
                                        }else {
                                            promotionalisused = "0";
                                            promotionalpercent = "0";
                                        }
                                    }else {
                                        promotionalisused = "0";
                                        promotionalpercent = "0";
                                    }
                                }

                                // Each user entry overwrites the stored profile keys, including
                                // the customer id that later requests put in their URLs.
                                for (int j = 0; j < userinfoarr.length(); j++) {
                                    JSONObject jobjpromotion = userinfoarr.getJSONObject(j);

                                    profsession.SetSharedPreferences("ormidcustomer_id",jobjpromotion.getString("user_id"));
                                    profsession.SetSharedPreferences("username",jobjpromotion.getString("fullname"));
                                    profsession.SetSharedPreferences("user_email",jobjpromotion.getString("email_id"));
                                    profsession.SetSharedPreferences("user_mobile",jobjpromotion.getString("mobile_number"));
                                    profsession.SetSharedPreferences("userpassword",jobjpromotion.getString("password"));
                                    profsession.SetSharedPreferences("ownrefrellcode",jobjpromotion.getString("myreferralcode"));
                                    profsession.SetSharedPreferences("parentreferralcode",jobjpromotion.getString("parentreferralcode"));
                                    profsession.SetSharedPreferences("walletbalace",jobjpromotion.getString("wallet_balance"));
                                    profsession.SetSharedPreferences("pramotionalbalance",jobjpromotion.getString("pramotionalbalance"));
                                    profsession.SetSharedPreferences("verificationcode",jobjpromotion.getString("otp"));
                                    profsession.SetSharedPreferences("verifiedstatus",jobjpromotion.getString("user_status"));

                                }
                            }

                            viewpagerload();

                        }else {
                            ct.showToastError(mesage);
                        } }catch (Exception e){

                    pd.dismiss();
                }
                }
                pd.dismiss();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are logged through VolleyLog and the progress dialog is
                // closed.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
            }
        }

        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // Drops any Volley cache entry stored under urlweb before the request is queued, so that
        // entry is not used to answer it.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Adding JsonObject request to request queue
        AppController.getInstance().addToRequestQueue(req, "jobj_req");
    }

    /**
     * Filled by the dialog's apply button just before makeJsonObjgetpromocode builds its URL from
     * it.
     */
    String strpromocode="";
    /**
     * Checks the promo code with promotype=1. Each item returned either applies at once, when it
     * has no minimum order, or applies only when the cart total reaches the minimum. Applying a
     * promo stores its fields in preferences, computes a discount, lowers skippayableamt, shows
     * the discount row and disables the promo views.
     */
    private void makeJsonObjgetpromocode() {
        pd = new CustomProgressDialog(ActivityBillingdetails.this);
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);

        String urlweb = ServiceList.RootIp+ServiceList.e_getcheckpromocode
                + "user_id=" +profsession.GetSharedPreferences("ormidcustomer_id")
                + "&promo_code=" +strpromocode
                + "&city_id=" +profsession.GetSharedPreferences("selectectedcityid")
                + "&promotype=1";

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, Url.GetUrl(urlweb),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Userchoice", response.toString());
                Log.d("url",urlweb);
                if (response != null) {
                    try {
                        JSONObject jsonresponse = response.getJSONObject("response");

                        String status = jsonresponse.getString("status");
                        String mesage = jsonresponse.getString("message");

                        if (status.equals("1")) {
                            JSONArray profileInfoArray = jsonresponse.getJSONArray("data");
                            for (int i = 0; i < profileInfoArray.length(); i++) {
                                JSONObject jobjpromo = profileInfoArray.getJSONObject(i);

                                // "", "null", "0" and "0.0" count as no minimum, so the promo
                                // applies right away. A value such as "0.00" falls to the numeric
                                // branch below, where 0 is always at most the cart total.
                                if(jobjpromo.getString("minimumorder").equals("") || jobjpromo.getString("minimumorder").equals("null") || jobjpromo.getString("minimumorder").equals("0")|| jobjpromo.getString("minimumorder").equals("0.0")){
                                    profsession.SetSharedPreferences("selectedpromocodeid",jobjpromo.getString("promo_id"));
                                    profsession.SetSharedPreferences("selectedpromocode",jobjpromo.getString("promo_code"));
                                    profsession.SetSharedPreferences("selectedpromoaddtowalleters",jobjpromo.getString("add_to_wallete_rs"));
                                    profsession.SetSharedPreferences("selectedpromooffinorderrs",jobjpromo.getString("off_in_order_rs"));
                                    profsession.SetSharedPreferences("selectedpromoaddtowalletein",jobjpromo.getString("add_to_wallate_in"));
                                    profsession.SetSharedPreferences("selectedpromooffinorderin",jobjpromo.getString("off_in_order_in"));

                                    txtapplypromo.setFocusable(false);
                                    txtapplypromolabel.setText("Applied");
                                    txtapplypromo.setText(jobjpromo.getString("promo_code"));

                                    // A discount is computed only when off_in_order_rs holds a
                                    // usable value, meaning it is not null, empty, "null" or
                                    // "N/A". Otherwise the promo is marked Applied but the totals
                                    // stay the same.
                                    if(profsession.GetSharedPreferences("selectedpromooffinorderrs") != null && !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("")&& !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("null")&& !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("N/A")){
                                        if(profsession.GetSharedPreferences("selectedpromooffinorderin").equals("percent")){
                                            // The percent is taken from the cart total alone,
                                            // before tax and delivery. For example, a cart of 500
                                            // with 10 percent gives 50, which takes a payable of
                                            // 565 down to 515.
                                            int percentamt = (int)((Double.parseDouble(dbshiv.getTotalAmount())*Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs")))/100);
                                            skippayableamt = skippayableamt-percentamt;
                                            totalpaidamt = totalpaidamt+percentamt;

                                            txtpromodiscount.setText("₹ "+String.valueOf(percentamt));
                                            profsession.SetSharedPreferences("selectedorderpromodiscount",percentamt+"");
                                            promodiscountcheck = percentamt;
                                            txtapplypromolabel.setText("Applied");
                                            txtapplypromo.setClickable(false);
                                            txtapplypromo.setFocusable(false);
                                            txtapplypromo.setFocusableInTouchMode(false);
                                            txtapplypromo.setEnabled(false);
                                            txtapplypromolabel.setClickable(false);
                                            txtapplypromolabel.setFocusable(false);
                                            txtapplypromolabel.setFocusableInTouchMode(false);
                                            txtapplypromolabel.setEnabled(false);
                                            txtgroundtotal.setText("₹ "+skippayableamt);
                                            lnpromodescount.setVisibility(View.VISIBLE);
                                        }else {
                                            // Any type other than "percent" is treated as a flat
                                            // rupee discount cut to an int, so "75.5" gives 75.
                                            int percentamt = (int)Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                                            skippayableamt = skippayableamt-percentamt;
                                            totalpaidamt = totalpaidamt+percentamt;

                                            txtpromodiscount.setText("₹ "+String.valueOf(percentamt));
                                            profsession.SetSharedPreferences("selectedorderpromodiscount",percentamt+"");
                                            promodiscountcheck = percentamt;
                                            txtapplypromolabel.setText("Applied");
                                            txtapplypromo.setClickable(false);
                                            txtapplypromo.setFocusable(false);
                                            txtapplypromo.setFocusableInTouchMode(false);
                                            txtapplypromo.setEnabled(false);
                                            txtapplypromolabel.setClickable(false);
                                            txtapplypromolabel.setFocusable(false);
                                            txtapplypromolabel.setFocusableInTouchMode(false);
                                            txtapplypromolabel.setEnabled(false);
                                            txtgroundtotal.setText("₹ "+skippayableamt);
                                            lnpromodescount.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // In the no-minimum branch the dialog is closed and the
                                    // success toast is shown whether or not a discount was
                                    // computed.
                                    dialog.dismiss();
                                    ct.showToastSuccess(mesage);
                                }else {
                                    // The minimum is compared with the cart total before tax and
                                    // delivery. For example, a minimum of "300" with a cart of 250
                                    // shows the error alert and leaves the dialog open.
                                    if(Double.parseDouble(jobjpromo.getString("minimumorder")) <= Double.parseDouble(dbshiv.getTotalAmount())){
                                        profsession.SetSharedPreferences("selectedpromocodeid",jobjpromo.getString("promo_id"));
                                        profsession.SetSharedPreferences("selectedpromocode",jobjpromo.getString("promo_code"));
                                        profsession.SetSharedPreferences("selectedpromoaddtowalleters",jobjpromo.getString("add_to_wallete_rs"));
                                        profsession.SetSharedPreferences("selectedpromooffinorderrs",jobjpromo.getString("off_in_order_rs"));
                                        profsession.SetSharedPreferences("selectedpromoaddtowalletein",jobjpromo.getString("add_to_wallate_in"));
                                        profsession.SetSharedPreferences("selectedpromooffinorderin",jobjpromo.getString("off_in_order_in"));

                                        txtapplypromo.setFocusable(false);
                                        txtapplypromolabel.setText("Applied");
                                        txtapplypromo.setText(jobjpromo.getString("promo_code"));

                                    if(profsession.GetSharedPreferences("selectedpromooffinorderrs") != null && !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("")&& !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("null")&& !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("N/A")){
                                        if(profsession.GetSharedPreferences("selectedpromooffinorderin").equals("percent")){
                                            int percentamt = (int)((Double.parseDouble(dbshiv.getTotalAmount())*Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs")))/100);
                                            skippayableamt = skippayableamt-percentamt;
                                            totalpaidamt = totalpaidamt+percentamt;

                                            txtpromodiscount.setText("₹ "+String.valueOf(percentamt));
                                            profsession.SetSharedPreferences("selectedorderpromodiscount",percentamt+"");
                                            promodiscountcheck = percentamt;
                                            txtapplypromolabel.setText("Applied");
                                            txtapplypromo.setClickable(false);
                                            txtapplypromo.setFocusable(false);
                                            txtapplypromo.setFocusableInTouchMode(false);
                                            txtapplypromo.setEnabled(false);
                                            txtapplypromolabel.setClickable(false);
                                            txtapplypromolabel.setFocusable(false);
                                            txtapplypromolabel.setFocusableInTouchMode(false);
                                            txtapplypromolabel.setEnabled(false);
                                            txtgroundtotal.setText("₹ "+skippayableamt);
                                            lnpromodescount.setVisibility(View.VISIBLE);
                                            // In the minimum-order branch the success toast
                                            // appears only when a discount is computed, unlike the
                                            // no-minimum branch.
                                            ct.showToastSuccess(mesage);
                                        }else {
                                            int percentamt = (int)Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                                            skippayableamt = skippayableamt-percentamt;
                                            totalpaidamt = totalpaidamt+percentamt;

                                            txtpromodiscount.setText("₹ "+String.valueOf(percentamt));
                                            profsession.SetSharedPreferences("selectedorderpromodiscount",percentamt+"");
                                            promodiscountcheck = percentamt;
                                            txtapplypromolabel.setText("Applied");
                                            txtapplypromo.setClickable(false);
                                            txtapplypromo.setFocusable(false);
                                            txtapplypromo.setFocusableInTouchMode(false);
                                            txtapplypromo.setEnabled(false);
                                            txtapplypromolabel.setClickable(false);
                                            txtapplypromolabel.setFocusable(false);
                                            txtapplypromolabel.setFocusableInTouchMode(false);
                                            txtapplypromolabel.setEnabled(false);
                                            txtgroundtotal.setText("₹ "+skippayableamt);
                                            lnpromodescount.setVisibility(View.VISIBLE);
                                            ct.showToastSuccess(mesage);
                                        }
                                    }

                                        dialog.dismiss();
                                    }else {
                                        // On this path the preferences and totals are left
                                        // unchanged, so the user can enter another code in the
                                        // still-open dialog.
                                        Helper.customalerterror("This promocode valid for minimum order of Rs. "+jobjpromo.getString("minimumorder"),ActivityBillingdetails.this);
                                    }

                                }

                            }
                        }else {
                            // A status other than "1" shows the server message, and the dialog
                            // stays open.
                            ct.showToastError(mesage);
                        } }catch (Exception e){

                    // A parse failure closes only the progress dialog. The promo dialog and the
                    // totals are left as they were.
                    pd.dismiss();
                }
                }
                pd.dismiss();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
            }
        }

        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Adding JsonObject request to request queue
        AppController.getInstance().addToRequestQueue(req, "jobj_req");
    }

    /**
     * Lets onResume tell the first resume, which directly follows onCreate, from later ones.
     */
    Boolean isFisrt =true;
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only clears the flag, because onCreate has just set up the defaults.
        // Every later resume, such as returning from the address list, calls loaddefault, which
        // clears any applied promo and recomputes the totals from the current cart.
        if(isFisrt!=true){
            isFisrt = false;
            loaddefault();
        }else {
            isFisrt = false;
        }

    }

    String selectedpromocode ="";
    /**
     * Kept in a field so that makeJsonObjgetpromocode can dismiss it. It is replaced each time
     * alertpromocode runs.
     */
    Dialog dialog;
    /**
     * Builds a title-less dialog with a close icon and an apply button. Applying trims the input
     * and sends a request only for non-empty text when the network is available.
     */
    public void alertpromocode() {
        dialog = new Dialog(ActivityBillingdetails.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertpromocode);

        ImageView imgback =(ImageView)dialog.findViewById(R.id.imgback);
        final EditText etpromocode = (EditText)dialog.findViewById(R.id.etpromocode);
        Button btnapply = (Button)dialog.findViewById(R.id.btnapply);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a request's progress dialog is showing, so a second check
                // for the same code cannot be queued.
                if (pd != null && pd.isShowing()) {
                    return;
                }
                strpromocode = etpromocode.getText().toString().trim();
                 // Input made only of spaces trims to empty and gets the same prompt as empty
                 // input.
                 if(strpromocode.equals("")){
                     Toast.makeText(ActivityBillingdetails.this, "Please enter promocode", Toast.LENGTH_LONG).show();
                 }else {
                     if (profsession.isNetworkAvailable()) {
                         makeJsonObjgetpromocode();
                     } else {
                         ct.showToastError("Please check internet connection");
                     }
                 }
            }
        });

        dialog.show();
    }

    /**
     * Returns true only when READ_PHONE_STATE is granted. It performs no other permission check.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        // Check if the phone state permission is granted
        int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {

            return true;
        }
    }

    /**
     * Puts the screen back into its state before any promo was applied. It clears the same
     * preference keys as onCreate, recomputes the amounts from the current cart, which may have
     * changed since onCreate, and restores and re-enables the promo texts.
     */
    public  void loaddefault(){
        // Uses a new session manager instance in place of the one created in onCreate.
        profsession = new ProfileSessionManager(ActivityBillingdetails.this);
        profsession.SetSharedPreferences("selectectedaddress","");

        profsession.SetSharedPreferences("selectedpromocodeid","");
        profsession.SetSharedPreferences("selectedpromocode","");
        profsession.SetSharedPreferences("selectedpromoaddtowalleters","");
        profsession.SetSharedPreferences("selectedpromooffinorderrs","");
        profsession.SetSharedPreferences("selectedpromoaddtowalletein","");
        profsession.SetSharedPreferences("selectedpromooffinorderin","");
        profsession.SetSharedPreferences("selectectedtimeslot","");
        profsession.SetSharedPreferences("selectedorder_vatamt","0");
        profsession.SetSharedPreferences("selectedorder_servicetaxamt","0");
        profsession.SetSharedPreferences("selectedorder_deliverycharege","0");
        profsession.SetSharedPreferences("selectedorderitemprice","0");
        profsession.SetSharedPreferences("selectedordertotalpayableamount","0");
        profsession.SetSharedPreferences("selectedorderskipforpay","0");
        profsession.SetSharedPreferences("selectedorderpaybyhungryymoney","0");
        profsession.SetSharedPreferences("selectedorderpaybypromotionalcash","0");
        profsession.SetSharedPreferences("selectedorderpromodiscount","0");
        profsession.SetSharedPreferences("selectectedaddress","");

        // Uses the same formula as onCreate, so the totals match a fresh launch for the same cart
        // and restaurant.
        servicetax =(int) ((Double.parseDouble(dbshiv.getTotalAmount())* Double.parseDouble(Helper.selectedrestmap.get(Helper.Key_rest_servicetax)))/100);
        deliverycharge =(int)Double.parseDouble(Helper.selectedrestmap.get(Helper.Key_rest_delivery_charge));
        itemprice = (int)Double.parseDouble(dbshiv.getTotalAmount());
        totalpayableamt = itemprice+servicetax+deliverycharge;
        skippayableamt = totalpayableamt;

        txtservicetax.setText("₹ "+servicetax);
        txtservicetaxlabel.setText("All Taxes ( "+Helper.selectedrestmap.get(Helper.Key_rest_servicetax)+"% )");
        txtdeliverycharge.setText("₹ "+deliverycharge);
        txtitemtotalprice.setText("₹ "+itemprice);
        txttotalitem.setText(dbshiv.getTotalItemCount());
        lnpromodescount.setVisibility(View.GONE);
        txtgroundtotal.setText("₹ "+skippayableamt);

        // These texts are the ones captured in onCreate before any promo response replaced them.
        txtapplypromolabel.setText(strpromolabeldefault);
        txtapplypromo.setText(strpromodefault);
        txtapplypromo.setEnabled(true);
        txtapplypromo.setClickable(true);
        txtapplypromolabel.setEnabled(true);
        txtapplypromolabel.setClickable(true);

    }


    /**
     * The static views are cleared only when the grand-total view was created by this instance. If
     * a newer instance has already bound its own views, destroying the older instance leaves them
     * in place. The static amounts and promo strings are kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (txtgroundtotal != null && txtgroundtotal.getContext() == this) {
            txttotalitemlabel = null;
            txttotalitem = null;
            txtitempricelabel = null;
            txtitemtotalprice = null;
            txtservicetaxlabel = null;
            txtservicetax = null;
            txtapplypromolabel = null;
            txtapplypromo = null;
            txtpromodiscount = null;
            txtdeliverychargelabel = null;
            txtdeliverycharge = null;
            txtgrandtotallabel = null;
            txtgroundtotal = null;
            txtpramotioanlcashtab = null;
            txtpromocodetab = null;
            txtpromodescountlabel = null;
            lnpromodescount = null;
        }
    }

    /**
     * Returns the current device time as "dd-MM-yyyy HH:mm:ss" in the default time zone. Checkout
     * stores this string as the selected time slot.
     */
    String getdatetime(){
        String date="";
            Calendar rightNow = Calendar.getInstance();
            SimpleDateFormat sdfdt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

            String strcurrentdate = sdfdt.format(rightNow.getTime());

            date = strcurrentdate;
        return date;
    }
}
