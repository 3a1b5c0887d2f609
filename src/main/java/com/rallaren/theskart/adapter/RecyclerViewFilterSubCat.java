/*
 * Lists filter subcategories as rows of a name and a checkbox, each tied to a "1"/"0" select flag
 * in its map. Binding draws the checkbox from that flag. A tap inverts the flag in both the
 * adapter's list and Helper.arrfiltercategory at the same position, so other screens reading the
 * shared list see the choice.
 */
package com.rallaren.theskart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerViewFilterSubCat extends RecyclerView.Adapter<RecyclerViewFilterSubCat.ViewHolder>
{

    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> arrlist = new ArrayList<>();


    public RecyclerViewFilterSubCat(Context context,
                                     ArrayList<HashMap<String, String>> arraylist)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.arrlist = arraylist;
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        TextView txtsubcategory;
        CheckBox checkboxsubcategory;


        public ViewHolder(View view) {
            super(view);

            txtsubcategory = (TextView) view.findViewById(R.id.txtsubcategory);
            checkboxsubcategory = (CheckBox) view.findViewById(R.id.checkboxsubcategory);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent without attaching lets the row keep the layout parameters from its
        // XML.
        View itemView = inflater.inflate(R.layout.rowfiltersubcategory, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final HashMap<String, String> hashMap = arrlist.get(position);
        holder.txtsubcategory.setText(hashMap.get(Helper.Key_category_name));

        // Only "1" shows checked. Every map needs Key_select_status, because equals is called on
        // it.
        if(hashMap.get(Helper.Key_select_status).equals("1"))
        {
            holder.checkboxsubcategory.setChecked(true);
        }
        else
        {
            holder.checkboxsubcategory.setChecked(false);
        }

        // A tap has already flipped the CheckBox on its own; the branches below reset it from the
        // stored flag so widget and data agree.
        holder.checkboxsubcategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(arrlist.get(position).get(Helper.Key_select_status).equals("1"))
                {
                    holder.checkboxsubcategory.setChecked(false);

                    arrlist.get(position).put(Helper.Key_select_status,"0");

                    // The shared Helper.arrfiltercategory is updated at the same index as arrlist,
                    // so both lists must share order and length. For example, an unchecked row 0
                    // becomes "1" in entry 0 of each.
                    Helper.arrfiltercategory.get(position).put(Helper.Key_select_status,"0");
                }
                else
                {
                    holder.checkboxsubcategory.setChecked(true);

                    arrlist.get(position).put(Helper.Key_select_status,"1");

                    Helper.arrfiltercategory.get(position).put(Helper.Key_select_status,"1");
                }

            }
        });

    }

    @Override
    public int getItemCount() {

        return arrlist.size();
    }

}
