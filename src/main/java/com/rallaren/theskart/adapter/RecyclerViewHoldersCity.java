/*
 * Caches the city-name text and main image views of one city row, found once by id; onClick shows
 * a short toast with the holder's position.
 */
package com.rallaren.theskart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyTextView;

public class RecyclerViewHoldersCity extends RecyclerView.ViewHolder implements View.OnClickListener {
    public MyTextView txtcityname;
    public ImageView imgmainimage;

    public RecyclerViewHoldersCity(View v) {
        super(v);

        this.txtcityname = (MyTextView) v.findViewById(R.id.txtcityname);

        this.imgmainimage = (ImageView)v.findViewById(R.id.imgmainimage);

    }

    @Override
    public void onClick(View view) {
        Toast.makeText(view.getContext(), "Clicked Country Position = " + getPosition(), Toast.LENGTH_SHORT).show();
    }
}
