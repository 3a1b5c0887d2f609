/*
 * Caches every view of one shop listing card, found once by id, for RecyclerViewAdaptergrocery to
 * fill on bind. The views are name, cuisine, price-band signs, rating, minimum order, open status,
 * delivery time, image and the card's background layout.
 */
package com.rallaren.theskart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyTextView;

public class RecyclerViewHoldersgrocery extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * txtrestname and rlmenuselfdrive are package-private; the grocery adapter in this package
     * writes them directly.
     */
    MyTextView txtrestname;
    public MyTextView txtcousine;
    /**
     * The price band is shown in two parts: the selected rupee signs and the remaining unselected
     * ones.
     */
    public MyTextView txtselectrs;
    public MyTextView txtunselectrs;
    public MyTextView txtrating;
    public MyTextView txtminorder;
    public MyTextView txtopenstatus;
    public MyTextView txttime;
    public ImageView imgrest;
    RelativeLayout rlmenuselfdrive;
    public MyTextView txtlabelvalue;
    public MyTextView txtlabelmessagee;


    public RecyclerViewHoldersgrocery(View v) {
        super(v);

        this.txtrestname = (MyTextView) v.findViewById(R.id.txtrestname);

        this.txtcousine = (MyTextView)v.findViewById(R.id.txtcousine);
        this.txtselectrs = (MyTextView)v.findViewById(R.id.txtselectrs);
        this.txtunselectrs = (MyTextView)v.findViewById(R.id.txtunselectrs);
        this.txtrating = (MyTextView)v.findViewById(R.id.txtrating);
        this.txtminorder = (MyTextView)v.findViewById(R.id.txtminorder);
        this.txtopenstatus = (MyTextView)v.findViewById(R.id.txtopenstatus);
        this.txttime = (MyTextView)v.findViewById(R.id.txttime);
        this.imgrest = (ImageView)v.findViewById(R.id.imgrest);
        this.rlmenuselfdrive = (RelativeLayout)v.findViewById(R.id.rlmenuselfdrive);
        this.txtlabelvalue = (MyTextView) v.findViewById(R.id.txtlabelvalue);
        this.txtlabelmessagee = (MyTextView) v.findViewById(R.id.txtlabelmessagee);

    }

    /**
     * Shows a short toast with the holder's position.
     */
    @Override
    public void onClick(View view) {
        Toast.makeText(view.getContext(), "Clicked Country Position = " + getPosition(), Toast.LENGTH_SHORT).show();
    }
}
