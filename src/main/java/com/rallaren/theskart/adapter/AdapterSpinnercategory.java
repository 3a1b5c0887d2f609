package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Spinner adapter for the search screens' category choice, one row per section map:
 * AdapterDateslotSpinner's rows, showing each map's "section_title" value.
 */
public class AdapterSpinnercategory extends AdapterDateslotSpinner {

    private final ArrayList<HashMap<String, String>> data;

    public AdapterSpinnercategory(Activity activity,
            ArrayList<HashMap<String, String>> data, int layoutID) {
        super(activity, data, layoutID);
        this.data = data;
    }

    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = super.getCustomView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.spinnertext)).setText(data.get(position).get("section_title"));
        return row;
    }
}
