/*
 * Shows filter sections as rows of a title plus a checkbox. A "1"/"0" select flag for each row is
 * kept in step between the adapter's list and Helper.arrfiltersection. On bind, the checkbox is
 * drawn from the stored flag, and a tap flips the flag in both lists, so the choice survives view
 * recycling.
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

public class RecyclerViewFilterSection extends RecyclerView.Adapter<RecyclerViewFilterSection.ViewHolder>
{


    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> arrlist = new ArrayList<>();


    public RecyclerViewFilterSection(Context context,
                                     ArrayList<HashMap<String, String>> arraylist)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.arrlist = arraylist;
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        TextView txtcategory;
        CheckBox checkboxcategory;


        public ViewHolder(View view) {
            super(view);

            txtcategory = (TextView) view.findViewById(R.id.txtcategory);
            checkboxcategory = (CheckBox) view.findViewById(R.id.checkboxcategory);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's XML layout
        // parameters; RecyclerView attaches the view itself.
        View itemView = inflater.inflate(R.layout.rowfiltercategory, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final HashMap<String, String> hashMap = arrlist.get(position);
        holder.txtcategory.setText(hashMap.get(Helper.Key_section_title));

        // Any value other than "1", "0" included, shows unchecked. The key must be present, since
        // equals is called on its value.
        if(hashMap.get(Helper.Key_select_status).equals("1"))
        {
            holder.checkboxcategory.setChecked(true);
        }
        else
        {
            holder.checkboxcategory.setChecked(false);
        }

        // The CheckBox toggles itself before onClick runs; the handler then sets it from the
        // stored flag, so the map decides the final state.
        holder.checkboxcategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(arrlist.get(position).get(Helper.Key_select_status).equals("1"))
                {
                    holder.checkboxcategory.setChecked(false);

                    arrlist.get(position).put(Helper.Key_select_status,"0");

                    // Helper.arrfiltersection is written at the same index, so it must hold the
                    // same sections in the same order and be at least as long as arrlist. For
                    // example, tapping a checked row 2 writes "0" to entry 2 of both lists.
                    Helper.arrfiltersection.get(position).put(Helper.Key_select_status,"0");
                }
                else
                {
                    holder.checkboxcategory.setChecked(true);

                    arrlist.get(position).put(Helper.Key_select_status,"1");

                    Helper.arrfiltersection.get(position).put(Helper.Key_select_status,"1");
                }

            }
        });

    }

    @Override
    public int getItemCount() {

        return arrlist.size();
    }

}
