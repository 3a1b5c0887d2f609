/*
 * Loads the home data from the server and shows its promo codes as a vertical list. onCreateView
 * reloads the shared section list from the local database and then starts getBasicDetails right
 * away. The reply's promolist is turned into key maps in Helper.arrpromolist and bound to
 * RecyclerViewAdapterpromocode2. Promos flagged with f_status "1" are also saved to the profile
 * preferences, so that choice outlives the fragment.
 */
package com.rallaren.theskart.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.RecyclerViewAdapterpromocode2;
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

public class FragmentOffersHome extends Fragment {
    RecyclerView rviewcategory;
    DatabaseHandlershivgrocery dbexp;
    ProgressBar progressBar1;

    View view;
    ProfileSessionManager profileSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragmentcategories, null);
        profileSession = new ProfileSessionManager(getActivity());
        dbexp = new DatabaseHandlershivgrocery(getActivity());
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        rviewcategory = (RecyclerView) view.findViewById(R.id.rviewcategory);
        // Replaces the shared section list from the local database each time this view is created.
        Helper.arrcategorylist = dbexp.getAllSection();
        GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 2);
        Helper.currentpage = "1";
        // Unlike the search screen, this load runs without a network check. A network error shows
        // an alert; other failures only dismiss the dialog.
        getBasicDetails();

        return view;
    }

    /**
     * Formats the current time in the device's default time zone with no offset. Putting it in the
     * URL makes the request text change every second.
     */
    public String getTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Shows a "Loading..." dialog and sends a GET request for the basic details. Only a status of
     * "1" rebuilds the promo list and binds the adapter; every other path dismisses the dialog.
     */
    private void getBasicDetails() {
        final ProgressDialog pd;
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Loading...");
        pd.show();

        // The only query value is the timestamp, so every call requests the same data.
        String urlc = ServiceList.RootIp + ServiceList.basicdetails
                + "timestampcurrent=" + getTimestamp();
        final String urlweb = Url.GetUrl(urlc);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
                urlweb, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Userchoice", response.toString());
                Log.d("url", urlweb);
                // A fragment that has left its activity (the screen was left or turned) touches
                // nothing, not even the dialog, whose window may be gone with that activity.
                if (getActivity() == null) {
                    return;
                }
                try {
                    if (response != null) {
                        JSONObject mainjsonobject = response.getJSONObject("response");
                        String status = mainjsonobject.getString("status");
                        String message = mainjsonobject.getString("message");
                        if (status.equals("1")) {
                            // All three arrays must be present. If any one is missing,
                            // getJSONArray throws and the catch below only dismisses the dialog.
                            JSONArray updatestatuslist = mainjsonobject.getJSONArray("updatestatuslist");
                            JSONArray bannerlist = mainjsonobject.getJSONArray("bannerlist");
                            JSONArray promolist = mainjsonobject.getJSONArray("promolist");

                            // The shared list starts empty on each successful load, so loading
                            // again does not add duplicate promos.
                            Helper.arrpromolist=new ArrayList<>();
                            for (int p = 0; p < promolist.length(); p++) {
                                JSONObject objpromo = promolist.getJSONObject(p);
                                HashMap<String, String> map = new HashMap<>();
                                map.put(Helper.Key_h_promoid, objpromo.getString("promo_id"));
                                map.put(Helper.Key_promo_code, objpromo.getString("promo_code"));
                                map.put(Helper.Key_promo_minimumorder, objpromo.getString("minimumorder"));
                                map.put(Helper.Key_prmo_message, objpromo.getString("prmo_message"));
                                map.put(Helper.Key_add_to_wallete_rs, objpromo.getString("add_to_wallete_rs"));
                                map.put(Helper.Key_off_in_order_rs, objpromo.getString("off_in_order_rs"));
                                map.put(Helper.Key_add_to_wallate_in, objpromo.getString("add_to_wallate_in"));
                                map.put(Helper.Key_off_in_order_in, objpromo.getString("off_in_order_in"));
                                map.put(Helper.Key_promo_image, objpromo.getString("promo_image"));
                                map.put(Helper.Key_promo_status, objpromo.getString("promo_status"));
                                map.put(Helper.Key_promo_type, objpromo.getString("promo_type"));
                                map.put(Helper.Key_promo_serial, objpromo.getString("serial"));
                                map.put(Helper.Key_promo_f_status, objpromo.getString("f_status"));

                                // A promo flagged with f_status "1" is stored in the preferences
                                if (objpromo.getString("f_status").equals("1")) {
                                    // A promo without the flag never clears these keys, so values
                                    // from an earlier load stay. When several promos are flagged,
                                    // each overwrites the same keys, and the last one in array
                                    // order is what remains. The off_in_order_rs value is written
                                    // twice, under the plain key and the "_server" key.
                                    profileSession.SetSharedPreferences("fs_status", "1");
                                    profileSession.SetSharedPreferences("fs_selectedpromocodeid", objpromo.getString("promo_id"));
                                    profileSession.SetSharedPreferences("fs_selectedpromocode", objpromo.getString("promo_code"));
                                    profileSession.SetSharedPreferences("fs_selectedpromo_addtowallate_rs", objpromo.getString("add_to_wallete_rs"));
                                    profileSession.SetSharedPreferences("fs_selectedpromo_offinorder_rs", objpromo.getString("off_in_order_rs"));
                                    profileSession.SetSharedPreferences("fs_selectedpromo_offinorder_rs_server", objpromo.getString("off_in_order_rs"));
                                    profileSession.SetSharedPreferences("fs_selectedpromo_addtowallate_in", objpromo.getString("add_to_wallate_in"));
                                    profileSession.SetSharedPreferences("fs_selectedpromo_offinorder_in", objpromo.getString("off_in_order_in"));
                                    profileSession.SetSharedPreferences("fs_selectedpromo_minorder", objpromo.getString("minimumorder"));
                                }
                                Helper.arrpromolist.add(map);
                            }

                            RecyclerViewAdapterpromocode2 adapter = new RecyclerViewAdapterpromocode2(getActivity(), Helper.arrpromolist);
                            // Promos use a vertical single-column list, not the two-column grid of
                            // the item screens.
                            rviewcategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            rviewcategory.setAdapter(adapter);
                            pd.dismiss();
                        } else {
                            pd.dismiss();
                        }
                    } else {
                        pd.dismiss();
                    }
                } catch (Exception ex) {
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                // This is the same detached check as on the success path, so the alert below
                // always gets a non-null activity.
                if (getActivity() == null) {
                    return;
                }
                pd.dismiss();
                Helper.customalert("Something went wrong..", getActivity());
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
            Cache cache = AppController.getInstance().getRequestQueue().getCache();
            // Removes any cached reply for this exact URL before queuing, so Volley fetches it
            // again instead of answering from the cache.
            cache.remove(urlweb);
        }
        AppController.getInstance().addToRequestQueue(req, "jobj_req");
    }


}
