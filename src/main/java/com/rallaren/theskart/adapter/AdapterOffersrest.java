/*
 * Shows promotional offers, one row per map, with the promo code, an optional message, the area it
 * applies to and an image loaded with Picasso. Both getView and getDropDownView build rows through
 * getCustomView. Each row's copy button gets a RowClick listener that puts that row's promo code
 * on the system clipboard. The listener confirms the copy with the CustomToast created once in the
 * constructor.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 *  Offers list view
 * 
 */

public class AdapterOffersrest extends BaseAdapter {

	private Activity activity;
	ProfileSessionManager profsession;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	private int m_nlayoutID = 0;
	CustomToast ct;

	String strselectedcarname;

	public AdapterOffersrest(Activity a, ArrayList<HashMap<String, String>> d,
			int nlayoutID) {
		activity = a;
		data = d;
		ct = new CustomToast(activity);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		profsession = new ProfileSessionManager(activity);
		m_nlayoutID = nlayoutID;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		return getCustomView(position, convertView, parent);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return getCustomView(position, convertView, parent);

	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {

		View row = null;

		row = convertView;
		if (row == null) {
			row = inflater.inflate(m_nlayoutID, null);

		}

		TextView txtpromocode = (TextView) row.findViewById(R.id.txtpromocode);
		TextView txtpromomessage = (TextView) row
				.findViewById(R.id.txtpromomessage);
		Button btncopy = (Button) row.findViewById(R.id.btncopy);
		ImageView imgproduct = (ImageView) row.findViewById(R.id.imgproduct);

		HashMap<String, String> map = new HashMap<String, String>();
		map = data.get(position);

		TextView lblpromocode = (TextView) row.findViewById(R.id.lblpromocode);
		TextView txtapplicablefor = (TextView) row
				.findViewById(R.id.txtapplicablefor);
		LinearLayout lnpromo = (LinearLayout) row.findViewById(R.id.lnpromo);

		// The promo block is shown only for codes longer than one character that are not the
		// literal text "null". For example, "AB" shows it, while "A", "" and "null" hide it. The
		// code key must be present, because a null value throws on length().
		if (map.get(Helper.Key_promo_code).length() > 1
				&& !map.get(Helper.Key_promo_code).equals("")
				&& !map.get(Helper.Key_promo_code).equals("null")) {
			lnpromo.setVisibility(View.VISIBLE);
		} else {
			lnpromo.setVisibility(View.GONE);
		}
		txtpromocode.setText(map.get(Helper.Key_promo_code));

		// Applies the same rule to the message; when the message is hidden, its old text is left
		// in place rather than cleared.
		if (map.get(Helper.Key_prmo_message).length() > 1
				&& !map.get(Helper.Key_prmo_message).equals("")
				&& !map.get(Helper.Key_prmo_message).equals("null")) {
			txtpromomessage.setText(map.get(Helper.Key_prmo_message));
			txtpromomessage.setVisibility(View.VISIBLE);
		} else {
			txtpromomessage.setVisibility(View.GONE);
		}
		txtapplicablefor.setText(map.get(Helper.Key_promo_area_name));

		// A new listener is attached on every bind, replacing the one from the row's earlier
		// position when the view is recycled.
		btncopy.setOnClickListener(new RowClick(row, position));

		String strimage = data.get(position).get(Helper.Key_promo_image);
		// A null or whitespace-only image value is passed to Picasso as null instead of as a path.
		// The transparent drawable is used both while loading and on error.
		Picasso.with(activity).load(strimage == null || strimage.trim().length() == 0 ? null : strimage)
				.error(R.drawable.transparent).placeholder(R.drawable.transparent).into(imgproduct);

		return row;

	}

	public int getCount() {

		return data.size();
	}

	/**
	 * Returns the position itself, not the offer map.
	 */
	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	private class RowClick implements OnClickListener {

		View cview;
		int pos;

		public RowClick(View position, int pos1) {

			cview = position;
			pos = pos1;

		}

		@Override
		public void onClick(View view) {
			HashMap<String, String> map = new HashMap<String, String>();
			map = data.get(pos);

			// Below API level 11, the older android.text.ClipboardManager takes the code as plain
			// text. From 11 on, the content clipboard receives a ClipData labelled "Copied Text".
			// Both paths show the same success toast.
			if (Build.VERSION.SDK_INT < 11) {
				ClipboardManager cm = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(map.get(Helper.Key_promo_code));
				ct.showToastSuccess(map.get(Helper.Key_promo_code)
						+ " Text copied to Clipboar");
			} else {
				android.content.ClipboardManager clipBoard = (android.content.ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("Copied Text",
						map.get(Helper.Key_promo_code));
				clipBoard.setPrimaryClip(clipData);
				ct.showToastSuccess(map.get(Helper.Key_promo_code)
						+ " Text copied to Clipboar");
			}

		}

	}
}
