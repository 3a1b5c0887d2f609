/*
 * Binds a list of home-page sections to rows that show each section's title and an image that
 * Picasso loads from the section's sectionimage value.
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

public class RecyclerviewhomeCategory extends RecyclerView.Adapter<RecyclerviewhomeCategory.ViewHolder> {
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
     * bannerList is kept as the row data; each map is read for section_title and sectionimage.
     */
    public RecyclerviewhomeCategory(Context context, ArrayList<HashMap<String, String>> bannerList){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = bannerList;
        this.dbshiv = new DatabaseHandlershivgrocery(context);
    }

    @Override
    public RecyclerviewhomeCategory.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rowscategoryhomesingle, parent, false);
        RecyclerviewhomeCategory.ViewHolder viewHolder = new RecyclerviewhomeCategory.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerviewhomeCategory.ViewHolder holder, int position) {
        holder.txtcategoryname.setText(mList.get(position).get("section_title"));

        // Picasso shows loadingimage while the image loads and noimage if loading fails. Loading
        // into the holder's ImageView also replaces any earlier request for a recycled row.
        Picasso.with(context).load(mList.get(position).get("sectionimage")).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).into(holder.imgcat);


    }

    @Override
    public int getItemCount() {
        return mList.size();

    }

    /**
     * Holds the title and image views, looked up once from the rowscategoryhomesingle layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtcategoryname;
        ImageView imgcat;
        public ViewHolder(View convertView) {
            super(convertView);
            txtcategoryname=(TextView) convertView.findViewById(R.id.txtcategoryname);
            imgcat=(ImageView) convertView.findViewById(R.id.imgcat);
        }

    }
}
