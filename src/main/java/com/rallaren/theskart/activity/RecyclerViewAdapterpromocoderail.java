/*
 * Shows promo codes as rows with the code, message, area name and image, plus an Applicable or Not
 * Applicable status. The status depends on the row's promo status flag and on the minimum order
 * compared with the cart total from the database helper. Only applicable rows get a listener on
 * the copy button, which writes the code into the input of ActivityPromocodeApply and stores it in
 * selectedpromocode. No request is sent here. onClickf1 opens or closes a row's detail panel.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RecyclerViewAdapterpromocoderail extends RecyclerView.Adapter<RecyclerViewHoldersPromocoderail> {

	private Context context;
	ArrayList<HashMap<String, String>> data;
	Activity activity;
	CustomToast ct;
	ProfileSessionManager profsession;
	DatabaseHandlershivgrocery dbshiv;

	public RecyclerViewAdapterpromocoderail(Context context, ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		activity = (Activity) this.context;
		ct = new CustomToast(activity);
		profsession = new ProfileSessionManager(this.context);
		dbshiv = new DatabaseHandlershivgrocery(this.context);
	}

	/**
	 * Set by RowClick to the last copied code.
	 */
	String selectedpromocode = "";

	@Override
	public RecyclerViewHoldersPromocoderail onCreateViewHolder(ViewGroup parent, int viewType) {
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowspromocodeapply, null);
		RecyclerViewHoldersPromocoderail rcv = new RecyclerViewHoldersPromocoderail(layoutView);
		return rcv;
	}

	@Override
	public void onBindViewHolder(RecyclerViewHoldersPromocoderail holder, int i) {
		HashMap<String, String> map = new HashMap<String, String>();

		map = data.get(i);

		holder.txtpromoapply.setText(map.get(Helper.Key_promo_code));
		// Rows are recycled, so the panel is closed and the copy listener cleared first; this
		// stops a row that was applicable before from keeping its old listener.
		holder.layoutf2.setVisibility(View.GONE);
		holder.imgopenclose.setImageResource(R.drawable.ic_dropdownoffer);
		holder.btncopy.setOnClickListener(null);
		// Each map must have the status, minimum order, code and message keys; if one is missing,
		// these equals and length calls throw NullPointerException. A status of "false" makes the
		// row not applicable whatever its minimum order.
		if (map.get(Helper.Key_promo_status).equals("false")) {
			holder.status.setText("Not Applicable");
			holder.btncopy.setBackgroundResource(R.drawable.btn_gray);
			holder.lnright.setBackgroundResource(R.drawable.ic_leftbafck2);
		} else if (!map.get(Helper.Key_promo_minimumorder).equals("")
				&& !map.get(Helper.Key_promo_minimumorder).equals("null")
				&& !map.get(Helper.Key_promo_minimumorder).equals("0")
				&& !map.get(Helper.Key_promo_minimumorder).equals("0.0")) {

			// With a minimum of "300" and a cart total of "250", 300 <= 250 is false, so the
			// button turns gray and gets no listener.
			if (Double.parseDouble(map.get(Helper.Key_promo_minimumorder)) <= Double
					.parseDouble(dbshiv.getTotalAmount())) {
				holder.status.setText("Applicable");
				holder.btncopy.setOnClickListener(new RowClick(holder.vi, i));
				holder.btncopy.setBackgroundResource(R.drawable.btn_blueselector);
				holder.lnright.setBackgroundResource(R.drawable.imgright);
			} else {
				holder.status.setText("Not Applicable");
				holder.btncopy.setBackgroundResource(R.drawable.btn_gray);
				holder.lnright.setBackgroundResource(R.drawable.ic_leftbafck2);
			}

		}

		else {

			// No minimum order given: the row is applicable without a cart check.
			holder.status.setText("Applicable");
			holder.btncopy.setOnClickListener(new RowClick(holder.vi, i));
			holder.btncopy.setBackgroundResource(R.drawable.btn_blueselector);
			holder.lnright.setBackgroundResource(R.drawable.imgright);
		}

		// The length test hides codes of a single character, so "A" hides the code block but the
		// code is still set as text below.
		if (map.get(Helper.Key_promo_code).length() > 1 && !map.get(Helper.Key_promo_code).equals("")
				&& !map.get(Helper.Key_promo_code).equals("null")) {
			holder.lnpromo.setVisibility(View.VISIBLE);
		} else {
			holder.lnpromo.setVisibility(View.GONE);
		}
		holder.txtpromocode.setText(map.get(Helper.Key_promo_code));

		if (map.get(Helper.Key_prmo_message).length() > 1 && !map.get(Helper.Key_prmo_message).equals("")
				&& !map.get(Helper.Key_prmo_message).equals("null")) {
			String promsgetext = map.get(Helper.Key_prmo_message);
			holder.txtpromomessage.setText(promsgetext);
			holder.txtpromomessage.setVisibility(View.VISIBLE);
		} else {
			holder.txtpromomessage.setVisibility(View.GONE);
		}

		holder.txtapplicablefor.setText(map.get(Helper.Key_promo_area_name));

		String strimage = map.get(Helper.Key_promo_image);
		// A blank or null string becomes null instead of empty text, because Picasso rejects an
		// empty path.
		Picasso.with(activity).load(strimage == null || strimage.trim().length() == 0 ? null : strimage).error(R.drawable.noimage)
				.placeholder(R.drawable.loadingimage).into(holder.imgproduct);

		// All four views toggle the same panel, and each one gets a new listener with the position
		// at bind time.
		holder.layoutf1.setOnClickListener(new onClickf1(holder.vi, i));
		holder.lblpromocode.setOnClickListener(new onClickf1(holder.vi, i));
		holder.txtdetails.setOnClickListener(new onClickf1(holder.vi, i));
		holder.status.setOnClickListener(new onClickf1(holder.vi, i));

	}

	@Override
	public int getItemCount() {

		return data.size();

	}

	public String getTimestamp() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	/**
	 * Unlike the other adapter's RowClick, this one only copies the code and sends no check
	 * request.
	 */
	private class RowClick implements View.OnClickListener {
		View cview;
		int pos;

		public RowClick(View vi, int position) {
			cview = vi;
			pos = position;
		}

		@Override
		public void onClick(View v) {
			HashMap<String, String> map = new HashMap<String, String>();

			map = data.get(pos);

			if (ActivityPromocodeApply.etpromocode != null) {
				ActivityPromocodeApply.etpromocode.setText(map.get(Helper.Key_promo_code));
			}

			selectedpromocode = map.get(Helper.Key_promo_code);

		}
	}

	private class onClickf1 implements View.OnClickListener {
		View cview;
		int pos;

		public onClickf1(View vi, int position) {
			cview = vi;
			pos = position;
		}

		@Override
		public void onClick(View v) {
			TextView lblpromocode = (TextView) cview.findViewById(R.id.lblpromocode);
			LinearLayout layoutf1 = (LinearLayout) cview.findViewById(R.id.layoutf1);
			RelativeLayout layoutf2 = (RelativeLayout) cview.findViewById(R.id.layoutf2);

			ImageView imgopenclose = (ImageView) cview.findViewById(R.id.imgopenclose);

			// Open panel: hide it and show the dropdown icon; a closed panel opens and shows the
			// close icon.
			if (layoutf2.getVisibility() == View.VISIBLE) {
				layoutf2.setVisibility(View.GONE);
				imgopenclose.setImageResource(R.drawable.ic_dropdownoffer);
			} else {
				layoutf2.setVisibility(View.VISIBLE);
				imgopenclose.setImageResource(R.drawable.ic_dropdownofferclose);
			}

		}
	}
}
