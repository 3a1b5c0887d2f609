/*
 * Hosts a collapsible header above a tabbed ViewPager of product lists: ViewPagerHeaderHelper
 * turns touches on the root TouchCallbackLayout into onMove/onMoveEnded callbacks, which slide the
 * header between 0 and -mHeaderHeight and keep the pager directly beneath it. Each page asks its
 * registered ScrollableListener, looked up by page index in a static array, whether its own list
 * is being dragged, so the header only moves when the page is not scrolling. Tabs come from
 * categoryarr, and the section title and starting tab come from static values in Helper. The
 * activity's fragment manager is published in a static field while the view exists.
 */
package com.rallaren.theskart.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.ListViewFragment;
import com.rallaren.theskart.tools.ScrollableListener;
import com.rallaren.theskart.tools.ViewPagerHeaderHelper;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.widget.SlidingTabLayout;
import com.rallaren.theskart.widget.TouchCallbackLayout;

public class FragmentProducts extends Fragment {

    ProfileSessionManager profsession;
    Fragment fragment = null;
    /**
     * Shared with the touch layout and the header callbacks; it also holds the initial and last
     * motion Y used to pick the fold direction, and its expanded flag is kept in step by
     * headerFold and headerExpand.
     */
    private ViewPagerHeaderHelper mViewPagerHeaderHelper;
    private static final long DEFAULT_DURATION = 300L;
    private static final float DEFAULT_DAMPING = 1.5f;
    public static FragmentManager fragmentmanager;
    private int mHeaderHeight;
    private int mTabHeight;
    private int mTouchSlop;
    private View mHeaderLayoutView;
    private ViewPager mViewPager;
    private Interpolator mInterpolator = new DecelerateInterpolator();
    ImageView imgsection;
    MyTextView txtsectiontitle;
    MyTextView txtTitle;
    /**
     * Keyed by ViewPager page position; a missing key for the current page makes
     * isViewBeingDragged report false.
     */
    public static SparseArrayCompat<ScrollableListener> mScrollableListenerArrays = new SparseArrayCompat();
    View view;
    public static String categoryarr[] = {"Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1", "Cat1"};
    public static String product[] = {"product1", "product1", "product1", "product1", "product1", "product1", "product1", "product1", "product1", "product1", "product1", "product1"};
    ProfileSessionManager profileSession;

    @Override
    public void onDestroyView() {
        // Clears the static manager only if it still refers to this activity's manager, so a
        // reference set by another instance is left in place.
        if (fragmentmanager == getActivity().getSupportFragmentManager()) {
            fragmentmanager = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        view = inflater.inflate(R.layout.activity_maingroceryproduct, null);
        fragmentmanager = getActivity().getSupportFragmentManager();
        final ViewConfiguration configuration = ViewConfiguration.get(getActivity());
        // Minimum finger travel in pixels before a release counts as a deliberate swipe in
        // onMoveEnded.
        mTouchSlop = configuration.getScaledTouchSlop();
        mTabHeight = getResources().getDimensionPixelSize(R.dimen.tabs_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.viewpager_header_height);
        mViewPagerHeaderHelper = new ViewPagerHeaderHelper(getActivity(),
                new ViewPagerHeaderHelper.OnViewPagerTouchListener() {
                    @Override
                    public void onMoveStarted(float y) {

                    }

                    @Override
                    public void onMove(float dx, float dy) {
                        // Adds the drag delta to the header's current offset; results at or above
                        // 0, or at or below -mHeaderHeight, snap to the fully expanded or fully
                        // folded state instead of overshooting.
                        float offsetY = ViewCompat.getTranslationY(mHeaderLayoutView) + dy;
                        if (offsetY >= 0) {
                            headerExpand(0);
                        } else if (offsetY <= -mHeaderHeight) {
                            headerFold(0);
                        } else {
                            ViewCompat.animate(mHeaderLayoutView).translationY(offsetY).setDuration(0).start();
                            // Keeps the pager glued under the header: with a 200 px header and an
                            // offset of -50, the header sits at -50 and the pager at 150.
                            ViewCompat.animate(mViewPager).translationY(offsetY + mHeaderHeight).setDuration(0).start();
                        }
                    }
                    @Override
                    public boolean isViewBeingDragged(MotionEvent event) {
                        if (event != null && mScrollableListenerArrays.get(mViewPager.getCurrentItem()) != null) {
                            return mScrollableListenerArrays.get(mViewPager.getCurrentItem()).isViewBeingDragged(event);
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onMoveEnded(boolean useVelocity, float velocity) {
                        float offsetY = ViewCompat.getTranslationY(mHeaderLayoutView);
                        // Already fully open or fully closed, so no settle animation is needed.
                        if (offsetY == 0 || offsetY == -mHeaderHeight) {
                            return;
                        }
                        // A negative initial-minus-last value means the finger moved down; with a
                        // touch slop of 8, starting at 100 and ending at 130 gives -30 < -8, so
                        // the header expands.
                        if (mViewPagerHeaderHelper.getInitialMotionY() - mViewPagerHeaderHelper.getLastMotionY() < -mTouchSlop) {
                            headerExpand(headerMoveDuration(true, offsetY, useVelocity, velocity));
                        } else if (mViewPagerHeaderHelper.getInitialMotionY() - mViewPagerHeaderHelper.getLastMotionY() > mTouchSlop) {
                            headerFold(headerMoveDuration(false, offsetY, useVelocity, velocity));
                        } else if (offsetY > -mHeaderHeight / 2f) {
                            headerExpand(headerMoveDuration(true, offsetY, useVelocity, velocity));
                        } else {
                            headerFold(headerMoveDuration(false, offsetY, useVelocity, velocity));
                        }
                    }
                });
        txtsectiontitle = (MyTextView) view.findViewById(R.id.txtsectiontitle);
        imgsection =(ImageView) view.findViewById(R.id.imgsection);
        TouchCallbackLayout frameLayout = (TouchCallbackLayout) view.findViewById(R.id.layout);
        frameLayout.setTouchEventListener(new TouchCallbackLayout.TouchEventListener() {
            @Override
            public boolean onLayoutInterceptTouchEvent(MotionEvent event) {
                // The header plus tab strip height is handed to the helper as the touch region it
                // may consider for interception.
                return mViewPagerHeaderHelper.onLayoutInterceptTouchEvent(event, mTabHeight + mHeaderHeight);
            }

            @Override
            public boolean onLayoutTouchEvent(MotionEvent event) {
                return mViewPagerHeaderHelper.onLayoutTouchEvent(event);
            }
        });
        mHeaderLayoutView = view.findViewById(R.id.header);
        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.tabs);
        txtsectiontitle.setText(Helper.Selectedsectionname);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        mSlidingTabLayout.setViewPager(mViewPager);
        // Starts with the pager pushed down by the full header height, matching the expanded
        // state.
        ViewCompat.setTranslationY(mViewPager, mHeaderHeight);
        // Runs after the adapter and tab strip are attached, so the chosen tab index refers to an
        // existing page.
        mViewPager.setCurrentItem(Helper.Selectedgrocerytab);
        return view;
    }

    /**
     * With velocity, duration is the remaining distance divided by speed in px/ms, times the
     * damping, capped at 300 ms; header 200, offset -50, velocity 2000 px/s, expanding:
     * (200-50)/2*1.5 = 112 ms, folding: 50/2*1.5 = 37 ms.
     */
    private long headerMoveDuration(boolean end, float offsetY, boolean useVelocity, float velocity) {
        return useVelocity ? (Math.min(DEFAULT_DURATION, (long) ((end ? Math.abs(mHeaderHeight) - Math.abs(offsetY) : Math.abs(offsetY)) / (Math.abs(velocity) / 1000.0f) * DEFAULT_DAMPING))) : DEFAULT_DURATION;
    }

    /***
     * header movement: fold
     */
    private void headerFold(long duration) {
        // Both views animate with the same duration and interpolator so the pager's top edge stays
        // on the header's bottom edge throughout.
        ViewCompat.animate(mHeaderLayoutView).translationY(-mHeaderHeight).setDuration(duration).setInterpolator(mInterpolator).start();
        ViewCompat.animate(mViewPager).translationY(0).setDuration(duration).setInterpolator(mInterpolator).start();
        mViewPagerHeaderHelper.setHeaderExpand(false);
    }

    /***
     * Header movement: expanded
     */
    private void headerExpand(long duration) {
        ViewCompat.animate(mHeaderLayoutView).translationY(0).setDuration(duration).setInterpolator(mInterpolator).start();
        ViewCompat.animate(mViewPager).translationY(mHeaderHeight).setDuration(duration).setInterpolator(mInterpolator).start();
        mViewPagerHeaderHelper.setHeaderExpand(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the content of container_body in the activity's fragment manager and adds the
     * change to the back stack, so Back returns here.
     */
    private void changeFragment(Fragment targetFragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_body, targetFragment, "fragment")
                .setTransitionStyle(4099)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Every page is a new ListViewFragment built from its position; FragmentPagerAdapter
            // keeps created fragments in the child manager rather than calling this again for each
            // swipe.
            return ListViewFragment.newInstance(i);
        }

        @Override
        public int getCount() {
            // The page count follows the category array, so the titles and the page count stay the
            // same length.
            return categoryarr.length;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return categoryarr[pos];
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
