package com.rallaren.theskart.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The shop's side menu. attachToActivity puts it between the window and the activity's content.
 * Opened, it shows its items as a list over a dark panel on the left that takes most of the
 * width, and the activity's screen, shrunk by the scale value, beside it; a tap on that screen
 * closes the menu. Every screen opens it from its menu button; no swipe opens it.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;

    /** Share of the width the menu panel takes while open. */
    private static final float MENU_WIDTH = 0.7f;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final ImageView imageViewBackground;
    private final LinearLayout layer;
    private final LinearLayout itemList;

    private View viewActivity;
    private OnMenuListener menuListener;
    private float mScaleValue = 0.5f;
    private boolean isOpened;

    public ResideMenu(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#263238"));

        imageViewBackground = new ImageView(context);
        imageViewBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageViewBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A layer over the whole view: the panel with the item list, and the strip that closes.
        layer = new LinearLayout(context);
        layer.setOrientation(LinearLayout.HORIZONTAL);
        layer.setVisibility(GONE);

        itemList = new LinearLayout(context);
        itemList.setOrientation(LinearLayout.VERTICAL);
        itemList.setGravity(Gravity.CENTER_VERTICAL);
        itemList.setPadding(0, dp(24), 0, dp(24));

        ScrollView panel = new ScrollView(context);
        panel.setFillViewport(true);
        panel.setBackgroundColor(Color.parseColor("#E6212121"));
        panel.addView(itemList, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View closeStrip = new View(context);
        closeStrip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        layer.addView(panel, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, MENU_WIDTH));
        layer.addView(closeStrip, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f - MENU_WIDTH));
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the activity's content into this menu and this menu into the activity's window. Call
     * it once, after setContentView.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        viewActivity = viewDecor.getChildAt(0);
        viewDecor.removeViewAt(0);
        // Above the background, below the menu layers.
        addView(viewActivity, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewDecor.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The picture shown behind the shrunk screen while the menu is open. */
    public void setBackground(int imageResource) {
        imageViewBackground.setImageResource(imageResource);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /** How much the activity's screen is shrunk while the menu is open, e.g. 0.6f. */
    public void setScaleValue(float scaleValue) {
        this.mScaleValue = scaleValue;
    }

    /** No swipe opens this menu, so there is nothing to disable. */
    public void setSwipeDirectionDisable(int direction) {
    }

    /** Adds an item at the end of the list; every caller puts it on DIRECTION_LEFT. */
    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        itemList.addView(menuItem, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** No swipe opens this menu, so no view is kept out of one. */
    public void clearIgnoredViewList() {
    }

    /** Shows the items and shrinks the screen to the right (every caller opens DIRECTION_LEFT). */
    public void openMenu(int direction) {
        layer.setVisibility(VISIBLE);
        if (viewActivity != null) {
            viewActivity.setPivotX(0);
            viewActivity.setPivotY(getHeight() / 2f);
            viewActivity.setScaleX(mScaleValue);
            viewActivity.setScaleY(mScaleValue);
            viewActivity.setTranslationX(getWidth() * MENU_WIDTH);
        }
        if (!isOpened) {
            isOpened = true;
            if (menuListener != null) {
                menuListener.openMenu();
            }
        }
    }

    /** Hides the items and gives the screen its full size back. */
    public void closeMenu() {
        layer.setVisibility(GONE);
        if (viewActivity != null) {
            viewActivity.setScaleX(1f);
            viewActivity.setScaleY(1f);
            viewActivity.setTranslationX(0f);
        }
        if (isOpened) {
            isOpened = false;
            if (menuListener != null) {
                menuListener.closeMenu();
            }
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
