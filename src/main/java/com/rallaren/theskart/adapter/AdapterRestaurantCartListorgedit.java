/*
 * Displays cart rows in a ListView from a list of item maps and lets plus, minus and delete
 * buttons change the cart stored in the local cart database. Each row shows name and selling price
 * from its map, but its quantity comes from the database, so the database and not the map holds
 * the quantity. After every change, the click handlers read the new item count and totals back
 * from the database. They push them into static text views on MainActivityRecide, FragmentcartEdit
 * and Fragmentcart, each group only when its views are non-null. Delete also replaces this adapter
 * with a fresh one built from the database and resizes the list to fit.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.activity.FragmentcartEdit;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterRestaurantCartListorgedit extends BaseAdapter{
	private 		Activity 							activity;
	/**
	 * Row maps keyed by "item_id", "item_name", "sellingprice", "mrp" and the other cart fields;
	 * each handler looks its row up here by the position saved at bind time.
	 */
	private 		ArrayList<HashMap<String, String>>  data;
	/**
	 * Each adapter keeps its own inflater, taken from the activity that created it.
	 */
	private 	LayoutInflater  					inflater = null;
	/**
	 * Layout resource inflated for each new row view.
	 */
	private int m_nlayoutID=0;
	/**
	 * The list this adapter fills; the delete handler needs it to swap in a rebuilt adapter and
	 * change its height.
	 */
	ListView lstview;
	/**
	 * Cart database handle; quantities and totals shown anywhere in this adapter are read from it.
	 */
	DatabaseHandlershivgrocery dbshiv;
	/**
	 * Source of the delivery charge and promo discount strings used in the grand total.
	 */
	ProfileSessionManager profsession;
	public AdapterRestaurantCartListorgedit(Activity a, ArrayList<HashMap<String, String>> d,int LayoutID,ListView lst) {
		activity = a;
		data=d;
		lstview=lst;
		dbshiv=new DatabaseHandlershivgrocery(activity);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_nlayoutID=LayoutID;
		profsession=new ProfileSessionManager(activity);

	}

	/**
	 * Dropdown views use the same row binding as list views.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * Reuses convertView when the list supplies one, otherwise inflates a new row. New listeners
	 * are attached on every bind so a recycled row's buttons always act on the position it now
	 * shows.
	 */
	public View getCustomView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		if (row == null)
			row = inflater.inflate(m_nlayoutID, null);
		final ImageView ic_delete       = (ImageView)row.findViewById(R.id.ic_delete);
		final MyTextView txtproductname =(MyTextView)row.findViewById(R.id.txtproductname);
		final MyTextView txtprice =(MyTextView)row.findViewById(R.id.txtprice);
		final MyTextView txtqty        =(MyTextView)row.findViewById(R.id.txtqty);

		ImageView btnminus      =(ImageView)row.findViewById(R.id.btnminus);
		ImageView btnplus      =(ImageView)row.findViewById(R.id.btnplus);

		HashMap<String, String> itemcart = new HashMap<String, String>();
		itemcart = data.get(position);
		txtprice.setText(itemcart.get("sellingprice"));
		txtproductname.setText(itemcart.get("item_name"));
		// Items not yet in the cart show "0", so the plus handler parses 0, increments to 1 and
		// inserts the item.
		if(dbshiv.CheckExistitemCart(itemcart.get("item_id"))==0){
			txtqty.setText("0");
		}
		else{
			txtqty.setText(dbshiv.getItemQtybyId(itemcart.get("item_id")));
			double ck=Double.parseDouble(dbshiv.getItemQtybyId(itemcart.get("item_id")))*Double.parseDouble(itemcart.get("sellingprice"));
		}



		// Each listener gets the row view so it can find and update this row's quantity text on
		// click.
		btnplus.setOnClickListener(new btnplus(row,position));
		btnminus.setOnClickListener(new btnminus(row,position));
		ic_delete.setOnClickListener(new btndelete(row,position));

		return row;
	}
	/**
	 * Row count is the size of the list passed in; database changes alter the row count only after
	 * the delete handler rebuilds the adapter from the database.
	 */
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position as an Integer rather than the row map.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Raises the row's quantity by one in the database, then refreshes every visible count and
	 * total.
	 */
	private class btnplus implements View.OnClickListener{
		View cview;
		int pos;
		public btnplus(View v,int p) {
			cview=v;
			pos=p;
		}
		@Override
		public void onClick(View v) {

			HashMap<String, String> mylist = new HashMap<String, String>();
			mylist = data.get(pos);
			MyTextView txtprice =(MyTextView)cview.findViewById(R.id.txtprice);
			MyTextView txtqty =(MyTextView)cview.findViewById(R.id.txtqty);

			int qty=0;
			// The current quantity is parsed from the row's text, which getCustomView or the last
			// click set from the database; it must hold an integer or parseInt throws. Example:
			// "2" becomes 3 and is written as "3".
			qty=Integer.parseInt(txtqty.getText().toString().trim());
			qty=qty+1;

			if(qty<=0){
				dbshiv.DeleteOneCart(mylist.get("item_id"));
			}
			else{
				// A missing item is inserted with every field from its map; an existing one has
				// only its prices and quantity updated.
				if(dbshiv.CheckExistitemCart(mylist.get("item_id"))==0){
					dbshiv.InsertItemCartgrocery(mylist.get("item_id"),mylist.get("item_name"),mylist.get("item_image"),
							mylist.get("section_id"),mylist.get("category_id"),mylist.get("remark"),mylist.get("mrp"),mylist.get("sellingprice"),
							mylist.get("qtyunit"),mylist.get("item_status"),qty+"");
				}
				else{
					dbshiv.updatCart(mylist.get("item_id"),mylist.get("mrp"),mylist.get("sellingprice"), qty+"");

				}
			}
			// The text is re-read from the database so the row shows the stored value rather than
			// the computed one.
			if(dbshiv.CheckExistitemCart(mylist.get("item_id"))==0){
				txtqty.setText(dbshiv.getItemQtybyId(mylist.get("item_id")));
			}
			else{
				txtqty.setText(dbshiv.getItemQtybyId(mylist.get("item_id")));
			}
			// These static views are null when their screen has not set them, so each group is
			// updated only when present.
			if(MainActivityRecide.txtqtycarthome!=null){
				MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
			}

			if(FragmentcartEdit.txtgrandtotalamt!=null&&FragmentcartEdit.txttaxes!=null&&FragmentcartEdit.txtdeliverycharge!=null&&FragmentcartEdit.txttotalamount!=null){
				// Grand total is database total plus delivery charge minus promo, truncated by the
				// int cast. Example: total "250.5", delivery "30", promo "20" gives 260.5, shown
				// as "₹ 260". Both preference strings must parse as numbers or Double.parseDouble
				// throws.
				double Salesprice=Double.parseDouble(dbshiv.getTotalAmount())+0.0;
				double	deliverycharge=Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				double promo_applied=Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
				double gettotalamoremoved= Salesprice+deliverycharge-promo_applied;
				FragmentcartEdit.txtgrandtotalamt.setText("₹ "+(int) gettotalamoremoved);
				// Taxes are always shown as ₹ 0.
				FragmentcartEdit.txttaxes.setText("₹ "+(int) 0.0);
				FragmentcartEdit.txtdeliverycharge.setText("₹ "+profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				// Unlike the grand total, this shows the database total string as returned,
				// without truncation.
				FragmentcartEdit.txttotalamount.setText("₹ "+dbshiv.getTotalAmount());
			}
			if(Fragmentcart.txtgrandtotalamt!=null&&Fragmentcart.txttaxes!=null&&Fragmentcart.txtdeliverycharge!=null&&Fragmentcart.txttotalamount!=null){
				double Salesprice=Double.parseDouble(dbshiv.getTotalAmount())+0.0;
				double	deliverycharge=Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				double promo_applied=Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
				double gettotalamoremoved= Salesprice+deliverycharge-promo_applied;
				Fragmentcart.txtgrandtotalamt.setText("₹ "+(int) gettotalamoremoved);
				Fragmentcart.txttaxes.setText("₹ "+(int) 0.0);
				Fragmentcart.txtdeliverycharge.setText("₹ "+profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				Fragmentcart.txttotalamount.setText("₹ "+dbshiv.getTotalAmount());
			}
			if(MainActivityRecide.txtamountbottomhome!=null){
				MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
			}
			if(MainActivityRecide.txtqtybottomhome!=null){
				MainActivityRecide.txtqtybottomhome.setText( dbshiv.getTotalItemCount());
			}
			Toast.makeText(activity, "Item added to cart", Toast.LENGTH_LONG).show();

		}

	}
	/**
	 * Lowers the row's quantity by one, deleting the item from the database when it reaches zero.
	 */
	private class btnminus implements View.OnClickListener{
		View cview;
		int pos;
		public btnminus(View v,int p) {
			cview=v;
			pos=p;
		}
		@Override
		public void onClick(View v) {

			HashMap<String, String> mylist = new HashMap<String, String>();
			mylist = data.get(pos);
			MyTextView txtprice =(MyTextView)cview.findViewById(R.id.txtprice);
			MyTextView txtqty =(MyTextView)cview.findViewById(R.id.txtqty);

			int qty=0;
			qty=Integer.parseInt(txtqty.getText().toString().trim());
			qty=qty-1;

			// Going from 1 to 0 removes the item; the existence check skips the delete when the
			// item is not stored.
			if(qty<=0){
				if(dbshiv.CheckExistitemCart(mylist.get("item_id"))!=0){
					dbshiv.DeleteOneCart(mylist.get("item_id"));

				}

			}
			else{
				// A positive quantity for an item missing from the database is inserted with that
				// quantity, e.g. text "3" inserts quantity 2.
				if(dbshiv.CheckExistitemCart(mylist.get("item_id"))==0){
					dbshiv.InsertItemCartgrocery(mylist.get("item_id"),mylist.get("item_name"),mylist.get("item_image"),
							mylist.get("section_id"),mylist.get("category_id"),mylist.get("remark"),mylist.get("mrp"),mylist.get("sellingprice"),
							mylist.get("qtyunit"),mylist.get("item_status"),qty+"");
				}
				else{
					dbshiv.updatCart(mylist.get("item_id"),mylist.get("mrp"),mylist.get("sellingprice"), qty+"");

				}
			}
			if(dbshiv.CheckExistitemCart(mylist.get("item_id"))==0){
				txtqty.setText(dbshiv.getItemQtybyId(mylist.get("item_id")));
			}
			else{
				txtqty.setText(dbshiv.getItemQtybyId(mylist.get("item_id")));
			}
			if(MainActivityRecide.txtqtycarthome!=null){
				MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
			}
			if(MainActivityRecide.txtamountbottomhome!=null){
				MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
			}
			if(MainActivityRecide.txtqtybottomhome!=null){
				MainActivityRecide.txtqtybottomhome.setText( dbshiv.getTotalItemCount());
			}

			if(FragmentcartEdit.txtgrandtotalamt!=null&&FragmentcartEdit.txttaxes!=null&&FragmentcartEdit.txtdeliverycharge!=null&&FragmentcartEdit.txttotalamount!=null){
				double Salesprice=Double.parseDouble(dbshiv.getTotalAmount())+0.0;
				double	deliverycharge=Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				double promo_applied=Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
				double gettotalamoremoved= Salesprice+deliverycharge-promo_applied;
				FragmentcartEdit.txtgrandtotalamt.setText("₹ "+(int) gettotalamoremoved);
				FragmentcartEdit.txttaxes.setText("₹ "+(int) 0.0);
				FragmentcartEdit.txtdeliverycharge.setText("₹ "+profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				FragmentcartEdit.txttotalamount.setText("₹ "+dbshiv.getTotalAmount());
			}
			if(Fragmentcart.txtgrandtotalamt!=null&&Fragmentcart.txttaxes!=null&&Fragmentcart.txtdeliverycharge!=null&&Fragmentcart.txttotalamount!=null){
				double Salesprice=Double.parseDouble(dbshiv.getTotalAmount())+0.0;
				double	deliverycharge=Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				double promo_applied=Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
				double gettotalamoremoved= Salesprice+deliverycharge-promo_applied;
				Fragmentcart.txtgrandtotalamt.setText("₹ "+(int) gettotalamoremoved);
				Fragmentcart.txttaxes.setText("₹ "+(int) 0.0);
				Fragmentcart.txtdeliverycharge.setText("₹ "+profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				Fragmentcart.txttotalamount.setText("₹ "+dbshiv.getTotalAmount());
			}
			Toast.makeText(activity, "Item removed from cart", Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Removes the row's item from the cart, then rebuilds the list from the database and refreshes
	 * totals.
	 */
	private class btndelete implements View.OnClickListener{
		View cview;
		int pos;
		public btndelete(View v,int p) {
			cview=v;
			pos=p;
		}
		@Override
		public void onClick(View v) {

			HashMap<String, String> mylist = new HashMap<String, String>();
			mylist = data.get(pos);

			dbshiv.DeleteOneCart(mylist.get("item_id"));
			// The new adapter is built from dbshiv.getItemCart() with the rowcartorgedit2 layout,
			// so the remaining rows and their positions match the database after the delete.
			AdapterRestaurantCartListorgedit adaptercartdetail = new AdapterRestaurantCartListorgedit(activity, dbshiv.getItemCart(), R.layout.rowcartorgedit2,lstview);
			lstview.setAdapter(adaptercartdetail);
			Toast.makeText(activity, "item has been removed from cart", Toast.LENGTH_SHORT).show();
			ViewGroup.LayoutParams params = lstview.getLayoutParams();

			// resize the list to 55dp per remaining row
			int Result = adaptercartdetail.getCount()*55;
			// Converts dp to pixels for the current screen density. Example: 3 rows give 165 dp,
			// which is 330 px at density 2.0.
			Result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Result, activity.getResources().getDisplayMetrics());
			System.out.println("Result Hight "+Result);
			params.height = Result;
			System.out.println("Result Hight2 "+ adaptercartdetail.getCount()*55);
			lstview.setLayoutParams(params);
			if(MainActivityRecide.txtqtycarthome!=null){
				MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
			}

			if(FragmentcartEdit.txtgrandtotalamt!=null&&FragmentcartEdit.txttaxes!=null&&FragmentcartEdit.txtdeliverycharge!=null&&FragmentcartEdit.txttotalamount!=null){
				double Salesprice=Double.parseDouble(dbshiv.getTotalAmount())+0.0;
				double	deliverycharge=Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				double promo_applied=Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
				double gettotalamoremoved= Salesprice+deliverycharge-promo_applied;
				FragmentcartEdit.txtgrandtotalamt.setText("₹ "+(int) gettotalamoremoved);
				FragmentcartEdit.txttaxes.setText("₹ "+(int) 0.0);
				FragmentcartEdit.txtdeliverycharge.setText("₹ "+profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				FragmentcartEdit.txttotalamount.setText("₹ "+dbshiv.getTotalAmount());
			}
			if(Fragmentcart.txtgrandtotalamt!=null&&Fragmentcart.txttaxes!=null&&Fragmentcart.txtdeliverycharge!=null&&Fragmentcart.txttotalamount!=null){
				double Salesprice=Double.parseDouble(dbshiv.getTotalAmount())+0.0;
				double	deliverycharge=Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				double promo_applied=Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
				double gettotalamoremoved= Salesprice+deliverycharge-promo_applied;
				Fragmentcart.txtgrandtotalamt.setText("₹ "+(int) gettotalamoremoved);
				Fragmentcart.txttaxes.setText("₹ "+(int) 0.0);
				Fragmentcart.txtdeliverycharge.setText("₹ "+profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				Fragmentcart.txttotalamount.setText("₹ "+dbshiv.getTotalAmount());
			}
			// A total of zero or less counts as an empty cart: the empty-cart view on Fragmentcart
			// is shown and its delivery charge is reset to ₹ 0.
			if(Double.parseDouble(dbshiv.getTotalAmount())<=0){
				Fragmentcart.rlemptycart.setVisibility(View.VISIBLE);
				Fragmentcart.txtdeliverycharge.setText("₹ 0");
			}


		}

	}

}
