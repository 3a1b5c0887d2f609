/*
 * Shows the signed-in customer's saved delivery addresses in a one-column RecyclerView. onCreate
 * wires up the views and sends a GET request for addresses and timeslots, keyed by the stored
 * customer id and the current time. The response handler flattens every address under "data" into
 * a string map and appends it to the static Helper.ArrAddresslist. Only after all entries parse
 * does it call loadlist(), which binds that shared list to an adapter and shows or hides the
 * empty-state message. A progress dialog stays up until the success or error callback runs.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.adapter.RecyclerViewAdapterAddressnormal;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAddressListNormal extends Activity {

    RecyclerView rView;
    private GridLayoutManager lLayout;
    Activity act;
    ImageView img_back;
    TextView txtmessage;
    /**
     * Session store; the customer id used in the request URL is read from it under
     * "ormidcustomer_id" each time a request is built.
     */
    ProfileSessionManager profsession;
    DatabaseHandlershivgrocery dbshiv;
    CustomToast ct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addresslistnormal);
        act = ActivityAddressListNormal.this;
        profsession = new ProfileSessionManager(act);
        ct = new CustomToast(act);
        dbshiv = new DatabaseHandlershivgrocery(act);
        // Helper.currentpage is static, so this "1" stays set after this activity closes.
        Helper.currentpage = "1";
        // A GridLayoutManager with a span count of 1 lays items out as a plain vertical list.
        lLayout = new GridLayoutManager(act, 1);
        rView = (RecyclerView) findViewById(R.id.recycler_view);
        profsession = new ProfileSessionManager(act);
        MyTextView mtext = (MyTextView) findViewById(R.id.txttitle);
        mtext.setText("Delivery Address");
        txtmessage = (TextView) findViewById(R.id.txtmessage);
        img_back = (ImageView) findViewById(R.id.imgback);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request is sent last, so txtmessage and the other views are already looked up when
        // the callback reaches loadlist().
        makeJsonObjgetAddress();
    }

    /**
     * Formats the device's current local time as year-month-day, a literal T, then 24-hour time to
     * the second, with no zone or milliseconds.
     */
    public String getTimestamp() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    //fetching the user's addresses and timeslots from the server
    private void makeJsonObjgetAddress() {
        // Back can cancel the dialog but a touch outside cannot; cancelling leaves the request
        // queued, so its callbacks still run.
        final CustomProgressDialog pd = new CustomProgressDialog(act);
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
        final String urlweb;
        String tag_json_obj = "jobj_req";
        // The query string is joined by hand from the customer id and the timestamp, so the URL
        // changes from one second to the next.
        urlweb = ServiceList.RootIp + ServiceList.e_getaddress_timeslot + "user_id=" + profsession.GetSharedPreferences("ormidcustomer_id") + "&timestampcurrent=" + getTimestamp();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, Url.GetUrl(urlweb), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status, message;
                Log.d("Userchoice", response.toString());
                Log.d("url", urlweb);
                pd.dismiss();
                if (response != null) {
                    try {
                        JSONObject objres = response.getJSONObject("response");
                        status = objres.getString("status");
                        message = objres.getString("message");
                        // Status is compared as the string "1"; any other value shows the server's
                        // message and leaves Helper.ArrAddresslist unchanged.
                        if (status.equals("1")) {
                            JSONArray arrdata = objres.getJSONArray("data");
                            // The shared list is replaced only on a success status. If parsing
                            // then fails partway, it keeps the entries added so far, but
                            // loadlist() is not reached.
                            Helper.ArrAddresslist = new ArrayList<HashMap<String, String>>();
                            for (int i = 0; i < arrdata.length(); i++) {
                                JSONObject objdata = arrdata.getJSONObject(i);
                                JSONArray arrayaddress = objdata.getJSONArray("addresslist");
                                // The result is not kept, but a response without "timeslotlist"
                                // throws here. That skips loadlist() and an error toast is shown.
                                objdata.getJSONArray("timeslotlist");
                                // The shared list collects the addresses of every entry in "data".
                                HashMap<String, String> map;
                                for (int j = 0; j < arrayaddress.length(); j++) {
                                    JSONObject objaddress = arrayaddress.getJSONObject(j);
                                    map = new HashMap<String, String>();
                                    // Each getString throws if its key is missing, so one
                                    // incomplete address sends the whole response to the catch
                                    // block.
                                    map.put(Helper.Key_address_id, objaddress.getString("address_id"));
                                    map.put(Helper.Key_streatlocality, objaddress.getString("streatlocality"));
                                    map.put(Helper.Key_buildingno, objaddress.getString("buildingno"));
                                    map.put(Helper.Key_landmark, objaddress.getString("landmark"));
                                    map.put(Helper.Key_label, objaddress.getString("label"));
                                    map.put(Helper.Key_areaid, objaddress.getString("areaid"));
                                    map.put(Helper.Key_areaname, objaddress.getString("areaname"));
                                    map.put(Helper.Key_cityname, objaddress.getString("cityname"));
                                    map.put(Helper.Key_cityid, objaddress.getString("cityid"));
                                    Helper.ArrAddresslist.add(map);
                                }
                            }
                            // Called once, after every entry's addresses have been collected.
                            loadlist();
                        } else {
                            ct.showToastError(message);
                        }
                    } catch (Exception ex) {
                        pd.dismiss();
                        ct.showToastError("Something went wrong..");
                    }
                }
                // Also covers a null response. A dismiss call on a dialog that is already closed
                // has no effect.
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged and the dialog closed; no toast is shown
                // and the list is left as it was.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only a Content-Type header is sent; identity travels in the user_id query
                // parameter.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    //Adddress list loading
    public void loadlist() {
        // A new layout manager is created on each call, because a layout manager cannot be
        // attached to a second RecyclerView while it still belongs to one.
        lLayout = new GridLayoutManager(act, 1);
        rView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter receives the static list object itself, not a copy made here.
        RecyclerViewAdapterAddressnormal rcv = new RecyclerViewAdapterAddressnormal(act, Helper.ArrAddresslist);
        rView.setLayoutManager(lLayout);
        rView.setAdapter(rcv);
        // A success status with an empty "data" array gives size 0, which shows txtmessage.
        if (Helper.ArrAddresslist.size() > 0) {
            txtmessage.setVisibility(View.GONE);
        } else {
            txtmessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These lifecycle overrides only call through to super.
     */
    @Override
    public void onResume() {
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

    String update = "false";
}
