/*
 * Adapts a list of string maps to RecyclerView rows, one row per map. Each row is a
 * RecyclerViewHoldercityshiv built over the rowsarea layout, and its tv_title shows the map's
 * Helper.Key_rest_cityname value.
 */
package com.rallaren.theskart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerViewAdaptercityshiv extends RecyclerView.Adapter<RecyclerViewHoldercityshiv> {
    private Context context;

    /**
     * The caller's list is kept as is, not copied, so getItemCount and binding always see its
     * current contents once the adapter is notified of a change.
     */
    ArrayList<HashMap<String,String>> data;

    public RecyclerViewAdaptercityshiv(Context context, ArrayList<HashMap<String,String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerViewHoldercityshiv onCreateViewHolder(ViewGroup parent, final int i) {

        // Inflating without a parent means the row root's layout_ attributes are not applied by
        // the inflater; RecyclerView supplies layout parameters when it attaches the row.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowsarea, null);
        RecyclerViewHoldercityshiv rcv = new RecyclerViewHoldercityshiv(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHoldercityshiv holder, final int i) {

        HashMap<String,String>hashMap = new HashMap<>();
        hashMap = data.get(i);

        holder.tv_title.setText(hashMap.get(Helper.Key_rest_cityname));

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class chkClick implements View.OnClickListener {

        chkClick(int pos, View view) {
        }

        @Override
        public void onClick(View v) {

        }
    }
}
