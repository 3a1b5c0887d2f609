/*
 * Starts home hosts and screens straight from their classes, as a launcher would, since the app's
 * own flow never opens them. It checks what each shows and where its menu entries and buttons
 * lead. Each test opens a screen with open, waits for a known text, clicks or taps, then reads
 * either the class of the next started activity or the fragment in the host's container. The
 * location Browsing.home stores is written before each test. slide and the list tap deliver the
 * drawer frames and touch events that the checks depend on.
 */
package com.rallaren.theskart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.ResideMenu.ResideMenuItem;
import com.rallaren.theskart.activity.ActivityItemDetails;
import com.rallaren.theskart.activity.ActivityItemDetailsSub;
import com.rallaren.theskart.activity.ActivityLogin;
import com.rallaren.theskart.activity.ActivityTMC;
import com.rallaren.theskart.activity.Activitypayonline;
import com.rallaren.theskart.activity.FragmentHome;
import com.rallaren.theskart.activity.Fragmentrestpromo;
import com.rallaren.theskart.activity.Notifications;
import com.rallaren.theskart.activity.ScrollViewShivcheckorg;
import com.rallaren.theskart.fragment.FragmentShare;
import com.rallaren.theskart.fragment.ScrollViewShivcheckorg2;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import backend.Backend;

/**
 * S22: the home hosts and screens that nothing in the code starts open as Android starts them
 * (from the manifest), show their content, and their menu entries and buttons lead to the real
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LeftoverScreensJobTest {

    private final Backend backend = JobSupport.BACKEND;

    /**
     * Runs before every test, so each screen, started without the splash, finds a stored location
     * as Activitysearch would leave it.
     */
    @Before
    public void storedLocation() {
        ProfileSessionManager prefs = new ProfileSessionManager(RuntimeEnvironment.getApplication());
        prefs.SetSharedPreferences("selectectedlat", "26.85");
        prefs.SetSharedPreferences("selectectedlong", "80.945");
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // No intent is given, so the screen starts with no extras, as a start from the manifest
        // would; setup runs it through create, start and resume.
        T activity = Robolectric.buildActivity(screen).setup().get();
        // 200 ms of run time lets work the screen posted during setup run before the test reads
        // it.
        JobSupport.runFor(200);
        return activity;
    }

    private static void waitForText(Activity activity, String text) {
        JobSupport.waitFor(() -> JobSupport.texts(activity).contains(text));
    }

    private static String started(Activity from) {
        // Robolectric removes the intent it returns, so each check sees the start that followed
        // the previous one.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static Object shown(FragmentActivity host) {
        // Half a second lets a fragment transaction begun by a click commit before the container
        // is read.
        JobSupport.runFor(500);
        return host.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Lets a sliding drawer move: its steps run as the screen is drawn, frame by frame. */
    private static void slide(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // Frames are drawn into an off-screen bitmap the size of the screen, because nothing else
        // draws the window under Robolectric.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms give the drawer 640 ms to finish moving.
        for (int frame = 0; frame < 40; frame++) {
            JobSupport.runFor(16);
            screen.draw(canvas);
        }
    }

    /** A finger's tap on a row of a list, as the row's touch listener sees it. */
    private static void tap(RecyclerView list, int position) {
        // The row's left and top are in the list's frame, which is the frame events dispatched to
        // the list itself use.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at one spot 50 ms apart read as a tap, not a drag, to the list's touch
        // listener.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        JobSupport.runFor(100);
    }

    /** The item of the side menu with this label (the menu is built of ResideMenuItem rows). */
    private static View menuItem(View view, String label) {
        // A ResideMenuItem's label is its second child; the search goes depth first and returns
        // the first match, or null if none is found.
        if (view instanceof ResideMenuItem && ((TextView) ((ResideMenuItem) view).getChildAt(1)).getText().toString().equals(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = menuItem(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theOtherHomeHostsShowTheHomeAndTheirMenusLeadToTheScreens() {
        // MainActivity's menu button must open its drawer on the start side once the slide has
        // run.
        MainActivity main = open(MainActivity.class);
        waitForText(main, "Popular");
        main.findViewById(R.id.imgmenu).performClick();
        slide(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));

        // Both classes named MainActivityDrawable, the nested one and the one in the activity
        // package, are checked the same way.
        for (Class<? extends FragmentActivity> drawable : Arrays.asList(
                MainActivity.MainActivityDrawable.class, com.rallaren.theskart.activity.MainActivityDrawable.class)) {
            FragmentActivity host = open(drawable);
            waitForText(host, "Popular");
            host.findViewById(R.id.imgmenu).performClick();
            slide(host);
            assertTrue(JobSupport.texts(host).contains("Terms & Conditions"));
            // Offer, share and terms each start a screen, while notifications places Notifications
            // in this host's own container.
            host.findViewById(R.id.txtoffer).performClick();
            assertEquals(Fragmentrestpromo.class.getName(), started(host));
            host.findViewById(R.id.lnshare).performClick();
            assertEquals(FragmentShare.class.getName(), started(host));
            host.findViewById(R.id.imgtmc).performClick();
            assertEquals(ActivityTMC.class.getName(), started(host));
            host.findViewById(R.id.lnnotification).performClick();
            assertTrue(shown(host) instanceof Notifications);
        }

        // MainActivityRecide2 exposes its offer and notification entries as static fields, which
        // the test clicks directly.
        MainActivityRecide2 recide2 = open(MainActivityRecide2.class);
        waitForText(recide2, "Popular");
        MainActivityRecide2.offer.performClick();
        assertEquals(Fragmentrestpromo.class.getName(), started(recide2));
        MainActivityRecide2.notification.performClick();
        assertTrue(shown(recide2) instanceof Notifications);
    }

    @Test
    public void theOlderResideHomeBuildsItsMenuBeforeTheFirstTouch() {
        MainActivityDrawablerecide host = open(MainActivityDrawablerecide.class);
        assertTrue(JobSupport.texts(host).contains("Shop"));
        long now = SystemClock.uptimeMillis();
        // A first touch near the corner reaches the host before the menu is opened, the case in
        // which the menu must already be built.
        host.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        host.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        host.findViewById(R.id.imgmenu).performClick();
        JobSupport.runFor(500);
        // tmc is a static view of the host and must be shown once the menu opens.
        assertTrue(MainActivityDrawablerecide.tmc.isShown());
        MainActivityDrawablerecide.tmc.performClick();
        assertEquals(ActivityTMC.class.getName(), started(host));
        // The home entry puts FragmentHome in the host's container.
        MainActivityDrawablerecide.home.performClick();
        assertTrue(shown(host) instanceof FragmentHome);
    }

    @Test
    public void theSectionScreensShowTheSectionTappedOnTheHome() {
        MainActivityRecide home = open(MainActivityRecide.class);
        waitForText(home, "Fruits & Vegetables");
        // Tapping the first tile through the list's touch path starts ScrollViewShivcheckorg2.
        tap((RecyclerView) home.findViewById(R.id.rviewcategory), 0);
        assertEquals(ScrollViewShivcheckorg2.class.getName(), started(home));

        // ScrollViewShivcheckorg, started with no extras, must show Fruits & Vegetables with both
        // its categories and their items.
        ScrollViewShivcheckorg section = open(ScrollViewShivcheckorg.class);
        waitForText(section, "Banana");
        List<String> texts = JobSupport.texts(section);
        // The collected texts go into the failure message, so a missing title shows what was on
        // screen instead.
        assertTrue(texts.toString(), texts.contains("Fruits & Vegetables") && texts.contains("Fresh Fruits") && texts.contains("Fresh Vegetables"));
        section.findViewById(R.id.imgmenu).performClick();
        // The menu entry is found by its label in the window's view tree.
        menuItem(section.getWindow().getDecorView(), "Terms & Conditions").performClick();
        assertEquals(ActivityTMC.class.getName(), started(section));
        // Checkout from this screen leads to the login screen.
        section.findViewById(R.id.txtcheckout).performClick();
        assertEquals(ActivityLogin.class.getName(), started(section));
    }

    @Test
    public void theLeftoverPaymentAndItemScreensOpen() {
        MainActivityRecide home = open(MainActivityRecide.class);
        waitForText(home, "Popular");
        // The first popular row's name is kept to check that the detail screen shows it.
        RecyclerView popular = (RecyclerView) home.findViewById(R.id.rviewpopular);
        View row = popular.getLayoutManager().findViewByPosition(0);
        String item = ((TextView) row.findViewById(R.id.txtproductname)).getText().toString();
        row.findViewById(R.id.txtproductname).performClick();
        assertEquals(ActivityItemDetails.class.getName(), started(home));
        // ActivityItemDetailsSub, opened on its own, must show its title and that same item name.
        ActivityItemDetailsSub details = open(ActivityItemDetailsSub.class);
        assertTrue(JobSupport.texts(details).containsAll(Arrays.asList("Item Detail", item)));
        // Its cart icon leads to the login screen.
        details.findViewById(R.id.ic_cart).performClick();
        assertEquals(ActivityLogin.class.getName(), started(details));

        // The online payment screen must list its payment choices.
        Activitypayonline pay = open(Activitypayonline.class);
        assertTrue(JobSupport.texts(pay).containsAll(Arrays.asList("Pay Online", "Net Banking", "PayU Money")));
    }
}
