/*
 * Two static helpers. CopyStream moves every byte from one stream to another. applyFontedTab gives
 * each tab a MyTextView inflated from item_tab, titled from the ViewPager adapter and marked
 * selected when it is the pager's current page.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyTextView;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            // Copies in 1024-byte chunks until read returns -1. Neither stream is closed here. Any
            // exception ends the copy, is rethrown unchecked and can leave partial output.
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void applyFontedTab(Activity context, ViewPager viewPager,
                                      TabLayout tabLayout) {

        // The count comes from the pager adapter, so the TabLayout must already hold at least that
        // many tabs. Otherwise getTabAt returns null and setCustomView throws.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            MyTextView tab = (MyTextView) context.getLayoutInflater().inflate(R.layout.item_tab,
                    null);

            // Only the current page's tab is marked selected. Every other tab keeps the default
            // state of the inflated view.
            if (i == viewPager.getCurrentItem())
                tab.setSelected(true);

            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tabLayout.getTabAt(i).setCustomView(tab);

        }
    }
}
