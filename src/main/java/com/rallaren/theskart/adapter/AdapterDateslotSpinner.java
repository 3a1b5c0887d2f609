/*
 * Spinner adapter that shows one date slot per row. The closed view and the dropdown rows both
 * come from getCustomView. It reuses or inflates the layout ID passed to the constructor and fills
 * its spinnertext TextView with the Helper.Key_dateslot value of the map at that position.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterDateslotSpinner extends BaseAdapter {

    private Activity activity;
    /**
     * The list is held by reference, so changes to it appear after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Each adapter keeps its own inflater, taken from the activity that created it.
     */
    private LayoutInflater inflater = null;
    private int m_nlayoutID = 0;


    public AdapterDateslotSpinner(Activity activity,
                                  ArrayList<HashMap<String, String>> data, int layoutID) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the row to it. The spinner adds the row itself.
        if (convertView == null)
            row = inflater.inflate(m_nlayoutID, parent, false);

        // The layout passed in must contain R.id.spinnertext. Otherwise label is null and setText
        // throws.
        TextView label = (TextView) row.findViewById(R.id.spinnertext);


        HashMap<String, String> item = new HashMap<String, String>();

        item = data.get(position);

        label.setText(item.get(Helper.Key_dateslot));



        return row;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is returned as an Integer, not the map, so a caller reading the selection
        // must look it up in its own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
