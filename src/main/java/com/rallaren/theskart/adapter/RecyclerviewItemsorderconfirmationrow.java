/*
 * Shows the items of an order in a RecyclerView: name, total price, quantity with unit, image and
 * a status badge. The badge is chosen from the row's vendor id: empty means Pending, "0" means
 * Cancelled, and any other value means Confirmed, each with its own background. Tapping the name
 * or the image stores that row's map in the shared Helper.cmap and opens
 * ActivityItemDetailshistory.
 */
package com.rallaren.theskart.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.ActivityItemDetailshistory;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerviewItemsorderconfirmationrow extends RecyclerView.Adapter<RecyclerviewItemsorderconfirmationrow.ViewHolder> {
    LayoutInflater inflater;
    Context context;
    ArrayList<HashMap<String, String>> mList;
    ListView lstfavcart;

    DatabaseHandlershivgrocery dbshiv;

    public RecyclerviewItemsorderconfirmationrow(Context context, ArrayList<HashMap<String, String>> mList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = mList;
        dbshiv = new DatabaseHandlershivgrocery(context);
    }

    @Override
    public RecyclerviewItemsorderconfirmationrow.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = inflater.inflate(R.layout.rowsproductsconfirmationrnew, viewGroup, false);

        RecyclerviewItemsorderconfirmationrow.ViewHolder viewHolder = new RecyclerviewItemsorderconfirmationrow.ViewHolder(v);
        return viewHolder;

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itempic;
        View vi;
        MyTextView txtproductname, txttotalprice, txtqty;
        TextView itemstatus;


        public ViewHolder(View vi) {
            super(vi);
            this.vi = vi;

            txtproductname = (MyTextView) vi.findViewById(R.id.txtname);
            txttotalprice = (MyTextView) vi.findViewById(R.id.txttotalprice);
            txtqty = (MyTextView) vi.findViewById(R.id.txtqty);
            itempic = (ImageView) vi.findViewById(R.id.itempic);
            itemstatus = (TextView) vi.findViewById(R.id.itemstatus);


        }

    }

    @Override
    public void onBindViewHolder(RecyclerviewItemsorderconfirmationrow.ViewHolder holder, final int position) {
        final HashMap<String, String> data = mList.get(position);

        holder.txtproductname.setText(data.get(Helper.Key_h_item_name));
        // The amount is shown exactly as the map holds it, after a rupee sign, with no number
        // formatting.
        holder.txttotalprice.setText("Total: ₹ " + data.get(Helper.Key_h_totalamount));
        // The next line appends Key_h_qtyunit after the quantity number.
        holder.txtqty.setText("Quantity " + data.get(Helper.Key_h_qty));
        holder.txtqty.append(" " + data.get(Helper.Key_h_qtyunit));

        // The empty-string test comes first, so a row with no vendor reads as Pending. The vendor
        // id key must be present, because equals is called on its value.
        if (data.get(Helper.Key_h_vendor_id).equals("")) {
            holder.itemstatus.setText("Pending");
            holder.itemstatus.setBackgroundResource(R.drawable.btnyello);
        } else if (data.get(Helper.Key_h_vendor_id).equals("0")) {
            holder.itemstatus.setText("Cancelled");
            holder.itemstatus.setBackgroundResource(R.drawable.btnred);
        } else {
            holder.itemstatus.setText("Confirmed");
            holder.itemstatus.setBackgroundResource(R.drawable.btngreen);
        }


        // Image load errors show noimage, and loadingimage is shown while loading. Exceptions
        // thrown here also show noimage.
        try {

            Picasso.with(context).load(data.get(Helper.Key_h_item_image)).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).into(holder.itempic);

        } catch (Exception e) {
            Picasso.with(context).cancelRequest(holder.itempic);
            holder.itempic.setImageResource(R.drawable.noimage);
        }

        holder.txtproductname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The row's map is handed over through the static Helper.cmap, and the Intent
                // itself carries no extras. The position used here is the one captured when the
                // row was bound.
                Helper.cmap = mList.get(position);
                Intent i = new Intent(context, ActivityItemDetailshistory.class);


                context.startActivity(i);


            }
        });

        holder.itempic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This is the same hand-over as the name tap, so both targets open the same
                // details screen for this row.
                Helper.cmap = mList.get(position);
                Intent i = new Intent(context, ActivityItemDetailshistory.class);

                context.startActivity(i);


            }
        });


    }


    @Override
    public int getItemCount() {
        return mList.size();
    }
}
