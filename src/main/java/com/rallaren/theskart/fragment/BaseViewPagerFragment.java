package com.rallaren.theskart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rallaren.theskart.tools.ScrollableFragmentListener;
import com.rallaren.theskart.tools.ScrollableListener;

/**
 * A page of a pager with a collapsing header. The page's position comes from its arguments under
 * "BaseFragment.BUNDLE_FRAGMENT_INDEX"; a host activity that is a ScrollableFragmentListener is
 * told when the page attaches and detaches, so it can ask the current page whether its content is
 * being dragged.
 */
public abstract class BaseViewPagerFragment extends Fragment implements ScrollableListener {

    protected static final String BUNDLE_FRAGMENT_INDEX = "BaseFragment.BUNDLE_FRAGMENT_INDEX";

    protected int mFragmentIndex;

    private ScrollableFragmentListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here, not in onCreate, because the host is told the position now.
        Bundle args = getArguments();
        if (args != null) {
            mFragmentIndex = args.getInt(BUNDLE_FRAGMENT_INDEX, 0);
        }
        if (context instanceof ScrollableFragmentListener) {
            mListener = (ScrollableFragmentListener) context;
            mListener.onFragmentAttached(this, mFragmentIndex);
        }
    }

    @Override
    public void onDetach() {
        if (mListener != null) {
            mListener.onFragmentDetached(this, mFragmentIndex);
            mListener = null;
        }
        super.onDetach();
    }
}
