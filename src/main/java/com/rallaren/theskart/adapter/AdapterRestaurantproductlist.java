/*
 * Builds product rows from a list of string maps and keeps each row's cart quantity, favourite
 * heart and price labels in step with the local store behind dbshiv. getCustomView fills a
 * recycled or newly inflated row and binds a fresh listener object for every clickable child, each
 * remembering the row view and its position. The plus, minus, add and unit handlers write cart
 * changes through dbshiv and then push totals into static text views held by other screens,
 * skipping any that are null. The favourite dialogs share the lstfavcart field: customalertfav
 * sets it, and customalertaddtofavname uses it to reload the list after a new favourite cart is
 * created.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.ActivityItemDetails;
import com.rallaren.theskart.activity.ScrollViewShivcheckorg;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves both normal rows and dropdown rows, because getView and getDropDownView hand off to the
 * same row builder.
 */
public class AdapterRestaurantproductlist extends BaseAdapter {

	private Activity activity;
	/**
	 * Row maps by position; the click handlers and customalertqty read and change these same map
	 * objects, so edits persist into later rebinds.
	 */
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	/**
	 * Layout resource inflated for each new row; it must contain every view id looked up in
	 * getCustomView and the handlers.
	 */
	private int m_nlayoutID = 0;
	ProfileSessionManager profsession;
	DatabaseHandlershivgrocery dbshiv;
	/**
	 * Stays null until customalertfav has opened a dialog; customalertaddtofavname only refreshes
	 * it when set.
	 */
	ListView lstfavcart;

	public AdapterRestaurantproductlist(Activity a,
			ArrayList<HashMap<String, String>> d, int m_nlayoutID) {
		activity = a;
		data = d;
		profsession = new ProfileSessionManager(activity);
		dbshiv = new DatabaseHandlershivgrocery(activity);
		// Each adapter keeps its own inflater, taken from the activity that created it.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.m_nlayoutID = m_nlayoutID;
		
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * Reuses convertView when the list offers one and otherwise inflates without a parent, so
	 * every lookup below must work on either a fresh or a recycled row.
	 */
	public View getCustomView(final int position, View convertView,
			ViewGroup parent) {

		View v = convertView;
		if (convertView == null)
			v = inflater.inflate(m_nlayoutID, null);

		TextView txtproductname = (TextView) v.findViewById(R.id.txtproductname);
		TextView  txtdescription = (TextView) v.findViewById(R.id.txtdescription);
		TextView  qtyunit = (TextView) v.findViewById(R.id.qtyunit);
		TextView txtprice = (TextView) v.findViewById(R.id.txtprice);
		TextView txtqty = (TextView) v.findViewById(R.id.txtqty);
		TextView txtsellingprice = (TextView) v.findViewById(R.id.txtsellingprice);
		TextView txtsavers = (TextView) v.findViewById(R.id.txtsavers);
		TextView txtaddtocart = (TextView) v.findViewById(R.id.txtaddtocart);

		HashMap<String, String> map = new HashMap<String, String>();
		ImageView btnminus = (ImageView) v.findViewById(R.id.btnminus);
		ImageView btnplus = (ImageView) v.findViewById(R.id.btnplus);
		ImageView itempic = (ImageView) v.findViewById(R.id.itempic);
		ImageView ic_fav = (ImageView) v.findViewById(R.id.ic_fav);
		map = data.get(position);

		txtproductname.setText(map.get("item_name"));
		
		txtprice.setText(map.get("mrp"));
		txtsellingprice.setText(map.get("sellingprice"));

		// Savings come from mrp minus selling price as doubles, e.g. "120" and "100" give 20.0,
		// shown as "Save ₹ 20.0"; a missing or non-numeric price makes parseDouble throw and the
		// label falls back to N/A.
		try{
			double price=Double.parseDouble(map.get("mrp"));
			double sp=Double.parseDouble(map.get("sellingprice"));
			double savers=price-sp;
			txtsavers.setText("Save ₹ "+savers);

		}catch(Exception e){
			txtsavers.setText("Save N/A");

		}
		// The row map must hold a remark key, since equals is called on it; an empty string or the
		// text "null" both hide the description.
		if (!map.get("remark").equals("") && !map.get("remark").equals("null")) {
			txtdescription.setVisibility(View.VISIBLE);
			txtdescription.setText(map.get("remark"));
		} else {
			txtdescription.setVisibility(View.GONE);
		}

		txtqty.setText(""+ dbshiv.getItemQtybyId(map.get("item_id")));
		qtyunit.setText(map.get("qtyunit"));
		Picasso.with(activity).load(map.get("item_image"))
				.error(R.drawable.noimage).placeholder(R.drawable.loadingimage)
				.into(itempic);

		// A zero result from the favourite check means the item is in no favourite cart, so the
		// empty heart is shown.
		if (dbshiv.CheckExistfavItem2(map.get("item_id")) == 0) {
			ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);
		} else {
			ic_fav.setBackgroundResource(R.drawable.icon_heartselect);
		}

		// A zero from CheckExistitemCart means the item is not in the cart: the quantity reads 0
		// and the add label appears; otherwise the stored quantity replaces it.
		if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
			txtqty.setText("0");
			txtaddtocart.setVisibility(View.VISIBLE);
		} else {
			txtaddtocart.setVisibility(View.GONE);
			txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
		}

		// New listeners are made on every bind, so a recycled row drops the handlers of the row it
		// showed before and acts on the current position.
		btnplus.setOnClickListener(new btnPlus(v, position));
		btnminus.setOnClickListener(new btnMinus(v, position));
		txtaddtocart.setOnClickListener(new btnAddtocart(v, position));
		qtyunit.setOnClickListener(new btnSpinner(v, position));
		itempic.setOnClickListener(new btndetails(v, position));
		txtproductname.setOnClickListener(new btndetails(v, position));
		ic_fav.setOnClickListener(new BtnaddtoFav(v, position));

		return v;
	}

	/**
	 * Opens the item details screen; the chosen row map is handed over through the static
	 * Helper.cmap rather than through the intent.
	 */
	private class btndetails implements OnClickListener {
		View cview;
		int pos;

		public btndetails(View view, int position) {
			cview = view;
			pos = position;
		}

		@Override
		public void onClick(View v) {

			Helper.cmap=data.get(pos);
			Intent actlist = new Intent(activity, ActivityItemDetails.class);
			activity.startActivity(actlist);
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Shows the favourite cart picker for one item; view is the product row whose heart icon is
	 * updated after a choice.
	 */
	public void customalertfav(Activity activity, HashMap<String, String> data2,
			View view) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertfavcartnames);
		TextView txtitemname = (TextView) dialog.findViewById(R.id.txtitemname);

		txtitemname.setText(data2.get("item_name"));
		// Stored in the field so the create-cart dialog can reload this list while this dialog is
		// open.
		lstfavcart = (ListView) dialog.findViewById(R.id.lstqty);
		TextView txtfavcartadd = (TextView) dialog
				.findViewById(R.id.txtfavcartadd);
		final ImageView ic_fav = (ImageView) view.findViewById(R.id.ic_fav);

		ImageView imgback = (ImageView) dialog.findViewById(R.id.imgback);

		imgback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		final ArrayList<HashMap<String, String>> arrfavcatlist = dbshiv
				.getFavCarList();

		AdapterFavCartList lstqtyadapter = new AdapterFavCartList(activity,
				arrfavcatlist, R.layout.rowfavcartlist);

		lstfavcart.setAdapter(lstqtyadapter);
		
		
		// The tapped row's favcartid and the item's id, name, image and unit go to ItemtoFavCart;
		// the heart is then set from a fresh lookup rather than from the returned status text.
		lstfavcart.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {

				dialog.dismiss();
				String favid = arrfavcatlist.get(arg2).get("favcartid");

				String status = dbshiv.ItemtoFavCart(favid,
						data2.get("item_id"), data2.get("item_name"),
						data2.get("item_image"), data2.get("qtyunit"));
				if (dbshiv.CheckExistfavItem2(data2.get("item_id")) == 0) {
					ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);
				} else {
					ic_fav.setBackgroundResource(R.drawable.icon_heartselect);
				}

				Toast.makeText(AdapterRestaurantproductlist.this.activity, status, Toast.LENGTH_LONG).show();
				dialog.dismiss();

			}
		});

		txtfavcartadd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the name entry dialog on top of this one; the new cart appears here
				// through the shared lstfavcart field.
				customalertaddtofavname(AdapterRestaurantproductlist.this.activity);

			}
		});

		dialog.show();

	}

	/**
	 * Takes the trimmed name and passes it to CreateFavCart, whose returned status string is shown
	 * as a toast.
	 */
	public void customalertaddtofavname(final Activity act) {

		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertaddfavtocart);

		final TextView btnAdd = (TextView) dialog.findViewById(R.id.btnadd);
		final EditText etfavcartname = (EditText) dialog
				.findViewById(R.id.etfavcartname);

		btnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String favcartname = etfavcartname.getText().toString()
						.trim();
				String status = dbshiv.CreateFavCart(favcartname);

				Toast.makeText(activity, status, Toast.LENGTH_SHORT).show();
				// Refresh the favourite cart list if its dialog is open
				if (lstfavcart != null) {
					final ArrayList<HashMap<String, String>> arrfavcatlist = dbshiv
							.getFavCarList();

					AdapterFavCartList lstqtyadapter = new AdapterFavCartList(
							act, arrfavcatlist, R.layout.rowfavcartlist);

					lstfavcart.setAdapter(lstqtyadapter);
				}

				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * Lets the user switch an item's unit; v is the product row, whose views are read here and
	 * updated when a unit is picked, and qty is the unit currently shown.
	 */
	public void customalertqty(View v, final Activity activity,
							   final ArrayList<HashMap<String, String>> data, int position, String qty) {

		final ArrayList<HashMap<String, String>> arrqtylist = new ArrayList<HashMap<String, String>>();
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertquantity);
		TextView txtitemname = (TextView) dialog.findViewById(R.id.txtitemname);
		ImageView btnminus = (ImageView) v.findViewById(R.id.btnminus);
		ImageView btnplus = (ImageView) v.findViewById(R.id.btnplus);
		txtitemname.setText(data.get(position).get("item_name"));
		ListView lstqty = (ListView) dialog.findViewById(R.id.lstqty);
		TextView txtprice = (TextView) v.findViewById(R.id.txtprice);
		TextView txtsellingprice = (TextView) v
				.findViewById(R.id.txtsellingprice);
		ImageView itempic = (ImageView) v.findViewById(R.id.itempic);
		TextView qtyunit = (TextView) v.findViewById(R.id.qtyunit);
		TextView txtaddtocart = (TextView) v.findViewById(R.id.txtaddtocart);
		final ImageView ic_fav = (ImageView) v.findViewById(R.id.ic_fav);
		final TextView txtsavers = (TextView) v.findViewById(R.id.txtsavers);
		final TextView txtqty = (TextView) v.findViewById(R.id.txtqty);
		final RelativeLayout rlmrp = (RelativeLayout) v.findViewById(R.id.rlmrp);

		// Rebinds the row's handlers to this position so the row stays in step after the dialog
		// changes the row map.
		btnminus.setOnClickListener(new btnMinus(v,position));
		btnplus.setOnClickListener(new btnPlus(v,position));

		final HashMap<String, String> fragValue = data.get(position);
		try {
			Picasso.with(this.activity).load(fragValue.get("item_image"))
					.error(R.drawable.noimage)
					.placeholder(R.drawable.loadingimage).into(itempic);
		} catch (Exception e) {

		}
		txtaddtocart.setOnClickListener(new btnAddtocart(v, position));
		// A tap anywhere on the row is routed to the add-to-cart handler as well.
		v.setOnClickListener(new btnAddtocart(v, position));
		
		
		final	TextView finalTxtprice = txtprice;
		final TextView finalTxtsellingprice = txtsellingprice;

		// Read once when the dialog opens, so the cart update after a pick reuses this quantity;
		// txtqty must hold an integer string or parseInt throws.
		int qtyint = Integer.parseInt(txtqty.getText().toString());
		
		// Each JSON entry in quantitylist becomes one option map; the one whose qtyunit equals the
		// current unit is flagged with selectstatus true. Any parse failure is swallowed, leaving
		// the options read so far, possibly none.
		try {
			JSONArray jsonarray = new JSONArray(
					fragValue.get("quantitylist"));

			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject json_object = jsonarray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sellingprice", json_object.getString("sellingprice"));
				map.put("mrp", json_object.getString("mrp"));
				map.put("qtyunit", json_object.getString("qtyunit"));
				map.put("item_id", json_object.getString("item_id"));
			
				
				if(json_object.getString("qtyunit").equals(qty))
				{
					map.put("selectstatus", "true");
					
				}
				else{
					map.put("selectstatus", "false");
					
				}
				arrqtylist.add(map);

			}

		} catch (Exception e) {

		}

		AdapterQtyGrocery lstqtyadapter = new AdapterQtyGrocery(activity, arrqtylist,
				R.layout.rowsquantity);

		// Attach the adapter to a ListView
		lstqty.setAdapter(lstqtyadapter);

		lstqty.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {

				dialog.dismiss();
				 HashMap<String, String> fragValue2 = arrqtylist.get(pos);


				// fragValue is the row map itself, so the picked unit and prices stay on the row
				// for later binds and handlers.
				fragValue.put("qtyunit", fragValue2.get("qtyunit"));
				fragValue.put("sellingprice", fragValue2.get("sellingprice"));
				fragValue.put("mrp", fragValue2.get("mrp"));

				String sp;
				// An empty, "0" or "null" selling price falls back to mrp; the same three-way test
				// recurs below.
				if (fragValue.get("sellingprice").equals("")
						|| fragValue.get("sellingprice").equals("0")
						|| fragValue.get("sellingprice").equals("null")) {
					sp = fragValue.get("mrp");
				} else {
					sp = fragValue.get("sellingprice");
				}


				int itemcartqty=-1;
				
				if (dbshiv.CheckExistitemCart(fragValue.get("item_id")) == 0) {
					txtqty.setText("0");
					txtaddtocart.setVisibility(View.VISIBLE);
					itemcartqty=0;
					
				} else {
					double previousprice;


					itemcartqty = Integer.parseInt(dbshiv
							.getItemQtybyId(fragValue.get("item_id")));

					if (fragValue.get("sellingprice").equals("")
							|| fragValue.get("sellingprice").equals("0")
							|| fragValue.get("sellingprice").equals("null")) {
						previousprice = Double.parseDouble(fragValue.get("mrp"));
					} else {
						previousprice = Double.parseDouble(fragValue.get("sellingprice"));
					}

					txtqty.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));
					txtaddtocart.setVisibility(View.GONE);
				}
				// Without a usable selling price the mrp block and savings are hidden and both
				// labels show mrp, and no cart update is made. Otherwise savings are truncated to
				// whole rupees, e.g. 99.5 minus 90 gives 9, and the cart row is rewritten with the
				// new prices.
				if (fragValue.get("sellingprice").equals("")
						|| fragValue.get("sellingprice").equals("0")
						|| fragValue.get("sellingprice").equals("null")) {

					rlmrp.setVisibility(View.INVISIBLE);
					txtsavers.setVisibility(View.INVISIBLE);
					finalTxtsellingprice.setText("₹ "+fragValue.get("mrp"));
					finalTxtprice.setText("₹ "+fragValue.get("mrp"));
					

				} else {
					if (fragValue.get("sellingprice").equals(fragValue.get(
							"mrp"))) {
						txtsavers.setVisibility(View.INVISIBLE);
						rlmrp.setVisibility(View.INVISIBLE);

					} else {
						rlmrp.setVisibility(View.VISIBLE);
						double price, sp2;
						price = Double.parseDouble(fragValue.get("mrp"));
						sp2 = Double.parseDouble(fragValue.get("sellingprice"));

						int save = (int) (price - sp2);
						txtsavers.setText("You save ₹ " + String.valueOf(save));
						txtsavers.setVisibility(View.VISIBLE);

					}
					

					String pricemrp=fragValue.get("mrp");
					String pricesp=fragValue.get("sellingprice");
					
					
					finalTxtsellingprice.setText("₹ "+pricesp);
					finalTxtprice.setText("₹ "+pricemrp);
				
					
					// Writes the new prices together with the quantity read when the dialog
					// opened.
					dbshiv.updatCart(
							fragValue.get("item_id"), fragValue.get("mrp"),
							fragValue.get("sellingprice"), qtyint + "");
					
					qtyunit.setText(fragValue.get("qtyunit"));

					// Each of these static labels belongs to another screen and is only updated
					// when that screen has set it.
					if (ScrollViewShivcheckorg.txttotalamount!= null)
						ScrollViewShivcheckorg.txttotalamount.setText("₹ "
								+ dbshiv.getTotalAmount());

					if (ScrollViewShivcheckorg.txtqty != null)
						ScrollViewShivcheckorg.txtqty.setText(dbshiv
								.getTotalItemCount());
					
					if (MainActivityRecide.txtqtycarthome != null)
						MainActivityRecide.txtqtycarthome
								.setText(dbshiv.getTotalItemCount());

					if (MainActivityRecide.txtamountbottomhome != null)
						MainActivityRecide.txtamountbottomhome
								.setText("₹ " + dbshiv.getTotalAmount());

					if (MainActivityRecide.txtqtybottomhome != null)
						MainActivityRecide.txtqtybottomhome
								.setText(dbshiv.getTotalItemCount());

				}

			}
		});
		dialog.show();		


	}

	

	/**
	 * Opens the unit dialog for this row, passing its current qtyunit so that option is shown as
	 * selected.
	 */
	private class btnSpinner implements OnClickListener {

		View cview;
		int pos;

		public btnSpinner(View view, int position) {

			cview = view;
			pos = position;
		}

		@Override
		public void onClick(View v) {
			HashMap<String, String> map = new HashMap<String, String>();

			map = data.get(pos);
			String qty=map.get("qtyunit");
			customalertqty(cview, activity, data, pos,qty);

		}
	}

	/**
	 * Lowers the shown quantity by one, e.g. "3" becomes 2 and the cart row is updated, while "1"
	 * becomes 0 and the item is deleted if present; an absent item with a result above zero is
	 * inserted with that count.
	 */
	private class btnMinus implements OnClickListener {

		View cview;
		int pos;

		public btnMinus(View view, int position) {

			cview = view;
			pos = position;
		}

		@Override
		public void onClick(View v) {
			HashMap<String, String> map = new HashMap<String, String>();

			map = data.get(pos);
			// Despite its name this is the quantity label, whose text must parse as an integer.
			final TextView btnminus = (TextView) cview.findViewById(R.id.txtqty);
			final TextView txtaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);

			String qtystring = btnminus.getText().toString().trim();
			int qty = Integer.parseInt(qtystring);
			qty = qty - 1;

			if (qty <= 0) {

				if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {

				} else {
					dbshiv.DeleteOneCart(map.get("item_id"));

				}
				Toast.makeText(activity, "Item removed from cart",
						Toast.LENGTH_LONG).show();

			} else {

				if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {

					dbshiv.InsertItemCartgrocery(map.get("item_id"),
							map.get("item_name"), map.get("item_image"),
							map.get("section_id"), map.get("category_id"),
							map.get("remark"), map.get("mrp"),
							map.get("sellingprice"), map.get("qtyunit"),
							map.get("item_status"), qty + "");

				} else {

					dbshiv.updatCart(map.get("item_id"),
							map.get("mrp"), map.get("sellingprice"), qty + "");

				}

				Toast.makeText(activity, "Item removed from cart",
						Toast.LENGTH_LONG).show();

			}

			// The label is reloaded from the store after the write, so it shows what dbshiv holds
			// rather than the computed value.
			if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {

				
				txtaddtocart.setVisibility(View.VISIBLE);
				btnminus.setText(dbshiv.getItemQtybyId(map.get("item_id")));

			} else {

				txtaddtocart.setVisibility(View.GONE);
				btnminus.setText(dbshiv.getItemQtybyId(map.get("item_id")));

			}

			// Refreshes every total label that its screen has set; this handler also updates the
			// checkout screen's cart-home count.
			if (ScrollViewShivcheckorg.txttotalamount != null)
				ScrollViewShivcheckorg.txttotalamount.setText("₹ "
						+ dbshiv.getTotalAmount());

			if (ScrollViewShivcheckorg.txtqty != null)
				ScrollViewShivcheckorg.txtqty.setText(dbshiv.getTotalItemCount());

			if (ScrollViewShivcheckorg.txtqtycarthome != null)
				ScrollViewShivcheckorg.txtqtycarthome
						.setText(dbshiv.getTotalItemCount());

			if (MainActivityRecide.txtqtycarthome != null)
				MainActivityRecide.txtqtycarthome
						.setText(dbshiv.getTotalItemCount());

			if (MainActivityRecide.txtamountbottomhome != null)
				MainActivityRecide.txtamountbottomhome
						.setText("₹ " + dbshiv.getTotalAmount());

			if (MainActivityRecide.txtqtybottomhome != null)
				MainActivityRecide.txtqtybottomhome.setText(dbshiv
						.getTotalItemCount());

		}
		
	}

	/**
	 * Opens the favourite cart picker for this row, passing the row view so its heart can be
	 * refreshed.
	 */
	private class BtnaddtoFav implements OnClickListener {

		View cview;
		int pos;

		public BtnaddtoFav(View view, int position) {

			cview = view;
			pos = position;

		}

		@Override
		public void onClick(View v) {
			HashMap<String, String> map2 = new HashMap<String, String>();

			map2 = data.get(pos);


			customalertfav(activity, data.get(pos), cview);

		}
	}

	/**
	 * Raises the shown quantity by one and inserts the item with that count when absent, e.g. "0"
	 * becomes 1, or updates it with the new count when present.
	 */
	private class btnPlus implements OnClickListener {

		View cview;
		int pos;

		public btnPlus(View view, int position) {

			cview = view;
			pos = position;

		}

		@Override
		public void onClick(View v) {
			HashMap<String, String> map = new HashMap<String, String>();

			map = data.get(pos);
			TextView btnplus = (TextView) cview.findViewById(R.id.txtqty);
			TextView txtaddtocart = (TextView) cview
					.findViewById(R.id.txtaddtocart);

			String qtystring = btnplus.getText().toString().trim();
			int qty = Integer.parseInt(qtystring);
			qty = qty + 1;

			// Because the shown value is incremented first, this delete runs only when the label
			// held a negative number.
			if (qty <= 0) {
				dbshiv.DeleteOneCart(map.get("item_id"));

			} else {

				if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {

					dbshiv.InsertItemCartgrocery(map.get("item_id"),
							map.get("item_name"), map.get("item_image"),
							map.get("section_id"), map.get("category_id"),
							map.get("remark"), map.get("mrp"),
							map.get("sellingprice"), map.get("qtyunit"),
							map.get("item_status"), qty + "");

				} else {

					dbshiv.updatCart(map.get("item_id"),
							map.get("mrp"), map.get("sellingprice"), qty + "");
					

				}

			}

			Toast.makeText(activity, "Item added to cart", Toast.LENGTH_LONG)
					.show();

			// As with minus, the label and add button are reset from the stored quantity after the
			// write.
			if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {

				
				txtaddtocart.setVisibility(View.VISIBLE);
				btnplus.setText(dbshiv.getItemQtybyId(map.get("item_id")));

			} else {

				txtaddtocart
						.setVisibility(View.GONE);
				btnplus.setText(dbshiv.getItemQtybyId(map.get("item_id")));

			}

			if (ScrollViewShivcheckorg.txttotalamount != null)
				ScrollViewShivcheckorg.txttotalamount.setText("₹ "
						+ dbshiv.getTotalAmount());
			if (ScrollViewShivcheckorg.txtqty != null)
				ScrollViewShivcheckorg.txtqty.setText(dbshiv.getTotalItemCount());

			if (MainActivityRecide.txtqtycarthome != null)
				MainActivityRecide.txtqtycarthome
						.setText(dbshiv.getTotalItemCount());

			if (MainActivityRecide.txtamountbottomhome != null)
				MainActivityRecide.txtamountbottomhome
						.setText("₹ " + dbshiv.getTotalAmount());

			if (MainActivityRecide.txtqtybottomhome != null)
				MainActivityRecide.txtqtybottomhome.setText(dbshiv
						.getTotalItemCount());

			

		}
	}

	
	
	/**
	 * Hides the add label, shows the quantity stored for the item and refreshes the checkout
	 * screen's amount and count; it writes nothing to the cart itself.
	 */
	private class btnAddtocart implements OnClickListener {

		View cview;
		 int pos;

		public btnAddtocart(View view, int position) {
		
			cview = view;
			pos = position;

		}
		@Override
		
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
		
					map = data.get(pos);
					final TextView btnplus = (TextView) cview.findViewById(R.id.txtqty);
					final TextView txtaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);
		
					String qtystring = btnplus.getText().toString().trim();
					// The quantity label must hold an integer string here, or parseInt throws
					// before the label is updated.
					int qty = Integer.parseInt(qtystring);
		
					txtaddtocart.setVisibility(View.GONE);
					btnplus.setText(dbshiv.getItemQtybyId(map.get("item_id")));
		
					if (ScrollViewShivcheckorg.txttotalamount != null)
						ScrollViewShivcheckorg.txttotalamount.setText("₹ "
								+ dbshiv.getTotalAmount());
					if (ScrollViewShivcheckorg.txtqty != null)
						ScrollViewShivcheckorg.txtqty
								.setText(dbshiv.getTotalItemCount());
		
				}
			}

}
