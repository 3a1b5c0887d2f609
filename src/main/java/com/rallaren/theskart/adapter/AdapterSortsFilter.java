/*
 * Both the closed spinner and its open drop-down list build their rows through the same private
 * method, so the two always look alike. A view handed back by the spinner is reused instead of
 * inflated again, and each row's position doubles as its item id.
 */
package com.rallaren.theskart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Spinner adapter for the sort choices of the item lists: one row per map, showing its
 * "titlesort" value.
 */
public class AdapterSortsFilter extends BaseAdapter {

    /**
     * Held by reference, so any later change the caller makes to this list reaches the rows the
     * adapter builds next.
     */
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;

    public AdapterSortsFilter(Context context, ArrayList<HashMap<String, String>> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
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
        // A row is inflated only when there is no view to reuse. Passing the parent with
        // attachToRoot false gives the row the parent's layout params without adding it to the
        // parent.
        if (row == null)
            row = inflater.inflate(R.layout.row_sorts_filter, parent, false);

        TextView label = (TextView) row.findViewById(R.id.spinnertext);
        label.setText(data.get(position).get("titlesort"));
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
