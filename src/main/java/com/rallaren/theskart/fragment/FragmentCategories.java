/*
 * Builds the categories grid and fetches the shop's sections into it. onCreateView sets up a
 * two-column grid and a tap handler, then calls getSection only when a network is available.
 * getSection sends a GET request to get_section, turns the reply's sectionlist into maps through
 * InsertSection and puts a new adapter on the grid. The tap handler reads the tapped map from
 * categorylist, copies its fields into Helper's static fields and the "or_selectedsection"
 * preference, then swaps the body container to the items screen. No tile can be tapped before a
 * successful reply has set both the list and the adapter.
 */
package com.rallaren.theskart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.rallaren.theskart.activity.RecyclerItemClickListener;
import com.rallaren.theskart.adapter.RecyclerviewCategorySingle;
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
 * The categories tab of the home: the shop's sections (get_section) as a grid of tiles. A tap
 * makes that section the selected one and opens its items in FragmentItemsbasedoncategory.
 */
public class FragmentCategories extends Fragment {
    View view;
    ProfileSessionManager profileSession;
    /**
     * Its adapter is replaced with a new one on every successful fetch.
     */
    RecyclerView rviewcategory;
    ProgressBar progressBar1;
    /**
     * The list the adapter shows; the click handler looks up positions in it.
     */
    ArrayList<HashMap<String, String>> categorylist = new ArrayList<HashMap<String, String>>();

    public FragmentCategories() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout attributes on the layout's own root are
        // ignored; the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragmentcategories, null);
        profileSession = new ProfileSessionManager(getActivity());
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        rviewcategory = (RecyclerView) view.findViewById(R.id.rviewcategory);
        // Set again each time the view is built, including when Back returns here from the items
        // screen, since replace destroys this fragment's view.
        Helper.currentpage = "1";

        rviewcategory.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rviewcategory.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stored as the home's section tiles store it, before FragmentItemsbasedoncategory
                // reads the name for its title.
                HashMap<String, String> section = categorylist.get(position);
                // The position indexes categorylist, which the response replaces together with the
                // adapter, so the tile and the map stay in step.
                Helper.selectedpos = position;
                Helper.selected_section_id = section.get("section_id");
                profileSession.SetSharedPreferences("or_selectedsection", section.get("section_id"));
                Helper.selected_section_name = section.get("section_title");
                Helper.selected_section_image = section.get("sectionimage");
                Helper.sectionmapcurrent = section;
                changeFragment2(new FragmentItemsbasedoncategory());
            }
        }));

        if (profileSession.isNetworkAvailable()) {
            getSection();
        } else {
            // No request is sent without a network, so the spinner is hidden and the grid stays
            // empty.
            progressBar1.setVisibility(View.GONE);
            Helper.customalert("Please check your internet connection.", getActivity());
        }
        return view;
    }

    private void changeFragment2(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The first two animations play on this forward replace, and pop_enter and pop_exit play
        // when Back reverses it.
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        transaction.replace(R.id.container_body, fragment);
        // Added to the back stack so Back returns to the categories.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public String getTimestamp() {
        // Uses the device's default time zone and locale, with a literal T between the date and
        // the time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return formatter.format(new Date());
    }

    private void getSection() {
        progressBar1.setVisibility(View.VISIBLE);
        // The address ends with the current time to the second, so fetches made in different
        // seconds use different URLs.
        final String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.get_section + "timestampcurrent=" + getTimestamp());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlweb, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("url", urlweb);
                        // Hidden before parsing, so the spinner also goes away when the reply
                        // cannot be read.
                        progressBar1.setVisibility(View.GONE);
                        try {
                            // Expects a "response" object holding "status" and "message". A
                            // missing key throws into the catch below, which shows the generic
                            // alert.
                            JSONObject jsonObject = response.getJSONObject("response");
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            // Only the text "1" counts as success. Any other status shows the
                            // server's message and leaves the grid as it was.
                            if (status.equals("1")) {
                                // The field is reassigned instead of filled in place. The click
                                // handler reads the field when a tile is tapped, so it sees this
                                // new list.
                                categorylist = InsertSection(jsonObject.getJSONArray("sectionlist"));
                                RecyclerviewCategorySingle myadapter = new RecyclerviewCategorySingle(getActivity(), categorylist);
                                rviewcategory.setAdapter(myadapter);
                            } else {
                                Helper.customalert(message, getActivity());
                            }
                        } catch (Exception e) {
                            // Also catches a missing "sectionlist" and any failure while building
                            // the adapter.
                            Helper.customalert("Something went wrong..", getActivity());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                        progressBar1.setVisibility(View.GONE);
                        // Covers timeouts, failed connections and error status codes. The grid
                        // keeps whatever it showed before.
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
        // Removes this URL's cached reply before queueing, so Volley asks the server instead of
        // answering from its cache.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }

    /**
     * One map per section with the keys the home's sections use; sectionicon is stored under
     * "sectionslider", which the tile shows. A missing key ends the loop with the sections read
     * so far.
     */
    public ArrayList<HashMap<String, String>> InsertSection(JSONArray sectionlist) {
        ArrayList<HashMap<String, String>> arrid = new ArrayList<HashMap<String, String>>();
        try {
            // Example: with three entries where the second lacks sectionimage, the first section
            // is added, the exception stops the loop, and the third is never read.
            for (int i = 0; i < sectionlist.length(); i++) {
                JSONObject detailObjects = sectionlist.getJSONObject(i);
                HashMap<String, String> section = new HashMap<String, String>();
                section.put("section_id", detailObjects.getString("section_id"));
                section.put("section_title", detailObjects.getString("section_title"));
                section.put("sectionimage", detailObjects.getString("sectionimage"));
                section.put("sectionslider", detailObjects.getString("sectionicon"));
                arrid.add(section);
            }
        } catch (Exception e) {
            Log.d("FragmentCategories", "" + e.getMessage());
        }
        // Never null. An empty or unreadable array gives an empty list, and the grid then shows no
        // tiles.
        return arrid;
    }
}
