package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Spinner adapter for the delivery time slots read from the local database, one row per slot:
 * AdapterDateslotSpinner's rows, showing each map's DatabaseHandlershivgrocery.Key_timeslot value.
 */
public class AdapterTimeslotSpinner extends AdapterDateslotSpinner {

    private final ArrayList<HashMap<String, String>> data;

    public AdapterTimeslotSpinner(Activity activity,
            ArrayList<HashMap<String, String>> data, int layoutID) {
        super(activity, data, layoutID);
        this.data = data;
    }

    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = super.getCustomView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.spinnertext)).setText(data.get(position).get(DatabaseHandlershivgrocery.Key_timeslot));
        return row;
    }
}
