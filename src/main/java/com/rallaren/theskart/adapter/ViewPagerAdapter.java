package com.rallaren.theskart.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A pager of fragments. FragmentHome only declares a field of this type and nothing builds one,
 * so it holds only the constructor that FragmentPagerAdapter requires; a subclass gives the pages.
 */
public abstract class ViewPagerAdapter extends FragmentPagerAdapter {

    protected ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
