/*
 * Shows the items of one shop section and lets the user search and sort them. On create it fetches
 * the section list, shows it as a horizontal strip, picks the entry at Helper.selectedpos and
 * requests that entry's items into a two-column grid. Parsed item maps go to Helper.Arritemlist
 * for search, resume and the adapters, and the raw JSON array stays in itemlisthomeoffer for local
 * name sorts. The two Min/Max sort options instead ask the server again with order_by. Each
 * request gets a timestamp, has its cached response removed and shows a progress dialog that every
 * outcome dismisses, and the cart counters on MainActivityRecide are refreshed from the local
 * database at several points.
 */
package com.rallaren.theskart.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.adapter.AdapterSortsFilter;
import com.rallaren.theskart.adapter.RecyclerviewItemsO1;
import com.rallaren.theskart.adapter.RecyclerviewProductList;
import com.rallaren.theskart.adapter.Recyclerviewsubcategory;
import com.rallaren.theskart.customview.MyEditText;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentItemsbasedoncategory extends Fragment {
    TextView txtcategory;
    ProfileSessionManager profileSession;
    View view;
    ProgressBar progressBar1;
    DatabaseHandlershivgrocery dbexp;
    RecyclerView recycler_viewsubcat;
    /**
     * Two-column grid built once per view and reused by the name sorts and the Min/Max reload. The
     * first item load and onResume each make their own new grid manager instead.
     */
    GridLayoutManager lLayoutcat;
    /**
     * Set by the spinner to "mintomax" or "maxtomin" just before getBasicDetailsminmax runs, which
     * sends it as order_by.
     */
    String orderby = "";
    /**
     * Id whose items were last requested: getSection sets a section_id, getSection1 a category_id.
     * getBasicDetailsminmax sends it as cat_id. Being static, it keeps its value across instances
     * of this fragment, so before a list loads it holds the last id set in this process, or "".
     */
    public static String selectedcatid = "";
    /**
     * Maps from the last section (or category) list response. onResume rebuilds the grid only when
     * this list is non-empty.
     */
    ArrayList<HashMap<String, String>> categorylist1 = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> ArrlistProduct = new ArrayList<HashMap<String, String>>();
    RecyclerView rviewitem;
    MyEditText etsearch;
    public static Spinner spinnersort;
    /**
     * Raw item array from the last item response, kept static. A to Z and Z to A sort a copy of
     * it. Before any items load it is null, and the sort helpers then return an empty array.
     */
    public static JSONArray itemlisthomeoffer;
    String selectedsubcat_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragmentitemsbasedoncategory, null);
        profileSession = new ProfileSessionManager(getActivity());
        dbexp = new DatabaseHandlershivgrocery(getActivity());
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        txtcategory = (TextView) view.findViewById(R.id.txtcategory);
        spinnersort = (Spinner) view.findViewById(R.id.spinnersort);
        rviewitem = (RecyclerView) view.findViewById(R.id.rviewitem);
        etsearch = (MyEditText) view.findViewById(R.id.etsearch);
        lLayoutcat = new GridLayoutManager(getActivity(), 2);
        Helper.currentpage = "1";
        recycler_viewsubcat = (RecyclerView) view.findViewById(R.id.recycler_viewsubcat);

        // The title comes from Helper.selected_section_name, which the previous screen must set.
        // Tapping the title opens FragmentCategories on top of this fragment.
        txtcategory.setText(Helper.selected_section_name);
        // When offline, only an alert is shown and no request is queued. The strip and grid stay
        // empty, and search and sort work on whatever Helper.Arritemlist and itemlisthomeoffer
        // already hold.
        if (profileSession.isNetworkAvailable()) {

            getSection();
        } else {
            Helper.customalert("Please check your internet connection.", getActivity());

        }
        // The count and total come from the local cart database, so they show before any network
        // reply. The same three lines run again after sections load and on resume, which keeps
        // them current after the cart changes elsewhere.
        MainActivityRecide.txtqtycarthome.setText(dbexp.getTotalItemCount());
        MainActivityRecide.txtqtybottomhome.setText(dbexp.getTotalItemCount());
        MainActivityRecide.txtamountbottomhome.setText("₹ " + dbexp.getTotalAmount());
        txtcategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFragment(new FragmentCategories());
            }
        });
        // Live search: every edit rebuilds the list from the full Helper.Arritemlist, so deleting
        // characters widens the results again without a new request.
        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A null Editable leaves temstr empty, which falls into the branch that shows the
                // full list.
                String temstr = "";
                System.out.println("temstr " + temstr);
                if (editable != null) {
                    temstr = editable.toString();
                    System.out.println("temstr2 " + temstr);
                }
                if (temstr != null && temstr.length() != 0) {


                    // Matches go to Helper.Arritemlisttemp and show in a one-column vertical list
                    // with RecyclerviewItemsO1. Clearing the text shows all of Helper.Arritemlist
                    // with that same adapter and layout, not the product grid. The grid comes back
                    // on the next item load, sort or resume.
                    Helper.Arritemlisttemp = getItemSearch(temstr);
                    RecyclerviewItemsO1 recyclarCategory = new RecyclerviewItemsO1(getActivity(), Helper.Arritemlisttemp);
                    rviewitem.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    rviewitem.setAdapter(recyclarCategory);
                } else {
                    RecyclerviewItemsO1 recyclarCategory = new RecyclerviewItemsO1(getActivity(), Helper.Arritemlist);
                    rviewitem.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    rviewitem.setAdapter(recyclarCategory);
                }
                System.out.println("temstr3 " + temstr);
            }
        });

        // Attaching the spinner adapter also leads to a selection callback for position 0 ("Sorts
        // by"). That position only records Helper.selectedsortby and loads nothing.
        loadlist();

        return view;
    }

    /**
     * Local time to the second, in the pattern yyyy-MM-dd'T'HH:mm:ss with no zone. It is added to
     * each request URL as timestampcurrent, so URLs made in different seconds differ.
     */
    public String getTimestamp() {
        String timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        return timestamp;
    }

    /**
     * Replaces whatever fills container_body with custom enter and exit animations. The
     * transaction goes on the back stack, so Back returns here.
     */
    private void changeFragment(Fragment targetFragment) {
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.container_body, targetFragment).addToBackStack(null).commit();
    }

    /**
     * Loads the section list and then starts the item request for the section at
     * Helper.selectedpos. The progress dialog is shown before queueing and closed in each success,
     * failure and exception path.
     */
    private void getSection() {
        final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
        pd.show();
        String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.get_section + "&timestampcurrent=" + getTimestamp());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlweb, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Userchoice", response.toString());
                        Log.d("url", urlweb);
                        try {
                            if (response != null) {
                                JSONObject jsonObject = response.getJSONObject("response");

                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                // Only status "1" counts as success. Any other status shows the
                                // server's message text.
                                if (status.equals("1")) {
                                    JSONArray sectionlist = jsonObject.getJSONArray("sectionlist");
                                    categorylist1 = InsertSection(sectionlist);

                                    // The strip adapter gets Helper.selectedpos as its marked
                                    // position and rviewitem, the grid it can refill.
                                    Recyclerviewsubcategory recyclarCategory = new Recyclerviewsubcategory(getActivity(), categorylist1, Helper.selectedpos, rviewitem);
                                    recycler_viewsubcat.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                                    recycler_viewsubcat.setAdapter(recyclarCategory);
                                    if (categorylist1.size() > 0) {
                                        MainActivityRecide.txtqtycarthome.setText(dbexp.getTotalItemCount());
                                        MainActivityRecide.txtqtybottomhome.setText(dbexp.getTotalItemCount());
                                        MainActivityRecide.txtamountbottomhome.setText("₹ " + dbexp.getTotalAmount());
                                        // After the sections load, the one chosen on the
                                        // categories screen (its index in this same get_section
                                        // list) is selected at once. Its section_id is sent as
                                        // cat_id to load the item grid.
                                        getBasicDetails(categorylist1.get(Helper.selectedpos).get("section_id"));
                                        // Set right after the item request is queued, which
                                        // happens on the main thread. So the id is stored before
                                        // that request's reply arrives.
                                        selectedcatid = categorylist1.get(Helper.selectedpos).get("section_id");

                                    }
                                    pd.dismiss();
                                } else {
                                    Helper.customalert(message, getActivity());
                                    pd.dismiss();
                                }
                            } else {
                                pd.dismiss();
                                Helper.customalert("Something went wrong..", getActivity());
                            }
                        } catch (Exception e) {
                            pd.dismiss();
                            Helper.customalert("Something went wrong..", getActivity());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                        pd.dismiss();
                        Helper.customalert("Something went wrong..", getActivity());
                    }
                }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The same single header is sent on every GET in this class, though none of them
                // has a body.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");

                return headers;
            }

        };
        // Volley keys cached responses by URL. Dropping any cached entry for this URL before
        // queueing makes the queue go to the network, alongside the timestamp in the URL.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "jobj_req");

    }

    /**
     * Turns each section object into a string map. The sectionicon value is stored under the key
     * "sectionslider". The try wraps the whole loop, so a missing key in element k ends parsing
     * and returns only elements 0 to k-1, or an empty list if the first element fails.
     */
    public ArrayList<HashMap<String, String>> InsertSection(JSONArray arrayrequestdetails) {
        ArrayList<HashMap<String, String>> arrid = new ArrayList<HashMap<String, String>>();
        try {
            for (int i = 0; i < arrayrequestdetails.length(); i++) {
                JSONObject detailObjects = arrayrequestdetails.getJSONObject(i);
                HashMap<String, String> hashmaplistdetails = new HashMap<String, String>();
                hashmaplistdetails.put("section_id", detailObjects.getString("section_id"));
                hashmaplistdetails.put("section_title", detailObjects.getString("section_title"));
                hashmaplistdetails.put("sectionimage", detailObjects.getString("sectionimage").replaceAll("'", "'"));
                hashmaplistdetails.put("sectionslider", detailObjects.getString("sectionicon").replaceAll("'", "'"));
                hashmaplistdetails.put("section_description", detailObjects.getString("section_description").replaceAll("'", "'"));
                hashmaplistdetails.put("sectionstatus", detailObjects.getString("sectionstatus").replaceAll("'", "'"));
                hashmaplistdetails.put("noofplace", detailObjects.getString("noofplace").replaceAll("'", "'"));
                arrid.add(hashmaplistdetails);

            }
        } catch (final Exception e) {


        }
        return arrid;

    }

    /**
     * Variant that lists the categories of the section saved under "or_selectedsection" in the
     * profile preferences. It parses on a background thread, shows the strip on the main thread,
     * and then always picks index 0 and its category_id rather than Helper.selectedpos.
     */
    private void getSection1() {
        final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
        pd.show();
        String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.get_subcategory + "section_id=" + profileSession.GetSharedPreferences("or_selectedsection") + "&timestampcurrent=" + getTimestamp());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlweb, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Userchoice", response.toString());
                        Log.d("url", urlweb);
                        try {
                            if (response != null) {

                                final JSONObject jobresponse = response.getJSONObject("response");
                                String status = jobresponse.getString("status");
                                String message = jobresponse.getString("message");
                                if (status.equals("1")) {
                                    // doInBackground only reads the reply object that has already
                                    // arrived. onPostExecute runs on the main thread, which is
                                    // where the views and adapters are touched.
                                    AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {


                                        @Override
                                        protected Void doInBackground(String... strings) {
                                            try {

                                                JSONArray categorylist = jobresponse.getJSONArray("categorylist");
                                                categorylist1 = InsertCategory(categorylist);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // The dialog is dismissed here on a parse error.
                                                // onPostExecute still runs afterward and uses
                                                // whatever categorylist1 held before, since it was
                                                // not reassigned.
                                                pd.dismiss();
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                            super.onPostExecute(aVoid);
                                            pd.dismiss();
                                            Recyclerviewsubcategory recyclarCategory = new Recyclerviewsubcategory(getActivity(), categorylist1, 0, rviewitem);
                                            recycler_viewsubcat.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                                            recycler_viewsubcat.setAdapter(recyclarCategory);
                                            // An empty category list leaves the grid and
                                            // selectedcatid as they were.
                                            if (categorylist1.size() > 0) {
                                                MainActivityRecide.txtqtycarthome.setText(dbexp.getTotalItemCount());
                                                MainActivityRecide.txtqtybottomhome.setText(dbexp.getTotalItemCount());
                                                MainActivityRecide.txtamountbottomhome.setText("₹ " + dbexp.getTotalAmount());
                                                getBasicDetails(categorylist1.get(0).get("category_id"));
                                                selectedcatid = categorylist1.get(0).get("category_id");
                                            }
                                        }
                                    };
                                    task.execute();
                                } else {
                                    Helper.customalert(message, getActivity());
                                    pd.dismiss();
                                }

                            } else {
                                // Unlike the other requests, a null reply, an exception and a
                                // Volley error here all close the dialog without showing an alert.
                                pd.dismiss();
                            }

                        } catch (Exception e) {
                            pd.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        VolleyLog.d("Userchoice", "Error: " + error.getMessage());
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
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "jobj_req");
    }

    /**
     * Same shape as InsertSection. The id is read from the JSON key "secction_id" and stored under
     * "section_id". A missing key stops the loop and returns the categories parsed so far.
     */
    public ArrayList<HashMap<String, String>> InsertCategory(JSONArray arrayrequestdetails) {
        ArrayList<HashMap<String, String>> arrid = new ArrayList<HashMap<String, String>>();
        try {
            for (int i = 0; i < arrayrequestdetails.length(); i++) {
                JSONObject detailObjects = arrayrequestdetails.getJSONObject(i);
                HashMap<String, String> hashmaplistdetails = new HashMap<String, String>();
                hashmaplistdetails.put("category_id", detailObjects.getString("category_id"));
                hashmaplistdetails.put("section_id", detailObjects.getString("secction_id"));
                hashmaplistdetails.put("category_title", detailObjects.getString("category_title").replaceAll("'", "'"));
                hashmaplistdetails.put("categoryimage", detailObjects.getString("categoryimage").replaceAll("'", "'"));
                hashmaplistdetails.put("serialno", detailObjects.getString("serialno").replaceAll("'", "'"));
                hashmaplistdetails.put("category_status", detailObjects.getString("category_status").replaceAll("'", "'"));

                arrid.add(hashmaplistdetails);

            }
        } catch (final Exception e) {


        }
        return arrid;

    }

    /**
     * Requests the items for one id, sent as cat_id. getSection passes a section_id and
     * getSection1 a category_id. On success it replaces both the raw array and Helper.Arritemlist
     * and shows a fresh two-column grid.
     */
    private void getBasicDetails(String subcategory_id) {
        final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
        pd.show();

        String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.get_item_basedonsubcat + "cat_id=" + subcategory_id + "&timestampcurrent=" + getTimestamp());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlweb, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Userchoice", response.toString());
                        Log.d("url", urlweb);
                        String status = "";
                        String message = "";
                        try {
                            if (response != null) {

                                final JSONObject jobresponse = response.getJSONObject("response");
                                status = jobresponse.getString("status");
                                message = jobresponse.getString("message");
                                if (status.equals("1")) {
                                    // The raw array is kept for later name sorts.
                                    // Helper.Arritemlist holds the parsed maps that search,
                                    // onResume and the adapters read.
                                    itemlisthomeoffer = jobresponse.getJSONArray("itemlisthomeoffer");
                                    Helper.Arritemlist = InsertItems(itemlisthomeoffer);


                                    GridLayoutManager lLayoutitem = new GridLayoutManager(getActivity(), 2);
                                    RecyclerviewProductList list2 = new RecyclerviewProductList(getActivity(), Helper.Arritemlist);
                                    rviewitem.setLayoutManager(lLayoutitem);

                                    rviewitem.setAdapter(list2);
                                    pd.dismiss();

                                } else {
                                    Helper.customalert(message, getActivity());
                                    pd.dismiss();
                                }

                            } else {
                                pd.dismiss();
                                Helper.customalert("Something went wrong..", getActivity());
                            }

                        } catch (Exception e) {
                            pd.dismiss();
                            Helper.customalert("Something went wrong..", getActivity());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                        pd.dismiss();
                        Helper.customalert("Something went wrong..", getActivity());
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
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "jobj_req");
    }

    /**
     * Turns each raw item into a string map and adds a computed discountpercent. "features" and
     * "quantitylist" are optional. Every other key is required: one missing key ends the outer
     * loop and returns only the items before it.
     */
    public ArrayList<HashMap<String, String>> InsertItems(JSONArray arrayrequestdetails) {
        ArrayList<HashMap<String, String>> arrid = new ArrayList<HashMap<String, String>>();
        try {
            for (int i = 0; i < arrayrequestdetails.length(); i++) {
                JSONObject detailObjects = arrayrequestdetails.getJSONObject(i);
                HashMap<String, String> hashmaplistdetails = new HashMap<String, String>();
                hashmaplistdetails.put("item_id", detailObjects.getString("item_id"));
                hashmaplistdetails.put("item_name", detailObjects.getString("item_name").replaceAll("'", "'"));
                hashmaplistdetails.put("item_image", detailObjects.getString("item_image"));
                hashmaplistdetails.put("section_id", detailObjects.getString("section_id"));
                hashmaplistdetails.put("category_id", detailObjects.getString("category_id"));
                hashmaplistdetails.put("remark", detailObjects.getString("remark"));
                hashmaplistdetails.put("mrp", detailObjects.getString("mrp"));
                if (detailObjects.has("features")) {
                    hashmaplistdetails.put("features", detailObjects.getString("features"));
                } else {
                    // An absent "features" becomes "", so readers of the map always find the key.
                    hashmaplistdetails.put("features", "");
                }
                hashmaplistdetails.put("sellingprice", detailObjects.getString("sellingprice"));
                // Percent off MRP, truncated toward zero. For mrp 250 and sellingprice 200:
                // 100*50/250 = 20.0, giving "20". For mrp 99 and sp 80 it is 19.19, giving "19".
                // For mrp 100 and sp 110 it is -10.0, giving "-10". An empty value, the text
                // "null", or text that fails parseDouble gives "0".
                try {
                    if (detailObjects.getString("sellingprice").equals("") || detailObjects.getString("sellingprice").equals("null"))
                        hashmaplistdetails.put("discountpercent", "0");
                    else if (detailObjects.getString("mrp").equals("") || detailObjects.getString("mrp").equals("null")) {
                        hashmaplistdetails.put("discountpercent", "0");
                    } else {
                        double mrp = Double.parseDouble(detailObjects.getString("mrp"));
                        double sp = Double.parseDouble(detailObjects.getString("sellingprice"));
                        double result = (100 * (mrp - sp)) / mrp;
                        hashmaplistdetails.put("discountpercent", "" + (int) result);
                    }

                } catch (Exception e) {
                    hashmaplistdetails.put("discountpercent", "0");
                }
                hashmaplistdetails.put("qtyunit", detailObjects.getString("qtyunit"));
                hashmaplistdetails.put("item_status", detailObjects.getString("item_status"));
                hashmaplistdetails.put("home_offer", detailObjects.getString("home_offer"));
                hashmaplistdetails.put("best_offer", detailObjects.getString("best_offer"));
                if (detailObjects.has("quantitylist")) {
                    hashmaplistdetails.put("quantitylist", detailObjects.getString("quantitylist"));
                } else {
                    // An absent list is stored as the JSON text "[]", so a reader can always parse
                    // it as an array.
                    hashmaplistdetails.put("quantitylist", new JSONArray().toString());
                }

                arrid.add(hashmaplistdetails);

            }
        } catch (final Exception e) {


        }
        return arrid;

    }

    /**
     * Returns copies of the entries in Helper.Arritemlist whose item_name contains s. Empty s
     * matches every entry. An entry without item_name throws inside the loop, and the catch then
     * returns only the matches found before it.
     */
    public ArrayList<HashMap<String, String>> getItemSearch(String s) {

        ArrayList<HashMap<String, String>> arrid = new ArrayList<HashMap<String, String>>();
        try {
            for (int i = 0; i < Helper.Arritemlist.size(); i++) {
                HashMap<String, String> hashmaplistdetails = Helper.Arritemlist.get(i);
                // case-insensitive match on the item name
                if (hashmaplistdetails.get("item_name").toLowerCase().contains(s.toLowerCase())) {
                    // Each match is copied into a new map, so the search list never shares map
                    // objects with Helper.Arritemlist. The copy carries every key InsertItems sets
                    // except best_offer.
                    HashMap<String, String> hashmapitems = new HashMap<String, String>();
                    hashmapitems.put("item_id", hashmaplistdetails.get("item_id"));
                    hashmapitems.put("item_name", hashmaplistdetails.get("item_name").replaceAll("'", "'"));
                    hashmapitems.put("item_image", hashmaplistdetails.get("item_image"));
                    hashmapitems.put("section_id", hashmaplistdetails.get("section_id"));
                    hashmapitems.put("category_id", hashmaplistdetails.get("category_id"));
                    hashmapitems.put("remark", hashmaplistdetails.get("remark"));
                    hashmapitems.put("mrp", hashmaplistdetails.get("mrp"));
                    hashmapitems.put("features", hashmaplistdetails.get("features"));
                    hashmapitems.put("sellingprice", hashmaplistdetails.get("sellingprice"));
                    hashmapitems.put("discountpercent", hashmaplistdetails.get("discountpercent"));
                    hashmapitems.put("qtyunit", hashmaplistdetails.get("qtyunit"));
                    hashmapitems.put("item_status", hashmaplistdetails.get("item_status"));
                    hashmapitems.put("home_offer", hashmaplistdetails.get("home_offer"));
                    hashmapitems.put("quantitylist", hashmaplistdetails.get("quantitylist"));
                    arrid.add(hashmapitems);
                }
            }


        } catch (final Exception e) {

        }
        return arrid;

    }

    @Override
    public void onResume() {

        // The first resume comes before the section reply arrives, so the list is still empty and
        // nothing happens. On later resumes this refreshes the cart counters and shows all of
        // Helper.Arritemlist in a new grid, in the order the last sort left it.
        if (categorylist1.size() > 0) {
            MainActivityRecide.txtqtycarthome.setText(dbexp.getTotalItemCount());
            MainActivityRecide.txtqtybottomhome.setText(dbexp.getTotalItemCount());
            MainActivityRecide.txtamountbottomhome.setText("₹ " + dbexp.getTotalAmount());
            GridLayoutManager lLayoutitem = new GridLayoutManager(getActivity(), 2);
            RecyclerviewProductList list2 = new RecyclerviewProductList(getActivity(), Helper.Arritemlist);
            rviewitem.setLayoutManager(lLayoutitem);

            rviewitem.setAdapter(list2);
        }
        super.onResume();

    }

    /**
     * The spinner labels. Their index is what loadlist branches on, with 1 and 2 as name sorts and
     * 3 and 4 as server orderings, so reordering this array changes which action a label triggers.
     * A new list is built on every call.
     */
    public static ArrayList<HashMap<String, String>> getsortfilterArraylist() {


        String[] sortlist = {"Sorts by", "A to Z", "Z to A", "Min to Max", "Max to Min"};
        ArrayList<HashMap<String, String>> arrsortby = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < sortlist.length; i++) {
            HashMap<String, String> hashmap = new HashMap<String, String>();
            hashmap.put("titlesort", sortlist[i]);
            arrsortby.add(hashmap);

        }


        return arrsortby;
    }

    /**
     * Wires the sort spinner. A to Z and Z to A reorder the last raw item array locally and parse
     * it again. Min to Max and Max to Min request a new list from the server.
     */
    public void loadlist() {
        AdapterSortsFilter sortbyadp = new AdapterSortsFilter(getActivity(), getsortfilterArraylist());
        spinnersort.setAdapter(sortbyadp);
        spinnersort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores a map from a freshly built list, not the one the adapter holds. It is
                // recorded for every position, including 0.
                Helper.selectedsortby = getsortfilterArraylist().get(i);
                if (i == 1) {
                    // ATOZ
                    JSONArray temobj = sortJsonArrayAssending(itemlisthomeoffer);
                    Helper.Arritemlist = InsertItems(temobj);
                    RecyclerviewProductList list2 = new RecyclerviewProductList(getActivity(), Helper.Arritemlist);
                    rviewitem.setLayoutManager(lLayoutcat);
                    rviewitem.setAdapter(list2);
                } else if (i == 2) {
                    //ZTOA
                    JSONArray temobj = sortJsonArrayDesending(itemlisthomeoffer);
                    Helper.Arritemlist = InsertItems(temobj);
                    RecyclerviewProductList list2 = new RecyclerviewProductList(getActivity(), Helper.Arritemlist);
                    rviewitem.setLayoutManager(lLayoutcat);
                    rviewitem.setAdapter(list2);
                } else if (i == 3) {
                    //MINTOMAX
                    orderby = "mintomax";
                    getBasicDetailsminmax();
                } else if (i == 4) {
                    //MAXTOMIN
                    orderby = "maxtomin";
                    getBasicDetailsminmax();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Sorts the raw items by item_name, A to Z, and returns a new array. The array that was passed
     * in keeps its order. Before any items have loaded (a null array) the result is empty.
     */
    public static JSONArray sortJsonArrayAssending(JSONArray array) {
        List<JSONObject> jsons = new ArrayList<JSONObject>();
        try {
            jsons = new ArrayList<JSONObject>();
            for (int i = 0; i < array.length(); i++) {
                jsons.add(array.getJSONObject(i));
            }
            // String.compareTo is case-sensitive and compares UTF-16 code units. So "Apple",
            // "banana", "Carrot" sort as "Apple", "Carrot", "banana", because capitals come before
            // lowercase letters. Collections.sort is stable, so items with equal names keep their
            // order.
            Collections.sort(jsons, new Comparator<JSONObject>() {

                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    // If a lookup throws, each name not yet read stays "". An object without
                    // item_name then sorts as an empty name, first here and last in the descending
                    // sort.
                    String lid = "";
                    String rid = "";
                    try {
                        lid = lhs.getString("item_name");
                        rid = rhs.getString("item_name");
                    } catch (Exception e) {
                    }

                    return lid.compareTo(rid);

                }
            });
        } catch (Exception e) {
        }

        return new JSONArray(jsons);
    }

    /**
     * Mirror of sortJsonArrayAssending, Z to A, with the same null and missing-name handling. The
     * input array keeps its order.
     */
    public static JSONArray sortJsonArrayDesending(JSONArray array) {
        List<JSONObject> jsons = new ArrayList<JSONObject>();
        try {
            jsons = new ArrayList<JSONObject>();
            for (int i = 0; i < array.length(); i++) {
                jsons.add(array.getJSONObject(i));
            }
            Collections.sort(jsons, new Comparator<JSONObject>() {

                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    String lid = "";
                    String rid = "";
                    try {
                        lid = lhs.getString("item_name");
                        rid = rhs.getString("item_name");
                    } catch (Exception e) {
                    }

                    // The operands are swapped, which reverses the order: "banana", "Carrot",
                    // "Apple".
                    return rid.compareTo(lid);

                }
            });
        } catch (Exception e) {
        }

        return new JSONArray(jsons);
    }

    /**
     * Asks the server for the items of selectedcatid in the orderby order. If no list has loaded
     * yet in this process, cat_id is sent empty.
     */
    private void getBasicDetailsminmax() {
        final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
        pd.show();

        String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.filterminmax
                + "cat_id=" + selectedcatid + "&order_by=" + orderby + "&timestampcurrent=" + getTimestamp());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlweb, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("url", urlweb);
                        Log.d("Userchoice", response.toString());

                        try {
                            if (response != null) {

                                final JSONObject jobresponse = response.getJSONObject("response");
                                String status = jobresponse.getString("status");
                                String message = jobresponse.getString("message");
                                if (status.equals("1")) {
                                    // Replacing the raw array here means a later A to Z or Z to A
                                    // sort works on this reply.
                                    itemlisthomeoffer = jobresponse.getJSONArray("itemlisthomeoffer");
                                    Helper.Arritemlist = InsertItems(itemlisthomeoffer);
                                    RecyclerviewProductList list2 = new RecyclerviewProductList(getActivity(), Helper.Arritemlist);
                                    // Reuses the shared lLayoutcat grid, the same manager the
                                    // name-sort branches set.
                                    rviewitem.setLayoutManager(lLayoutcat);
                                    rviewitem.setAdapter(list2);
                                    pd.dismiss();

                                } else {
                                    Helper.customalert(message, getActivity());
                                    pd.dismiss();
                                }

                            } else {
                                pd.dismiss();
                                Helper.customalert("Something went wrong..", getActivity());
                            }

                        } catch (Exception e) {
                            pd.dismiss();
                            Helper.customalert("Something went wrong..", getActivity());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                        pd.dismiss();
                        Helper.customalert("Something went wrong..", getActivity());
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
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "jobj_req");
    }
}
