/*
 * Shows a toolbar over a sliding tab strip and a ViewPager with one ListViewFragment page per
 * entry in categoryarr, which gives twelve pages all titled "Cat1". Page fragments report
 * attaching and detaching through ScrollableFragmentListener. Their listeners are kept in a static
 * map keyed by page position, so other code can reach the listener of a given page. A static field
 * exposes this activity's support FragmentManager while the activity lives.
 */
package com.rallaren.theskart.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.fragment.ListViewFragment;
import com.rallaren.theskart.tools.ScrollableFragmentListener;
import com.rallaren.theskart.tools.ScrollableListener;
import com.rallaren.theskart.tools.ViewPagerHeaderHelper;
import com.rallaren.theskart.widget.SlidingTabLayout;

public class ScrollCheck2 extends AppCompatActivity implements ScrollableFragmentListener {
    /**
     * Set in onCreate and, because it is static, visible to the whole process; onDestroy clears it
     * only if it still holds this instance's manager.
     */
    public static FragmentManager fragmentmanager;
    /**
     * Keyed by pager position; a second put at the same position replaces the listener stored
     * there.
     */
    public static SparseArrayCompat<ScrollableListener> mScrollableListenerArrays = new SparseArrayCompat<ScrollableListener>();
    /**
     * The array's length of 12 fixes the page count, and each entry is the title of its tab.
     */
    public static String[] categoryarr = {"Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1"};
    public static String[] product = {"product1", "product1", "product1", "product1", "product1", "product1", "product1", "product1", "product1", "product1", "product1", "product1",};
    private View mHeaderLayoutView;
    private ViewPager mViewPager;
    private ViewPagerHeaderHelper mViewPagerHeaderHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroll_check2);
        fragmentmanager = getSupportFragmentManager();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // toolbar1 looks up the same id as toolbar, so both names refer to one Toolbar.
        Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar1);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The custom icon replaces the default up arrow, and the click listener sends taps to
        // onBackPressed.
        toolbar1.setNavigationIcon(R.drawable.backshiv);
        toolbar1.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v){
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle("Event Details");
        final NestedScrollView scroll = (NestedScrollView) findViewById(R.id.nest_scrollview);
        // setFillViewport stretches shorter content to the scroll view's full height, so the pager
        // is not collapsed when its pages are empty.
        scroll.setFillViewport(true);

        toolbar.setTitle("Products");

        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        tabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have stored its own manager; clearing only on a match keeps
        // that value intact.
        if (fragmentmanager == getSupportFragmentManager()) {
            fragmentmanager = null;
        }
        super.onDestroy();
    }


    @Override
    public void onFragmentAttached(ScrollableListener scrollableListener, int position) {
        // Positions come from the fragments; when a page is recreated at the same position, its
        // new listener overwrites the old one.
        mScrollableListenerArrays.put(position,scrollableListener);
    }

    @Override
    public void onFragmentDetached(ScrollableListener scrollableListener, int position) {
        // Removal goes by position alone, so whatever listener sits at that key is dropped.
        mScrollableListenerArrays.remove(position);
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {


        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {


            // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
            // for that position yet; otherwise it reattaches the existing one.
            return ListViewFragment.newInstance(position);


        }

        @Override
        public int getCount() {
            return categoryarr.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position runs from 0 to getCount() - 1, so it always indexes inside categoryarr.
            return categoryarr[position];
        }
    }
}
