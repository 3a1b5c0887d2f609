/*
 * List adapter for favourite carts that wires up both row actions. Tapping ic_delete removes the
 * cart by "favcartid", reloads Helper.arrfabcatlist from the database and sets a new
 * AdapterFavCartList2 on FragmentFavCarts.rviewcategory. Tapping the title records the cart's name
 * and id in static Helper fields. It then replaces the container_body fragment with
 * FragmentItemsFav through the FragmentManager passed to the constructor.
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
import com.rallaren.theskart.fragment.FragmentItemsFav;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterFavCartList2 extends BaseAdapter {

    private Activity activity;
    DatabaseHandlershivgrocery dbshiv;
    /**
     * Kept so the title listener can run fragment transactions, and so each rebuilt adapter gets
     * the same manager.
     */
    android.support.v4.app.FragmentManager fm;

    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    private int m_nlayoutID = 0;


    public AdapterFavCartList2(Activity activity,
                               ArrayList<HashMap<String, String>> data, int layoutID, android.support.v4.app.FragmentManager fm) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.m_nlayoutID = layoutID;

        dbshiv = new DatabaseHandlershivgrocery(activity);

        this.fm = fm;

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
        ImageView ic_delete = (ImageView) row.findViewById(R.id.ic_delete);

        HashMap<String, String> item = new HashMap<String, String>();
        item = data.get(position);

        tv_title.setText(item.get("favcartname"));

        // New listeners are made on every bind. A recycled row therefore always acts on its
        // current position, not the one it first showed.
        ic_delete.setOnClickListener(new clickdelete(row, position));
        tv_title.setOnClickListener(new btnnext(row, position));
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


    public class clickdelete implements View.OnClickListener {
        int pos;
        View cview;

        public clickdelete(View cview, int pos) {
            this.pos = pos;
            this.cview = cview;

        }

        @Override
        public void onClick(View v) {

            dbshiv.DeleteOneFavcart(data.get(pos).get("favcartid"));

            Helper.arrfabcatlist = dbshiv.getFavCarList();

            // fm is passed on so rows in the rebuilt list can still open a cart.
            AdapterFavCartList2 mAdapterFavCartList = new AdapterFavCartList2(activity, Helper.arrfabcatlist, R.layout.rowfavcartlist, fm);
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
            // Both Helper fields are set before the transaction is committed. For example, a row
            // with "favcartname" "Weekly" and "favcartid" "3" stores "Weekly" and "3".
            Helper.h_favcarname = data.get(pos).get("favcartname");
            Helper.h_favcartid = data.get(pos).get("favcartid");

            android.support.v4.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            FragmentItemsFav fragment = new FragmentItemsFav();
            fragmentTransaction.replace(R.id.container_body, fragment);
            // commit only schedules the replacement on the main thread. The new fragment is not
            // attached when this method returns.
            fragmentTransaction.commit();

        }
    }

}
