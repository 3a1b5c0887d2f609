/*
 * List adapter for booking history, plus two helpers. getCustomView shows "#" plus the booking id,
 * the delivery timeslot and a status label mapped from the numeric booking status. setitems parses
 * a JSON array of ordered items into the static Helper.ArrproduclistR and shows them in a given
 * RecyclerView through RecyclerviewItemsorderconfirmationrow. BtnTrack puts a row's map into
 * Helper.cmap and then starts FragmentFeedback as an activity.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.FragmentFeedback;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterHistory extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    private int m_nlayoutID = 0;
    ProfileSessionManager profsession;

    public AdapterHistory(Activity activity,
                          ArrayList<HashMap<String, String>> data, int layoutID) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        profsession = new ProfileSessionManager(activity);

        this.m_nlayoutID = layoutID;
    }

    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {


        View row = convertView;
        if (convertView == null)
            row = inflater.inflate(m_nlayoutID, null);

        MyTextView txtorderid = (MyTextView) row.findViewById(R.id.txtorderid);
        MyTextView txtdate = (MyTextView) row.findViewById(R.id.txtdate);

        HashMap<String, String> item = new HashMap<String, String>();
        item = (HashMap<String, String>) data.get(position);

        // For example, a booking id of "1042" is shown as "#1042".
        txtorderid.setText("#" + item.get(Helper.Key_h_booking_id));
        txtdate.setText(item.get(Helper.Key_h_delivery_timeslot));

        MyTextView txtbookingstatus = (MyTextView) row.findViewById(R.id.txtbookingstatus);
        // Codes 0 to 6 map to labels, and both 4 and 5 show "Cancelled". Any other value leaves
        // the text as it was, so a recycled row keeps its earlier label. A missing status gives
        // null, and calling equals on it throws.
        if (item.get(Helper.Key_h_booking_status).equals("0")) {
            txtbookingstatus.setText("Placed");
        } else if (item.get(Helper.Key_h_booking_status).equals("1")) {
            txtbookingstatus.setText("D.B. Alloted");
        } else if (item.get(Helper.Key_h_booking_status).equals("2")) {
            txtbookingstatus.setText("Picked Up");
        } else if (item.get(Helper.Key_h_booking_status).equals("3")) {
            txtbookingstatus.setText("Delivered");
        } else if (item.get(Helper.Key_h_booking_status).equals("4")) {
            txtbookingstatus.setText("Cancelled");
        } else if (item.get(Helper.Key_h_booking_status).equals("5")) {
            txtbookingstatus.setText("Cancelled");
        } else if (item.get(Helper.Key_h_booking_status).equals("6")) {
            txtbookingstatus.setText("Not Delivered");
        }


        return row;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setitems(int pos, RecyclerView rv, String numberOne) {


        try {
            // Each call first replaces the static list, so items from an earlier call are
            // discarded even if parsing later fails.
            Helper.ArrproduclistR = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(numberOne);
            // Every field is read with getString, which throws JSONException if a key is missing.
            // The empty catch then leaves a partly filled list and the RecyclerView unchanged. For
            // example, an array of two objects whose second lacks "mrp" leaves one map and no
            // adapter set.
            for (int j = 0; j < jsonArray.length(); j++) {
                HashMap<String, String> map = new HashMap<>();
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                map.put(Helper.Key_h_id, jsonObject.getString("id"));
                map.put(Helper.Key_h_booking_id, jsonObject.getString("booking_id"));
                map.put(Helper.Key_h_item_id, jsonObject.getString("item_id"));
                map.put(Helper.Key_h_item_name, jsonObject.getString("item_name"));
                map.put(Helper.Key_h_item_image, jsonObject.getString("item_image"));
                map.put(Helper.Key_h_mrp, jsonObject.getString("mrp"));
                map.put(Helper.Key_h_sellingprice, jsonObject.getString("sellingprice"));
                map.put(Helper.Key_h_qty, jsonObject.getString("qty"));
                map.put(Helper.Key_h_totalamount, jsonObject.getString("totalamount"));
                map.put(Helper.Key_h_type_veg, jsonObject.getString("type_veg"));
                map.put(Helper.Key_h_category_id, jsonObject.getString("category_id"));
                map.put(Helper.Key_h_category_name, jsonObject.getString("category_name"));
                map.put(Helper.Key_h_hotel_id, jsonObject.getString("id"));
                map.put(Helper.Key_h_vendor_id, jsonObject.getString("vendor_id"));
                map.put(Helper.Key_h_hotel_name, jsonObject.getString("hotel_name"));
                map.put(Helper.Key_h_isrecomended, jsonObject.getString("isrecomended"));
                map.put(Helper.Key_h_productdesc, jsonObject.getString("productdesc"));

                Helper.ArrproduclistR.add(map);
            }


            // The adapter gets the static list itself, so later changes to Helper.ArrproduclistR
            // reach it.
            RecyclerviewItemsorderconfirmationrow adapter = new RecyclerviewItemsorderconfirmationrow(activity, Helper.ArrproduclistR);
            // A new vertical LinearLayoutManager is set on every call, replacing any the
            // RecyclerView had.
            rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            rv.setAdapter(adapter);


        } catch (Exception e) {

        }



    }

    /**
     * Holds a row position and reads the map at click time, so data must still line up with the
     * rows when the click happens.
     */
    public class BtnTrack implements View.OnClickListener {
        int pos;
        View cview;

        public BtnTrack(int pos, View cview) {
            this.pos = pos;
            this.cview = cview;
        }

        @Override
        public void onClick(View v) {

            // Helper.cmap points at the same map object held in data. A change made through either
            // one shows in both.
            Helper.cmap = (HashMap<String, String>)  data.get(pos);

            // FragmentFeedback is started through an Intent, so it must be declared as an activity
            // in the manifest.
            Intent next = new Intent(activity, FragmentFeedback.class);
            activity.startActivity(next);
        }
    }

}
