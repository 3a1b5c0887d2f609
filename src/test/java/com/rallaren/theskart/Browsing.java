package com.rallaren.theskart;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.ActivitySplash;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * What the browse, search, filter and item-detail job tests share: the shop home reached as the
 * app reaches it (the splash with a location that Activitysearch stored), real taps, and reading
 * product rows and alerts.
 */
final class Browsing {

    private Browsing() {
    }

    /**
     * Stores a served place as Activitysearch leaves it, starts the launcher and opens the screen
     * the splash starts (the shop home), waiting until its section grid shows. The controller lets
     * a test take the home through pause and resume, as Android does when a screen above it ends.
     */
    static ActivityController<MainActivityRecide> home() {
        // Another test may have left a screen request behind (a search that never returned).
        Helper.frommenu = 0;
        Helper.selectedfrag = null;
        ProfileSessionManager session = new ProfileSessionManager(RuntimeEnvironment.getApplication());
        session.SetSharedPreferences("selectectedlat", "26.85");
        session.SetSharedPreferences("selectectedlong", "80.945");
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        JobSupport.runFor(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        final ActivityController<MainActivityRecide> home = Robolectric.buildActivity(MainActivityRecide.class, next).setup();
        JobSupport.waitFor(() -> JobSupport.texts(home.get()).contains("Staples"));
        return home;
    }

    /** A finger's tap in the middle of the view: down, then up, as the screen delivers them. */
    static void tap(View view) {
        touch(view, 0);
    }

    /** A finger put down in the middle of the view that then moves up the screen to scroll. */
    static void drag(View view) {
        touch(view, -300);
    }

    private static void touch(View view, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        send(root, now, now, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; dy != 0 && step <= 5; step++) {
            send(root, now, now + 20 * step, MotionEvent.ACTION_MOVE, x, y + dy * step / 5);
        }
        send(root, now, now + 120, MotionEvent.ACTION_UP, x, y + dy);
        JobSupport.runFor(200);
    }

    private static void send(View root, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Waits until the list shows a row whose product name is the given one, and returns it. */
    static View row(Activity screen, int listId, String name) {
        return rowWith(screen, listId, R.id.txtproductname, name);
    }

    /** Waits for the list's row whose view of the given id shows the text, and returns it. */
    static View rowWith(final Activity screen, final int listId, final int textId, final String text) {
        final View[] found = new View[1];
        JobSupport.waitFor(() -> {
            View list = screen.findViewById(listId);
            if (list instanceof RecyclerView) {
                RecyclerView rows = (RecyclerView) list;
                for (int i = 0; i < rows.getChildCount(); i++) {
                    View shown = rows.getChildAt(i).findViewById(textId);
                    if (shown instanceof TextView && ((TextView) shown).getText().toString().equals(text)) {
                        found[0] = rows.getChildAt(i);
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until the list shows this many rows. */
    static void showing(final Activity screen, final int listId, final int count) {
        JobSupport.waitFor(() -> ((RecyclerView) screen.findViewById(listId)).getChildCount() == count);
    }

    /** The product names the list shows, top to bottom. */
    static List<String> names(Activity screen, int listId) {
        List<String> names = new ArrayList<String>();
        RecyclerView rows = screen.findViewById(listId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.txtproductname));
        }
        return names;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the app's alert (Helper.customalert), returns its message and closes it. */
    static String alert() {
        Dialog dialog = JobSupport.waitForDialog(R.id.AlertMsgOk);
        String message = text(dialog.getWindow().getDecorView(), R.id.AlertMsgtextview);
        dialog.findViewById(R.id.AlertMsgOk).performClick();
        return message;
    }

    /** Lets the network and the main looper run until the screen has had time to settle. */
    static void settle() {
        for (int i = 0; i < 8; i++) {
            JobSupport.runFor(200);
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
