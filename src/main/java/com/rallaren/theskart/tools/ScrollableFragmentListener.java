package com.rallaren.theskart.tools;

/**
 * Implemented by the activity that hosts the pager pages: each page registers itself by its page
 * position when it is attached and unregisters when it is detached.
 */
public interface ScrollableFragmentListener {

    void onFragmentAttached(ScrollableListener listener, int position);

    void onFragmentDetached(ScrollableListener listener, int position);
}
