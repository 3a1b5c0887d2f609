/*
 * Shows one category's items in a grid that serves as a view pager page. The inherited
 * mFragmentIndex picks an entry from ScrollViewShivcheckorg.categorylist1, and that entry's
 * category_id loads the matching items from the local database into the shared Helper.Arritemlist.
 * onCreate builds the adapter from that list, and onCreateView binds it to a GridView with an
 * empty view. isViewBeingDragged passes drag checks for the grid to AbsListViewDelegate.
 */
package com.rallaren.theskart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.ScrollViewShivcheckorg;
import com.rallaren.theskart.adapter.AdapterRestaurantproductlist;
import com.rallaren.theskart.delegate.AbsListViewDelegate;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;

public class ListViewFragment extends BaseViewPagerFragment implements AdapterView.OnItemClickListener {

    private GridView mListView;
    /**
     * Static, so all instances share one handler; it is reassigned in both onCreate and
     * onCreateView.
     */
    public static com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery dbshiv;
    AdapterRestaurantproductlist rcAdapter;
    private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();

    /**
     * Stores the page index in the arguments bundle under the literal key
     * "BaseFragment.BUNDLE_FRAGMENT_INDEX". Because it sits in the arguments, the index is kept
     * when the platform recreates the fragment.
     */
    public static ListViewFragment newInstance(int fragmentIndex) {
        ListViewFragment fragment = new ListViewFragment();
        Bundle args = new Bundle();
        args.putInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", fragmentIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        dbshiv = new DatabaseHandlershivgrocery(getActivity());
        // categorylist1 must already hold an entry at this index, or get throws
        // IndexOutOfBoundsException. For example, index 2 reads the third category's category_id.
        String item_name_key = ScrollViewShivcheckorg.categorylist1.get(mFragmentIndex).get("category_id");
        // Helper.Arritemlist is static, so the most recently created page overwrites it. Each
        // adapter was built with whatever list was current during its own onCreate.
        Helper.Arritemlist = dbshiv.getItemsbasedonCategory(item_name_key);
        rcAdapter = new AdapterRestaurantproductlist(getActivity(), Helper.Arritemlist, R.layout.rowsitemlist);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
        dbshiv = new DatabaseHandlershivgrocery(getActivity());
        mListView = (GridView) rootView.findViewById(android.R.id.list);
        // onCreate runs before onCreateView, so rcAdapter is already built when the grid is bound
        // here.
        mListView.setAdapter(rcAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setEmptyView(rootView.findViewById(android.R.id.empty));
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        // Hands the delegate this page's grid. mListView stays null until onCreateView has run.
        return mAbsListViewDelegate.isViewBeingDragged(event, mListView);
    }

}
