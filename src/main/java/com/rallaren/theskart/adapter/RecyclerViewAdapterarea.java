/*
 * Lists area names, one row per map in data, showing only the value stored under
 * Helper.Key_area_name. The item count follows the size of data each time it is asked.
 */
package com.rallaren.theskart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerViewAdapterarea extends RecyclerView.Adapter<RecyclerViewHoldersarea>{
    private Context context;
    ArrayList<HashMap<String,String>> data;
    public RecyclerViewAdapterarea(Context context, ArrayList<HashMap<String,String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerViewHoldersarea onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowsarea, null);
        RecyclerViewHoldersarea rcv = new RecyclerViewHoldersarea(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHoldersarea holder, final int position) {
        final HashMap<String,String> hmp=new HashMap<>();
        // Binds from a copy of the row map, so the list entry itself is not read again.
        hmp.putAll(data.get(position));

        holder.tv_title.setText(hmp.get(Helper.Key_area_name));

    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }
    public class chkClick implements View.OnClickListener
    {

        chkClick(int position,View view)
        {

        }

        @Override
        public void onClick(View view)
        {

        }
    }
}
