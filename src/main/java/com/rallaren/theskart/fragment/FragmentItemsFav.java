/*
 * Shows the items of the favourite cart chosen through the shared h_favcartid and h_favcarname,
 * and lets the user copy them into the real cart. When the view is built, the fragment resets the
 * shared page counter and item list. If a network is available, it then asks the server for
 * details of the item ids that the local database holds for that favourite cart. The JSON reply is
 * turned into string maps, which become both the shared Arrfavitemlist and the RecyclerView's
 * data. The checkout button empties the local cart table, adds every listed item with quantity 1,
 * refreshes the home screen's totals, and opens the cart or the login screen depending on a saved
 * login flag.
 */
package com.rallaren.theskart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.ActivityLogin;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.adapter.RecyclerviewItemsO1favcart;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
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

import static com.rallaren.theskart.MainActivityRecide.txtamountbottomhome;
import static com.rallaren.theskart.MainActivityRecide.txtqtybottomhome;
import static com.rallaren.theskart.MainActivityRecide.txtqtycarthome;
import static com.rallaren.theskart.webserrvice.Helper.Arrfavitemlist;
import static com.rallaren.theskart.webserrvice.Helper.currentpage;
import static com.rallaren.theskart.webserrvice.Helper.customalert;
import static com.rallaren.theskart.webserrvice.Helper.h_favcarname;
import static com.rallaren.theskart.webserrvice.Helper.h_favcartid;

public class FragmentItemsFav extends Fragment {

    View view;
    DatabaseHandlershivgrocery dbshiv;
    ProfileSessionManager profileSession;
    ProgressBar progressBar1;
    /**
     * Static, so the list is reached through the class rather than an instance; each new view
     * replaces the reference.
     */
    public static RecyclerView rviewcategory;
    TextView txtcatname,txtfavcartcheckout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragmentfavcartslistitem, null);
        profileSession = new ProfileSessionManager(getActivity());
        dbshiv = new DatabaseHandlershivgrocery(getActivity());
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        rviewcategory = (RecyclerView) view.findViewById(R.id.rviewcategory);
        txtcatname = (TextView) view.findViewById(R.id.txtcatname);
        txtfavcartcheckout = (TextView) view.findViewById(R.id.txtfavcartcheckout);


        // Resets the shared page counter to its first page every time this view is built.
        currentpage = "1";
        txtcatname.setText("Fav Carts : " + h_favcarname);
        // Cleared before the request is sent, so a checkout tapped before the response arrives
        // sees an empty list and shows the alert instead of reusing items left from an earlier
        // cart.
        Arrfavitemlist = new ArrayList<HashMap<String, String>>();
        if (profileSession.isNetworkAvailable()) {
            getBasicDetails();
        } else {
            customalert("Please check your internet connection", getActivity());
        }

        txtfavcartcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is also empty after a failed request, a status other than "1", or a
                // parse error in InsertItems, so all of those end here.
                if(Arrfavitemlist.size()<=0)
                {
                    customalert("You don't have item in your favourite cart",getActivity());
                }
                else {
                    // Replace the current cart with the items of this favourite cart
                    dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
                    // Each item goes into the cart with quantity 1, whatever quantity it may have
                    // had before.
                    for (int i = 0; i < Arrfavitemlist.size(); i++) {
                        HashMap<String, String> hashprodata = new HashMap<String, String>();
                        hashprodata = Arrfavitemlist.get(i);
                        // A nonzero count means the id is already in the cart, as when the same
                        // item appears twice in the list. That row is then updated to quantity 1
                        // with this entry's prices rather than inserted a second time.
                        int iexist_Item_exist = dbshiv.CheckExistitemCart(hashprodata.get("item_id"));
                        if (iexist_Item_exist == 0) {
                            dbshiv.InsertItemCartgrocery(hashprodata.get("item_id"), hashprodata.get("item_name"), hashprodata.get("item_image"), hashprodata.get("section_id"), hashprodata.get("category_id"), hashprodata.get("remark"), hashprodata.get("mrp"), hashprodata.get("sellingprice"), hashprodata.get("qtyunit"), hashprodata.get("item_status"), "" + 1);
                        } else {
                            dbshiv.updatCart(hashprodata.get("item_id"), hashprodata.get("mrp"), hashprodata.get("sellingprice"), "" + 1);
                        }

                        int iexist_Item = dbshiv.CheckExistitemCart(hashprodata.get("item_id"));
                        // The home labels are static fields of another activity and may be null
                        // when that screen has no views. They are refreshed on each pass, so after
                        // the last item they show the full totals.
                        if (txtqtycarthome != null) {
                            txtqtycarthome.setText(dbshiv.getTotalItemCount());
                        }

                        if (txtamountbottomhome != null) {
                            txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());
                        }
                        if (txtqtybottomhome != null) {
                            txtqtybottomhome.setText(dbshiv.getTotalItemCount());
                        }

                    }
                    // Only the exact stored text "true" counts as logged in; any other value sends
                    // the user to log in first.
                    if (profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                        Intent itfavitem = new Intent(getActivity(), Fragmentcart.class);
                        startActivity(itfavitem);
                    } else {
                        Intent itfavitem = new Intent(getActivity(), ActivityLogin.class);
                        startActivity(itfavitem);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Returns the device's local time to the second, with a literal T separator and no zone. It is
     * appended to the request URL.
     */
    public String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;
    }

    /**
     * Shows a progress dialog, sends one GET request and fills the list from its reply. Every
     * branch of both callbacks dismisses the dialog, so it never stays on screen after a reply or
     * an error.
     */
    private void getBasicDetails() {
        final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
        pd.show();

        // The item ids come from the local database for the selected favourite cart. The timestamp
        // makes each request URL differ from the last.
        String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.getfavitems + "itemids=" + dbshiv.getFavItemListcurrent(h_favcartid) + "&timestampcurrent=" + getTimestamp());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlweb, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Userchoice", response.toString());
                        Log.d("url", urlweb);
                        try {
                            // The server reports success only as status "1"; for any other status
                            // its own message is shown to the user.
                            if (response != null) {

                                JSONObject jsonresponse = response.getJSONObject("response");
                                String status = jsonresponse.getString("status");
                                String message = jsonresponse.getString("message");
                                if (status.equals("1")) {
                                    JSONArray itemlist = jsonresponse.getJSONArray("itemlisthomeoffer");
                                    // The shared list is replaced by the parsed items, so checkout
                                    // copies exactly what the list shows.
                                    Arrfavitemlist = InsertItems(itemlist);
                                    RecyclerviewItemsO1favcart adapterhome = new RecyclerviewItemsO1favcart(getActivity(), Arrfavitemlist);
                                    rviewcategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                    rviewcategory.setAdapter(adapterhome);
                                    pd.dismiss();
                                } else {
                                    customalert(message, getActivity());
                                    pd.dismiss();

                                }

                            } else {
                                pd.dismiss();
                                customalert("Something went wrong..", getActivity());
                            }
                        } catch (Exception e) {
                            pd.dismiss();
                            customalert("Something went wrong..", getActivity());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the user sees a generic alert and the list stays
                // empty.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
                customalert("Something went wrong..", getActivity());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Drops any cached reply for this URL, so the queued request is answered by the server and
        // not by Volley's cache.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, where they can touch the views.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");

    }

    /**
     * Any missing required key makes getString throw, and the outer catch then returns an empty
     * list, so checkout never replaces the cart with only part of the items. Only "features" and
     * "quantitylist" are optional; they default to "" and "[]".
     */
    public ArrayList<HashMap<String, String>> InsertItems(JSONArray itemArry) {
        ArrayList<HashMap<String, String>> homeoffers = new ArrayList<HashMap<String, String>>();
        try {

            // Items keep the order of the server array, and that is the order they are shown and
            // added to the cart.
            for (int i = 0; itemArry.length() > i; i++) {

                JSONObject itemobt = itemArry.getJSONObject(i);
                HashMap<String, String> hashmaphome = new HashMap<>();
                hashmaphome.put("item_id", "" + itemobt.getString("item_id"));
                hashmaphome.put("item_name", "" + itemobt.getString("item_name").replaceAll("'", "'"));
                hashmaphome.put("item_image", "" + itemobt.getString("item_image").replaceAll("'", "'"));
                hashmaphome.put("section_id", "" + itemobt.getString("section_id"));
                hashmaphome.put("category_id", "" + itemobt.getString("category_id"));
                hashmaphome.put("remark", "" + itemobt.getString("remark"));
                hashmaphome.put("mrp", "" + itemobt.getString("mrp"));
                // An item without "features" still parses, with an empty string in its place.
                if (itemobt.has("features")) {
                    hashmaphome.put("features", "" + itemobt.getString("features"));
                } else {
                    hashmaphome.put("features", "");
                }
                hashmaphome.put("sellingprice", "" + itemobt.getString("sellingprice"));

                // The inner catch keeps a bad price from dropping the item. For example, an mrp of
                // "abc" makes parseDouble throw, the discount becomes "0", and the item is still
                // added.
                try {
                    // A JSON null read with getString comes back as the text "null", so both the
                    // empty and the "null" spellings mean a missing price.
                    if (itemobt.getString("sellingprice").equals("") || itemobt.getString("sellingprice").equals("null") || itemobt.getString("mrp").equals("") || itemobt.getString("mrp").equals("null")) {
                        hashmaphome.put("discountpercent", "0");
                    } else {

                        // Discount of the selling price against the MRP, truncated to whole percent
                        double mrp = Double.parseDouble(itemobt.getString("mrp"));
                        double sellpr = Double.parseDouble(itemobt.getString("sellingprice"));
                        // For example, mrp 300 and sellingprice 200 give 33.33, stored as "33". A
                        // selling price above mrp gives a negative value, e.g. 100 and 120 give
                        // "-20". An mrp of 0 gives "0" rather than an infinite result that the
                        // int cast would turn into a huge value.
                        double percen = mrp == 0 ? 0 : (mrp - sellpr) * 100 / mrp;
                        int percencal = (int) percen;
                        String percentage = percencal + "";
                        hashmaphome.put("discountpercent", percentage + "");
                    }
                } catch (Exception e) {
                    hashmaphome.put("discountpercent", "0");
                }


                // These keys are required. If any is absent, getString throws and the outer catch
                // discards the whole list.
                hashmaphome.put("qtyunit", "" + itemobt.getString("qtyunit"));
                hashmaphome.put("item_status", "" + itemobt.getString("item_status"));
                hashmaphome.put("home_offer", "" + itemobt.getString("home_offer"));
                // The quantity list is kept as raw JSON text inside the string map. When absent it
                // is the empty array "[]".
                if (itemobt.has("quantitylist")) {
                    hashmaphome.put("quantitylist", "" + itemobt.getString("quantitylist"));
                } else {
                    hashmaphome.put("quantitylist", new JSONArray().toString());
                }
                homeoffers.add(hashmaphome);

            }
            return homeoffers;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<HashMap<String, String>>();
        }
    }
}
