/*
 * Shows a plain list of single-line rows, one per map in the given list, each filled from the
 * map's title value.
 */
package com.rallaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogChooseServiceAdapter extends BaseAdapter {

	private Context mcontext;
	private Activity activity;
	private ArrayList<HashMap<String, String>> subjectItems;
	private LayoutInflater inflater;


	public DialogChooseServiceAdapter(Context c, ArrayList<HashMap<String, String>> subjectItem) {

		this.mcontext = c;
		// The context is cast to Activity here, so passing a non-Activity context fails at
		// construction.
		activity = (Activity) mcontext;
		this.subjectItems = subjectItem;


	}

	@Override
	public int getCount() {

		return subjectItems.size();

	}

	@Override
	public Object getItem(int position) {
		return subjectItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched on the first getView and reused after that.
		if (inflater == null) 
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only a missing view is inflated; recycled ones are just relabeled below.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.row_choose_service, null);


		}
		HashMap<String, String> bindModel = subjectItems.get(position);

		TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
		txtTitle.setText(bindModel.get("title"));

		return convertView;
	}


}
