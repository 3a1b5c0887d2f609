/*
 * Shows subscription products, each held as a map of strings, as RecyclerView rows and keeps their
 * quantities in a local subscription cart stored through DatabaseHandlershivgrocery.
 * onBindViewHolder fills a row from its map and reads the stored quantity. The plus and minus
 * handlers work out a new quantity from the row's displayed text and insert, update or delete the
 * cart row. They then read the quantity back from the database and refresh the cart count and
 * total labels held in static fields of MainActivityRecide and ScrollViewShivchecksubscription.
 * Tapping the image or name passes the item's map through Helper.cmap to ActivityItemDetailsSub.
 */
package com.rallaren.theskart.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.ActivityItemDetailsSub;
import com.rallaren.theskart.activity.MainActivityDrawable;
import com.rallaren.theskart.fragment.ScrollViewShivchecksubscription;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerviewProductListsub extends
		RecyclerView.Adapter<RecyclerviewProductListsub.ViewHolder> {

	ListView lstfavcart;
	DatabaseHandlershivgrocery dbshiv;
	int isdelete = 0;
	String category_id, oId;
	float cost = (float) 0.0, sp = (float) 0.0;
	float counts = (float) 0.0;
	int countshiv = 0;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	Context context;

	/**
	 * data2 is kept by reference, not copied, so getItemCount and every click handler see later
	 * changes to that same list.
	 */
	public RecyclerviewProductListsub(Context c,
			ArrayList<HashMap<String, String>> data2) {
		inflater = LayoutInflater.from(c);
		context = c;
		data = data2;
		dbshiv = new DatabaseHandlershivgrocery(context);

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = inflater.inflate(R.layout.rowsitemlistpay2sub, viewGroup,
				false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@SuppressWarnings("static-access")
	@Override
	public void onBindViewHolder(ViewHolder holder, final int i) {
		// The map must hold item_name, mrp, number_of_days, sellingprice, discountpercent,
		// best_offer, remark, item_id, qtyunit and item_image. Calling equals directly on mrp,
		// best_offer or remark throws a NullPointerException when that key is missing.
		final HashMap<String, String> map = data.get(i);
		holder.txtproductname.setText(map.get("item_name"));
		holder.txtprice.setText(map.get("mrp"));
		String noofdays = map.get("number_of_days");
		// Prices are per day; show the total for the subscription period
		if (!map.get("mrp").equalsIgnoreCase("")&&!map.get("mrp").equalsIgnoreCase("null")) {
			// The mrp is multiplied by the number of days with its fraction kept.
			// For example, mrp "12.75" over "30" days shows 382.5. When mrp is empty or
			// "null", the raw mrp text set just above stays in place.
			double perdayqty=Double.parseDouble(map.get("mrp"))*Double.parseDouble(map.get("number_of_days"));
			holder.txtprice.setText(""+perdayqty);
		}
		// Unlike mrp, sellingprice and number_of_days are parsed without a check, so they must
		// hold numeric text. The fraction is kept here too: "9.9" over 10 days shows 99.0.
		double sp = Double.parseDouble(map.get("sellingprice"))*Double.parseDouble(map.get("number_of_days"));
		holder.txtsellingprice.setText(""+sp);
		holder.txtnoofdays.setText("No. Of Days : "+map.get("number_of_days")+" Days");
		holder.txtsavers.setText(map.get("discountpercent")+" % Off");
		// Only the exact text "0" hides the best-offer badge, so any other value, including an
		// empty string, shows it.
		if (map.get("best_offer").equalsIgnoreCase("0")) {
			holder.ic_bestseller.setVisibility(View.GONE);
		}else {
			holder.ic_bestseller.setVisibility(View.VISIBLE);
		}
		// This check is case-sensitive, unlike the mrp check, so a remark of "NULL" would be shown
		// as text.
		if (map.get("remark").equals("")||map.get("remark").equals("null")) {
			holder.txtdescription.setVisibility(View.GONE);
		}else {
			holder.txtdescription.setVisibility(View.VISIBLE);
			holder.txtdescription.setText(map.get("remark"));
		}
		
		holder.txtqty.setText(""
				+ dbshiv.getItemQtybyId_Sub(map.get("item_id")));
		holder.qtyunit.setText(map.get("qtyunit"));
		Picasso.with(context).load(map.get("item_image")).error(R.drawable.noimage)
				.placeholder(R.drawable.loadingimage)
				.into(holder.itempic);

		// The add-to-cart label is visible only while the item has no cart row. It shares btnPlus,
		// so the first tap turns the displayed "0" into 1 and inserts the row.
		if (dbshiv.CheckExistitemCartsub(map.get("item_id")) == 0) {
			holder.txtqty.setText("0");
			holder.txtaddtocart.setVisibility(View.VISIBLE);

		} else {
			holder.txtaddtocart.setVisibility(View.GONE);
			holder.txtqty.setText(""
					+ dbshiv.getItemQtybyId_Sub(map.get("item_id")));
		}
		// Each listener keeps the row's root view and the bound position. At click time it finds
		// the child views again by id and reads data.get(pos), so it acts on whatever item that
		// position holds then.
		holder.btnplus.setOnClickListener(new btnPlus(holder.vi, i));
		holder.btnminus.setOnClickListener(new btnMinus(holder.vi, i));
		holder.txtaddtocart.setOnClickListener(new btnPlus(holder.vi, i));
		holder.itempic.setOnClickListener(new btndetails(holder.vi, i));
		holder.txtproductname.setOnClickListener(new btndetails(holder.vi, i));

	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * Opens the subscription item's details, which read the tapped item's map from Helper.cmap.
	 */
	private class btndetails implements View.OnClickListener {

		/**
		 * Adapter position captured at bind time, used to fetch the item map when clicked.
		 */
		int pos;
		View cview;

		public btndetails(View v, int p) {
			cview = v;
			pos = p;
		}

		@Override
		public void onClick(View v) {
			// Helper.cmap is a static handoff, so it has to be assigned before the activity
			// starts.
			Helper.cmap = data.get(pos);
			context.startActivity(new Intent(context, ActivityItemDetailsSub.class));
		}
	}
	/**
	 * Lowers the item's cart quantity by one and removes the cart row when the result reaches
	 * zero.
	 */
	private class btnMinus implements View.OnClickListener {

		int pos;
		View cview;

		public btnMinus(View v, int p) {
			cview = v;
			pos = p;
		}

		@Override
		public void onClick(View v) {
			final HashMap<String, String> map = data.get(pos);
			TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
			TextView txtaddcart = (TextView) cview
					.findViewById(R.id.txtaddtocart);
			// The new quantity comes from the text on screen, which must be an integer. For
			// example, "3" becomes 2, and "1" becomes 0, which deletes the row.
			int totqty = Integer.parseInt(txtqty.getText().toString().trim())
					- 1;
			if (totqty <= 0) {
				if (dbshiv.CheckExistitemCartsub(map.get("item_id")) != 0) {
					dbshiv.DeleteOneCart_sub(map.get("item_id"));
				}
			} else {
				// When no cart row exists yet, for example because the display and database
				// disagree, the item is inserted with the new quantity. Otherwise only the
				// quantity is updated, along with the current mrp and sellingprice.
				if (dbshiv.CheckExistitemCartsub(map.get("item_id")) == 0) {
					dbshiv.InsertItemCartsubscription(map.get("item_id"),
							map.get("item_name"), map.get("item_image"),
							map.get("section_id"), map.get("category_id"),
							map.get("remark"),
							map.get("mrp"),
							map.get("sellingprice"),
							map.get("qtyunit"), map.get("item_status"), ""
									+ totqty, map.get("is_subscription"), map.get("number_of_days"));
				} else {
					dbshiv.updatCart_sub(map.get("item_id"), map.get("mrp"),
							map.get("sellingprice"), "" + totqty);
				}
			}
			// The quantity shown is read back from the database rather than taken from totqty, so
			// the row matches what was stored. The add-to-cart label comes back once the row is
			// gone.
			if (dbshiv.CheckExistitemCartsub(map.get("item_id")) == 0) {
				txtaddcart.setVisibility(View.VISIBLE);
				txtqty.setText(dbshiv.getItemQtybyId_Sub(map.get("item_id")));
				RelativeLayout rb = (RelativeLayout) cview
						.findViewById(R.id.rlbutton);

			} else {
				txtaddcart.setVisibility(View.GONE);
				txtqty.setText(dbshiv.getItemQtybyId_Sub(map.get("item_id")));
				RelativeLayout rb = (RelativeLayout) cview
						.findViewById(R.id.rlbutton);

			}

			// Each shared label is updated only when its static field is non-null. Screens that
			// have not set their field are skipped.
			if (MainActivityRecide.txtqtycarthome != null) {
				MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount_sub());
			}
			if (MainActivityRecide.txtamountbottomhome != null) {
				// The total amount is prefixed with the rupee sign (U+20B9).
				MainActivityRecide.txtamountbottomhome
						.setText("\u20B9 " + dbshiv.getTotalAmount_sub());
			}
			if (MainActivityRecide.txtqtybottomhome != null) {
				MainActivityRecide.txtqtybottomhome
						.setText(dbshiv.getTotalItemCount_sub());
			}
			if (ScrollViewShivchecksubscription.txtitemqty != null) {
				ScrollViewShivchecksubscription.txtitemqty
						.setText(dbshiv.getTotalItemCount_sub() + " Item");
			}

		}

	}
	/**
	 * Raises the item's cart quantity by one, creating the cart row on the first tap.
	 */
	private class btnPlus implements View.OnClickListener {

		int pos;
		View cview;

		public btnPlus(View v, int p) {
			cview = v;
			pos = p;
		}

		@Override
		public void onClick(View v) {
			final HashMap<String, String> map = data.get(pos);
			TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
			TextView txtaddcart = (TextView) cview
					.findViewById(R.id.txtaddtocart);
			// For example, a displayed "0" gives 1, and the item is inserted with quantity "1"
			// together with its is_subscription and number_of_days values.
			int totqty = Integer.parseInt(txtqty.getText().toString().trim())
					+ 1;
			// This branch is reached only when the displayed text was a negative number, which
			// makes totqty zero or less.
			if (totqty <= 0) {
				dbshiv.DeleteOneCart_sub(map.get("item_id"));
			} else {
				if (dbshiv.CheckExistitemCartsub(map.get("item_id")) == 0) {
					dbshiv.InsertItemCartsubscription(map.get("item_id"),
							map.get("item_name"), map.get("item_image"),
							map.get("section_id"), map.get("category_id"),
							map.get("remark"),
							map.get("mrp"),
							map.get("sellingprice"),
							map.get("qtyunit"), map.get("item_status"), ""
									+ totqty, map.get("is_subscription"), map.get("number_of_days"));
				} else {

					dbshiv.updatCart_sub(map.get("item_id"), map.get("mrp"),
					map.get("sellingprice"), "" + totqty);
				}

			}
			if (dbshiv.CheckExistitemCartsub(map.get("item_id")) == 0) {
				txtaddcart.setVisibility(View.VISIBLE);
				txtqty.setText(dbshiv.getItemQtybyId_Sub(map.get("item_id")));

				RelativeLayout rb = (RelativeLayout) cview
						.findViewById(R.id.rlbutton);

			} else {
				txtaddcart.setVisibility(View.GONE);
				txtqty.setText(dbshiv.getItemQtybyId_Sub(map.get("item_id")));
				RelativeLayout rb = (RelativeLayout) cview
						.findViewById(R.id.rlbutton);

			}

			if (MainActivityRecide.txtqtycarthome != null) {
				MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount_sub());
			}
			if (MainActivityRecide.txtamountbottomhome != null) {
				MainActivityRecide.txtamountbottomhome
						.setText("\u20B9 " + dbshiv.getTotalAmount_sub());
			}
			if (MainActivityRecide.txtqtybottomhome != null) {
				MainActivityRecide.txtqtybottomhome
						.setText(dbshiv.getTotalItemCount_sub());
			}

			if (ScrollViewShivchecksubscription.txtitemqty != null) {
				ScrollViewShivchecksubscription.txtitemqty
						.setText(dbshiv.getTotalItemCount_sub() + " Item");
			}
		}

	}

	/**
	 * Stores the item with quantity 0, inserting a row if none exists or updating the existing
	 * one.
	 */
	private class btnAddtocart implements View.OnClickListener {

		int pos;
		View cview;

		public btnAddtocart(View v, int p) {
			cview = v;
			pos = p;
		}

		@Override
		public void onClick(View v) {
			final HashMap<String, String> map = data.get(pos);
			TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
			TextView txtaddcart = (TextView) cview
					.findViewById(R.id.txtaddtocart);
			int totqty = Integer.parseInt(txtqty.getText().toString().trim());
			if (dbshiv.CheckExistitemCartsub(map.get("item_id")) == 0) {
				dbshiv.InsertItemCartsubscription(map.get("item_id"),
						map.get("item_name"), map.get("item_image"),
						map.get("section_id"), map.get("category_id"),
						map.get("remark"),
						map.get("mrp"),
						map.get("sellingprice"), map.get("qtyunit"),
						map.get("item_status"), "" + 0, map.get("is_subscription"), map.get("number_of_days"));
			} else {
				dbshiv.updatCart_sub(map.get("item_id"), map.get("mrp"),
						map.get("sellingprice"), "" + 0);
			}

			if (dbshiv.CheckExistitemCartsub(map.get("item_id")) == 0) {
				txtaddcart.setVisibility(View.VISIBLE);
				txtqty.setText(dbshiv.getItemQtybyId_Sub(map.get("item_id")));

			} else {
				txtaddcart.setVisibility(View.GONE);
				txtqty.setText(dbshiv.getItemQtybyId_Sub(map.get("item_id")));

			}
			// After the branch above, the label is hidden and the quantity re-read whatever the
			// branch chose.
			txtaddcart.setVisibility(View.GONE);
			txtqty.setText(dbshiv.getItemQtybyId_Sub(map.get("item_id")));
			if (MainActivityDrawable.txtqtycarthome != null) {
				MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount_sub());
			}
			if (MainActivityRecide.txtamountbottomhome != null) {
				MainActivityRecide.txtamountbottomhome
						.setText("\u20B9 " + dbshiv.getTotalAmount_sub());
			}
			if (MainActivityRecide.txtqtybottomhome != null) {
				MainActivityRecide.txtqtybottomhome
						.setText(dbshiv.getTotalItemCount_sub());
			}

			if (ScrollViewShivchecksubscription.txtitemqty != null) {
				ScrollViewShivchecksubscription.txtitemqty
						.setText(dbshiv.getTotalItemCount_sub() + " Item");
			}
		}

	}

	/**
	 * Looks up each child view once per inflated row. vi is the row root that the click handlers
	 * search by id.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		ImageView btnplus, btnminus, itempic;
		TextView txtproductname, txtprice, txtsellingprice, txtnoofdays, txtsavers,
				txtqty, txtaddtocart,
				qtyunit,txtdescription;
		ImageView ic_bestseller;
		View vi;
		RelativeLayout rlbutton;

		public ViewHolder(View view) {
			super(view);
			vi = view;

			txtproductname = (TextView) view.findViewById(R.id.txtproductname);
			txtdescription = (TextView) view.findViewById(R.id.txtdescription);
			qtyunit = (TextView) view.findViewById(R.id.qtyunit);
			txtprice = (TextView) view.findViewById(R.id.txtprice);
			txtnoofdays = (TextView) view.findViewById(R.id.txtnoofdays);
			txtqty = (TextView) view.findViewById(R.id.txtqty);
			txtsellingprice = (TextView) view.findViewById(R.id.txtsellingprice);
			txtsavers = (TextView) view.findViewById(R.id.txtsavers);
			rlbutton = (RelativeLayout) view.findViewById(R.id.rlbutton);
			txtaddtocart = (TextView) view.findViewById(R.id.txtaddtocart);
			btnminus = (ImageView) view.findViewById(R.id.btnminus);
			btnplus = (ImageView) view.findViewById(R.id.btnplus);
			itempic = (ImageView) view.findViewById(R.id.itempic);

			ic_bestseller = (ImageView) view.findViewById(R.id.ic_bestseller);
		}
	}

}
