/*
 * Shows the promo offers for the area saved in the session, on a screen with back, share and cart
 * buttons. onCreate wires the views and buttons, then calls getPromocode, which shows a progress
 * dialog and queues a Volley GET built from the stored area id and the current timestamp. The
 * response listener turns every "promolist_rest" entry into a string map, adds it to the shared
 * Helper.Arrpromorest list, and binds that list to the ListView through AdapterOffersrest. The
 * success and error listeners both close the progress dialog.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.adapter.AdapterOffersrest;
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

public class Fragmentrestpromo extends Activity{
    ListView lstpromo;
    ImageView img_back;
    CustomToast ct;
    /**
     * Session store that supplies the login flag for the cart button and the selected area id for
     * the request.
     */
    ProfileSessionManager profsession;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain lstpromo, img_back, txttitle, img_share and ic_cart, or the
        // lookups below return null and the later setText or listener calls fail.
        setContentView(R.layout.fragment_grocerypromo);
        ct = new CustomToast(Fragmentrestpromo.this);
        profsession = new ProfileSessionManager(Fragmentrestpromo.this);
        lstpromo = (ListView)findViewById(R.id.lstpromo);
        img_back = (ImageView)findViewById(R.id.img_back);
        MyTextView txttitle = (MyTextView)findViewById(R.id.txttitle);
        txttitle.setText("Offers");

        ImageView imgShare = (ImageView)findViewById(R.id.img_share);
        ImageView imgCart = (ImageView) findViewById(R.id.ic_cart);

        // Sends a fixed plain-text invitation through the system chooser, so the user picks the
        // target app each time.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Join DrElectrical  App");
                share.putExtra(Intent.EXTRA_TEXT, "Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App https://play.google.com/store/apps/details?id=com.rallaren.theskart");
                startActivity(Intent.createChooser(share, "Share DrElectrical  using"));
            }
        });

        imgCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart opens only when the stored login flag is exactly the string "true"; any
                // other value sends the user to ActivityLogin instead.
                if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent cart = new Intent(getApplicationContext(), Fragmentcart.class);
                    startActivity(cart);
                }else {
                    Intent cart = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(cart);
                }
            }
        });

        // The request runs once per creation, so the list is refilled only when this activity is
        // created again.
        getPromocode();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });


    }
    /**
     * Formats the current device time in the default time zone as yyyy-MM-dd'T'HH:mm:ss, with no
     * milliseconds or offset, building a new formatter on each call.
     */
    public String getTimestamp() {
        String time_stamp;
        SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date newDate = new Date();
        time_stamp = postFormater.format(newDate);
        return time_stamp;
    }
    private void getPromocode() {
        // Back dismisses the dialog but a touch outside does not; dismissing it does not cancel
        // the queued request.
        final CustomProgressDialog pd = new CustomProgressDialog(Fragmentrestpromo.this);
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
        // Query values are appended as they are: the area id from the session and the timestamp
        // from getTimestamp.
        String urlweb = ServiceList.RootIp+ServiceList.e_getpromocode+"area_id="+profsession.GetSharedPreferences("selectectedareaid")+
                "&timestampcurrent="+getTimestamp();
        // The request goes to Url.GetUrl(urlweb), while the log line and the cache removal below
        // use the raw urlweb.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, Url.GetUrl(urlweb)
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Userchoice", response.toString());
                Log.d("url", urlweb);
                if (response != null) {
                    try {
                        // Expects {response:{status,message,data:[{promolist_rest:[...]}]}}; a
                        // missing key throws and lands in the catch below.
                        JSONObject resposneobject = response.getJSONObject("response");
                        String status = resposneobject.getString("status");
                        String Message = resposneobject.getString("message");

                        // Only status "1" counts as success; any other value shows the server
                        // message as an error toast.
                        if (status.equals("1")) {
                            JSONArray dataarry = resposneobject.getJSONArray("data");
                            Helper.Arrpromorest = new ArrayList<>();
                            for (int i = 0; i < dataarry.length(); i++) {
                                JSONObject dataobj = dataarry.getJSONObject(i);
                                JSONArray promoarray = dataobj.getJSONArray("promolist_rest");
                                // The shared list is created once before the loop, so the promos
                                // of every "data" element stay in Helper.Arrpromorest and on
                                // screen.
                                for (int aa = 0; aa < promoarray.length(); aa++) {
                                    JSONObject jsonobj = promoarray.getJSONObject(aa);
                                    // Each promo becomes one map keyed by Helper constants.
                                    // getString throws if any of the twelve fields is absent,
                                    // which stops the parse, and entries added before that stay in
                                    // the shared list.
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put(Helper.Key_promo_code, jsonobj.getString("promo_code"));
                                    map.put(Helper.Key_prmo_message, jsonobj.getString("prmo_message"));
                                    map.put(Helper.Key_add_to_wallete_rs, jsonobj.getString("add_to_wallete_rs"));
                                    map.put(Helper.Key_off_in_order_rs, jsonobj.getString("off_in_order_rs"));
                                    map.put(Helper.Key_add_to_wallate_in, jsonobj.getString("add_to_wallate_in"));
                                    map.put(Helper.Key_off_in_order_in, jsonobj.getString("off_in_order_in"));
                                    map.put(Helper.Key_promo_image, jsonobj.getString("promo_image"));
                                    map.put(Helper.Key_promo_id, jsonobj.getString("promo_id"));
                                    map.put(Helper.Key_promo_status, jsonobj.getString("promo_status"));
                                    map.put(Helper.Key_promo_type, jsonobj.getString("promo_type"));
                                    map.put(Helper.Key_promo_area_id, jsonobj.getString("area_id"));
                                    map.put(Helper.Key_promo_area_name, jsonobj.getString("area_name"));
                                    Helper.Arrpromorest.add(map);
                                }
                                // A new adapter is bound after each data element, so with two
                                // elements the view is rebound twice and ends up showing the
                                // promos of both.
                                AdapterOffersrest adapterater = new AdapterOffersrest(Fragmentrestpromo.this, Helper.Arrpromorest, R.layout.rowspromocode);
                                lstpromo.setAdapter(adapterater);
                                // An empty result swaps in an adapter over a fresh empty list,
                                // which also replaces the shared list reference.
                                if (Helper.Arrpromorest.size() < 1) {
                                    Helper.Arrpromorest = new ArrayList<>();
                                    AdapterOffersrest adapterater1 = new AdapterOffersrest(Fragmentrestpromo.this, Helper.Arrpromorest, R.layout.rowspromocode);
                                    lstpromo.setAdapter(adapterater1);
                                }

                            }

                        }else{
                            // If the shared list is already empty, the view gets an adapter over a
                            // fresh empty list. A non-empty list left from an earlier load is
                            // kept, and no adapter is bound here.
                            if (Helper.Arrpromorest.size() < 1) {
                                Helper.Arrpromorest = new ArrayList<>();
                                AdapterOffersrest adapterater1 = new AdapterOffersrest(Fragmentrestpromo.this, Helper.Arrpromorest, R.layout.rowspromocode);
                                lstpromo.setAdapter(adapterater1);
                            }
                            ct.showToastError(Message);
                        }
                    } catch (Exception ex) {
                        // A parse failure is logged and closes the dialog; the list keeps whatever
                        // was bound before the failure.
                        Log.e("Userchoice", "Could not parse promo list", ex);
                        pd.dismiss();
                    }
                }
                // Runs after the try as well, so every path through this listener, including a
                // null response, ends with the dialog closed.
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the user sees the dialog close with no
                // message.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Removes any cached entry stored under urlweb, then queues the request on the app-wide
        // queue with the tag "jobj_req".
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        AppController.getInstance().addToRequestQueue(jsonRequest, "jobj_req");
    }
}
