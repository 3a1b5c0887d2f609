package com.rallaren.theskart.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a RecyclerView row with the row's view and its adapter position. Only a
 * completed single tap counts: touching down, scrolling or a long press reports nothing, and each
 * tap is reported once. A tap that is reported is consumed, so the row's own views do not also
 * get it.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        // Without double-tap detection a second quick tap is a tap of its own, not half of a
        // double tap.
        mGestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // The detector sees every event of the gesture, so it can tell a tap from a scroll.
        boolean tapped = mGestureDetector.onTouchEvent(e);
        if (!tapped || mListener == null) {
            return false;
        }
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return false;
        }
        int position = view.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        mListener.onItemClick(child, position);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
