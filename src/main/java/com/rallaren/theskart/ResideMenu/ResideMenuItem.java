/*
 * Builds one side-menu row in code, with no layout file. The row is a horizontal line of a 28dp
 * icon and a 17sp white title, centred vertically. dp sizes are turned into pixels for the
 * screen's density.
 */
package com.rallaren.theskart.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the side menu: an icon and a title in white. The screen sets its OnClickListener.
 */
public class ResideMenuItem extends LinearLayout {

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 12dp goes above and below; the sides get 16dp.
        int padding = dp(12);
        setPadding(dp(16), padding, dp(16), padding);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(dp(28), dp(28)));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Keeps the title 16dp clear of the icon.
        params.leftMargin = dp(16);
        addView(titleView, params);
    }

    /**
     * Converts dp to pixels and truncates, e.g. 16dp at density 1.5 gives 24 pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
