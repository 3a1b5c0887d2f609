package com.rallaren.theskart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;

/**
 * Holds the title of one city row (layout rowsarea). The view is found once, when the holder is
 * built.
 */
public class RecyclerViewHoldercityshiv extends RecyclerView.ViewHolder {
    public TextView tv_title;

    public RecyclerViewHoldercityshiv(View v) {
        super(v);
        this.tv_title = (TextView) v.findViewById(R.id.tv_title);
    }
}
