/*
 * Shows the home-offer items in a vertical list and lets the user search them against the local
 * database. On creation it loads sections from the database into Helper.arrcategorylist. If the
 * network is up, it also requests the server's basic details, using the saved latitude and
 * longitude and the current timestamp. The response's itemlisthomeoffer array goes through
 * InsertItems into string maps, is stored in Helper.Arritemlist, and is bound through a new
 * RecyclerviewItemsO1. Typing in the search box replaces that shared list with database results,
 * so the static Helper fields are the state this screen shares with the rest of the app.
 */
package com.rallaren.theskart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.adapter.RecyclerviewItemsO1;
import com.rallaren.theskart.customview.MyEditText;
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
 * The displayed items live in Helper.Arritemlist rather than in this fragment, and every server
 * load or search keystroke overwrites them.
 */
public class FragmentItemsoffers extends Fragment {
    View view;
    ProgressBar progressBar1;
    ArrayList<HashMap<String, String>> Arrlist, ArrlistProduct;
    RecyclerView rviewcategory;
    MyEditText etsearch;
    ProfileSessionManager profileSession;
    DatabaseHandlershivgrocery dbexp;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragmentitems, null);

        // The session and the database handler must exist before the network check and the search
        // listener below, since both use them.
        profileSession = new ProfileSessionManager(getActivity());
        dbexp = new DatabaseHandlershivgrocery(getActivity());
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        rviewcategory = (RecyclerView) view.findViewById(R.id.rviewcategory);
        etsearch = (MyEditText) view.findViewById(R.id.etsearch);


        // Read synchronously from the local database on every view creation, replacing any section
        // list already held in Helper.
        Helper.arrcategorylist=dbexp.getAllSection();


        GridLayoutManager lLayoutcat = new GridLayoutManager(getActivity(), 2);
        // Resets the shared page counter to "1" each time this view is built.
        Helper.currentpage = "1";
        // Without a network connection no request is sent, so the list stays empty until the user
        // types in the search box.
        if(profileSession.isNetworkAvailable())
        {
            getBasicDetails();
        }
        else {
            Helper.customalert("Please check your internet connection.",getActivity());
        }


        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs after every edit. Non-empty text queries the database through getItemssearch,
            // and empty text reloads the whole list through getItemAssending. Either branch
            // overwrites Helper.Arritemlist and attaches a fresh adapter and vertical layout
            // manager. Clearing the box therefore shows database items, not the server's offer
            // list.
            @Override
            public void afterTextChanged(Editable editable) {

                String temstr = "";
                System.out.println("temstr " + temstr + "");
                if (editable != null) {


                    temstr = editable.toString();
                    System.out.println("temstr2 " + temstr);
                }


                if (temstr != null && temstr.length() != 0) {
                    Helper.Arritemlist = dbexp.getItemssearch(temstr);

                    RecyclerviewItemsO1 adapter = new RecyclerviewItemsO1(getActivity(), Helper.Arritemlist);
                    rviewcategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    rviewcategory.setAdapter(adapter);
                } else {
                    Helper.Arritemlist = dbexp.getItemAssending();
                    RecyclerviewItemsO1 adapter = new RecyclerviewItemsO1(getActivity(), Helper.Arritemlist);
                    rviewcategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    rviewcategory.setAdapter(adapter);

                }
                System.out.println("temstr3 " + temstr);
            }
        });


        return view;
    }

    /**
     * Formats device local time as yyyy-MM-dd'T'HH:mm:ss, with no zone or milliseconds. It is sent
     * as timestampcurrent, so the request URL changes from one second to the next.
     */
    public String getTimestamp() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        return sdf.format(new Date());
    }

    /**
     * Converts each JSON object into a map of strings under the keys the list adapter reads.
     * getString throws on any missing required key. The outer catch then ends the loop and returns
     * only the items parsed before the bad entry, and an empty list if the first entry fails.
     */
    public ArrayList<HashMap<String, String>> InsertItems(JSONArray response) {
        ArrayList<HashMap<String, String>> itemlist = new ArrayList<HashMap<String, String>>();
        try {
            for (int i = 0; i < response.length(); i++) {

                JSONObject objcategory = response.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("item_id", objcategory.getString("item_id"));
                map.put("item_name", objcategory.getString("item_name").replaceAll("'", "\'"));
                map.put("item_image", objcategory.getString("item_image").replaceAll("'", "\'"));
                map.put("section_id", objcategory.getString("section_id"));
                map.put("category_id", objcategory.getString("category_id"));
                map.put("remark", objcategory.getString("remark"));
                map.put("mrp", objcategory.getString("mrp"));

                // features is optional, and a missing one is stored as an empty string.
                if(objcategory.has("features")) {
                    map.put("features", objcategory.getString("features"));
                } else {
                    map.put("features", "");
                }

                map.put("sellingprice", objcategory.getString("sellingprice"));


                try {
                    // A discount is computed only when both prices are present and are not the
                    // literal text "null". The result is (mrp - sellingprice) * 100 / mrp,
                    // truncated toward zero. For example, mrp 120 and sellingprice 90 give 3000 /
                    // 120 = 25, so "25". Non-numeric text throws NumberFormatException, which
                    // lands in the catch and stores "0".
                    if(!objcategory.getString("sellingprice").equals("") && !objcategory.getString("sellingprice").equals("null") && !objcategory.getString("mrp").equals("") && !objcategory.getString("mrp").equals("null")) {

                        double mrp = Double.parseDouble(objcategory.getString("mrp"));
                        double sellingprice = Double.parseDouble(objcategory.getString("sellingprice"));

                        double discountprice = (mrp-sellingprice)*100;

                        double finaldiscount = discountprice/mrp;

                        int discountprice1 = (int) finaldiscount;

                        String discountpercent = ""+discountprice1;

                        map.put("discountpercent",""+discountpercent);

                    } else {
                        map.put("discountpercent","0");
                    }

                }
                catch (Exception ex){
                    map.put("discountpercent","0");
                }
                map.put("qtyunit", objcategory.getString("qtyunit"));
                map.put("item_status", objcategory.getString("item_status"));
                map.put("home_offer", objcategory.getString("home_offer"));



                // A missing quantitylist is stored as the text of an empty JSON array, so readers
                // can always parse it as an array.
                if (objcategory.has("quantitylist")) {
                    map.put("quantitylist", objcategory.getString("quantitylist"));
                } else {
                    map.put("quantitylist", new JSONArray().toString());
                }
                itemlist.add(map);
            }
        } catch (Exception ex) {

        }
        return itemlist;
    }

    /**
     * Shows a progress dialog, sends a GET built from the saved location and the current
     * timestamp, and binds the parsed offers. A non-"1" status, a null response or a parse failure
     * only dismisses the dialog. A Volley error dismisses it and shows an alert.
     */
    private void getBasicDetails() {
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(getActivity());
        customProgressDialog.show();

        // The latitude and longitude come from the shared preferences keys selectectedlat and
        // selectectedlong, appended without encoding.
        String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.basicdetails + "latitude=" + profileSession.GetSharedPreferences("selectectedlat")

                +"&longitude=" + profileSession.GetSharedPreferences("selectectedlong")+"&timestampcurrent=" + getTimestamp());


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    urlweb,
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    Log.d("Userchoice", response.toString());
                    Log.d("url", urlweb);
                    try {

                        if (response != null) {

                            JSONObject resObj = response.getJSONObject("response");

                            String status = resObj.getString("status");
                            String message = resObj.getString("message");

                            if (status.equals("1")) {


                                // If itemlisthomeoffer is missing, getJSONArray throws and the
                                // catch dismisses the dialog, leaving the current list as it was.
                                JSONArray offersarray = resObj.getJSONArray("itemlisthomeoffer");

                                // Replaces the shared list, so a later search in this fragment
                                // reads the database, not these parsed offers.
                                Helper.Arritemlist = InsertItems(offersarray);

                                RecyclerviewItemsO1 adapter = new RecyclerviewItemsO1(getActivity(), Helper.Arritemlist);
                                rviewcategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                rviewcategory.setAdapter(adapter);
                                customProgressDialog.dismiss();

                            } else {

                                customProgressDialog.dismiss();

                            }
                        } else {

                            customProgressDialog.dismiss();

                        }
                    } catch (Exception ex) {

                        customProgressDialog.dismiss();

                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                    // hide the progress dialog
                    customProgressDialog.dismiss();
                    Helper.customalert("Something went wrong..", getActivity());
                }
            }) {

                // Every request carries a JSON Content-Type header, even though this GET has no
                // body.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Queued on the app-wide request queue under the tag "jobj_req".
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                    "jobj_req");

    }
}
