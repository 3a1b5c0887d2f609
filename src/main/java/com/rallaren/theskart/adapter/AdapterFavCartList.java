/*
 * List adapter for saved favourite carts. Each row shows the map's "favcartname" in tv_title, with
 * the ic_delete icon hidden. Both inner listeners delete the row's cart by "favcartid" through
 * DatabaseHandlershivgrocery. They then reload the stored list into the static
 * Helper.arrfabcatlist and set a new adapter built from it on FragmentFavCarts.rviewcategory.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.fragment.FragmentFavCarts;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterFavCartList extends BaseAdapter {

    private Activity activity;
    /**
     * A new handler is constructed for each adapter, so every rebuild in a listener constructs
     * another one.
     */
    DatabaseHandlershivgrocery dbshiv;

    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    private int m_nlayoutID = 0;


    public AdapterFavCartList(Activity activity,
                              ArrayList<HashMap<String, String>> data, int layoutID) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.m_nlayoutID = layoutID;

        dbshiv = new DatabaseHandlershivgrocery(activity);
    }

    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (convertView == null)
            row = inflater.inflate(m_nlayoutID, null);

        TextView tv_title = row.findViewById(R.id.tv_title);
        ImageView ic_delete =  row.findViewById(R.id.ic_delete);
        // The icon is hidden on every bind, so recycled rows stay hidden too.
        ic_delete.setVisibility(View.GONE);
        HashMap<String, String> item = new HashMap<String, String>();
        item = data.get(position);

        tv_title.setText(item.get("favcartname"));

        return row;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Captures the row position when it is created. On click it resolves the cart id from data, so
     * data must not have shifted since then.
     */
    public class clickdelete implements View.OnClickListener {
        int pos;
        View cview;

        public clickdelete(View cview, int pos) {
            this.pos = pos;
            this.cview = cview;

        }

        @Override
        public void onClick(View v) {

            // The list is reloaded from the database rather than edited in place, so the rows
            // shown always match what is stored after the delete.
            dbshiv.DeleteOneFavcart(data.get(pos).get("favcartid"));

            Helper.arrfabcatlist = dbshiv.getFavCarList();

            AdapterFavCartList mAdapterFavCartList = new AdapterFavCartList(activity, Helper.arrfabcatlist, R.layout.rowfavcartlist);
            // FragmentFavCarts.rviewcategory is static and must already be set, or this throws.
            // Replacing the adapter drops the old one along with its outdated list.
            FragmentFavCarts.rviewcategory.setAdapter(mAdapterFavCartList);


        }
    }

    public class btnnext implements View.OnClickListener {
        int pos;
        View cview;

        public btnnext(View cview, int pos) {
            this.pos = pos;
            this.cview = cview;

        }

        @Override
        public void onClick(View v) {

            dbshiv.DeleteOneFavcart(data.get(pos).get("favcartid"));

            Helper.arrfabcatlist = dbshiv.getFavCarList();

            AdapterFavCartList mAdapterFavCartList = new AdapterFavCartList(activity, Helper.arrfabcatlist, R.layout.rowfavcartlist);
            FragmentFavCarts.rviewcategory.setAdapter(mAdapterFavCartList);

        }
    }
}
