/*
 * Lists cart items with name, unit price, quantity and line total, taking quantities from the
 * local cart database through DatabaseHandlershivgrocery rather than from the row maps. Both
 * getView and getDropDownView call getCustomView. Deleting a row removes the item from the
 * database and puts a new adapter, built from the database's current cart, on the ListView. It
 * then refreshes totals in static views of MainActivityRecide, FragmentcartEdit and Fragmentcart
 * whenever those views are set. Those totals combine the database total with delivery charge and
 * promo amounts kept in ProfileSessionManager preferences.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

/**
 * 
 *  Cart details view 
 * 
 */

public class AdapterRestaurantCartListorg extends BaseAdapter {

	private Activity activity;
	ProfileSessionManager profsession;
	DatabaseHandlershivgrocery dbshiv;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	private int m_nlayoutID = 0;
	/**
	 * ListView this adapter is shown in, kept so the delete handler can swap a fresh adapter onto
	 * it.
	 */
	ListView lstview;
	public AdapterRestaurantCartListorg(Activity a,
			ArrayList<HashMap<String, String>> d, int nlayoutID, ListView lstview) {
		activity = a;
		data = d;
        this.lstview = lstview;
        dbshiv = new DatabaseHandlershivgrocery(activity);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_nlayoutID = nlayoutID;
		profsession = new ProfileSessionManager(activity);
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
			row = inflater.inflate(m_nlayoutID, null);

		}

		ImageView ic_delete = (ImageView) row.findViewById(R.id.ic_delete);
		MyTextView txtproductname = (MyTextView) row
				.findViewById(R.id.txtproductname);
		MyTextView txtprice = (MyTextView) row.findViewById(R.id.txtprice);
		MyTextView txttotalprice = (MyTextView) row
				.findViewById(R.id.txttotalprice);
		MyTextView txtqty = (MyTextView) row.findViewById(R.id.txtqty);
		ImageView btnminus = (ImageView) row.findViewById(R.id.btnminus);
		ImageView btnplus = (ImageView) row.findViewById(R.id.btnplus);
		RelativeLayout rldesc = (RelativeLayout) row.findViewById(R.id.rldesc);
		ImageView ic_typev = (ImageView) row.findViewById(R.id.ic_typev);

		HashMap<String, String> map = new HashMap<String, String>();
		map = data.get(position);

       
		txtproductname.setText(map.get("item_name"));
		txtprice.setText(map.get("sellingprice"));
		
		int qtycount = 0;
		// An item absent from the cart database shows quantity 0 and total 0, and its price is
		// never parsed.
		if(dbshiv.CheckExistitemCart(map.get("item_id")) == 0)
		{
			txtqty.setText("X " + "0");
			txttotalprice.setText("Total Price : ₹ "+ 0);
		}
		else
		{
			txtqty.setText("X " + dbshiv.getItemQtybyId(map.get("item_id")));
			// The line total is quantity times price, truncated to int: quantity "3" at price
			// "33.3" gives 99.9, shown as 99. Both strings must parse as doubles, or a
			// NumberFormatException is thrown.
			qtycount = (int) (Double.parseDouble(dbshiv.getItemQtybyId(map.get("item_id")))*Double.parseDouble(map.get("sellingprice")));
			txttotalprice.setText("Total Price : ₹ "+ qtycount);
		}

		btnplus.setImageResource(R.drawable.btn_plus);
		// A delete listener is created on every bind with the current position, replacing any
		// listener from the row's earlier use.
		ic_delete.setOnClickListener(new btndelete(row, position));

		return row;

	}

	public int getCount() {

		return data.size();
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row maps are never edited in place; after a delete the list is rebuilt from the database, so
	 * the new adapter reflects the removal.
	 */
	private class btndelete implements OnClickListener {

		View cview;
		int pos;

		public btndelete(View position, int pos1) {

			cview = position;
			pos = pos1;

		}

		@Override
		public void onClick(View view) {
			HashMap<String, String> map = new HashMap<String, String>();
			map = data.get(pos);
			dbshiv.DeleteOneCart(map.get("item_id"));
			// The replacement adapter always uses R.layout.rowcartorg2, whatever layout this
			// adapter was built with.
			AdapterRestaurantCartListorg mAdapter = new AdapterRestaurantCartListorg(
					activity, dbshiv.getItemCart(), R.layout.rowcartorg2, lstview);
			lstview.setAdapter(mAdapter);
			Toast.makeText(activity, "item has been removed from cart",
					Toast.LENGTH_SHORT).show();
			// Views of other screens are touched only when their static fields are set, so a
			// delete still works when those screens have no live views.
			if(MainActivityRecide.txtqtycarthome != null)
			{
				MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
			}
			
			if(FragmentcartEdit.txtgrandtotalamt != null && FragmentcartEdit.txttaxes != null && FragmentcartEdit.txtdeliverycharge != null && FragmentcartEdit.txttotalamount != null)
			{
				double grandtotalwithtax,grandtotal = 0;
				double totalamount=0,taxes = 0,DeliveryCharge = 0;
				
				// taxes is the total times 0 over 100, so it is always 0. The grand total is the
				// cart total plus the delivery charge minus the promo amount, both taken from
				// preferences: a total of 250, delivery "30" and promo "20" give 260. Both
				// preferences must parse as doubles, and the result is cast to int for display,
				// dropping any fraction.
				grandtotal = Double.parseDouble(dbshiv.getTotalAmount());
				taxes = ((grandtotal*0)/100);
				totalamount = totalamount + grandtotal + taxes;
				totalamount = Double.parseDouble(dbshiv.getTotalAmount());
				taxes = ((totalamount*0)/100);
				DeliveryCharge = Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				grandtotalwithtax = totalamount + taxes + DeliveryCharge - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
				FragmentcartEdit.txtgrandtotalamt.setText("₹ " + (int)grandtotalwithtax);
				FragmentcartEdit.txttaxes.setText("₹ " + (int)taxes);
				FragmentcartEdit.txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				FragmentcartEdit.txttotalamount.setText("₹ " + dbshiv.getTotalAmount());
			}
			
			// Runs the same calculation for Fragmentcart; when both screens have their views set,
			// both blocks run.
			if(Fragmentcart.txtgrandtotalamt != null && Fragmentcart.txttaxes != null && Fragmentcart.txtdeliverycharge != null && Fragmentcart.txttotalamount != null)
			{
				double grandtotalwithtax,grandtotal = 0;
				double totalamount=0,taxes = 0,DeliveryCharge = 0;
				
				grandtotal = Double.parseDouble(dbshiv.getTotalAmount());
				taxes = ((grandtotal*0)/100);
				totalamount = totalamount + grandtotal + taxes;
				totalamount = Double.parseDouble(dbshiv.getTotalAmount());
				taxes = ((totalamount*0)/100);
				DeliveryCharge = Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				grandtotalwithtax = totalamount + taxes + DeliveryCharge - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
				Fragmentcart.txtgrandtotalamt.setText("₹ " + (int)grandtotalwithtax);
				Fragmentcart.txttaxes.setText("₹ " + (int)taxes);
				Fragmentcart.txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharege"));
				Fragmentcart.txttotalamount.setText("₹ " + dbshiv.getTotalAmount());
			}
			
			// When the cart total drops to zero or below, Fragmentcart's empty-cart panel is shown
			// and its delivery charge reads ₹ 0, each only if that view is set. This runs whether
			// or not the checks above passed.
			if(Double.parseDouble(dbshiv.getTotalAmount()) <= 0)
			{
				if(Fragmentcart.rlemptycart != null)
					Fragmentcart.rlemptycart.setVisibility(View.VISIBLE);
				if(Fragmentcart.txtdeliverycharge != null)
					Fragmentcart.txtdeliverycharge.setText("₹ " + 0);
			}
		}
	}
}
