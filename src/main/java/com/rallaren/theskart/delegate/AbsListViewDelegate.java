package com.rallaren.theskart.delegate;

import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * Answers ScrollableListener.isViewBeingDragged for a page that shows a list or grid.
 */
public class AbsListViewDelegate {

    /**
     * True when the list is scrolled away from its top, so a drag belongs to the list. An empty
     * list, or one showing its first row in full, leaves the drag to the header.
     */
    public boolean isViewBeingDragged(MotionEvent event, AbsListView view) {
        if (view == null || view.getChildCount() == 0) {
            return false;
        }
        return view.getFirstVisiblePosition() > 0
                || view.getChildAt(0).getTop() < view.getPaddingTop();
    }
}
