/*
 * Caches the views of one cart-summary row: title, product name, unit and total price, quantity
 * with minus and plus buttons, a description block and a type icon. All are found once by id so
 * binding code can set them directly.
 */
package com.rallaren.theskart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyTextView;

public class RecyclerViewHoldersCartSummary extends RecyclerView.ViewHolder implements View.OnClickListener {
    public MyTextView tv_title;
     /**
      * Except tv_title, the fields are package-private, so only classes in this package can bind
      * them.
      */
     ImageView ic_delete;
    MyTextView txtproductname;
    MyTextView txtprice;
    MyTextView txttotalprice;
    MyTextView txtqty;
    MyTextView txtdescription;
    ImageView btnminus;
    ImageView btnplus;
    RelativeLayout rldesc;
    ImageView ic_typev;
    /**
     * The row's root view itself, stored alongside the child views looked up from it.
     */
    View view;


    public RecyclerViewHoldersCartSummary(View v) {
        super(v);
        this.view = v;

        this.tv_title = (MyTextView) v.findViewById(R.id.tv_title);
        this.ic_delete = (ImageView) v.findViewById(R.id.ic_delete);

        this.txtproductname = (MyTextView)v.findViewById(R.id.txtproductname);
        this.txtprice = (MyTextView)v.findViewById(R.id.txtprice);
        this.txttotalprice = (MyTextView)v.findViewById(R.id.txttotalprice);
        this.txtqty = (MyTextView)v.findViewById(R.id.txtqty);
        this.txtdescription = (MyTextView)v.findViewById(R.id.txtdescription);
        this.btnminus = (ImageView)v.findViewById(R.id.btnminus);
        this.btnplus = (ImageView)v.findViewById(R.id.btnplus);
        this.rldesc = (RelativeLayout)v.findViewById(R.id.rldesc);
        this.ic_typev = (ImageView)v.findViewById(R.id.ic_typev);

    }

    /**
     * Shows a short toast with the holder's position from getPosition.
     */
    @Override
    public void onClick(View view) {
        Toast.makeText(view.getContext(), "Clicked Country Position = " + getPosition(), Toast.LENGTH_SHORT).show();
    }
}
