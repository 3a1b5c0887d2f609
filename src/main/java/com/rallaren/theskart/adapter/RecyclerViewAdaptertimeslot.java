/*
 * Supplies time-slot rows to a RecyclerView. Each position inflates rowstimslotshiv into a
 * RecyclerViewHolderstimeslot, and the item count follows the size of the list passed in, which is
 * kept by reference.
 */
package com.rallaren.theskart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallaren.electrician_customer.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerViewAdaptertimeslot extends RecyclerView.Adapter<RecyclerViewHolderstimeslot> {
    private Context context;

    ArrayList<HashMap<String,String>> data;

    public RecyclerViewAdaptertimeslot(Context context, ArrayList<HashMap<String,String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerViewHolderstimeslot onCreateViewHolder(ViewGroup parent, final int i) {

        // No parent is given to inflate, so the row root's XML layout parameters are not applied
        // here.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowstimslotshiv, null);
        RecyclerViewHolderstimeslot rcv = new RecyclerViewHolderstimeslot(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolderstimeslot holder, final int i) {

        HashMap<String,String>hashMap = new HashMap<>();
        hashMap = data.get(i);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
