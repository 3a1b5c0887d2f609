/*
 * Runs a server-side item search and shows the results in a vertical list, which the user can then
 * narrow on the device. getBasicDetails sends Helper.searchtext and Helper.searchsection with a
 * timestamp. It parses the itemlisthomeoffer array through InsertItems into Helper.Arritemlist and
 * binds it through a new RecyclerviewItemsO1. The search button stores new criteria in Helper and
 * repeats that request. Typing in the box then filters the last result in memory through
 * getItemSearch into Helper.Arritemlisttemp, and clearing the box rebinds the full result. The
 * request runs once on view creation with whatever criteria Helper already holds.
 */
package com.rallaren.theskart.fragment;

import android.net.Uri;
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
import com.rallaren.theskart.customview.MyButton;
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
 * Results and search criteria are kept in static Helper fields, so a new search overwrites what
 * other code reads from them.
 */
public class FragmentItemssearched extends Fragment {

    View view;
    ProgressBar progressBar1;
    ArrayList<HashMap<String, String>> Arrlist,ArrlistProduct;
    RecyclerView rviewcategory;
    GridLayoutManager lLayoutcat;
 ProfileSessionManager profileSession;
    MyEditText etsearch;
    MyButton btnsearch;
    DatabaseHandlershivgrocery dbexp;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view =inflater.inflate(R.layout.fragmentitems,null);

        profileSession=new ProfileSessionManager(getActivity());
        dbexp = new DatabaseHandlershivgrocery(getActivity());
        progressBar1=(ProgressBar)view.findViewById(R.id.progressBar1);
        rviewcategory=(RecyclerView)view.findViewById(R.id.rviewcategory);
        btnsearch=(MyButton) view.findViewById(R.id.btnsearch);
        etsearch = (MyEditText)view.findViewById(R.id.etsearch);


        lLayoutcat = new GridLayoutManager(getActivity(), 2);
        Helper.currentpage="1";
        // This first request uses the Helper.searchtext and Helper.searchsection values set before
        // this fragment opened.
        if(profileSession.isNetworkAvailable()) {
            getBasicDetails();
        }
            else {
            Helper.customalert("Please check your internet connection.", getActivity());
        }
// A click stores the trimmed text and section "0" in Helper, marks Helper.from as "search", and
// then fetches again. The new request therefore replaces the result list that typing filters.
btnsearch.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        Helper.searchtext=etsearch.getText().toString().trim();
        Helper.searchsection="0";
        Helper.from="search";

        if(profileSession.isNetworkAvailable()) {
            getBasicDetails();
        } else {
            Helper.customalert("Please check your internet connection.", getActivity());
        }

    }
});

        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // Filters only the last server result and never touches the network. Non-empty text
            // builds a filtered copy in Helper.Arritemlisttemp. Empty text rebinds
            // Helper.Arritemlist, which filtering leaves unchanged, so clearing the box restores
            // the full last result.
            public void afterTextChanged(Editable editable) {

                String temstr = "";
                System.out.println("temstr " + temstr + "");
                if (editable != null) {


                    temstr = editable.toString();
                    System.out.println("temstr2 " + temstr);
                }


                if (temstr != null && temstr.length() != 0) {
                    Helper.Arritemlisttemp = getItemSearch(temstr);

                    RecyclerviewItemsO1 adapter = new RecyclerviewItemsO1(getActivity(), Helper.Arritemlisttemp);
                    rviewcategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    rviewcategory.setAdapter(adapter);
                } else {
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
     * Builds device local time in the yyyy-MM-dd'T'HH:mm:ss pattern, with no zone. The result is
     * appended to each request as timestampcurrent.
     */
    public String getTimestamp(){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        return sdf.format(new Date());
    }
    /**
     * Sends the search to the server, with the search text percent-encoded into the query string.
     * The progress dialog is dismissed on every outcome, and every failure path also shows
     * an alert.
     */
    private void getBasicDetails(){
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(getActivity());
        customProgressDialog.show();

        // The section id and the timestamp go into the query string as they are. Only the search
        // text passes through Uri.encode.
        String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.get_itemssearch+"searchtext="+Uri.encode(Helper.searchtext)+"&section_id="+Helper.searchsection+"&timestampcurrent=" + getTimestamp());


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlweb,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.d("Userchoice", response.toString());
                Log.d("url", urlweb);
                try {

                    // The expected body is an object holding a "response" object with status and
                    // message. Its message is shown to the user when status is not "1".
                    if(response!=null) {

                        JSONObject resObj=response.getJSONObject("response");

                        String status = resObj.getString("status");
                        String message = resObj.getString("message");

                        if (status.equals("1")) {

                            // Search results arrive under the same itemlisthomeoffer key as the
                            // offer list, so both go through the same parsing.
                            JSONArray offersarray = resObj.getJSONArray("itemlisthomeoffer");

                // Replaces the full result that the text watcher filters against.
                // Helper.Arritemlisttemp keeps its old matches until the next keystroke.
                Helper.Arritemlist=InsertItems(offersarray);

                RecyclerviewItemsO1 adapter=new RecyclerviewItemsO1(getActivity(),Helper.Arritemlist);
                rviewcategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rviewcategory.setAdapter(adapter);
                customProgressDialog.dismiss();
                        } else {
                            Helper.customalert(message, getActivity());
                            customProgressDialog.dismiss();
                        }
                    } else {
                        customProgressDialog.dismiss();
                        Helper.customalert("Something went wrong..", getActivity());

                    }
                }catch (Exception ex){
                    customProgressDialog.dismiss();
                    Helper.customalert("Something went wrong..", getActivity());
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

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Adding request to request queue

        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "jobj_req");
    }

    /**
     * Maps each JSON item to string fields under the keys the adapter and getItemSearch read. A
     * missing required key throws from getString. The outer catch then stops the loop, so the list
     * holds only the entries before that point.
     */
    public ArrayList<HashMap<String,String>> InsertItems(JSONArray response) {
        ArrayList<HashMap<String,String>> itemlist=new ArrayList<HashMap<String,String>>();
        try {
            for (int i = 0; i < response.length(); i++) {

                JSONObject objcategory = response.getJSONObject(i);
                HashMap<String,String> map=new HashMap<String,String>();
                map.put("item_id",objcategory.getString("item_id"));
                map.put("item_name",objcategory.getString("item_name").replaceAll("'", "\'"));
                map.put("item_image",objcategory.getString("item_image").replaceAll("'", "\'"));
                map.put("section_id",objcategory.getString("section_id"));
                map.put("category_id",objcategory.getString("category_id"));
                map.put("remark",objcategory.getString("remark"));
                map.put("mrp",objcategory.getString("mrp"));
                // A missing features field becomes an empty string, so getItemSearch copies a
                // non-null value.
                if(objcategory.has("features")) {
                    map.put("features", objcategory.getString("features"));
                }
                else { map.put("features", "");}

                map.put("sellingprice",objcategory.getString("sellingprice"));


                try {
                    // Both prices must be non-empty and not the text "null". The discount is (mrp
                    // - sellingprice) * 100 / mrp, cut to an int. For example, mrp 250 and
                    // sellingprice 200 give 5000 / 250 = 20, so "20". A price that fails to parse
                    // falls to the catch and stores "0".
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
                map.put("qtyunit",objcategory.getString("qtyunit"));
                map.put("item_status", objcategory.getString("item_status"));
                map.put("home_offer", objcategory.getString("home_offer"));

                // A missing quantitylist becomes "[]", the text of an empty JSON array.
                if(objcategory.has("quantitylist")) {
                    map.put("quantitylist", objcategory.getString("quantitylist"));
                }
                else { map.put("quantitylist", new JSONArray().toString());}


                itemlist.add(map);
            }
        } catch (Exception ex) {

        }
        return itemlist;
    }

    /**
     * Returns new maps for the items in Helper.Arritemlist whose item_name contains the given
     * text, ignoring case. For example, "rice" matches "Basmati Rice". Fields are copied into
     * fresh maps, so the shared list itself is never modified.
     */
    public ArrayList<HashMap<String, String>> getItemSearch(String option) {

        ArrayList<HashMap<String, String>> responseArray = new ArrayList<HashMap<String, String>>();
        try {

            // If Helper.Arritemlist is null, size() throws, the catch swallows it, and the result
            // is empty.
            for (int i = 0; i < Helper.Arritemlist.size(); i++) {

                HashMap<String, String> map = Helper.Arritemlist.get(i);

                // Both sides are lowercased before the substring test. An empty option would match
                // every item, but the text watcher calls this only for non-empty text.
                if (map.get("item_name").toLowerCase().contains(option.toLowerCase())) {
                    HashMap<String, String> map1 = new HashMap<String, String>();

                    map1.put("item_id",map.get("item_id"));
                    map1.put("item_name",map.get("item_name").replaceAll("'","\'"));
                    map1.put("item_image",map.get("item_image").replaceAll("'","\'"));
                    map1.put("section_id",map.get("section_id"));
                    map1.put("category_id",map.get("category_id"));
                    map1.put("remark",map.get("remark"));
                    map1.put("mrp",map.get("mrp"));
                    map1.put("features",map.get("features"));

                    map1.put("sellingprice",map.get("sellingprice"));

                    map1.put("discountpercent",map.get("discountpercent"));

                    map1.put("qtyunit",map.get("qtyunit"));
                    map1.put("item_status",map.get("item_status"));
                    map1.put("home_offer",map.get("home_offer"));

                    map1.put("quantitylist", map.get("quantitylist"));

                    responseArray.add(map1);

                }
            }
        } catch (Exception ex) {
        }
        return responseArray;
    }
}
