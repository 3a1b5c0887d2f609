/*
 * Shows a list of discount labels in a RecyclerView, with one row per map in mList, each
 * displaying its Key_discountlabel value after the word Discount.
 */
package com.rallaren.theskart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerviewItemsDiscountO3 extends RecyclerView.Adapter<RecyclerviewItemsDiscountO3.ViewHolder> {
    LayoutInflater inflater;
    Context context;
    ArrayList<HashMap<String, String>> mList;
    ListView lstfavcart;
    DatabaseHandlershivgrocery dbshiv;

    public RecyclerviewItemsDiscountO3(Context context, ArrayList<HashMap<String, String>> mList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = mList;
        dbshiv = new DatabaseHandlershivgrocery(context);
    }

    @Override
    public RecyclerviewItemsDiscountO3.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = inflater.inflate(R.layout.rowsdiscountlistsinghle, viewGroup, false);

        RecyclerviewItemsDiscountO3.ViewHolder viewHolder = new RecyclerviewItemsDiscountO3.ViewHolder(v);
        return viewHolder;

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View vi;
        TextView txtdiscountlabel;

        public ViewHolder(View vi) {
            super(vi);
            this.vi = vi;

            txtdiscountlabel = (TextView) vi.findViewById(R.id.txtdiscountlabel);

        }

    }

    @Override
    public void onBindViewHolder(RecyclerviewItemsDiscountO3.ViewHolder holder, final int position) {
        HashMap<String, String> data = mList.get(position);
        // If the map has no label key, string concatenation renders the null value, so the row
        // reads "Discount null".
        holder.txtdiscountlabel.setText("Discount " + data.get(Helper.Key_discountlabel));


    }


    @Override
    public int getItemCount() {
        // The count reads mList directly, so later changes to the shared list show only after the
        // adapter is notified.
        return mList.size();
    }
}
