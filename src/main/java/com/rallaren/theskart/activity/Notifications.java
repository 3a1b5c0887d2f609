/*
 * Loads the stored notifications from the local database into Helper.ArrNotificaitonlist and shows
 * them in a single-column RecyclerView through RecyclerViewAdapternotification. The layout
 * manager, view and adapter are kept in static fields so other code can reach them, and they are
 * cleared when this fragment's view is destroyed.
 */
package com.rallaren.theskart.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;

public class Notifications extends Fragment {
    View parentView;
    String[] abc;
    ListView listView;
    DatabaseHandlershivgrocery dbshiv;
    public static GridLayoutManager lLayout;
    public static RecyclerView rView;
    public static RecyclerViewAdapternotification rcAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView =  inflater.inflate(R.layout.notifications, container, false);
        dbshiv = new DatabaseHandlershivgrocery(getActivity());
        // Marks page "1" as current in the shared Helper state each time the view is built.
        Helper.currentpage = "1";
       // The list is reread from the database on every view creation, so it shows notifications
       // stored since the last time the view was built.
       Helper.ArrNotificaitonlist = dbshiv.getNotification();
        lLayout = new GridLayoutManager(getActivity(), 1);
        rView = (RecyclerView) parentView.findViewById(R.id.recycler_view);
        rcAdapter = new RecyclerViewAdapternotification(getActivity(), Helper.ArrNotificaitonlist);
        rView.setLayoutManager(lLayout);
        rView.setAdapter(rcAdapter);
        return parentView;
    }

    @Override
    public void onDestroyView() {
        // The statics are cleared only if they still point at this fragment's RecyclerView, so a
        // newer instance that has already replaced them is left alone.
        if (parentView != null && rView == parentView.findViewById(R.id.recycler_view)) {
            lLayout = null;
            rView = null;
            rcAdapter = null;
        }
        parentView = null;
        super.onDestroyView();
    }
}
