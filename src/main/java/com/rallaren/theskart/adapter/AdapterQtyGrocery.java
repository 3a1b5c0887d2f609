/*
 * Renders the quantity options of a grocery item, each showing a quantity unit and a rupee selling
 * price, and styles the option marked as selected. Both getView and getDropDownView go through
 * getCustomView, which reads the list of maps without changing it.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 *  grocery Item Quantity
 * 
 */

public class AdapterQtyGrocery extends BaseAdapter {

	private Activity activity;
    
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	private int m_nlayoutID = 0;

	public AdapterQtyGrocery(Activity a, ArrayList<HashMap<String, String>> d,
			int nlayoutID) {
		activity = a;
		data = d;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_nlayoutID = nlayoutID;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		return getCustomView(position, convertView, parent);

	}

	/************* Returns main View of Spinner **************/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return getCustomView(position, convertView, parent);

	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {

		View row = null;

		row = convertView;
		if (row == null) {
			// Inflated against parent without attaching, so the row's layout params are resolved
			// for that parent while the list adds the row itself.
			row = inflater.inflate(m_nlayoutID, parent, false);

		}

		TextView txtqty = (TextView) row.findViewById(R.id.txtqty);
		TextView txtrs = (TextView) row.findViewById(R.id.txtrs);
		TextView txtmark = (TextView) row.findViewById(R.id.txtmark);
		LinearLayout lntext = (LinearLayout) row.findViewById(R.id.lntext);
		HashMap<String, String> map = new HashMap<String, String>();
		map = data.get(position);
		// Only the exact string "true" counts as selected; "True" or any other value takes the
		// unselected style, and a missing value throws. Both branches set every colour and text,
		// so a recycled row carries nothing over from its earlier option.
		if (map.get("selectstatus").equals("true")) {
			lntext.setBackgroundResource(R.drawable.btn_lightblack);
			txtqty.setTextColor(Color.parseColor("#ffffff"));
			txtrs.setTextColor(Color.parseColor("#ffffff"));
			txtmark.setTextColor(Color.parseColor("#ffffff"));
			txtqty.setText(map.get("qtyunit"));
			txtrs.setText("₹ " + map.get("sellingprice"));
		} else {
			lntext.setBackgroundColor(Color.parseColor("#00000000"));
			txtqty.setTextColor(Color.parseColor("#808080"));
			txtrs.setTextColor(Color.parseColor("#000000"));
			txtmark.setTextColor(Color.parseColor("#000000"));
			txtqty.setText(map.get("qtyunit"));
			txtrs.setText("₹ " + map.get("sellingprice"));
		}
		return row;

	}

	public int getCount() {

		return data.size();
	}

	/**
	 * Returns the position, not the option's map.
	 */
	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {
		return position;
	}
}
