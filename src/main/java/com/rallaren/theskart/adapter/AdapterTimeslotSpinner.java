package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Spinner adapter for the delivery time slots read from the local database: one row per slot,
 * showing its "timeslot" value in the caller's row layout, which must hold a TextView with the id
 * spinnertext.
 */
public class AdapterTimeslotSpinner extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;
    private int m_nlayoutID = 0;

    public AdapterTimeslotSpinner(Activity activity,
                                  ArrayList<HashMap<String, String>> data, int layoutID) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_nlayoutID = layoutID;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null)
            row = inflater.inflate(m_nlayoutID, parent, false);

        TextView label = (TextView) row.findViewById(R.id.spinnertext);
        label.setText(data.get(position).get(DatabaseHandlershivgrocery.Key_timeslot));
        return row;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
