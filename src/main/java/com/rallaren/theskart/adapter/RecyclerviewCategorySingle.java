/*
 * Lists sections as tiles with a title and an image, one per map in the given list. Titles and
 * image URLs are read by the literal keys "section_title" and "sectionslider" rather than Helper
 * constants, and Picasso loads each image using the stored context.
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

public class RecyclerviewCategorySingle extends RecyclerView.Adapter<RecyclerviewCategorySingle.ViewHolder>
{


    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> mList;
    String category_id,oId;
    DatabaseHandlershivgrocery dbshiv;
    int isdelete=0;
    float cost=0,sp=0,counts=0;
    int countshiv = 0;




    public RecyclerviewCategorySingle(Context context,
                                      ArrayList<HashMap<String, String>> aList) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = aList;
        // A database handler is created for each adapter from the same context.
        dbshiv = new DatabaseHandlershivgrocery(context);
    }



    class ViewHolder extends RecyclerView.ViewHolder {


        TextView txtcategoryname;
        ImageView imgcat;

        public ViewHolder(View itemView) {
            super(itemView);

            txtcategoryname = (TextView) itemView.findViewById(R.id.txtcategoryname);

            imgcat = (ImageView) itemView.findViewById(R.id.imgcat);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The tile is inflated against the parent without attaching, so it keeps its XML layout
        // parameters.
        View itemView = inflater.inflate(R.layout.rowscategoryhomesingle2, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerviewCategorySingle.ViewHolder holder, int position) {

        holder.txtcategoryname.setText(mList.get(position).get("section_title"));
        // Shows loadingimage until the URL loads and noimage if it fails; Picasso fetches the
        // image off the main thread.
        Picasso.with(context).load(mList.get(position).get("sectionslider")).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).into(holder.imgcat);
    }

    @Override
    public int getItemCount() {

        // The row count follows the list passed in, which is held by reference, so the caller must
        // notify the adapter after changing it.
        return mList.size();
    }



}
