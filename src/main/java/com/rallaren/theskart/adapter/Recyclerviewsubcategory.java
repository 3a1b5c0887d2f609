/*
 * Shows subcategory titles as tappable rows and keeps exactly one of them highlighted, using the
 * position held in the selected list. A tap records the row's section_id in
 * FragmentItemsbasedoncategory.selectedcatid and starts a Volley GET for that section's items.
 * When the request succeeds, InsertItems turns the returned JSON array into string maps, and a
 * two-column RecyclerviewProductList is installed on the RecyclerView passed to the constructor.
 * Each tap also rebuilds the fragment's sort spinner through loadlist, while the fetched data is
 * stored in static fields of FragmentItemsbasedoncategory and Helper for other screens to read.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.fragment.FragmentItemsbasedoncategory;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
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

public class Recyclerviewsubcategory extends RecyclerView.Adapter<Recyclerviewsubcategory.ViewHolder> {
    ListView lstfavcart;
    String category_id;
    int isdelete = 0;
    LayoutInflater inflater;
    Context context;
    String oId;
    DatabaseHandlershivgrocery  dbshiv;
    float cost = 0, sp = 0;
    float counts = 0;
    RecyclerView rviewitem;
    ArrayList<HashMap<String, String>> mList;
    int countshiv = 0;
    int selectedposition = 0;
    /**
     * Holds the highlighted row position; onBindViewHolder paints a row green only if its position
     * is in this list.
     */
    private final ArrayList<Integer> selected = new ArrayList<Integer>();

    /**
     * The given selectedposition is highlighted from the first bind, but no items are fetched for
     * it here; rviewitem is the list that receives the product grid after a tap.
     */
    public Recyclerviewsubcategory(Context context, ArrayList<HashMap<String, String>> mlist, int selectedposition, RecyclerView rviewitem) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        mList = mlist;
        this.selectedposition = selectedposition;
        selected.add(selectedposition);
        dbshiv= new DatabaseHandlershivgrocery(context);
        this.rviewitem = rviewitem;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View vi;
        TextView txtsubcatname;

        public ViewHolder(View itemView) {
            super(itemView);
            vi = itemView;
            txtsubcatname = (TextView) itemView.findViewById(R.id.txtsubcatname);
        }
    }

    @Override
    public Recyclerviewsubcategory.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rowssubcategory, parent, false);
        return new Recyclerviewsubcategory.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Recyclerviewsubcategory.ViewHolder holder, final int position) {
        holder.txtsubcatname.setText(mList.get(position).get("section_title"));
        holder.txtsubcatname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is colored at once; the previously highlighted row is repainted
                // by notifyItemChanged(oldpos), which reruns the bind below. For example, with row
                // 0 highlighted, a tap on row 3 leaves selected as [3] and rebinds row 0 in white.
                v.setBackgroundColor(Color.parseColor("#056602"));
                holder.txtsubcatname.setTextColor(Color.parseColor("#ffffff"));
                if (selected.isEmpty()) {
                    selected.add(position);
                } else {
                    int oldpos = selected.get(0);
                    selected.clear();
                    selected.add(position);
                    notifyItemChanged(oldpos);
                }
                // The fetch is asynchronous, so selectedcatid and the spinner are updated before
                // the items arrive.
                getBasicDetails(mList.get(position).get("section_id"));
                FragmentItemsbasedoncategory.selectedcatid= mList.get(position).get("section_id");
                loadlist();
            }
        });
        // Both colors are set in both branches because a recycled holder still carries the colors
        // of whichever row it showed before.
        if (!selected.contains(position)) {
            holder.txtsubcatname.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.txtsubcatname.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.txtsubcatname.setBackgroundColor(Color.parseColor("#056602"));
            holder.txtsubcatname.setTextColor(Color.parseColor("#ffffff"));
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Formats the current device time with the shown pattern, without zone or milliseconds; it is
     * sent as timestampcurrent, so the URL changes from second to second.
     */
    public String getTimestamp() {
        String timestamp;
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date d = new Date();
        timestamp = s.format(d);
        return timestamp;
    }

    /**
     * Every path through the listeners dismisses the progress dialog, whether the request
     * succeeds, the server reports a failure, parsing throws or the network fails.
     */
    private void getBasicDetails(final String catid) {
        final CustomProgressDialog pd = new CustomProgressDialog(context);
        pd.show();
        final String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.get_item_basedonsubcat + "cat_id=" + catid + "&timestampcurrent="+getTimestamp());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Userchoice", response.toString());
                        Log.d("url", urlweb);
                        try {
                            // Only a status of "1" counts as success; any other status shows the
                            // server's own message to the user.
                            if(response!=null)
                            {
                                JSONObject jobj = response.getJSONObject("response");
                                String status = jobj.getString("status");
                                String message = jobj.getString("message");
                                if(status.equals("1"))
                                {
                                    // Both the raw array and the converted list are stored in
                                    // static fields so the fragment can read them later.
                                    FragmentItemsbasedoncategory.itemlisthomeoffer=jobj.getJSONArray("itemlisthomeoffer");
                                    Helper.Arritemlist=InsertItems(FragmentItemsbasedoncategory.itemlisthomeoffer);

                                    // A new two-column layout manager and a new adapter are
                                    // created on every successful tap, replacing whatever
                                    // rviewitem showed before.
                                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                                    RecyclerviewProductList adapter1 = new RecyclerviewProductList(context, Helper.Arritemlist);
                                    rviewitem.setLayoutManager(gridLayoutManager);
                                    rviewitem.setAdapter(adapter1);
                                    pd.dismiss();
                                }
                                else
                                {
                                    Helper.customalert(message, (Activity)context);
                                    pd.dismiss();
                                }
                            }
                            else
                            {
                                pd.dismiss();
                                Helper.customalert("Something went wrong..", (Activity)context);
                            }
                        } catch (Exception e) {
                            pd.dismiss();
                            Helper.customalert("Something went wrong..", (Activity)context);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Handles network and HTTP failures reported by Volley.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
                Helper.customalert("Something went wrong..", (Activity)context);
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // Removing any cached entry for this URL makes the request go to the server instead of
        // reusing an earlier response.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");

    }

    /**
     * Converts each JSON item into a map of strings. A missing required key jumps to the outer
     * catch, so the method returns only the items converted before that point. Missing "features"
     * or "quantitylist" keys get defaults instead of failing.
     */
    public ArrayList<HashMap<String, String>> InsertItems(JSONArray itemarray) {
        ArrayList<HashMap<String, String>> Arritemlist = new ArrayList<>();
        try {
            for (int i = 0; i < itemarray.length(); i++) {
                JSONObject c = itemarray.getJSONObject(i);

                HashMap<String, String> number = new HashMap<String, String>();
                number.put("item_id", c.getString("item_id"));
                number.put("item_name", (c.getString("item_name").replaceAll("'", "'")));
                number.put("item_image", (c.getString("item_image").replaceAll("'", "'")));
                number.put("section_id", c.getString("section_id"));
                number.put("category_id", c.getString("category_id"));
                number.put("remark", c.getString("remark"));
                number.put("mrp", c.getString("mrp"));
                if(c.has("features")) {
                    number.put("features", c.getString("features"));
                }else{
                    number.put("features","");
                }
                number.put("sellingprice", c.getString("sellingprice"));
                try {
                    // The discount is computed as (mrp − sp) × 100 / mrp and formatted to two
                    // decimals. For example, mrp 200 and sp 150 give 50 × 100 / 200 = 25, stored
                    // as "25.00". Empty or "null" strings, a parse failure, or an mrp of 0 store
                    // "0" instead, which also avoids dividing by zero.
                    if (!c.getString("sellingprice").equals("") && !c.getString("sellingprice").equals("null") && !c.getString("mrp").equals("") && !c.getString("mrp").equals("null")) {
                        double mrp = Double.parseDouble(c.getString("mrp"));
                        double sp = Double.parseDouble(c.getString("sellingprice"));
                        double disc = mrp == 0 ? 0 : (mrp - sp) * 100.0 / mrp;
                        number.put("discountpercent", "" + String.format("%.2f", Double.parseDouble(disc + "")));
                    } else {
                        number.put("discountpercent", "0");
                    }
                } catch (Exception e) {
                    number.put("discountpercent", "0");
                }
                number.put("qtyunit", c.getString("qtyunit"));
                number.put("item_status", c.getString("item_status"));
                number.put("home_offer", c.getString("home_offer"));
                number.put("best_offer", c.getString("best_offer"));
                if (c.has("quantitylist")) {
                    number.put("quantitylist", c.getString("quantitylist"));
                } else {
                    // When the item has no quantity list, an empty JSON array string "[]" is
                    // stored.
                    number.put("quantitylist", new JSONArray().toString());
                }
                Arritemlist.add(number);
            }


        } catch (Exception ex) {

        }
        return Arritemlist;
    }

    /**
     * Installs a new AdapterSortsFilter, built from the fragment's sort and filter list, on the
     * fragment's static spinner.
     */
    public void loadlist() {
        AdapterSortsFilter adpcart = new AdapterSortsFilter(context, FragmentItemsbasedoncategory.getsortfilterArraylist());
        FragmentItemsbasedoncategory.spinnersort.setAdapter(adpcart);
    }

}
