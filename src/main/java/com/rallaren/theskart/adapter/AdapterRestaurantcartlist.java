/*
 * Displays product rows with name, price, quantity, an image and a computed line total, where plus
 * and minus buttons change only the row's on-screen quantity and total. Each row's text comes from
 * a map keyed by Helper constants, and its image from the int array at the same index. The click
 * handlers compute price times quantity as integers and write nothing back to the maps, so
 * rebinding a row shows the map's quantity again.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.webserrvice.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterRestaurantcartlist extends BaseAdapter{
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Drawable resource ids indexed by row position; the array must have at least as many entries
	 * as data.
	 */
	int[] img;

	private LayoutInflater inflater = null;
	private int m_nlayoutID=0;

	public AdapterRestaurantcartlist(Activity a, ArrayList<HashMap<String, String>> d,int LayoutID,int[] Image) {
		activity = a;
		data=d;
		img=Image;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_nlayoutID=LayoutID;

	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * Reuses convertView when given. A zero or empty quantity shows a total of 0 without parsing;
	 * otherwise price and quantity must be integer strings, e.g. 120 and 3 give "Total Price : ₹
	 * 360".
	 */
	public View getCustomView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = inflater.inflate(m_nlayoutID, null);

		final MyTextView txtproductname =(MyTextView)row.findViewById(R.id.txtproductname);
		final MyTextView txtprice =(MyTextView)row.findViewById(R.id.txtprice);
		final MyTextView txttotal =(MyTextView)row.findViewById(R.id.txttotalprice);
		final MyTextView txtqty =(MyTextView)row.findViewById(R.id.txtqty);
		ImageView btnminus=(ImageView)row.findViewById(R.id.btnminus);
		ImageView btnplus=(ImageView)row.findViewById(R.id.btnplus);

		final ImageView imgrest =(ImageView)row.findViewById(R.id.imgrest);
		final ImageView ic_delete =(ImageView)row.findViewById(R.id.ic_delete);

		HashMap<String, String> restaurant = new HashMap<String, String>();
		restaurant = data.get(position);
		imgrest.setBackgroundResource(img[position]);

		txtproductname.setText(restaurant.get(Helper.Key_productname));
		txtprice.setText((restaurant.get(Helper.Key_productprice)));
		txtqty.setText((restaurant.get(Helper.Key_productqty)));
		if(txtqty.getText().toString().trim().equals("0")||txtqty.getText().toString().trim().equals("")){
			txttotal.setText("Total Price : ₹ 0");
		}else {
			int PRICE=Integer.parseInt(restaurant.get(Helper.Key_productprice));
			int Qty=Integer.parseInt(restaurant.get(Helper.Key_productqty));
			int TOTAL=PRICE*Qty;
			txttotal.setText("Total Price : ₹ "+TOTAL);
		}


		btnminus.setOnClickListener(new btnMinus(row,position));
		btnplus.setOnClickListener(new btnPlus(row,position));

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
	 * Lowers the row's displayed quantity by one and recomputes its total from the map's price.
	 */
	private class btnMinus implements View.OnClickListener{
		View cview;
		int pos;
		public btnMinus(View v,int p) {
			cview=v;
			pos=p;
		}
		@Override
		public void onClick(View v) {
			HashMap<String, String> mylist = new HashMap<String, String>();
			mylist = data.get(pos);
			MyTextView txtqty =(MyTextView)cview.findViewById(R.id.txtqty);
			MyTextView txttotal =(MyTextView)cview.findViewById(R.id.txttotalprice);
			int qty=0;
			// Empty quantity text counts as 0.
			qty=txtqty.getText().toString().trim().isEmpty()?0:Integer.parseInt(txtqty.getText().toString().trim());

			// At 0 the click does nothing, so the displayed quantity does not go below 0.
			if(qty>0){
				qty=qty-1;
				txtqty.setText(String.valueOf(qty));

				int Qty=Integer.parseInt(mylist.get(Helper.Key_productprice));
				int TOTAL=Qty*qty;

				txttotal.setText("Total: ₹ "+String.valueOf(TOTAL));



				// Going from 1 to 0 shows "Total: ₹ 0"; otherwise the total is recomputed, e.g.
				// price 50 and quantity 2 give "Total: ₹ 100".
				if(qty<=0){
					txttotal.setText("Total: ₹ 0");
					txtqty.setText("0");
				}
				else{
					txttotal.setText("Total: ₹ "+String.valueOf(Integer.parseInt(mylist.get(Helper.Key_productprice))*qty));
					txtqty.setText(String.valueOf(qty));
				}
				Toast.makeText(activity, "Quantity has been removed from cart", Toast.LENGTH_SHORT).show();
			}
		}

	}
	/**
	 * Raises the row's displayed quantity by one and recomputes its total from the map's price.
	 */
	private class btnPlus implements View.OnClickListener{
		View cview;
		int pos;
		public btnPlus(View v,int p) {
			cview=v;
			pos=p;
		}
		@Override
		public void onClick(View v) {
			HashMap<String, String> mylist = new HashMap<String, String>();
			mylist = data.get(pos);
			MyTextView txtqty =(MyTextView)cview.findViewById(R.id.txtqty);
			MyTextView txttotal =(MyTextView)cview.findViewById(R.id.txttotalprice);
			int qty=0;
			qty=txtqty.getText().toString().trim().isEmpty()?0:Integer.parseInt(txtqty.getText().toString().trim());

			qty=qty+1;
			// Quantities up to 15 are accepted; a click that would reach 16 shows an error alert
			// and leaves the row unchanged.
			if(qty>15){
				Helper.customalerterror("You can add 10 maximum quantities for each item",activity);
			}
			else{
				txtqty.setText(String.valueOf(qty));
				int Qty=Integer.parseInt(mylist.get(Helper.Key_productprice));
				int TOTAL=qty*Qty;
				txttotal.setText("Total : ₹ "+String.valueOf(TOTAL));
				Toast.makeText(activity, "Quantity has been added to cart", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
