/*
 * Shows a vertical list of warehouse entries fetched from a web service. onCreate wires the header
 * views, hides the cart and share icons, and calls getPromocode. That method shows a progress
 * dialog, builds a GET URL stamped with the current time, drops any cached copy and queues a
 * Volley request. The response callback rebuilds the static list Helper.Arrwherehouselist from the
 * "vendor_list" array, one map of five string fields per entry, and binds it to the RecyclerView
 * through Recyclerviewwherehouse. Because that list is static, any other code reading it sees
 * whatever the most recent response left there.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.adapter.Recyclerviewwherehouse;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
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

public class Activitywherehouselisting extends Activity {
    ImageView img_back;
    CustomToast ct;
    RecyclerView lstpromo;
    ProfileSessionManager profsession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wherehouselist);
        // ct shows the server's error message when the fetch fails, and profsession supplies the
        // stored login status for the cart icon.
        ct = new CustomToast(Activitywherehouselisting.this);
        profsession = new ProfileSessionManager(Activitywherehouselisting.this);
        lstpromo= (RecyclerView) findViewById(R.id.lstpromo);

        img_back= (ImageView) findViewById(R.id.img_back);
        MyTextView txttitle= (MyTextView)findViewById(R.id.txttitle);
        txttitle.setText("DrElectrical  Warehouses");
        ImageView img_share= (ImageView)findViewById(R.id.img_share);
        ImageView ic_cart= (ImageView)findViewById(R.id.ic_cart);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Join DrElectrical  App");
                sharingIntent.putExtra(Intent.EXTRA_TEXT,"Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical " +
                        " App https://play.google.com/store/apps/details?id=com.rallaren.theskart");
                startActivity(Intent.createChooser(sharingIntent, "Share DrElectrical  using"));
            }
        });
        // Both icons are hidden straight after lookup, so the click handlers set on them stay
        // attached but cannot be tapped while they are gone.
        ic_cart.setVisibility(View.GONE);
        img_share.setVisibility(View.GONE);
        ic_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact stored string "true" opens the cart; any other value sends the
                // user to the login screen instead.
                if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true"))
                {
                    Intent in = new Intent(getApplicationContext(), Fragmentcart.class);
                    startActivity(in);
                }
                else
                {
                    Intent in = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(in);
                }

            }
        });
        // The fetch is asynchronous, so the RecyclerView stays empty until the response callback
        // gives it an adapter.
        getPromocode();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


    }

    /**
     * The stamp uses the default time zone and has no milliseconds or offset, so two calls within
     * the same second return the same text.
     */
    public String getTimestamp()
    {
        String timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        return timestamp;
    }

    private void getPromocode()
    {

        final CustomProgressDialog pd=new CustomProgressDialog(Activitywherehouselisting.this);
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);

        // Appending the current time makes the URL differ from one second to the next.
        final String urlweb= ServiceList.RootIp + ServiceList.get_wherehouse+"timestampcurrent="+getTimestamp();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                 Url.GetUrl(urlweb), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Userchoice", response.toString());
                        Log.d("url", urlweb);
                        // The list is replaced before parsing, so an error status or a parse
                        // failure never leaves rows from an earlier response in it.
                        Helper.Arrwherehouselist=new ArrayList<>();
                        if (response!=null) {
                            try {
                                JSONObject jsonObj2 = response.getJSONObject("response");
                                String status = jsonObj2.getString("status");
                                String message = jsonObj2.getString("message");
                                // Status "1" marks success; any other value is treated as a
                                // failure and its message is shown instead.
                                if (status.equals("1")) {


                                    // Each element must carry all five keys, because getString
                                    // throws on a missing one. The throw jumps to the catch below:
                                    // entries added before it stay in the list, but no adapter is
                                    // bound.
                                    JSONArray arrcountry = jsonObj2.getJSONArray("vendor_list");
                                    for (int i = 0; i < arrcountry.length(); i++) {

                                        JSONObject jj = arrcountry.getJSONObject(i);

                                        HashMap<String, String> map = new HashMap<>();
                                         map.put(Helper.Key_vendor_id, jj.getString("vendor_id"));
                                        map.put(Helper.Key_vendor_name, jj.getString("vendor_name"));
                                        map.put(Helper.Key_vendor_mobile, jj.getString("vendor_mobile"));
                                        map.put(Helper.Key_vendor_address, jj.getString("vendor_address"));
                                        map.put(Helper.Key_area_distance, jj.getString("area_distance"));

                                        Helper.Arrwherehouselist.add(map);
                                    }

                                    // A new adapter and layout manager are created on every
                                    // successful response, so the view always shows the list that
                                    // was just built.
                                    Recyclerviewwherehouse adapter = new Recyclerviewwherehouse(Activitywherehouselisting.this, Helper.Arrwherehouselist);
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Activitywherehouselisting.this, LinearLayoutManager.VERTICAL, false);
                                    lstpromo.setLayoutManager(mLayoutManager);
                                    lstpromo.setAdapter(adapter);
                                }
                                else
                                {
                                    // The list was replaced at the top of this callback and
                                    // nothing is added on this path, so the check always passes
                                    // and the view is bound to an empty list, clearing any rows
                                    // shown before.
                                    if (Helper.Arrwherehouselist.size()<1)
                                    {
                                        Helper.Arrwherehouselist=new ArrayList<>();
                                        Recyclerviewwherehouse adapter = new Recyclerviewwherehouse(Activitywherehouselisting.this, Helper.Arrwherehouselist);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Activitywherehouselisting.this, LinearLayoutManager.VERTICAL, false);
                                        lstpromo.setLayoutManager(mLayoutManager);
                                        lstpromo.setAdapter(adapter);
                                    }
                                    ct.showToastError(message);
                                }
                            } catch (Exception e)
                            {
                                // On a parse failure the dialog is dismissed here and again below;
                                // dismissing a dialog that is already closed has no effect.
                                pd.dismiss();
                            }
                        }

                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged: no message is shown and neither the
                // list nor the view is touched.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // Evicting the cached entry makes Volley fetch a fresh response rather than reuse a stored
        // one.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");

    }

}
