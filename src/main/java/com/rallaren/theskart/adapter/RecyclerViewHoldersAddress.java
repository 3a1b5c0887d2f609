/*
 * Holds the views of one saved-address row, looked up once by id. Binding code can then fill the
 * label, the city/area text and the address, and reach the container and delete icon, without
 * repeated findViewById calls.
 */
package com.rallaren.theskart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyTextView;

public class RecyclerViewHoldersAddress extends RecyclerView.ViewHolder implements View.OnClickListener {
    public MyTextView txtaddrlabel;
    public MyTextView txtaddresscityarea;
    public MyTextView txtaddress;
    /**
     * Package-private, so only classes in this package can reach the container layout and the
     * delete icon.
     */
    RelativeLayout rladdress;
    ImageView ic_delete;


    public RecyclerViewHoldersAddress(View v) {
        super(v);

        this.txtaddrlabel = (MyTextView) v.findViewById(R.id.txtaddrlabel);

        this.txtaddresscityarea = (MyTextView)v.findViewById(R.id.txtaddresscityarea);
        this.txtaddress = (MyTextView)v.findViewById(R.id.txtaddress);
        this.rladdress = (RelativeLayout) v.findViewById(R.id.rladdress);
        this.ic_delete = (ImageView)v.findViewById(R.id.ic_delete);

    }

    /**
     * Shows a short toast with the holder's position from getPosition.
     */
    @Override
    public void onClick(View view) {
        Toast.makeText(view.getContext(), "Clicked Country Position = " + getPosition(), Toast.LENGTH_SHORT).show();
    }
}
