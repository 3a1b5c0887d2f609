/*
 * Binds booking-history rows, each showing a booking id prefixed with "#", a start date and a
 * status label derived from a numeric code, all read from the list of string maps given to the
 * constructor. Both getView and getDropDownView delegate to getCustomView, so the same row layout
 * serves a list or a spinner. The nested click listener stores a row's map in the static
 * Helper.cmap and then opens FragmentFeedback. setitems parses a JSON array of ordered items into
 * the static Helper.ArrproduclistR and shows it in a RecyclerView through
 * RecyclerviewItemsorderconfirmationrow.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 
 *  Booking history list view 
 * 
 */

public class AdapterHistory2 extends BaseAdapter {
	private Activity activity;
	ProfileSessionManager profsession;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Each adapter keeps its own inflater, taken from the activity that created it.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Layout resource inflated for each new row; the caller supplies it, so one adapter can serve
	 * different row layouts.
	 */
	private int m_nlayoutID = 0;

	public AdapterHistory2(Activity a, ArrayList<HashMap<String, String>> d,
			int nlayoutID) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		profsession = new ProfileSessionManager(activity);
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
		// A recycled convertView is reused as it is; a fresh row is inflated only when none is
		// given.
		if (row == null) {
			row = inflater.inflate(m_nlayoutID, null);

		}

		MyTextView txtorderid = (MyTextView) row.findViewById(R.id.txtorderid);
		MyTextView txtdate = (MyTextView) row.findViewById(R.id.txtdate);
		MyTextView txtstatus = (MyTextView) row
				.findViewById(R.id.txtbookingstatus);
		

		HashMap<String, String> map = new HashMap<String, String>();
		map = data.get(position);

		txtorderid.setText("#" + map.get(Helper.Key_h_booking_id));
		txtdate.setText("Start From : " + map.get(Helper.Key_h_subscription_start_from));
		// Status codes map as follows: 0 gives Placed, 1 and 2 give In Process, 3 gives Completed,
		// and 4 and 5 give Cancelled. Any other code sets no text, so a recycled row keeps the
		// label it last showed. The status key must be present, because a null value would throw
		// here.
		if (map.get(Helper.Key_h_booking_status).equalsIgnoreCase("0")) {
			txtstatus.setText("Placed");
		} else if (map.get(Helper.Key_h_booking_status).equalsIgnoreCase("1")) {
			txtstatus.setText("In Process");
		} else if (map.get(Helper.Key_h_booking_status).equalsIgnoreCase("2")) {
			txtstatus.setText("In Process");
		} else if (map.get(Helper.Key_h_booking_status).equalsIgnoreCase("3")) {
			txtstatus.setText("Completed");
		} else if (map.get(Helper.Key_h_booking_status).equalsIgnoreCase("4")) {
			txtstatus.setText("Cancelled");
		} else if (map.get(Helper.Key_h_booking_status).equalsIgnoreCase("5")) {
			txtstatus.setText("Cancelled");
		}

	
		return row;

	}

	public int getCount() {

		return data.size();
	}

	/**
	 * Returns the position index itself, not the row's map, so callers needing the booking must
	 * index data directly.
	 */
	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the row position captured at creation, so a click picks whatever map data holds at
	 * that index at click time.
	 */
	public class BtnTrack implements OnClickListener {
		View cview;
		int pos;

		public BtnTrack(int position, View convertView) {
			pos = position;
			cview = convertView;
		}

		@Override
		public void onClick(View arg0) {
			// The selected booking travels only through the static Helper.cmap, set before
			// startActivity; the Intent carries no extras.
			Helper.cmap = data.get(pos);
			Intent i = new Intent(activity, FragmentFeedback.class);
			activity.startActivity(i);

		}

	}
	/**
	 * Rebuilds Helper.ArrproduclistR from scratch on every call, so a later call replaces the
	 * items of an earlier one for every reader of that static list.
	 */
	public void setitems(int position, RecyclerView rvitems, String folisdt) {
		try {
			Helper.ArrproduclistR = new ArrayList<HashMap<String, String>>();

			JSONArray arr = new JSONArray(folisdt);
			int i = 0;
			for (i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				// Each field is read with getString, which throws if a key is missing. That
				// exception lands in the catch below, leaving Helper.ArrproduclistR with only the
				// items parsed so far and rvitems not updated.
				map.put(Helper.Key_h_id, obj.getString("id"));
				map.put(Helper.Key_h_booking_id, obj.getString("booking_id"));
				map.put(Helper.Key_h_item_id, obj.getString("item_id"));
				map.put(Helper.Key_h_item_name, obj.getString("item_name"));
				map.put(Helper.Key_h_item_image, obj.getString("item_image"));
				map.put(Helper.Key_h_mrp, obj.getString("mrp"));
				map.put(Helper.Key_h_sellingprice,
						obj.getString("sellingprice"));

				map.put(Helper.Key_h_qty, obj.getString("qty"));
				map.put(Helper.Key_h_totalamount,
						obj.getString("totalamount"));
				map.put(Helper.Key_h_type_veg, obj.getString("type_veg"));
				map.put(Helper.Key_h_category_id,
						obj.getString("category_id"));
				map.put(Helper.Key_h_category_name,
						obj.getString("category_name"));
				map.put(Helper.Key_h_hotel_id, obj.getString("id"));
				map.put(Helper.Key_h_vendor_id, obj.getString("vendor_id"));
				map.put(Helper.Key_h_hotel_name, obj.getString("hotel_name"));
				map.put(Helper.Key_h_isrecomended, obj.getString("isrecomended"));
				map.put(Helper.Key_h_productdesc, obj.getString("productdesc"));
				Helper.ArrproduclistR.add(map);

			}

			RecyclerviewItemsorderconfirmationrow mAdapter = null;

			mAdapter = new RecyclerviewItemsorderconfirmationrow(activity,
					Helper.ArrproduclistR);
			// A vertical, non-reversed LinearLayoutManager is set before the adapter, so items lay
			// out as a top-to-bottom list.
			RecyclerView.LayoutManager mLayoutManagerp = new LinearLayoutManager(
					activity, LinearLayoutManager.VERTICAL, false);
			rvitems.setLayoutManager(mLayoutManagerp);

			rvitems.setAdapter(mAdapter);

		} catch (Exception e) {
		}
	}
}
