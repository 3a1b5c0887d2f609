/*
 * Caches a time-slot row's title text and the view with id viewdisable, both found once by id, and
 * shows a short toast with the holder's position on click.
 */
package com.rallaren.theskart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyTextView;

public class RecyclerViewHolderstimeslot extends RecyclerView.ViewHolder implements View.OnClickListener {
    public MyTextView tv_title;
    View viewdisable;

    public RecyclerViewHolderstimeslot(View v) {
        super(v);

        this.tv_title = (MyTextView) v.findViewById(R.id.tv_title);

        this.viewdisable = (View)v.findViewById(R.id.viewdisable);

    }

    @Override
    public void onClick(View view) {
        Toast.makeText(view.getContext(), "Clicked Country Position = " + getPosition(), Toast.LENGTH_SHORT).show();
    }
}
