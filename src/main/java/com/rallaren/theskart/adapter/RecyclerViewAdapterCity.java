/*
 * Shows one cell per city, with the city name taken from each row map and a background image
 * picked from the static img array by row position.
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

public class RecyclerViewAdapterCity extends RecyclerView.Adapter<RecyclerViewHoldersCity> {
    private Context context;
    ArrayList<HashMap<String,String>> data;
    /**
     * Indexed by row position, wrapping round when data has more rows than img has
     * entries.
     */
    public static int[] img = {R.drawable.animation};
    public RecyclerViewAdapterCity(Context context, ArrayList<HashMap<String,String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerViewHoldersCity onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowhomegridviewcity, null);
        RecyclerViewHoldersCity rcv = new RecyclerViewHoldersCity(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHoldersCity holder, final int position) {
        final HashMap<String,String> hmp=new HashMap<>();
        hmp.putAll(data.get(position));

        holder.txtcityname.setText(hmp.get(Helper.Key_city_name));
        // img has one entry, so position % 1 is always 0 and every cell gets R.drawable.animation.
        holder.imgmainimage.setBackgroundResource(img[position % img.length]);

    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

}
