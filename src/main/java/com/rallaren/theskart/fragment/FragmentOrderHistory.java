/*
 * Shows the signed-in customer's order history in a list, loaded from the server when the view is
 * built and again each time the refresh button is tapped. getRestaurants builds a GET URL from the
 * stored customer id and the current local time, then queues a Volley JSON request on the app-wide
 * queue. The success handler turns each entry of response.orderlist into a map of strings and
 * stores the result in the shared Helper.arrhistorylist. It then binds that list to the ListView
 * through AdapterHistory. Tapping a row copies its map into Helper.cmap before starting
 * FragmentOrderHistoryDetails, so the chosen order is in that static field when the detail screen
 * opens. Each outcome switches the same six overlay views into a loading, empty or error state.
 */
package com.rallaren.theskart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.adapter.AdapterHistory;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyTextView;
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

public class FragmentOrderHistory extends Fragment {

    /**
     * Static, so it is shared by every instance of this fragment. onDestroyView clears it only
     * while it still points at this instance's own list.
     */
    public static ListView lsthistory;
    ProfileSessionManager profileSession;
    View view;
    MyButton btnRefresh;
    RelativeLayout rlloading;
    ImageView logo;
    ImageView imgnoorder;
    MyTextView txtmessage;
    ProgressBar progressBar1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container.
        view = inflater.inflate(R.layout.fragmentorderhistory, null);
        lsthistory = (ListView) view.findViewById(R.id.lsthistory);
        // Used by getRestaurants to read the customer id stored under "ormidcustomer_id".
        profileSession = new ProfileSessionManager(getActivity());
        btnRefresh = (MyButton) view.findViewById(R.id.btnRefresh);
        rlloading = (RelativeLayout) view.findViewById(R.id.rlloading);
        logo = (ImageView) view.findViewById(R.id.logo);
        imgnoorder = (ImageView) view.findViewById(R.id.imgnoorder);
        txtmessage = (MyTextView) view.findViewById(R.id.txtmessage);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        // A refresh repeats the whole load, including the reset to the loading state. The button
        // is only made visible by the error paths.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRestaurants();
            }
        });
        // The first load starts before the view is returned, so every view it touches must already
        // be looked up above.
        getRestaurants();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Another instance may have replaced the static list since this view was built. Comparing
        // it with this view's own ListView keeps this fragment from nulling a list that is still
        // in use.
        if (view != null && lsthistory == view.findViewById(R.id.lsthistory)) {
            lsthistory = null;
        }
    }


    /**
     * Formats the device's current local time with the default locale and time zone, to the
     * second, with a literal T between date and time. The empty-string prefix does not change the
     * result.
     */
    public String getTimestamp() {

        return "" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }


    /**
     * Loads the order history, not restaurants, and redraws the overlay for whichever outcome
     * arrives.
     */
    private void getRestaurants() {

        // Shows the loading overlay before the request, hiding the refresh button and the no-order
        // image left from an earlier result.
        rlloading.setVisibility(View.VISIBLE);
        progressBar1.setVisibility(View.VISIBLE);
        logo.setVisibility(View.VISIBLE);
        txtmessage.setVisibility(View.VISIBLE);
        btnRefresh.setVisibility(View.GONE);
        imgnoorder.setVisibility(View.GONE);
        txtmessage.setText("Loading...");
        // Asks for every booking status for this customer. The timestamp makes the URL change each
        // second, and the same string is used below as the cache key to remove.
        String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.order_history + "user_id=" + profileSession.GetSharedPreferences("ormidcustomer_id") + "&booking_status=all&timestampcurrent=" + getTimestamp());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlweb, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Userchoice", response.toString());
                Log.d("url", urlweb);
                // Volley can deliver after the fragment has left its activity or lost its view.
                // Returning here avoids building an adapter with a null context or touching
                // detached views.
                if (getActivity() == null || getView() == null) {
                    return;
                }

                try {
                    if (response != null) {
                        // getJSONObject throws if "response" is missing, which lands in the catch
                        // and shows the error state with the refresh button.
                        JSONObject jobj = response.getJSONObject("response");
                        String status = jobj.getString("status");

                        // The value is discarded, but the call still throws when "message" is
                        // absent, sending such replies to the error state.
                        jobj.getString("message");

                        // status is compared as text, so only "1" counts as success. Any other
                        // value shows the no-orders state, without a refresh button.
                        if (status.equals("1")) {


                            if (jobj.has("orderlist")) {
                                JSONArray jsonarrrestaurant = jobj.getJSONArray("orderlist");

                                // A new list replaces the shared one on every load, so rows from
                                // earlier loads never pile up. The adapter and the click handler
                                // both read this same list.
                                Helper.arrhistorylist = new ArrayList<HashMap<String, String>>();
                                for (int i = 0; i < jsonarrrestaurant.length(); i++) {
                                    JSONObject json = jsonarrrestaurant.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // getString throws on any missing key, so one incomplete order
                                    // sends the whole load to the error state. Numbers are coerced
                                    // to their text, and nested arrays or objects such as
                                    // product_list are kept as JSON text.
                                    map.put(Helper.Key_h_booking_id, json.getString("booking_id"));
                                    map.put(Helper.Key_h_user_id, json.getString("user_id"));
                                    map.put(Helper.Key_h_user_name, json.getString("user_name"));
                                    map.put(Helper.Key_h_user_mobile, json.getString("user_mobile"));
                                    map.put(Helper.Key_h_user_email, json.getString("user_email"));
                                    map.put(Helper.Key_h_booking_lat, json.getString("booking_lat"));
                                    map.put(Helper.Key_h_booking_long, json.getString("booking_long"));
                                    map.put(Helper.Key_h_delivery_address, json.getString("delivery_address"));
                                    map.put(Helper.Key_h_booking_time, json.getString("booking_time"));
                                    map.put(Helper.Key_h_delivery_timeslot, json.getString("delivery_timeslot"));
                                    map.put(Helper.Key_h_rest_id, json.getString("rest_id"));
                                    map.put(Helper.Key_h_rest_name, json.getString("rest_name"));
                                    map.put(Helper.Key_h_rest_lat, json.getString("rest_lat"));
                                    map.put(Helper.Key_h_rest_long, json.getString("rest_long"));
                                    map.put(Helper.Key_h_totalitemprice, json.getString("totalitemprice"));
                                    map.put(Helper.Key_h_vat, json.getString("vat"));
                                    map.put(Helper.Key_h_servicetax, json.getString("servicetax"));
                                    map.put(Helper.Key_h_delivery_charge, json.getString("delivery_charge"));
                                    map.put(Helper.Key_h_total_amount, json.getString("total_amount"));
                                    map.put(Helper.Key_h_pay_by_wallet, json.getString("pay_by_wallet"));
                                    map.put(Helper.Key_h_pay_by_bindozzcash, json.getString("pay_by_bindozzcash"));
                                    map.put(Helper.Key_h_pay_by_promo, json.getString("pay_by_promo"));
                                    map.put(Helper.Key_h_pay_by_cash, json.getString("pay_by_cash"));
                                    map.put(Helper.Key_h_pay_online, json.getString("pay_online"));
                                    map.put(Helper.Key_h_skip_payableamt, json.getString("skip_payableamt"));
                                    map.put(Helper.Key_h_delvery_boy_id, json.getString("delvery_boy_id"));
                                    map.put(Helper.Key_h_delivery_boy_name, json.getString("delivery_boy_name"));
                                    map.put(Helper.Key_h_delivery_boy_mobile, json.getString("delivery_boy_mobile"));
                                    map.put(Helper.Key_h_placed_time, json.getString("placed_time"));
                                    map.put(Helper.Key_h_accept_rest_time, json.getString("accept_rest_time"));
                                    map.put(Helper.Key_h_accept_by_db_time, json.getString("accept_by_db_time"));
                                    map.put(Helper.Key_h_completeby_db_time, json.getString("completeby_db_time"));
                                    map.put(Helper.Key_h_booking_status, json.getString("booking_status"));
                                    map.put(Helper.Key_h_product_list, json.getString("product_list"));
                                    map.put(Helper.Key_h_remark, json.getString("remark"));
                                    map.put(Helper.Key_h_promoid, json.getString("promoid"));
                                    map.put(Helper.Key_h_productlist1, json.getString("productlist1"));

                                    Helper.arrhistorylist.add(map);
                                }
                                // The row layout rowsorderhistorydatewise draws each map.
                                AdapterHistory adapter = new AdapterHistory(getActivity(), Helper.arrhistorylist, R.layout.rowsorderhistorydatewise);
                                lsthistory.setAdapter(adapter);
                                // The count is zero only when orderlist was an empty array. That
                                // case falls through to the no-orders state.
                                if (lsthistory.getAdapter().getCount() > 0) {

                                    lsthistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View v, int i, long arg3) {

                                            // The row position indexes directly into
                                            // Helper.arrhistorylist, because the adapter was built
                                            // on that list in the same order.
                                            Helper.cmap = Helper.arrhistorylist.get(i);

                                            Intent intent = new Intent(getActivity(), FragmentOrderHistoryDetails.class);
                                            startActivity(intent);
                                        }
                                    });

                                    // Hides the whole overlay so the list shows through. The
                                    // "Success." text is set while hidden, so it is never seen.
                                    rlloading.setVisibility(View.GONE);
                                    progressBar1.setVisibility(View.GONE);
                                    logo.setVisibility(View.GONE);
                                    txtmessage.setVisibility(View.GONE);
                                    btnRefresh.setVisibility(View.GONE);
                                    imgnoorder.setVisibility(View.GONE);
                                    txtmessage.setText("Success.");
                                } else {
                                    // An empty orderlist shows the no-order image with a message
                                    // and no refresh button.
                                    rlloading.setVisibility(View.VISIBLE);
                                    progressBar1.setVisibility(View.GONE);
                                    logo.setVisibility(View.GONE);
                                    txtmessage.setVisibility(View.VISIBLE);
                                    btnRefresh.setVisibility(View.GONE);
                                    imgnoorder.setVisibility(View.VISIBLE);
                                    txtmessage.setText("There is no live orders at this moment.");
                                }

                            } else {
                                // A status of "1" with no orderlist key is treated the same as an
                                // empty list.
                                rlloading.setVisibility(View.VISIBLE);
                                progressBar1.setVisibility(View.GONE);
                                logo.setVisibility(View.GONE);
                                txtmessage.setVisibility(View.VISIBLE);
                                btnRefresh.setVisibility(View.GONE);
                                imgnoorder.setVisibility(View.VISIBLE);
                                txtmessage.setText("There is no live orders at this moment.");
                            }

                        } else {
                            // Any non-"1" status is also shown as no orders rather than as an
                            // error.
                            rlloading.setVisibility(View.VISIBLE);
                            progressBar1.setVisibility(View.GONE);
                            logo.setVisibility(View.GONE);
                            txtmessage.setVisibility(View.VISIBLE);
                            btnRefresh.setVisibility(View.GONE);
                            imgnoorder.setVisibility(View.VISIBLE);
                            txtmessage.setText("There is no live orders at this moment.");
                        }
                    } else {

                        // A null response gets the error state, where the refresh button is the
                        // only way to retry.
                        rlloading.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.GONE);
                        logo.setVisibility(View.GONE);
                        txtmessage.setVisibility(View.VISIBLE);
                        btnRefresh.setVisibility(View.VISIBLE);
                        imgnoorder.setVisibility(View.GONE);
                        txtmessage.setText("Something went wrong please try again.");
                    }
                } catch (Exception e) {

                    // Catches JSON errors from any missing key or wrong type while parsing, and
                    // shows the same retryable error state.
                    rlloading.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(View.GONE);
                    logo.setVisibility(View.GONE);
                    txtmessage.setVisibility(View.VISIBLE);
                    btnRefresh.setVisibility(View.VISIBLE);
                    imgnoorder.setVisibility(View.GONE);
                    txtmessage.setText("Something went wrong please try again.");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures arrive here and get the same retryable error state as
                // a parse failure.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());


                rlloading.setVisibility(View.VISIBLE);
                progressBar1.setVisibility(View.GONE);
                logo.setVisibility(View.GONE);
                txtmessage.setVisibility(View.VISIBLE);
                btnRefresh.setVisibility(View.VISIBLE);
                imgnoorder.setVisibility(View.GONE);
                txtmessage.setText("Something went wrong please try again.");
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only a Content-Type header is sent; the GET carries no body, since the request
                // was built with null.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };

        // Drop any cached response for this URL
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }
}
