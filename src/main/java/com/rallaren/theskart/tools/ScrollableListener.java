package com.rallaren.theskart.tools;

import android.view.MotionEvent;

/**
 * A pager page whose scrolling content can take a vertical drag before the page header does.
 */
public interface ScrollableListener {

    /**
     * True when the page's content should scroll with this drag, i.e. it is not at its top.
     */
    boolean isViewBeingDragged(MotionEvent event);
}
