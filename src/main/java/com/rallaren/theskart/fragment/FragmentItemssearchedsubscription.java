/*
 * Fetches subscription items from the server by search text and section, shows them in a
 * two-column grid, and narrows that grid locally as the user types. onCreate loads once using
 * whatever search values Helper already holds, and the search button overwrites those values
 * before loading again. getBasicDetails sends the request, turns the reply into maps through
 * InsertItems, stores them in Helper.Arritemlist and binds a new adapter. The text watcher filters
 * that same shared list through getItemSearch, so typing only searches the items from the last
 * successful fetch.
 */
package com.rallaren.theskart.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.adapter.RecyclerviewProductListsub;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyEditText;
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

public class FragmentItemssearchedsubscription extends Activity {
    RecyclerView rviewcategory;
    DatabaseHandlershivgrocery dbexp;
    ProgressBar progressBar1;
    /**
     * Every bind of the list creates a new two-column manager and stores it here before calling
     * setLayoutManager.
     */
    GridLayoutManager lLayoutcat;

    ArrayList<HashMap<String, String>> ArrlistProduct, Arrlist;
    ProfileSessionManager profileSession;
    MyEditText etsearch;
    MyButton btnsearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileSession = new ProfileSessionManager(this);

        // The layout has to be set before the findViewById calls below, because they look up views
        // inside it.
        setContentView(R.layout.fragmentitemssub);
        profileSession = new ProfileSessionManager(FragmentItemssearchedsubscription.this);
        dbexp = new DatabaseHandlershivgrocery(FragmentItemssearchedsubscription.this);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        rviewcategory = (RecyclerView) findViewById(R.id.rviewcategory);
        btnsearch = (MyButton) findViewById(R.id.btnsearch);
        etsearch = (MyEditText) findViewById(R.id.etsearch);

        ImageView back = (ImageView) findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        MyTextView textView = (MyTextView) findViewById(R.id.txttitle);
        textView.setText("Search Items");

        lLayoutcat = new GridLayoutManager(FragmentItemssearchedsubscription.this, 2);
        // Resets the shared page counter to "1" whenever this screen is created.
        Helper.currentpage = "1";

        // The first load uses the values already in Helper.searchtext and Helper.searchsection.
        // With no network, only an alert appears and the grid stays empty.
        if (profileSession.isNetworkAvailable()) {
            getBasicDetails();
        } else {
            Helper.customalert("Please check your internet connection.", FragmentItemssearchedsubscription.this);
        }

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed field text replaces the shared search text. Each button search also
                // sets the section to "0" and from to "search" in Helper before fetching again.
                Helper.searchtext = etsearch.getText().toString().trim();
                Helper.searchsection="0";
                Helper.from="search";
                if (profileSession.isNetworkAvailable()) {
                    getBasicDetails();
                } else {
                    Helper.customalert("Please check your internet connection.", FragmentItemssearchedsubscription.this);
                }
            }
        });

        // Filters the already loaded items locally while typing; empty text shows the full list
        etsearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // s holds the whole field text, so each keystroke rebuilds the adapter from the full
            // list or from a fresh filtered copy.
            public void afterTextChanged(Editable s) {
                String temstr = "";
                System.out.println("temstr " + temstr);
                if (s != null) {
                    temstr = s.toString();
                    System.out.println("temstr2 " + temstr);
                }
                if (s != null) {
                    // An empty field brings back the full fetched list; the null branch below does
                    // the same.
                    if (s.length() == 0) {
                        RecyclerviewProductListsub adapter = new RecyclerviewProductListsub(FragmentItemssearchedsubscription.this, Helper.Arritemlist);
                        lLayoutcat = new GridLayoutManager(FragmentItemssearchedsubscription.this, 2);
                        rviewcategory.setLayoutManager(lLayoutcat);
                        rviewcategory.setAdapter(adapter);
                    } else {
                        // Typing "mi" keeps only items whose item_name contains "mi" in any case,
                        // such as "Milk". The filtered result is kept in the shared
                        // Helper.Arritemlisttemp.
                        Helper.Arritemlisttemp = getItemSearch(temstr);
                        RecyclerviewProductListsub adapter = new RecyclerviewProductListsub(FragmentItemssearchedsubscription.this, Helper.Arritemlisttemp);
                        lLayoutcat = new GridLayoutManager(FragmentItemssearchedsubscription.this, 2);
                        rviewcategory.setLayoutManager(lLayoutcat);
                        rviewcategory.setAdapter(adapter);
                    }
                } else {
                    RecyclerviewProductListsub adapter = new RecyclerviewProductListsub(FragmentItemssearchedsubscription.this, Helper.Arritemlist);
                    lLayoutcat = new GridLayoutManager(FragmentItemssearchedsubscription.this, 2);
                    rviewcategory.setLayoutManager(lLayoutcat);
                    rviewcategory.setAdapter(adapter);
                }
                System.out.println("temstr3 " + temstr);
            }
        });
    }

    /**
     * Uses the device's default time zone and adds no zone offset. Because the URL carries this
     * value, its text changes every second.
     */
    public String getTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Shows a progress dialog, sends a GET request and dismisses the dialog on every outcome. Only
     * a status of "1" replaces Helper.Arritemlist and rebinds the grid. Any other status shows the
     * server's message, and a missing key or a network error shows a generic alert.
     */
    private void getBasicDetails() {
        final CustomProgressDialog pd;
        pd = new CustomProgressDialog(FragmentItemssearchedsubscription.this);
        pd.show();
        // Only the search text goes through Uri.encode. The section and the timestamp are appended
        // unchanged.
        String urlc = ServiceList.RootIp
                + ServiceList.get_itemsearchsubscription
                + "searchtext=" + Uri.encode(Helper.searchtext)
                + "&section_id=" + Helper.searchsection
                + "&timestampcurrent=" + getTimestamp();
        // The string returned here is both the request address and the key of the cache entry
        // removed before queuing.
        final String urlweb = Url.GetUrl(urlc);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
                urlweb, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Userchoice", response.toString());
                Log.d("url", urlweb);
                try {
                    if (response != null) {
                        JSONObject mainjsonobject = response.getJSONObject("response");
                        String status = mainjsonobject.getString("status");
                        String message = mainjsonobject.getString("message");

                        // A JSONException from a missing "response", "status" or "message" key is
                        // caught below and shows the generic alert.
                        if (status.equals("1")) {
                            JSONArray itemlisthomeoffer = mainjsonobject.getJSONArray("itemlisthomeoffer");
                            // This replaces the shared list that the text watcher filters, so
                            // local searches from now on run against this reply.
                            Helper.Arritemlist = InsertItems(itemlisthomeoffer);

                            lLayoutcat = new GridLayoutManager(FragmentItemssearchedsubscription.this, 2);
                            RecyclerviewProductListsub adapter = new RecyclerviewProductListsub(FragmentItemssearchedsubscription.this, Helper.Arritemlist);
                            lLayoutcat = new GridLayoutManager(FragmentItemssearchedsubscription.this, 2);
                            rviewcategory.setLayoutManager(lLayoutcat);
                            rviewcategory.setAdapter(adapter);
                            pd.dismiss();
                        } else {
                            Helper.customalert(message, FragmentItemssearchedsubscription.this);
                            pd.dismiss();
                        }
                    } else {
                        pd.dismiss();
                        Helper.customalert("Something went wrong..", FragmentItemssearchedsubscription.this);
                    }
                } catch (Exception ex) {
                    pd.dismiss();
                    Helper.customalert("Something went wrong..", FragmentItemssearchedsubscription.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
                Helper.customalert("Something went wrong..", FragmentItemssearchedsubscription.this);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        {
            // Removes any cached reply stored under this exact URL, so the request is not answered
            // from the cache.
            Cache cache = AppController.getInstance().getRequestQueue().getCache();
            cache.remove(urlweb);
        }
        // The request runs asynchronously. Both listeners above run later, after this method has
        // returned.
        AppController.getInstance().addToRequestQueue(req, "jobj_req");
    }

    /**
     * Builds one string map per JSON item. A required key that is missing throws, and the outer
     * catch then ends the loop, so the list returned holds only the items before the bad one. For
     * example, if the third item lacks "mrp", two maps come back. "features" is optional and
     * becomes "" when absent.
     */
    public ArrayList<HashMap<String, String>> InsertItems(JSONArray jsonItemList) {
        ArrayList<HashMap<String, String>> Arritemllist = new ArrayList<>();
        try {
            for (int i = 0; i < jsonItemList.length(); i++) {
                JSONObject jsonobject = jsonItemList.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("item_id", jsonobject.getString("item_id"));
                map.put("item_name", jsonobject.getString("item_name"));
                map.put("item_image", jsonobject.getString("item_image"));
                map.put("section_id", jsonobject.getString("section_id"));
                map.put("category_id", jsonobject.getString("category_id"));
                map.put("remark", jsonobject.getString("remark"));
                map.put("item_status", jsonobject.getString("item_status"));
                map.put("home_offer", jsonobject.getString("home_offer"));
                map.put("mrp", jsonobject.getString("mrp"));
                map.put("sellingprice", jsonobject.getString("sellingprice"));
                map.put("qtyunit", jsonobject.getString("qtyunit"));
                map.put("is_subscription", jsonobject.getString("is_subscription"));
                map.put("number_of_days", jsonobject.getString("number_of_days"));
                map.put("best_offer", jsonobject.getString("best_offer"));
                if (jsonobject.has("features")) {
                    map.put("features", jsonobject.getString("features"));
                } else {
                    map.put("features", "");
                }


                map.put("sellingprice", jsonobject.getString("sellingprice"));
                // Discount percentage of the selling price against the MRP, truncated to an integer
                try {
                    // A JSON null read with getString comes back as the text "null", so that value
                    // and the empty string both give a discount of "0".
                    if (jsonobject.getString("sellingprice").equals("") || jsonobject.getString("sellingprice").equals("null") || jsonobject.getString("mrp").equals("") || jsonobject.getString("mrp").equals("null")) {
                        map.put("discountpercent", "" + 0);
                    } else {
                        double tempmrpf = Double.parseDouble(jsonobject.getString("mrp"));
                        double tempsellingpricef = Double.parseDouble(jsonobject.getString("sellingprice"));
                        // With mrp 120 and sellingprice 90, the discount is (30 × 100) / 120 = 25,
                        // giving "25". The int cast drops any fraction, so 17.08 becomes 17. A
                        // selling price above the mrp gives a negative value, and an mrp of 0
                        // gives 0.
                        double discount_per_details = tempmrpf == 0 ? 0 : ((tempmrpf - tempsellingpricef) * 100) / (tempmrpf);
                        String discount_per = "" + (int) discount_per_details;
                        map.put("discountpercent", "" + discount_per);
                    }
                } catch (Exception ex) {
                    // Text that is not a number makes parseDouble throw, and the discount falls
                    // back to "0".
                    map.put("discountpercent", "" + 0);
                }

                Arritemllist.add(map);
            }
        } catch (Exception ex) {

        }
        return Arritemllist;
    }

    /**
     * Matches temstr case-insensitively as a substring of each item_name and copies the matching
     * maps' keys into new maps, keeping the original order. If an item has no name, or
     * Helper.Arritemlist is null, the exception is caught and only the matches found so far are
     * returned.
     */
    public ArrayList<HashMap<String, String>> getItemSearch(String temstr) {
        ArrayList<HashMap<String, String>> tempArrItemlist = new ArrayList<>();
        try {
            for (int i = 0; i < Helper.Arritemlist.size(); i++) {
                HashMap<String, String> objItem = Helper.Arritemlist.get(i);
                if (objItem.get("item_name").toLowerCase().contains(temstr.toLowerCase())) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("item_id", objItem.get("item_id"));
                    map.put("item_id", objItem.get("item_id"));
                    map.put("item_name", objItem.get("item_name"));
                    map.put("item_image", objItem.get("item_image"));
                    map.put("section_id", objItem.get("section_id"));
                    map.put("category_id", objItem.get("category_id"));
                    map.put("remark", objItem.get("remark"));
                    map.put("item_status", objItem.get("item_status"));
                    map.put("home_offer", objItem.get("home_offer"));
                    map.put("mrp", objItem.get("mrp"));
                    map.put("sellingprice", objItem.get("sellingprice"));
                    map.put("qtyunit", objItem.get("qtyunit"));
                    map.put("is_subscription", objItem.get("is_subscription"));
                    map.put("number_of_days", objItem.get("number_of_days"));
                    map.put("best_offer", objItem.get("best_offer"));
                    map.put("features", objItem.get("features"));
                    map.put("sellingprice", objItem.get("sellingprice"));
                    map.put("discountpercent", objItem.get("discountpercent"));
                    tempArrItemlist.add(map);
                }
            }
        } catch (Exception ex) {
        }
        return tempArrItemlist;
    }

}
