/*
 * Shows a summary row for each cart item, with the name and selling price taken from the row map
 * and the quantity from a local cart database queried by item id. The line total is quantity times
 * selling price, cut to a whole number. The minus button image reflects whether the quantity shown
 * is zero, and each button gets a listener holding the row's view and position.
 */
package com.rallaren.theskart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerViewAdapterCart extends RecyclerView.Adapter<RecyclerViewHoldersCartSummary>{
    private Context context;
    ArrayList<HashMap<String,String>> data;
    DatabaseHandlershivgrocery dbshiv;
    public RecyclerViewAdapterCart(Context context, ArrayList<HashMap<String,String>> data) {
        this.context = context;
        this.data = data;
        dbshiv=new DatabaseHandlershivgrocery(this.context);
    }

    @Override
    public RecyclerViewHoldersCartSummary onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowcartorgsummary, null);
        RecyclerViewHoldersCartSummary rcv = new RecyclerViewHoldersCartSummary(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHoldersCartSummary holder, final int position) {
        final HashMap<String,String> hmp=new HashMap<>();
        hmp.putAll(data.get(position));

        holder.txtproductname.setText(hmp.get("item_name"));
        holder.txtprice.setText(hmp.get("sellingprice"));



        // A result of 0 from CheckExistitemCart is read as the item not being in the cart, so
        // quantity and total both show 0.
        if(dbshiv.CheckExistitemCart(hmp.get("item_id"))==0) {
            holder.txtqty.setText("0");
            holder.txttotalprice.setText("Total Price : ₹ 0");
        }
        else {
            holder.txtqty.setText(dbshiv.getItemQtybyId(hmp.get("item_id")));
            // For example, quantity "3" and price "49.5" give 148.5, which shows as 148 because
            // the int cast drops the fraction.
            double tp=(Double.parseDouble(dbshiv.getItemQtybyId(hmp.get("item_id"))) * Double.parseDouble(hmp.get("sellingprice")));
            int totprice=(int)tp;
            holder.txttotalprice.setText("Total Price : ₹ " + totprice);
        }

        // Parses the quantity just shown, so the stored quantity must be an integer string.
        if(Integer.parseInt(holder.txtqty.getText().toString().trim())==0)
        {
            holder.btnminus.setImageResource(R.drawable.btn_minusdisable);
        }
        else {
            holder.btnminus.setImageResource(R.drawable.btn_minus);
        }
        holder.btnplus.setImageResource(R.drawable.btn_plus);
        holder.btnminus.setOnClickListener(new btnMinus(holder.view,position));
        holder.btnplus.setOnClickListener(new btnPlus(holder.view,position));

    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    private class btnPlus implements View.OnClickListener {

        int pos = 0;
        View cview;

        public btnPlus(View cview, int pos) {
            this.pos = pos;
            this.cview = cview;
        }

        @Override
        public void onClick(View view) {
            HashMap<String,String> hmp=new HashMap<>();
            hmp.putAll(data.get(pos));

        }
    }
    private class btnMinus implements View.OnClickListener {

        int pos = 0;
        View cview;

        public btnMinus(View cview, int pos) {
            this.pos = pos;
            this.cview = cview;
        }

        @Override
        public void onClick(View view) {
            HashMap<String,String> hmp=new HashMap<>();
            hmp.putAll(data.get(pos));

        }
    }
}
