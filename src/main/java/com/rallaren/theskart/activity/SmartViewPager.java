package com.rallaren.theskart.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager that stops its parent from taking over a touch once the drag is mainly sideways.
 */
public class SmartViewPager extends ViewPager {
    private GestureDetector mGestureDetector;
    private boolean mIsLockOnHorizontalAxis = false;

    public SmartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new XScrollDetector());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once the lock is set, the detector is not asked again until the gesture ends.
        if (!mIsLockOnHorizontalAxis) {
            mIsLockOnHorizontalAxis = mGestureDetector.onTouchEvent(ev);
        }

        // Release the horizontal lock when the gesture ends
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsLockOnHorizontalAxis = false;
        }

        // Handle parents interception
        getParent().requestDisallowInterceptTouchEvent(mIsLockOnHorizontalAxis);

        return super.onTouchEvent(ev);
    }

    private class XScrollDetector extends GestureDetector.SimpleOnGestureListener {
        // X axis detection ------------------------------------------------------------------------
        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent e2, float distanceX, float distanceY) {
            // Distances are deltas since the last scroll event. Moving 12 px across and 5 px down
            // locks; a tie does not.
            return Math.abs(distanceX) > Math.abs(distanceY);
        }
    }
}
