package com.rallaren.theskart.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's side menu. attachToActivity puts it between the window and the activity's content.
 * Opened, it shows its items for one side as a list over a dark panel that takes most of the
 * width, and the activity's screen, shrunk by the scale value, beside it; a tap on that screen
 * closes the menu. Each side (left or right) has its own items.
 *
 * A horizontal swipe on the screen opens the menu of the side it comes from, unless that
 * direction is disabled, the side has no items or the swipe starts on an ignored view.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    /** Share of the width the menu panel takes while open. */
    private static final float MENU_WIDTH = 0.7f;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final ImageView imageViewBackground;
    private final LinearLayout[] layers = new LinearLayout[2];
    private final LinearLayout[] itemLists = new LinearLayout[2];
    private final List<Integer> disabledSwipeDirection = new ArrayList<Integer>();
    private final List<View> ignoredViews = new ArrayList<View>();
    private final int touchSlop;

    private View viewActivity;
    private OnMenuListener menuListener;
    private float mScaleValue = 0.5f;
    private boolean isOpened;

    private float lastDownX;
    private float lastDownY;
    private boolean swipeCandidate;

    public ResideMenu(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#263238"));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        imageViewBackground = new ImageView(context);
        imageViewBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageViewBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        for (int direction = DIRECTION_LEFT; direction <= DIRECTION_RIGHT; direction++) {
            buildLayer(context, direction);
        }
    }

    /** A layer over the whole view: the panel with the item list, and the strip that closes. */
    private void buildLayer(Context context, int direction) {
        LinearLayout layer = new LinearLayout(context);
        layer.setOrientation(LinearLayout.HORIZONTAL);
        layer.setVisibility(GONE);

        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setGravity(Gravity.CENTER_VERTICAL);
        items.setPadding(0, dp(24), 0, dp(24));

        ScrollView panel = new ScrollView(context);
        panel.setFillViewport(true);
        panel.setBackgroundColor(Color.parseColor("#E6212121"));
        panel.addView(items, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View closeStrip = new View(context);
        closeStrip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, MENU_WIDTH);
        LinearLayout.LayoutParams stripParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f - MENU_WIDTH);
        if (direction == DIRECTION_LEFT) {
            layer.addView(panel, panelParams);
            layer.addView(closeStrip, stripParams);
        } else {
            layer.addView(closeStrip, stripParams);
            layer.addView(panel, panelParams);
        }
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layers[direction] = layer;
        itemLists[direction] = items;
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

    /** A swipe in this direction (DIRECTION_LEFT or DIRECTION_RIGHT) no longer opens the menu. */
    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirection.add(direction);
    }

    /** Adds an item at the end of the list of one side (DIRECTION_LEFT or DIRECTION_RIGHT). */
    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        itemLists[direction].addView(menuItem, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void clearIgnoredViewList() {
        ignoredViews.clear();
    }

    public boolean isOpened() {
        return isOpened;
    }

    /** Shows the items of one side and shrinks the screen to the other side. */
    public void openMenu(int direction) {
        int other = direction == DIRECTION_LEFT ? DIRECTION_RIGHT : DIRECTION_LEFT;
        layers[other].setVisibility(GONE);
        layers[direction].setVisibility(VISIBLE);
        if (viewActivity != null) {
            float width = getWidth();
            viewActivity.setPivotX(direction == DIRECTION_LEFT ? 0 : width);
            viewActivity.setPivotY(getHeight() / 2f);
            viewActivity.setScaleX(mScaleValue);
            viewActivity.setScaleY(mScaleValue);
            viewActivity.setTranslationX(direction == DIRECTION_LEFT ? width * MENU_WIDTH : -width * MENU_WIDTH);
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
        layers[DIRECTION_LEFT].setVisibility(GONE);
        layers[DIRECTION_RIGHT].setVisibility(GONE);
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

    /**
     * Screens that route every touch here call this from their own dispatchTouchEvent. While the
     * menu is closed it watches for a swipe that opens it; all other touches go on to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isOpened) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastDownX = ev.getX();
                    lastDownY = ev.getY();
                    swipeCandidate = !isInIgnoredView(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (swipeCandidate) {
                        float dx = ev.getX() - lastDownX;
                        float dy = ev.getY() - lastDownY;
                        if (Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
                            swipeCandidate = false;
                            // A swipe to the right brings in the left menu, and the other way round.
                            int direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
                            if (!disabledSwipeDirection.contains(direction)
                                    && itemLists[direction].getChildCount() > 0) {
                                MotionEvent cancel = MotionEvent.obtain(ev);
                                cancel.setAction(MotionEvent.ACTION_CANCEL);
                                super.dispatchTouchEvent(cancel);
                                cancel.recycle();
                                openMenu(direction);
                                return true;
                            }
                        } else if (Math.abs(dy) > touchSlop) {
                            swipeCandidate = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        int[] location = new int[2];
        for (View view : ignoredViews) {
            view.getLocationOnScreen(location);
            if (ev.getRawX() >= location[0] && ev.getRawX() < location[0] + view.getWidth()
                    && ev.getRawY() >= location[1] && ev.getRawY() < location[1] + view.getHeight()) {
                return true;
            }
        }
        return false;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
