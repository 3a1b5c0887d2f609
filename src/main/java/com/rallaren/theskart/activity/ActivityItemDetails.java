/*
 * Shows one product taken from the shared map Helper.cmap and lets the user change how many of it
 * sit in the cart kept by DatabaseHandlershivgrocery. onCreate fills the labels from that map and
 * reads the stored cart quantity. It wires the plus, minus and add-to-cart taps to btnPlus and
 * btnMinus, which step the shown quantity by one, insert, update or delete the cart row, then
 * re-read the cart to redraw the page. After each change the static count and total labels of
 * ScrollViewShivcheckorg, ScrollViewShivcheckorg2 and MainActivityRecide are rewritten where they
 * exist, and the labels found in Helper.cview are kept in step. customalertqty switches the item's
 * unit and prices in that same shared map, and customalertzoom shows the picture enlarged.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.adapter.AdapterQtyGrocery;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.fragment.ScrollViewShivcheckorg2;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityItemDetails extends AppCompatActivity {
	/**
	 * Labels of this page, except txtqtyback and txtaddtocartback, which are looked up in
	 * Helper.cview and stay null when Helper.cview is null.
	 */
	TextView txtproductname, txtdone, txtfeatures, txtdescription, txtprice,txtqtyback,
			txtqty, txtsellingprice, txtsavers, txtaddtocart,qtyunit,txtaddtocartback;
	ImageView btnminus, btnplus, itempic;
	Activity act;
	long duration = 500;
	/**
	 * After onCreate this is the same map object as Helper.cmap, so unit and price changes made in
	 * customalertqty are seen here and by every click handler.
	 */
	HashMap<String, String> mList;
	CustomToast ct;
	DatabaseHandlershivgrocery dbshiv;
	/**
	 * Pattern "#.##" prints at most two decimals and drops trailing zeros: 20.50 prints as "20.5"
	 * and 20.0 as "20".
	 */
	private DecimalFormat df;
	ProfileSessionManager profsession;
	/**
	 * Row holding the MRP; customalertqty hides it when the chosen unit has no discount or no
	 * usable selling price.
	 */
	RelativeLayout rlmrp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profsession = new ProfileSessionManager(this);
		setContentView(R.layout.itemdetails);
		df = new DecimalFormat("#.##");
		dbshiv = new DatabaseHandlershivgrocery(this);
		ImageView imgback = (ImageView) findViewById(R.id.img_back);
		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Helper.cview is optional; when set, its quantity and add-to-cart labels are mirrored by
		// btnPlus and btnMinus after each cart change.
		if (Helper.cview != null) {
			txtqtyback = (TextView) Helper.cview.findViewById(R.id.txtqty);
			txtaddtocartback = (TextView) Helper.cview
					.findViewById(R.id.txtaddtocart);
		}
		MyTextView txt_title = (MyTextView) findViewById(R.id.txttitle);
		txt_title.setText("Item Detail");
		ImageView ic_cart = (ImageView) findViewById(R.id.ic_cart);
		ImageView img_share = (ImageView) findViewById(R.id.img_share);
		ic_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The cart screen opens only when the stored login status is exactly the string
				// "true"; any other value sends the user to ActivityLogin.
				if (profsession.GetSharedPreferences(
						"ormidcustomerloginstatus").equals("true")) {
					Intent i = new Intent(getApplicationContext(),
							Fragmentcart.class);
					startActivity(i);
				} else {
					Intent i = new Intent(getApplicationContext(),
							ActivityLogin.class);
					startActivity(i);
				}

			}
		});
		img_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "Join DrElectrical  App";
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
				sharingIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App "
										+ "https://play.google.com/store/apps/details?id=com.rallaren.theskart");
				startActivity(Intent.createChooser(sharingIntent, "Share DrElectrical  using"));
			}
		});
		txtproductname = (TextView) findViewById(R.id.txtproductname);
		txtdone = (TextView) findViewById(R.id.txtdone);
		txtfeatures = (TextView) findViewById(R.id.txtfeatures);
		txtdescription = (TextView) findViewById(R.id.txtdescription);
		qtyunit = (TextView) findViewById(R.id.qtyunit);
		txtprice = (TextView) findViewById(R.id.txtprice);
		txtqty = (TextView) findViewById(R.id.txtqty);
		txtsellingprice = (TextView) findViewById(R.id.txtsellingprice);
		txtsavers = (TextView) findViewById(R.id.txtsavers);
		txtaddtocart = (TextView) findViewById(R.id.txtaddtocart);
		btnminus = (ImageView) findViewById(R.id.btnminus);
		btnplus = (ImageView) findViewById(R.id.btnplus);
		itempic = (ImageView) findViewById(R.id.itempic);
		rlmrp = (RelativeLayout) findViewById(R.id.rlmrp);

		mList = new HashMap<String, String>();
		// The map must hold "item_name", "mrp", "sellingprice", "features", "item_id", "remark",
		// "qtyunit" and "item_image"; the savings line below parses "mrp" with Double.parseDouble,
		// so a non-numeric value throws there.
		mList = Helper.cmap;

		txtproductname.setText(mList.get("item_name"));
		txtprice.setText(mList.get("mrp"));
		txtsellingprice.setText(mList.get("sellingprice"));
		txtfeatures.setText(mList.get("features"));
		// Without a selling price the savings are 0. For example, mrp "120" and sellingprice
		// "99.5" show "Save ₹ 20.5".
		double temp = Double.parseDouble(mList.get("mrp")) - Double.parseDouble(cartPrice(mList));
		txtsavers.setText("Save \u20B9 " + df.format(temp));
		txtqty.setText("" + dbshiv.getItemQtybyId(mList.get("item_id")));
		// The remark is stored as HTML; stripHtml turns it into plain text so tags are not shown
		// in the description.
		txtdescription.setText(stripHtml(mList.get("remark")));
		qtyunit.setText(mList.get("qtyunit"));

		duration = 500;

		// Picasso shows the loading drawable until the image arrives and the noimage drawable if
		// loading fails.
		Picasso.with(this).load(mList.get("item_image"))
				.error(R.drawable.noimage)
				.placeholder(R.drawable.loadingimage).into(itempic);
		
		itempic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customalertzoom(ActivityItemDetails.this, mList.get("item_image"));
			}
		});
		txtdone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The stored cart decides the first state: with no row the quantity shows "0", the
		// add-to-cart label is visible and both buttons take the first color; with a row the
		// stored quantity is shown and the label is hidden.
		if (dbshiv.CheckExistitemCart(mList.get("item_id")) == 0) {
			txtqty.setText("0");
			txtaddtocart.setVisibility(View.VISIBLE);
			btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
			btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));
		} else {
			txtaddtocart.setVisibility(View.GONE);
			txtqty.setText(dbshiv.getItemQtybyId(mList.get("item_id")));
			btnminus.setBackgroundColor(Color.parseColor("#056602"));
			btnplus.setBackgroundColor(Color.parseColor("#056602"));
		}
		btnplus.setOnClickListener(new btnPlus());
		btnminus.setOnClickListener(new btnMinus());
		// The add-to-cart label shares btnPlus, so tapping it with quantity "0" inserts a cart row
		// with quantity 1.
		txtaddtocart.setOnClickListener(new btnPlus());
		
		qtyunit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// fragValue ends up as Helper.cmap itself, so the picker edits the very map the
				// page and its buttons read.
				HashMap<String, String> fragValue = new HashMap<String, String>();
				
				fragValue = Helper.cmap;
				customalertqty(ActivityItemDetails.this, fragValue, fragValue.get("qtyunit"));
			}
		});
	}

 	/**
 	 * Unit picker dialog. Each entry of the item's "quantitylist" JSON becomes a row, and the
 	 * entry whose unit matches selectedqtyunit is marked selected. Picking a row rewrites the unit
 	 * and prices in fragValue and refreshes the labels, the cart row (priced at the MRP when the
 	 * row has no usable selling price) and the cart totals.
 	 */
 	public void customalertqty(final Activity ctx,
			final HashMap<String, String> fragValue,
			String selectedqtyunit) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertquantity);
		ListView lstqty = (ListView) dialog.findViewById(R.id.lstqty);
		// The item picture is loaded again into this page's itempic; any exception from the call
		// is swallowed so the dialog still opens.
		try {
			Picasso.with(ctx).load(fragValue.get("item_image"))
					.error(R.drawable.noimage)
					.placeholder(R.drawable.loadingimage).into(itempic);

		} catch (Exception e) {

		}
		// The quantity is read once when the dialog opens and is the value later written back by
		// updatCart; the label must hold an integer or parseInt throws.
		final int qtyint = Integer.parseInt(txtqty.getText().toString());
		final ArrayList<HashMap<String, String>> arrqtylist = new ArrayList<HashMap<String,String>>();
		// If "quantitylist" is missing or an entry lacks a key, parsing stops there and the list
		// keeps only the rows built so far, possibly none.
		try {
			JSONArray array = new JSONArray(fragValue.get("quantitylist"));
			for(int i = 0; i < array.length(); i ++){
				JSONObject obj = array.getJSONObject(i);
				HashMap<String, String> rows = new HashMap<String, String>();
				rows.put("sellingprice", obj.getString("sellingprice"));
				rows.put("mrp", obj.getString("mrp"));
				rows.put("qtyunit", obj.getString("qtyunit"));
				rows.put("item_id", obj.getString("item_id"));
				// The selected row is found by exact string match on the unit, so units differing
				// only in spacing or case are not marked.
				if(obj.getString("qtyunit").equals(selectedqtyunit)){
					rows.put("selectstatus", "true");
				}else{
					rows.put("selectstatus", "false");
				}
				arrqtylist.add(rows);
			}
		} catch (Exception e) {
		}
		final AdapterQtyGrocery adp = new AdapterQtyGrocery(ctx,
				arrqtylist, R.layout.rowsquantity);
		lstqty.setAdapter(adp);
		lstqty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				HashMap<String, String> mapvalue = new HashMap<String, String>();
				mapvalue = arrqtylist.get(position);
				// Writing into fragValue changes Helper.cmap, so later plus and minus taps use the
				// new unit's prices through cartPrice; "item_id" is not rewritten, so the cart row
				// stays keyed by the original id.
				fragValue.put("qtyunit", mapvalue.get("qtyunit"));
				fragValue.put("sellingprice", mapvalue.get("sellingprice"));
				fragValue.put("mrp", mapvalue.get("mrp"));

				// Same rule as cartPrice: an empty, "0" or "null" selling price falls back to the
				// MRP.
				String strprice = "";
				if (fragValue.get("sellingprice").equals("")
						|| fragValue.get("sellingprice").equals("0")
						|| fragValue.get("sellingprice").equals("null")) {
					strprice = fragValue.get("mrp");
				} else {
					strprice = fragValue.get("sellingprice");
				}
				
				// With no cart row the quantity is reset to "0" and the add-to-cart label shown;
				// otherwise the stored quantity is shown and the label hidden.
				if (dbshiv.CheckExistitemCart(fragValue.get("item_id")) == 0) {

					txtqty.setText("0");
					txtaddtocart.setVisibility(View.VISIBLE);
				} else {
					int originalqty = Integer.parseInt(dbshiv
							.getItemQtybyId(fragValue.get("item_id")));
					double originalprice = 0;
					if (fragValue.get("sellingprice").equals("")
							|| fragValue.get("sellingprice").equals("0")
							|| fragValue.get("sellingprice").equals("null")) {
						originalprice = Double.parseDouble(fragValue.get("mrp"));
					} else {
						originalprice = Double.parseDouble(fragValue
								.get("sellingprice"));
					}
					
					txtqty.setText(dbshiv.getItemQtybyId(fragValue
							.get("item_id")));
					txtaddtocart.setVisibility(View.GONE);
				}
				if (!fragValue.get("sellingprice").equals("")
						&& !fragValue.get("sellingprice").equals("0")
						&& !fragValue.get("sellingprice").equals("null")) {
					// The comparison is on strings, so "100" and "100.00" count as different and
					// the savings line stays visible.
					if (fragValue.get("sellingprice").equals(
							fragValue.get("mrp"))) {
						txtsavers.setVisibility(View.INVISIBLE);
						rlmrp.setVisibility(View.INVISIBLE);
					} else {
						rlmrp.setVisibility(View.VISIBLE);
						// The savings are cut to a whole number: mrp "120" and selling price
						// "99.5" give 20.5, shown as "You save ₹ 20".
						int x = (int) (Double.parseDouble(fragValue.get("mrp")) - Double
								.parseDouble( fragValue.get("sellingprice")));
						txtsavers.setText("You save \u20B9 " + String.valueOf(x));
						txtsavers.setVisibility(View.VISIBLE);
					}
					String sp = "";
					String mrpp = "";
					mrpp = fragValue.get("mrp");
					sp = fragValue.get("sellingprice");
					
					txtsellingprice.setText("\u20B9 " + sp);
					txtprice.setText("\u20B9 " + mrpp);
				} else {
					// Without a usable selling price both labels show the MRP, and the cart row
					// below takes the MRP (strprice) as its price.
					rlmrp.setVisibility(View.INVISIBLE);
					txtsavers.setVisibility(View.INVISIBLE);
					txtsellingprice.setText("\u20B9 " + fragValue.get("mrp"));
					txtprice.setText("\u20B9 " + fragValue.get("mrp"));
				}
				// The cart row is rewritten with the new MRP, the fallback price and the quantity
				// captured when the dialog opened.
				dbshiv.updatCart(fragValue.get("item_id"), fragValue.get("mrp"), strprice, qtyint+"");
				qtyunit.setText(fragValue.get("qtyunit"));
				// These static labels belong to other screens and are null until those screens set
				// them, so each is checked before use.
				if (ScrollViewShivcheckorg.txttotalamount != null) {
					ScrollViewShivcheckorg.txttotalamount.setText("\u20B9 "
							+ dbshiv.getTotalAmount());
				}
				if (ScrollViewShivcheckorg.txtqty != null) {
					ScrollViewShivcheckorg.txtqty.setText(dbshiv
							.getTotalItemCount());
				}
				if (MainActivityRecide.txtqtycarthome != null) {
					MainActivityRecide.txtqtycarthome.setText(dbshiv
							.getTotalItemCount());
				}
				if (MainActivityRecide.txtamountbottomhome != null) {
					MainActivityRecide.txtamountbottomhome.setText("\u20B9 "
							+ dbshiv.getTotalAmount());
				}
				if (MainActivityRecide.txtqtybottomhome != null) {
					MainActivityRecide.txtqtybottomhome.setText(dbshiv
							.getTotalItemCount());
				}
			}
		});
		dialog.show();

	}
	/**
	 * Opens a title-less dialog with a zoomable TouchImageView showing the image at imageurl; the
	 * close icon dismisses it.
	 */
	public void customalertzoom(final Activity ctx, String imageurl) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertzoom);
		final TouchImageView image = (TouchImageView) dialog.findViewById(R.id.img);
		ImageView icclose = (ImageView) dialog.findViewById(R.id.ic_close);
		// A failing Picasso call is caught so the dialog still shows; a failed download shows the
		// noimage drawable instead.
		try {
			Picasso.with(ctx).load(imageurl)
					.error(R.drawable.noimage)
					.placeholder(R.drawable.loadingimage).into(image);

		} catch (Exception e) {

		}
		icclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
			@Override
			public void onMove() {
				image.getScrollPosition();
				image.getZoomedRect();
				image.getCurrentZoom();
				image.isZoomed();
			}
		});
		dialog.show();

	}


	/**
	 * Returns the visible text of html with its tags removed; on Android N and later the
	 * legacy-mode overload is used, on older versions the one-argument form.
	 */
	public String stripHtml(String html) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			return android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY).toString();
		} else {
			return android.text.Html.fromHtml(html).toString();
		}
    }

	/** The price a cart row takes: the selling price, or the mrp when that is "", "0" or "null". */
	private static String cartPrice(HashMap<String, String> item) {
		String price = item.get("sellingprice");
		// For example, sellingprice "0" with mrp "150" gives "150"; sellingprice "99" gives "99".
		// The map must hold "sellingprice", or equals is called on null and throws.
		return price.equals("") || price.equals("0") || price.equals("null") ? item.get("mrp") : price;
	}

	/**
	 * Adds one to the shown quantity, stores the result in the cart, then redraws this page,
	 * Helper.cview's labels and the other screens' totals from what the cart now holds.
	 */
	private class btnPlus implements View.OnClickListener {
		int pos;
		View cview;

		@Override
		public void onClick(View v) {
			HashMap<String, String> fragValue = new HashMap<String, String>();
			fragValue = Helper.cmap;
			String strprice = cartPrice(fragValue);
			// The next quantity comes from the label, not from the cart: shown "2" becomes 3.
			int originalqty = Integer.parseInt(txtqty.getText().toString()
					.trim())
					+ 1;
			
			// Only a shown quantity below zero reaches the delete; a shown "0" becomes 1 and takes
			// the insert or update path.
			if (originalqty <= 0) {
				dbshiv.DeleteOneCart(fragValue.get("item_id"));
			} else {
				// A new row takes all its fields from the shared map, with strprice as its price
				// and the new quantity as text.
				if (dbshiv.CheckExistitemCart(fragValue.get("item_id")) == 0) {
					dbshiv.InsertItemCartgrocery(fragValue.get("item_id"),
							fragValue.get("item_name"),
							fragValue.get("item_image"),
							fragValue.get("section_id"),
							fragValue.get("category_id"),
							fragValue.get("remark"), fragValue.get("mrp"),
							strprice,
							fragValue.get("qtyunit"),
							fragValue.get("item_status"), originalqty + "");

				} else {

					dbshiv.updatCart(fragValue.get("item_id"),
							fragValue.get("mrp"),
							strprice, originalqty + "");

				}
			}
			// The page state is re-read from the cart after the write rather than taken from
			// originalqty, so the label always shows what was stored.
			if (dbshiv.CheckExistitemCart(fragValue.get("item_id")) == 0) {
				txtaddtocart.setVisibility(View.VISIBLE);
				txtqty.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));
				btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
				btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));

				// txtqtyback and txtaddtocartback are set together in onCreate, so checking one
				// covers both.
				if (txtqtyback != null) {
					txtaddtocartback.setVisibility(View.VISIBLE);
					txtqtyback
							.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));
				}
			} else {
				txtaddtocart.setVisibility(View.GONE);
				txtqty.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));
				btnminus.setBackgroundColor(Color.parseColor("#056602"));
				btnplus.setBackgroundColor(Color.parseColor("#056602"));
				if (txtqtyback != null) {
					txtaddtocartback.setVisibility(View.GONE);
					txtqtyback
							.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));
				}
			}
			// Each static label from another screen is updated only if that screen has set it.
			if (ScrollViewShivcheckorg.txttotalamount != null) {
				ScrollViewShivcheckorg.txttotalamount.setText("\u20B9 "
						+ dbshiv.getTotalAmount());
			}
			if(ScrollViewShivcheckorg2.txtitemqty!=null){
				ScrollViewShivcheckorg2.txtitemqty.setText(dbshiv
						.getTotalItemCount() + " Item");
				
			}
			if(ScrollViewShivcheckorg.txtqty!=null){
				ScrollViewShivcheckorg.txtqty
				.setText(dbshiv.getTotalItemCount());
			}
			
			
			if (MainActivityRecide.txtqtycarthome != null) {
				MainActivityRecide.txtqtycarthome.setText(dbshiv
						.getTotalItemCount());
			}
			if (MainActivityRecide.txtamountbottomhome != null) {
				MainActivityRecide.txtamountbottomhome.setText("\u20B9 "
						+ dbshiv.getTotalAmount());
			}
			if (MainActivityRecide.txtqtybottomhome != null) {
				MainActivityRecide.txtqtybottomhome.setText(dbshiv
						.getTotalItemCount());
			}
		}
	}

	/**
	 * Takes one from the shown quantity; reaching zero deletes the cart row, otherwise the row is
	 * inserted or updated, and the same redraw as btnPlus follows.
	 */
	private class btnMinus implements View.OnClickListener {
		int pos;
		View cview;

		@Override
		public void onClick(View v) {
			HashMap<String, String>  fragValue = new HashMap<String, String>();
			fragValue = Helper.cmap;
			String strprice = cartPrice(fragValue);
			// Shown "1" becomes 0, which deletes the row; shown "3" becomes 2, which updates it.
			int originalqty = Integer.parseInt(txtqty.getText().toString()
					.trim())
					- 1;
			if (originalqty <= 0) {
				// Nothing is deleted when no row exists for the item.
				if (dbshiv.CheckExistitemCart(fragValue.get("item_id")) == 0) {
				} else {
					dbshiv.DeleteOneCart(fragValue.get("item_id"));
				}
			} else {
				// A positive quantity with no stored row inserts one, so the shown label and the
				// cart agree after the tap.
				if (dbshiv.CheckExistitemCart(fragValue.get("item_id")) == 0) {
					dbshiv.InsertItemCartgrocery(fragValue.get("item_id"),
							fragValue.get("item_name"),
							fragValue.get("item_image"),
							fragValue.get("section_id"),
							fragValue.get("category_id"),
							fragValue.get("remark"), fragValue.get("mrp"),
							strprice,
							fragValue.get("qtyunit"),
							fragValue.get("item_status"), originalqty + "");

				} else {
					dbshiv.updatCart(fragValue.get("item_id"),
							fragValue.get("mrp"),
							strprice, originalqty + "");
				}
			}
			// As in btnPlus, the state is re-read from the cart after the write so this page and
			// Helper.cview show the stored quantity.
			if (dbshiv.CheckExistitemCart(fragValue.get("item_id")) == 0) {

				txtaddtocart.setVisibility(View.VISIBLE);
				txtqty.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));
				btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
				btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));
				if (txtqtyback != null) {
					txtaddtocartback.setVisibility(View.VISIBLE);
					txtqtyback
							.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));
				}
			} else {
				txtaddtocart.setVisibility(View.GONE);
				txtqty.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));
				btnminus.setBackgroundColor(Color.parseColor("#056602"));
				btnplus.setBackgroundColor(Color.parseColor("#056602"));
				if (txtqtyback != null) {
					txtaddtocartback.setVisibility(View.GONE);
					txtqtyback
							.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));
				}
			}
			if (ScrollViewShivcheckorg.txttotalamount != null) {
				ScrollViewShivcheckorg.txttotalamount.setText("\u20B9 "
						+ dbshiv.getTotalAmount());
			}
			if (ScrollViewShivcheckorg.txtqty != null) {
				ScrollViewShivcheckorg.txtqty.setText(dbshiv.getTotalItemCount());
			}
			if(ScrollViewShivcheckorg2.txtitemqty!=null){
				ScrollViewShivcheckorg2.txtitemqty.setText(dbshiv
						.getTotalItemCount() + " Item");
				
			}
			if (MainActivityRecide.txtqtycarthome != null) {
				MainActivityRecide.txtqtycarthome.setText(dbshiv
						.getTotalItemCount());
			}
			if (MainActivityRecide.txtamountbottomhome != null) {
				MainActivityRecide.txtamountbottomhome.setText("\u20B9 "
						+ dbshiv.getTotalAmount());
			}
			if (MainActivityRecide.txtqtybottomhome != null) {
				MainActivityRecide.txtqtybottomhome.setText(dbshiv
						.getTotalItemCount());
			}
		}
	}

	/**
	 * Hides the add-to-cart label and reloads the quantity and the home screen totals from the
	 * cart without writing to it.
	 */
	private class btnAddtocart implements View.OnClickListener {
		int pos;
		View cview;

		@Override
		public void onClick(View v) {
			HashMap<String, String>  fragValue = new HashMap<String, String>();
			fragValue = Helper.cmap;
			// The label must still hold an integer, or parseInt throws before any view is updated.
			int originalqty = Integer.parseInt(txtqty.getText().toString()
					.trim()) ;

			txtaddtocart.setVisibility(View.GONE);
			txtqty.setText(dbshiv
					.getItemQtybyId(fragValue
							.get("item_id")));

			// The home screen labels are static and may be null, so each is checked before its
			// text is set.
			if (MainActivityRecide.txtqtycarthome != null) {
				MainActivityRecide.txtqtycarthome.setText(dbshiv
						.getTotalItemCount());
			}
			if (MainActivityRecide.txtamountbottomhome != null) {
				MainActivityRecide.txtamountbottomhome.setText("\u20B9 "
						+ dbshiv.getTotalAmount());
			}
			if (MainActivityRecide.txtqtybottomhome != null) {
				MainActivityRecide.txtqtybottomhome.setText(dbshiv
						.getTotalItemCount());
			}
		}
	}

}
