/*
 * Shows one subscription order, read from the static Helper.cmap map, and lets the user cancel it
 * or copy its items into the cart. onCreate fills the amounts and the status steps, then setitems
 * parses the product JSON into Helper.ArrproduclistR for the list and builds the comma-separated
 * itemids string. The cancel button opens customalertconfirmationcancel, which calls CancelOrder;
 * the rebook button calls getBasicDetails, which fetches the items named by itemids, parses them
 * with InsertItems and rewrites the local cart table. Both requests go through the shared Volley
 * queue, show a CustomProgressDialog until the reply comes and report failures with
 * Helper.customalert.
 */
package com.rallaren.theskart.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.ActivityLogin;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.adapter.RecyclerviewItemsorderconfirmationrowsub;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyTextView;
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

/**
 * An Activity that reads its order from Helper.cmap, not from Intent extras, so that map must hold
 * this order's fields before the screen is created.
 */
public class FragmentOrderHistoryDetailsSubscription extends Activity {
    MyTextView txtbookingid,txtpayableamount,txttotalpaidamout,txttotalskipforpay,txtaccepted,txtdispatched,txtdelivered,txtrestname;
    MyButton txtbookingstatus,btnrebook,btntrack;
    ProfileSessionManager profileSession;
    RecyclerView lstproduct;
    /**
     * Three step markers; onCreate gives each a btnovalred or btnovalgreen background according to
     * the booking status.
     */
    View viewaccept,viewdispatched,viewdilivered;
    DatabaseHandlershivgrocery dbshiv;
    /**
     * Comma-separated item ids built by setitems and sent by getBasicDetails as the itemids query
     * value; it starts empty so the first id is added without a leading comma.
     */
    String itemids="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rowsorderhistorydetailssubscription);
        // The session gives the login flag and the customer id used for cart navigation and
        // CancelOrder; the database handler holds the local cart table that rebooking rewrites.
        profileSession = new ProfileSessionManager(FragmentOrderHistoryDetailsSubscription.this);
        dbshiv = new DatabaseHandlershivgrocery(FragmentOrderHistoryDetailsSubscription.this);
        txtbookingid=(MyTextView) findViewById(R.id.txtbookingid);
        txtbookingstatus=(MyButton) findViewById(R.id.txtbookingstatus);
        btnrebook=(MyButton)findViewById(R.id.btnrebook);
        btntrack=(MyButton)findViewById(R.id.btntrack);
        txtpayableamount=(MyTextView)findViewById(R.id.txtpayableamount);
        txttotalpaidamout=(MyTextView)findViewById(R.id.txttotalpaidamout);
        txtrestname=(MyTextView)findViewById(R.id.txtrestname);

        ImageView img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        MyTextView txttitle=(MyTextView)findViewById(R.id.txttitle);
        txttitle.setText("Subscription Order Details");
        ImageView img_share=(ImageView) findViewById(R.id.img_share);
        ImageView ic_cart=(ImageView)findViewById(R.id.ic_cart);

        // Share and cart icons are hidden at once; the listeners below stay attached but cannot be
        // tapped while the icons remain GONE.
        img_share.setVisibility(View.GONE);
        ic_cart.setVisibility(View.GONE);

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Join DrElectrical  App");
                share.putExtra(Intent.EXTRA_TEXT, "Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App https://play.google.com/store/apps/details?id=com.rallaren.theskart");

                startActivity(Intent.createChooser(share, "Share DrElectrical  using"));
            }
        });
        ic_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The login flag is stored as the string "true"; any other stored value sends the
                // user to the login screen instead of the cart.
                if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent i = new Intent(getApplicationContext(), Fragmentcart.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(i);
                }
            }
        });
        viewaccept=findViewById(R.id.viewaccept);
        viewdispatched=findViewById(R.id.viewdispatched);
        viewdilivered=findViewById(R.id.viewdilivered);

        txtaccepted=(MyTextView)findViewById(R.id.txtaccepted);
        txtdispatched=(MyTextView)findViewById(R.id.txtdispatched);
        txtdelivered=(MyTextView)findViewById(R.id.txtdelivered);

        txttotalskipforpay=(MyTextView)findViewById(R.id.txttotalskipforpay);
        lstproduct=(RecyclerView)findViewById(R.id.lstproduct);

        // Final so the anonymous click listeners can capture it; the booking id they pass is read
        // from it at click time.
        final HashMap<String,String> fragvalue=Helper.cmap;


        // Values are read by key; a missing key gives null, which string concatenation prints as
        // "null" in these plain text fields.
        txtbookingid.setText("#"+fragvalue.get(Helper.Key_h_booking_id));
        txtpayableamount.setText("\u20B9 "+fragvalue.get(Helper.Key_h_total_amount));
        // paid amount is the total minus the amount of skipped days
        txttotalpaidamout.setText("\u20B9 "+(int) (Double.parseDouble(fragvalue.get(Helper.Key_h_total_amount)) - Double.parseDouble(fragvalue.get(Helper.Key_h_skip_payableamt))));
        txttotalskipforpay.setText("\u20B9 "+fragvalue.get(Helper.Key_h_skip_payableamt));

        // Status codes "0" to "5" pick the label, the step colours and the buttons; any other code
        // keeps the layout's defaults, and a missing status makes equals throw on null.
        if(fragvalue.get(Helper.Key_h_booking_status).equals("0")){
            // Only status "0" shows btntrack, relabelled as a cancel button that asks for
            // confirmation with this order's booking id.
            txtbookingstatus.setText("Current Order status : Placed");
            btntrack.setVisibility(View.VISIBLE);
            btntrack.setText("Cancel Order");
            btntrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customalertconfirmationcancel("Are you sure want to cancel this order?", FragmentOrderHistoryDetailsSubscription.this,fragvalue.get(Helper.Key_h_booking_id));
                }
            });
            txtaccepted.setText("Accepted");
            txtdispatched.setText("Dispatched");
            txtdelivered.setText("Completed");
            btnrebook.setVisibility(View.GONE);
            viewaccept.setBackgroundResource(R.drawable.btnovalred);
            viewdispatched.setBackgroundResource(R.drawable.btnovalred);
            viewdilivered.setBackgroundResource(R.drawable.btnovalred);

        }else if(fragvalue.get(Helper.Key_h_booking_status).equals("1")){
            txtbookingstatus.setText("Current Order status : In Process");
            btntrack.setVisibility(View.GONE);
            btntrack.setText("Cancel Order");
            btntrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customalertconfirmationcancel("Are you sure want to cancel this order?", FragmentOrderHistoryDetailsSubscription.this,fragvalue.get(Helper.Key_h_booking_id));
                }
            });
            txtaccepted.setText("Accepted");
            txtdispatched.setText("In Process");
            txtdelivered.setText("Completed");
            btnrebook.setVisibility(View.GONE);
            viewaccept.setBackgroundResource(R.drawable.btnovalgreen);
            viewdispatched.setBackgroundResource(R.drawable.btnovalgreen);
            viewdilivered.setBackgroundResource(R.drawable.btnovalred);
        }else if(fragvalue.get(Helper.Key_h_booking_status).equals("2")){
            txtbookingstatus.setText("Current Order status : In Process");
            btntrack.setVisibility(View.GONE);
            txtaccepted.setText("Accepted");
            txtdispatched.setText("In Process");
            txtdelivered.setText("Completed");
            btnrebook.setVisibility(View.GONE);
            viewaccept.setBackgroundResource(R.drawable.btnovalgreen);
            viewdispatched.setBackgroundResource(R.drawable.btnovalgreen);
            viewdilivered.setBackgroundResource(R.drawable.btnovalred);
        }else if(fragvalue.get(Helper.Key_h_booking_status).equals("3")){
            txtbookingstatus.setText("Current Order status : Completed");
            btntrack.setVisibility(View.GONE);
            txtaccepted.setText("Accepted");
            txtdispatched.setText("In Process");
            txtdelivered.setText("Completed");
            btnrebook.setVisibility(View.GONE);
            viewaccept.setBackgroundResource(R.drawable.btnovalgreen);
            viewdispatched.setBackgroundResource(R.drawable.btnovalgreen);
            viewdilivered.setBackgroundResource(R.drawable.btnovalgreen);
        }else if(fragvalue.get(Helper.Key_h_booking_status).equals("4")){
            txtbookingstatus.setText("Current Order status : Cancelled");
            btntrack.setVisibility(View.GONE);
            txtaccepted.setText("Accepted");
            txtdispatched.setText("In Process");
            txtdelivered.setText("Cancelled");
            viewaccept.setBackgroundResource(R.drawable.btnovalred);
            viewdispatched.setBackgroundResource(R.drawable.btnovalred);
            viewdilivered.setBackgroundResource(R.drawable.btnovalgreen);
        }else if(fragvalue.get(Helper.Key_h_booking_status).equals("5")){
            txtbookingstatus.setText("Current Order status : Cancelled");
            btntrack.setVisibility(View.GONE);
            txtaccepted.setText("Accepted");
            txtdispatched.setText("In Process");
            txtdelivered.setText("Cancelled");
            viewaccept.setBackgroundResource(R.drawable.btnovalred);
            viewdispatched.setBackgroundResource(R.drawable.btnovalred);
            viewdilivered.setBackgroundResource(R.drawable.btnovalgreen);


            // Only status "5" offers rebooking.
            btnrebook.setVisibility(View.VISIBLE);
        }


        // The listener is set for every status but can only fire while the button is visible;
        // getBasicDetails reads itemids at click time, which setitems fills below.
        btnrebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (profileSession.isNetworkAvailable()) {
                    getBasicDetails();

                } else {
                    Helper.customalert("Please check your internet connection", FragmentOrderHistoryDetailsSubscription.this);


                }
            }
        });

        // Besides filling the product list, this builds itemids for the rebook request.
        setitems(lstproduct, fragvalue.get(Helper.Key_h_productlist1));

    }
    /**
     * Formats the current time in the device's default time zone with no zone offset; CancelOrder
     * and getBasicDetails append it as timestampcurrent.
     */
    public String getTimestamp(){
        String Timestamnowvalue = null;
        SimpleDateFormat dateFormatLocal = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        Timestamnowvalue = dateFormatLocal.format(new Date());

        return  Timestamnowvalue;
    }


    /**
     * Fills the shared Helper.ArrproduclistR with a fresh list and appends every item_id to
     * itemids, so ids 12 then 7 give "12,7". itemids is never cleared, so a second call repeats
     * the ids. A row missing a field is left out of the list, though its item_id is still
     * collected. Any other JSON error is swallowed and leaves the list empty.
     */
    public void setitems(RecyclerView lskitems, String items) {

        try {

            // A new list replaces the old one before parsing. The adapter is attached only after
            // the loop, so a JSON error outside the inner try, such as a row without item_id,
            // leaves the RecyclerView without this adapter.
            Helper.ArrproduclistR =new ArrayList<HashMap<String, String>>();
            JSONArray json = new JSONArray(items);

            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                // One map per product row, keyed by Helper constants and passed to the row adapter
                // below.
                HashMap<String, String> map = new HashMap<String, String>();

                // collect item ids as a comma separated list for rebooking
                if(itemids.equals("")){
                    itemids=obj.getString("item_id");
                }else{
                    itemids=itemids+","+obj.getString("item_id");
                }

                try {
                map.put(Helper.Key_h_id, obj.getString("id"));
                map.put(Helper.Key_h_booking_id, obj.getString("booking_id"));
                map.put(Helper.Key_h_item_id, obj.getString("item_id"));
                map.put(Helper.Key_h_item_name,obj.getString("item_name"));
                map.put(Helper.Key_h_item_image, obj.getString("item_image"));
                map.put(Helper.Key_h_mrp,obj.getString("mrp"));

                map.put(Helper.Key_h_sellingprice,obj.getString("sellingprice"));
                map.put(Helper.Key_h_qty,obj.getString("qty"));
                map.put(Helper.Key_h_qtyunit, obj.getString("qty_unit"));
                map.put(Helper.Key_h_totalamount,obj.getString("totalamount"));

                map.put(Helper.Key_h_type_veg,obj.getString("type_veg"));

                map.put(Helper.Key_h_category_id, obj.getString("category_id"));
                map.put(Helper.Key_h_sub_from_date,obj.getString("sub_from_date"));
                map.put(Helper.Key_h_sub_to_date, obj.getString("sub_to_date"));

                map.put(Helper.Key_h_no_of_days,obj.getString("no_of_days"));
                map.put(Helper.Key_h_holdlist,obj.getString("holdlist"));

                map.put(Helper.Key_h_today_status,obj.getString("today_status"));
                map.put(Helper.Key_h_expire_status, obj.getString("expire_status"));
                map.put(Helper.Key_h_category_name,obj.getString("category_name"));
                map.put(Helper.Key_h_hotel_id, obj.getString("id"));
                map.put(Helper.Key_h_vendor_id,obj.getString("vendor_id"));
                map.put(Helper.Key_h_hotel_name, obj.getString("hotel_name"));
                map.put(Helper.Key_h_isrecomended,obj.getString("isrecomended"));
                map.put(Helper.Key_h_productdesc, obj.getString("productdesc"));

                Helper.ArrproduclistR.add(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            RecyclerviewItemsorderconfirmationrowsub orderhistoryadapter = new RecyclerviewItemsorderconfirmationrowsub(FragmentOrderHistoryDetailsSubscription.this,Helper.ArrproduclistR);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(FragmentOrderHistoryDetailsSubscription.this, LinearLayoutManager.VERTICAL, false);
            lskitems.setLayoutManager(mLayoutManager);
            lskitems.setAdapter(orderhistoryadapter);


        } catch (Exception e) {

        }


    }
    /**
     * Builds a two-button confirmation dialog over act showing str; Yes cancels the booking
     * through CancelOrder when online, No just closes it.
     */
    public void customalertconfirmationcancel(String str, final Activity act,final String bookingid) {
        final Dialog dialog = new Dialog(act);
        Log.i("Dialog", "Created");

        // requestWindowFeature has to run before setContentView, and the transparent window
        // background lets the custom layout's own shape show.
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);

        dialog
                .getWindow()
                .setBackgroundDrawable(
                        (new ColorDrawable(
                                android.graphics.Color.TRANSPARENT)));
        dialog.setContentView(R.layout.custom_alertconfirmation);
        dialog.closeOptionsMenu();
        final MyTextView txtmessage = (MyTextView) dialog.findViewById(R.id.txtmessage);
        txtmessage.setText(str);
        MyButton btnno = (MyButton) dialog.findViewById(R.id.btnno);
        MyButton btnyes = (MyButton) dialog.findViewById(R.id.btnyes);




        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without network the dialog stays open behind the alert so the user can try
                // again.
                if(profileSession.isNetworkAvailable()){
                    CancelOrder(bookingid);
                    dialog.dismiss();
                }else{
                    Helper.customalert("No Internet connection please try again..", act);
                }

            }
        });




        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });



        dialog.show();
        // Cancelable, so a back press or an outside tap also dismisses it without sending any
        // request.
        dialog.setCancelable(true);
    }


    /**
     * Sends a GET cancel request with the customer id from the session, the booking id and a
     * timestamp. On status "1" it toasts the server message and closes this screen; any other
     * status shows that message in an alert, and errors show a generic alert.
     */
    private void CancelOrder(String bookingid){
        final CustomProgressDialog pd = new CustomProgressDialog(FragmentOrderHistoryDetailsSubscription.this);
        pd.show();
        String tag_json_obj = "jobj_req";

        // Parameters are concatenated into the query as they are; the timestamp makes the URL
        // differ from one second to the next.
        String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.cancelbookingbyuser + "user_id="+profileSession.GetSharedPreferences("ormidcustomer_id")+"&booking_id="+bookingid+"&timestampcurrent=" + getTimestamp());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Userchoice", response.toString());
                Log.d("url", urlweb);
                pd.dismiss();
                try {

                    if(response!=null)
                    {
                        // The reply must hold a response object with string status and message; a
                        // missing key throws into the catch below.
                        JSONObject jobj = response.getJSONObject("response");
                        String status = jobj.getString("status");
                        String message = jobj.getString("message");
                        // The screen closes only after a successful cancel, with the server
                        // message shown as a toast first.
                        if(status.equals("1")){
                            Toast.makeText(FragmentOrderHistoryDetailsSubscription.this,message,Toast.LENGTH_LONG).show();
                            FragmentOrderHistoryDetailsSubscription.this.finish();

                        }else{
                            Helper.customalert(message, FragmentOrderHistoryDetailsSubscription.this);
                        }

                    }else{
                        pd.dismiss();
                        Helper.customalert("Something went wrong..", FragmentOrderHistoryDetailsSubscription.this);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                    Helper.customalert("Something went wrong..", FragmentOrderHistoryDetailsSubscription.this);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is closed and an alert is shown; the screen
                // stays open.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
                Helper.customalert("Something went wrong..", FragmentOrderHistoryDetailsSubscription.this);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String,String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // The cache entry for this URL is removed just above so Volley does not serve a stored
        // reply; the listeners run on the main thread, where they dismiss pd and touch views.
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }

    /**
     * Rebooks the order: fetches current data for the ids in itemids, then, if every returned row
     * parses, empties the cart table, writes each item with quantity 1 and opens the cart or the
     * login screen. An empty reply list leaves the cart untouched and shows an alert.
     */
    private void getBasicDetails() {


        final CustomProgressDialog pd = new CustomProgressDialog(FragmentOrderHistoryDetailsSubscription.this);
        pd.show();

        // If setitems collected no ids, itemids is sent as an empty value.
        String urlweb = Url.GetUrl(ServiceList.RootIp+ServiceList.getfavitems +"itemids="+itemids+"&timestampcurrent="+getTimestamp());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Userchoice", response.toString());
                Log.d("url", urlweb);
                try {


                    if (response != null) {

                        JSONObject jnew = response.getJSONObject("response");
                        String status = jnew.getString("status");
                        String message = jnew.getString("message");
                        if(status.equals("1")){
                            JSONArray json= jnew.getJSONArray("itemlisthomeoffer");



                            // InsertItems stops at the first bad row and returns the rows before
                            // it; a shorter list is treated as an error so the cart is never
                            // replaced with only part of the order.
                            Helper.Arrfavitemlist=InsertItems(json);
                            if(Helper.Arrfavitemlist.size()!=json.length()){
                                throw new Exception("Incomplete item list");
                            }


                            if(Helper.Arrfavitemlist.size()>0){

                                // replace the cart contents with the items of this order
                                dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
                                // The cart table was emptied just before, so this loop rebuilds it
                                // from the reply alone.
                                for (int i = 0; i < Helper.Arrfavitemlist.size(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map = Helper.Arrfavitemlist.get(i);
                                    // An id already in the cart gets its prices updated instead of
                                    // a second insert; both branches pass "1" as the quantity.
                                    if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {

                                        dbshiv.InsertItemCartgrocery(map.get("item_id"), map.get("item_name"), map.get("item_image"), map.get("section_id"), map.get("category_id"), map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), 1 + "");

                                    } else {
                                        dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), 1 + "");

                                    }

                                    dbshiv.CheckExistitemCart(map.get("item_id"));

                                    // These static home-screen views are null-checked because that
                                    // screen may not exist; they are refreshed from the database
                                    // totals after every item.
                                    if (MainActivityRecide.txtqtycarthome != null) {

                                        MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
                                    }

                                    if (MainActivityRecide.txtamountbottomhome != null) {
                                        MainActivityRecide.txtamountbottomhome.setText("\u20B9 " + dbshiv.getTotalAmount());
                                    }

                                    if (MainActivityRecide.txtqtybottomhome != null) {
                                        MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
                                    }
                                }
                                // Navigation happens once, after the loop; pd is dismissed only
                                // after startActivity returns.
                                if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                                    Intent i = new Intent(getApplicationContext(), Fragmentcart.class);
                                    startActivity(i);
                                } else {
                                    Intent i = new Intent(getApplicationContext(), ActivityLogin.class);
                                    startActivity(i);
                                }


                            }else{
                                Helper.customalert("You don't have item in your favourite cart", FragmentOrderHistoryDetailsSubscription.this);

                            }

                            pd.dismiss();

                        }else{

                            Helper.customalert(message,FragmentOrderHistoryDetailsSubscription.this);
                            pd.dismiss();

                        }



                    }else{
                        pd.dismiss();
                        Helper.customalert("Something went wrong..", FragmentOrderHistoryDetailsSubscription.this);

                    }
                } catch (Exception e) {
                    // Any exception, including the incomplete-list one thrown above, closes pd and
                    // shows a generic alert.
                    pd.dismiss();
                    Helper.customalert("Something went wrong..", FragmentOrderHistoryDetailsSubscription.this);

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
                Helper.customalert("Something went wrong..", FragmentOrderHistoryDetailsSubscription.this);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");


    }


    /**
     * Turns the item array into maps keyed by the JSON field names that the cart insert reads.
     * features and quantitylist default to "" and "[]" when absent; the other fields are required.
     * The first row that fails ends the loop and the rows already built are returned, which
     * getBasicDetails detects by comparing sizes.
     */
    public ArrayList<HashMap<String, String>> InsertItems(JSONArray json) {
        ArrayList<HashMap<String, String>> Serchfulllsit = new ArrayList<HashMap<String, String>>();

        try {


            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("item_id", obj.getString("item_id"));
                map.put("item_name", (obj.getString("item_name").replaceAll("'","\'")));
                map.put("item_image", (obj.getString("item_image").replaceAll("'","\'")));
                map.put("section_id", obj.getString("section_id"));

                map.put("category_id",obj.getString("category_id"));
                map.put("remark",obj.getString("remark"));
                map.put("mrp",obj.getString("mrp"));
                if(obj.has("features")){
                    map.put("features",obj.getString("features"));
                }else{
                    map.put("features","");
                }
                map.put("sellingprice",obj.getString("sellingprice"));
                try {
                    // Empty or "null" prices give discountpercent "0".
                    if(obj.getString("sellingprice").equals("") || obj.getString("sellingprice").equals("null") || obj.getString("mrp").equals("") || obj.getString("mrp").equals("null")){
                        map.put("discountpercent",0+"");
                    }else{
                        // Discount is (mrp - sellingprice) * 100 / mrp; mrp 200 and sellingprice
                        // 150 give 5000 / 200 = 25, stored as "25.00". An mrp of 0 gives 0 instead
                        // of dividing.
                        double dicount =(Double.parseDouble(obj.getString("mrp"))-Double.parseDouble(obj.getString("sellingprice")))*100;
                        double avg=Double.parseDouble(obj.getString("mrp"))==0?0:dicount/Double.parseDouble(obj.getString("mrp"));
                        // %.2f uses the default locale, so the decimal separator follows the
                        // device setting.
                        map.put("discountpercent",  ""+String.format("%.2f", Double.parseDouble(avg+"")));
                    }

                }catch (Exception e){
                    // A non-numeric price also falls back to "0" without ending the row.
                    map.put("discountpercent",0+"");
                }

                // qtyunit, item_status and home_offer are required; a missing one ends the parse
                // at this row.
                map.put("qtyunit",obj.getString("qtyunit"));
                map.put("item_status",obj.getString("item_status"));
                map.put("home_offer",obj.getString("home_offer"));
                if(obj.has("quantitylist")){
                    map.put("quantitylist",obj.getString("quantitylist"));
                }else{
                    map.put("quantitylist",new JSONArray().toString());
                }
                Serchfulllsit.add(map);
            }


            return Serchfulllsit;
        } catch (Exception e) {

            return Serchfulllsit;
        }

    }
}
