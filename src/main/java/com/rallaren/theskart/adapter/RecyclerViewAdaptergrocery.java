/*
 * Fills restaurant-style listing cards, one per map in the list, by writing the map's fields into
 * the RecyclerViewHoldersgrocery views inflated from rowhomerestaurant. The fields are name,
 * cuisine, rating, delivery time, minimum order, price band, image URL and open flag. Picasso
 * loads each image using the stored context.
 */
package com.rallaren.theskart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerViewAdaptergrocery extends RecyclerView.Adapter<RecyclerViewHoldersgrocery> {
    private Context context;

    ArrayList<HashMap<String,String>> data;

    public RecyclerViewAdaptergrocery(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerViewHoldersgrocery onCreateViewHolder(ViewGroup parent, final int i) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowhomerestaurant, null);
        RecyclerViewHoldersgrocery rcv = new RecyclerViewHoldersgrocery(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHoldersgrocery holder, final int i) {

        holder.txtrestname.setText(data.get(i).get(Helper.Key_rest_name));
        holder.txtcousine.setText(data.get(i).get(Helper.Key_rest_cusine));
        holder.txtrating.setText(data.get(i).get(Helper.Key_rating));
        holder.txttime.setText(data.get(i).get(Helper.Key_delivery_time));
        // Each map must carry Key_minorder, because equals is called on its value. "0" shows "No
        // min order"; any other value is prefixed, so "150" becomes "Min Order ₹150".
        if(data.get(i).get(Helper.Key_minorder).equals("0"))
        {
            holder.txtminorder.setText("No min order");
        }
        else
        {
            holder.txtminorder.setText("Min Order ₹"+data.get(i).get(Helper.Key_minorder));
        }
        // A price band of "1" to "4" splits four rupee signs between the selected and unselected
        // views, so "3" gives "₹₹₹" and "₹". Any other value sets neither view.
        if(data.get(i).get(Helper.Key_rest_afforddable).equals("1"))
        {
            holder.txtselectrs.setText("₹");
            holder.txtunselectrs.setText("₹₹₹");
        }
        else if(data.get(i).get(Helper.Key_rest_afforddable).equals("2"))
        {
            holder.txtselectrs.setText("₹₹");
            holder.txtunselectrs.setText("₹₹");
        }
        else if(data.get(i).get(Helper.Key_rest_afforddable).equals("3"))
        {
            holder.txtselectrs.setText("₹₹₹");
            holder.txtunselectrs.setText("₹");
        }
        else if(data.get(i).get(Helper.Key_rest_afforddable).equals("4"))
        {
            holder.txtselectrs.setText("₹₹₹₹");
            holder.txtunselectrs.setText("");
        }

        // Shows the transparent drawable while the image loads, and noimage if the URL cannot be
        // loaded.
        Picasso.with(context).load(data.get(i).get(Helper.Key_rest_image)).error(R.drawable.noimage).placeholder(R.drawable.transparent).into(holder.imgrest);

        // Both branches set the background, the status text and its colour, so a recycled card
        // does not keep the previous shop's look. Only "0" counts as closed.
        if(data.get(i).get(Helper.Key_isopen).equals("0"))
        {
            holder.rlmenuselfdrive.setBackgroundColor(Color.parseColor("#ebebeb"));
            holder.txtopenstatus.setText("Closed");
            holder.txtopenstatus.setTextColor(Color.parseColor("#C7241D"));
        }
        else
        {
            holder.rlmenuselfdrive.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.txtopenstatus.setText("Open");
            holder.txtopenstatus.setTextColor(Color.parseColor("#056602"));
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
