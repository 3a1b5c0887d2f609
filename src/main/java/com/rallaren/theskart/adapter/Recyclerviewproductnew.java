/*
 * Binds product maps to rows that show name, MRP, selling price, the saving between them, the
 * quantity unit, an image, and the quantity the local database holds for that item. Prices come
 * from the map, while the quantity is looked up by item_id at bind time, so it follows the stored
 * cart.
 */
package com.rallaren.theskart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Recyclerviewproductnew extends RecyclerView.Adapter<Recyclerviewproductnew.ViewHolder> {
    LayoutInflater inflater;
    Context context;
    int  isdelete=0;
    float cost=0,sp=0;
    DatabaseHandlershivgrocery dbshiv;

   String category_id;
    float counts=0;
    String oId;
    int countshiv=0;
    ArrayList<HashMap<String, String>> mList;

    /**
     * bannerList is kept as the row data; each map is read for item_name, mrp, sellingprice,
     * qtyunit, item_id and item_image.
     */
    public Recyclerviewproductnew(Context context, ArrayList<HashMap<String, String>> bannerList){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = bannerList;
        this.dbshiv = new DatabaseHandlershivgrocery(context);
    }

    @Override
    public Recyclerviewproductnew.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rowproductlist2, parent, false);
        Recyclerviewproductnew.ViewHolder viewHolder = new Recyclerviewproductnew.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Recyclerviewproductnew.ViewHolder holder, int position) {
        holder.txtproductname.setText(mList.get(position).get("item_name"));
        holder.txtprice.setText(mList.get(position).get("mrp"));
        holder.txtsellingprice.setText(mList.get(position).get("sellingprice"));
        // Saving is mrp minus sellingprice as doubles: "120" and "99" give 21.0, shown as "Save ₹
        // 21.0". A missing or non-numeric price makes Double.parseDouble throw while binding.
        double savers=Double.parseDouble(mList.get(position).get("mrp"))-Double.parseDouble(mList.get(position).get("sellingprice"));
        holder.txtsavers.setText("Save \u20B9 "+savers);
        // This shows the quantity unit in its own view. The "" + prefix turns a
        // missing key into the text "null".
        holder.qtyunit.setText(""+mList.get(position).get("qtyunit"));
        // The quantity is read from the database by item_id on every bind, so rebinding after a
        // cart change shows the new count.
        holder.txtqty.setText(""+dbshiv.getItemQtybyId(mList.get(position).get("item_id")));

        // Picasso shows a transparent placeholder while loading and noimage on failure.
        Picasso.with(context).load(mList.get(position).get("item_image")).error(R.drawable.noimage).placeholder(R.drawable.transparent).into(holder.itempic);


    }

    @Override
    public int getItemCount() {
        return mList.size();

    }

    /**
     * Holds the views of the rowproductlist2 layout, looked up once per holder and reused across
     * binds.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtproductname,txtdescription,qtyunit,txtprice,txtqty,txtsellingprice,txtsavers;
        ImageView btnminus,btnplus,itempic;
        public ViewHolder(View convertView) {
            super(convertView);
            txtproductname=(TextView) convertView.findViewById(R.id.txtproductname);
            txtdescription=(TextView) convertView.findViewById(R.id.txtdescription);
            qtyunit=(TextView) convertView.findViewById(R.id.qtyunit);
            txtprice=(TextView) convertView.findViewById(R.id.txtprice);
            txtqty=(TextView) convertView.findViewById(R.id.txtqty);
            txtsellingprice=(TextView) convertView.findViewById(R.id.txtsellingprice);
            txtsavers=(TextView) convertView.findViewById(R.id.txtsavers);
            btnminus=(ImageView) convertView.findViewById(R.id.btnminus);
            btnplus=(ImageView) convertView.findViewById(R.id.btnplus);
            itempic=(ImageView) convertView.findViewById(R.id.itempic);
        }

    }
}
