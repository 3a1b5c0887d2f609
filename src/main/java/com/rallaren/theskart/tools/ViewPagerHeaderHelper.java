package com.rallaren.theskart.tools;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns vertical drags on a screen with a header above a pager into header moves. The screen feeds
 * it the touch events of its layout (intercept and touch) and tells it whether the header is now
 * expanded; the listener moves the header.
 *
 * A drag up folds an expanded header. A drag down expands a folded header once the current page's
 * content is at its top. A drag that starts on the expanded header itself always moves it.
 */
public class ViewPagerHeaderHelper {

    public interface OnViewPagerTouchListener {
        /** True when the current page's content takes this drag instead of the header. */
        boolean isViewBeingDragged(MotionEvent event);

        void onMoveStarted(float eventY);

        /** dx and dy are the movement since the last call. */
        void onMove(float dx, float dy);

        /** useVelocity is true for a fling; velocity is in pixels per second, down positive. */
        void onMoveEnded(boolean useVelocity, float velocity);
    }

    private final OnViewPagerTouchListener mListener;
    private final int mTouchSlop;
    private final int mMinimumFlingVelocity;
    private final int mMaximumFlingVelocity;

    private VelocityTracker mVelocityTracker;
    private boolean mIsBeingDragged;
    private boolean mStartedOnHeader;
    private boolean mIsHeaderExpand = true;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;

    public ViewPagerHeaderHelper(Context context, OnViewPagerTouchListener listener) {
        mListener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * For the layout's onInterceptTouchEvent. headerBottom is where the pager starts while the
     * header is expanded. Returns true once a drag belongs to the header.
     */
    public boolean onLayoutInterceptTouchEvent(MotionEvent event, int headerBottom) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                mStartedOnHeader = mIsHeaderExpand && event.getY() < headerBottom;
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                if (!mIsBeingDragged) {
                    checkDragStart(event);
                }
                return mIsBeingDragged;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                return false;
            default:
                return mIsBeingDragged;
        }
    }

    /**
     * For the layout's onTouchEvent: moves the header while a drag belongs to it and ends the
     * move when the finger lifts.
     */
    public boolean onLayoutTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch, so it started on the header.
                startGesture(event);
                mStartedOnHeader = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                if (!mIsBeingDragged) {
                    checkDragStart(event);
                } else {
                    float x = event.getX();
                    float y = event.getY();
                    float dx = x - mLastMotionX;
                    float dy = y - mLastMotionY;
                    mLastMotionX = x;
                    mLastMotionY = y;
                    mListener.onMove(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(event);
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                    float velocity = mVelocityTracker.getYVelocity();
                    mListener.onMoveEnded(Math.abs(velocity) > mMinimumFlingVelocity, velocity);
                }
                endGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mListener.onMoveEnded(false, 0);
                }
                endGesture();
                return true;
            default:
                return true;
        }
    }

    public void setHeaderExpand(boolean isHeaderExpand) {
        mIsHeaderExpand = isHeaderExpand;
    }

    public float getInitialMotionY() {
        return mInitialMotionY;
    }

    public float getLastMotionY() {
        return mLastMotionY;
    }

    private void startGesture(MotionEvent event) {
        mIsBeingDragged = false;
        mInitialMotionX = mLastMotionX = event.getX();
        mInitialMotionY = mLastMotionY = event.getY();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(event);
    }

    private void trackVelocity(MotionEvent event) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }
    }

    private void checkDragStart(MotionEvent event) {
        float dx = event.getX() - mInitialMotionX;
        float dy = event.getY() - mInitialMotionY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        boolean takeIt;
        if (mStartedOnHeader) {
            takeIt = true;
        } else if (dy < 0) {
            takeIt = mIsHeaderExpand;
        } else {
            takeIt = !mIsHeaderExpand && !mListener.isViewBeingDragged(event);
        }
        if (takeIt) {
            mIsBeingDragged = true;
            mLastMotionX = event.getX();
            mLastMotionY = event.getY();
            mListener.onMoveStarted(event.getY());
        }
    }

    private void endGesture() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
