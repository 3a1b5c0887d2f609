/*
 * A HorizontalScrollView that holds a TabStrip with one TextView per pager page; a tab's child
 * index equals its page position, and every lookup relies on that. setViewPager registers the
 * single PageListener and builds the tabs from the adapter. From then on, pager scroll and select
 * events store the position and fraction in TabStrip, which redraws its bar, and scrollToTab
 * scrolls so the active tab sits about a third of the way in. The pager must already have its
 * adapter when setViewPager is called, because tabs are built only then.
 */
package com.rallaren.theskart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling row of tabs, one per page of a ViewPager, titled with the adapter's
 * page titles. A coloured bar under the tabs follows the pager as it scrolls; tapping a tab shows
 * its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Horizontal padding in dp, turned into pixels by the screen density when the tabs are built;
     * at density 2 each side gets 32 px.
     */
    private static final int TAB_PADDING_DIPS = 16;
    /**
     * Applied with COMPLEX_UNIT_SP, so the tab text scales with the user's font size setting.
     */
    private static final int TAB_TEXT_SIZE_SP = 14;

    private final TabStrip mTabStrip;
    /**
     * A single listener object, so that setViewPager can remove this exact instance from the
     * previous pager.
     */
    private final PageListener mPageListener = new PageListener();
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the full width when the tabs together are narrower
        // than the view; otherwise the strip is as wide as its tabs and scrolls.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Colours of the bar under the selected tab, used in turn by page position.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Builds one tab per page of the pager's current adapter and follows the pager from now on.
     * Call it again after giving the pager a new adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the old pager stops its events from moving this strip, and clearing the
        // tabs keeps a repeated call from adding a second set.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        // With a null pager, the strip stays empty and nothing is followed.
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // Without an adapter no tabs are built, but the listener stays registered; the position
        // guard in PageListener and onDraw keeps that case from failing.
        if (adapter == null) {
            return;
        }
        // The cast truncates, e.g. 16 × 1.5 = 24 px, and 16 × 1.33 = 21.28 becomes 21.
        int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setTextColor(Color.BLACK);
            tab.setPadding(padding, padding, padding, padding);
            CharSequence title = adapter.getPageTitle(i);
            // A page with no title still gets a tab, so tab indexes keep matching page positions.
            tab.setText(title == null ? "" : title);
            // A final copy is captured by the click listener, so each tab switches to its own page
            // and not to the loop's last value.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Places the bar under the pager's current page at once, without waiting for the first
        // scroll event.
        mTabStrip.onPageScrolled(mViewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int position, int offset) {
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab's left edge plus offset sits one third of the view's width from
            // the left edge, never below 0. With a width of 900 and a tab at 600, this scrolls to
            // 300. With a tab at 100, it scrolls to 0.
            scrollTo(Math.max(0, tab.getLeft() + offset - getWidth() / 3), 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A position past the built tabs (pages added after the tabs were made) would have no
            // child view, so the event is ignored.
            if (position >= mTabStrip.getChildCount()) {
                return;
            }
            mTabStrip.onPageScrolled(position, positionOffset);
            View tab = mTabStrip.getChildAt(position);
            // Converts the page fraction into pixels of the current tab's width, so scrolling
            // glides toward the next tab. Half-way past a 200 px tab adds 100 px.
            scrollToTab(position, (int) (positionOffset * tab.getWidth()));
        }

        @Override
        public void onPageSelected(int position) {
            // A selection always sets the fraction to 0, so the bar rests fully under the chosen
            // tab.
            mTabStrip.onPageScrolled(position, 0f);
            scrollToTab(position, 0);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The row of tabs; draws a thin line along its bottom and the bar under the selected tab.
     */
    private static class TabStrip extends LinearLayout {

        /**
         * The border is 1 dp thick and the indicator 3 dp, both converted to whole pixels from the
         * density.
         */
        private final int mBorderThickness;
        private final int mIndicatorThickness;
        private final Paint mBorderPaint = new Paint();
        private final Paint mIndicatorPaint = new Paint();
        /**
         * Until colours are set, this single default colour is used for every position.
         */
        private int[] mIndicatorColors = {Color.parseColor("#33B5E5")};
        /**
         * Position and fraction are written by onPageScrolled and read only in onDraw; each write
         * invalidates so the bar moves.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // A ViewGroup skips its own onDraw by default; without this call, neither the border
            // nor the bar would appear.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            mBorderThickness = (int) (1 * density);
            mIndicatorThickness = (int) (3 * density);
            mBorderPaint.setColor(Color.parseColor("#22000000"));
        }

        void setSelectedIndicatorColors(int... colors) {
            // A null or empty array keeps the previous colours, so the modulo in onDraw never
            // divides by zero.
            if (colors != null && colors.length > 0) {
                mIndicatorColors = colors;
            }
            invalidate();
        }

        void onPageScrolled(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            // A faint line across the whole strip width at the bottom edge, under the indicator.
            canvas.drawRect(0, height - mBorderThickness, getWidth(), height, mBorderPaint);
            // Skips the bar when there are no tabs or the stored position is past the last one.
            if (getChildCount() > 0 && mSelectedPosition < getChildCount()) {
                View selected = getChildAt(mSelectedPosition);
                int left = selected.getLeft();
                int right = selected.getRight();
                // Colours cycle by position: with two colours, position 3 uses index 3 % 2 = 1.
                int color = mIndicatorColors[mSelectedPosition % mIndicatorColors.length];
                // Between two pages the bar slides from one tab towards the next.
                if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                    View next = getChildAt(mSelectedPosition + 1);
                    // Linear blend toward the next tab. With left 0, next left 200 and offset
                    // 0.25, the result is 0.25 × 200 + 0.75 × 0 = 50. On the last tab there is no
                    // next tab, so the bar stays put.
                    left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
                }
                mIndicatorPaint.setColor(color);
                // Drawn after the border, so the bar covers it under the selected tab.
                canvas.drawRect(left, height - mIndicatorThickness, right, height, mIndicatorPaint);
            }
        }
    }
}
