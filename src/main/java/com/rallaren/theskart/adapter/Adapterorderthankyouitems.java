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
import java.util.Locale;

/**
 * The items of the order just placed, on the thank-you screen: one cart row per line with the
 * item's name and unit, the quantity and the line total (quantity times selling price, times the
 * number of days on a subscription cart's row). The caller's row layout must hold TextViews with
 * the ids txtname, txtqty and txttotalprice.
 */
public class Adapterorderthankyouitems extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;
    private int m_nlayoutID = 0;

    public Adapterorderthankyouitems(Activity activity,
                                     ArrayList<HashMap<String, String>> data, int layoutID) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_nlayoutID = layoutID;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null)
            row = inflater.inflate(m_nlayoutID, parent, false);

        TextView txtname = (TextView) row.findViewById(R.id.txtproductname);
        TextView txtqty = (TextView) row.findViewById(R.id.txtqty);
        TextView txttotalprice = (TextView) row.findViewById(R.id.txtprice);

        HashMap<String, String> item = data.get(position);
        String qty = item.get(DatabaseHandlershivgrocery.Key_qty);
        String price = item.get(DatabaseHandlershivgrocery.Key_sellingprice);
        String unit = item.get(DatabaseHandlershivgrocery.Key_qtyunit);
        String days = item.get(DatabaseHandlershivgrocery.Key_number_of_days);

        String name = item.get(DatabaseHandlershivgrocery.Key_item_name);
        if (unit != null && unit.length() > 0) {
            name = name + " (" + unit + ")";
        }
        txtname.setText(name);
        txtqty.setText("x " + qty);
        txttotalprice.setText("\u20B9 " + lineTotal(qty, price, days == null ? "1" : days));
        return row;
    }

    /** Quantity times price times days, without decimals when it is a whole amount. */
    private static String lineTotal(String qty, String price, String days) {
        double total = Integer.parseInt(qty) * Double.parseDouble(price) * Double.parseDouble(days);
        if (total == Math.rint(total)) {
            return String.valueOf((long) total);
        }
        return String.format(Locale.US, "%.2f", total);
    }
}
