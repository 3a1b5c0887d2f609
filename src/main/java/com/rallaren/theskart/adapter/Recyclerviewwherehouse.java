/*
 * Displays each vendor map as a row showing the vendor name, the address and the delivery range in
 * kilometres. The adapter reads the list it is given by reference and sizes itself from it, so any
 * change to that list needs a notify call before the change shows. Rows only display data and have
 * no click handling.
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

public class Recyclerviewwherehouse extends RecyclerView.Adapter<Recyclerviewwherehouse.ViewHolder> {
    ListView lstfavcart;
    String category_id;
    int isdelete = 0;
    LayoutInflater inflater;
    Context context;
    String oId;
    DatabaseHandlershivgrocery  dbshiv;
    float cost = 0, sp = 0;
    float counts = 0;
    /**
     * Each map is read through the keys Helper.Key_vendor_name, Key_vendor_address and
     * Key_area_distance.
     */
    ArrayList<HashMap<String, String>> mList;
    int countshiv = 0;

    public Recyclerviewwherehouse(Context context, ArrayList<HashMap<String, String>> mlist) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        mList = mlist;
        dbshiv= new DatabaseHandlershivgrocery(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View vi;
        TextView txtwherehousename, txtaddress, txtdeliveryrange;

        public ViewHolder(View itemView) {
            super(itemView);
            vi = itemView;
            txtwherehousename = (TextView) itemView.findViewById(R.id.txtwherehousename);
            txtaddress = (TextView) itemView.findViewById(R.id.txtaddress);
            txtdeliveryrange = (TextView) itemView.findViewById(R.id.txtdeliveryrange);
        }
    }

    @Override
    public Recyclerviewwherehouse.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rowwherehouselist, parent, false);
        return new Recyclerviewwherehouse.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Recyclerviewwherehouse.ViewHolder holder, final int position) {
        holder.txtwherehousename.setText((mList.get(position).get(Helper.Key_vendor_name)));
        // Because these two texts are built by string concatenation, a missing key shows as the
        // word "null" inside the label instead of failing.
        holder.txtaddress.setText("Address : " + mList.get(position).get(Helper.Key_vendor_address));
        // For example, an area_distance value of "5" is displayed as "Delivery Range : 5 Km.".
        holder.txtdeliveryrange.setText("Delivery Range : " + mList.get(position).get(Helper.Key_area_distance) + " Km.");
    }


    @Override
    public int getItemCount() {

        return mList.size();
    }


}
