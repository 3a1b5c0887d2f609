/*
 * Exercises the shop home end to end against the shared test backend. Each test stores a delivery
 * position in the profile preferences, launches MainActivityRecide with Robolectric and waits for
 * the sections, banners and popular rows to render. JobSupport.freshShop() runs before each test
 * and networkBack() after it, so a test that cuts or refuses the network is paired with a restore
 * step. The private helpers open the side menu by title, count slider banners by their indicator
 * dots and read a TextView's text. Every test calls storeLocation before building the home.
 */
package com.rallaren.theskart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.daimajia.slider.library.SliderLayout;
import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.DashboardActivity;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.ResideMenu.ResideMenuItem;
import com.rallaren.theskart.activity.ActivityLogin;
import com.rallaren.theskart.activity.Activitysearch;
import com.rallaren.theskart.activity.FragmentWallet;
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.activity.Fragmentrestpromo;
import com.rallaren.theskart.activity.ScrollableTabsActivityMyBooking;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.utils.AppController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.Store;

/** S2: the shop's home for the stored location, its side menu, cart badge and device token. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShopHomeJobTest {

    /**
     * Latitude and longitude pairs as strings, in the order storeLocation writes them. The first
     * lies in the backend's delivery area and the second outside it, as the not-served test's
     * message shows.
     */
    private static final String[] SERVED = {"26.85", "80.945"};
    private static final String[] NOT_SERVED = {"26.4499", "80.3319"};

    private final Backend backend = JobSupport.BACKEND;

    @Before
    public void freshProcess() {
        JobSupport.freshShop();
    }

    @After
    public void networkBack() {
        JobSupport.networkBack();
    }

    @Test
    public void homeShowsTheShopOfTheStoredLocationAndItsMenuLeadsToTheOffers() {
        storeLocation(SERVED);
        MainActivityRecide home = Robolectric.buildActivity(MainActivityRecide.class).setup().get();
        // The home fills asynchronously, so the test waits for a section name to appear before
        // reading every text on screen.
        JobSupport.waitFor(() -> JobSupport.texts(home).contains("Staples"));
        List<String> texts = JobSupport.texts(home);
        assertTrue(texts.containsAll(list("Fruits & Vegetables", "Dairy & Bakery", "Popular", "Banana", "Daily use", "Tomato")));
        assertEquals(3, banners(home));

        RecyclerView popular = home.findViewById(R.id.rviewpopular);
        // Adding the first popular row updates three places at once: the top cart badge, the
        // bottom bar's count and its amount, which is ₹ 36 for one unit of that item.
        popular.getChildAt(0).findViewById(R.id.txtaddtocart).performClick();
        assertEquals("1", text(home, R.id.txtqtycarthome));
        assertEquals("1", text(home, R.id.txtqtybottomhome));
        assertEquals("\u20B9 36", text(home, R.id.txtamountbottomhome));

        menu(home, "Offers");
        Fragmentrestpromo offers = JobSupport.next(home);
        JobSupport.waitFor(() -> JobSupport.texts(offers).contains("WELCOME50"));
    }

    @Test
    public void theHomeAsksOnceOnFirstShowAndShowsEachBannerOnce() {
        storeLocation(SERVED);
        // This extra entry is put in the static banner map before launch; the count asserted later
        // is still 3, so it does not add a slide.
        Helper.bannermap.put("99", backend.url() + "/~shopapp/images/banner_ended.png");
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        final AtomicInteger asked = new AtomicInteger();
        final AtomicInteger answered = new AtomicInteger();
        // Counts queued and finished basicdetails requests through Volley's request event
        // listener; other requests on the same queue are ignored.
        queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (request.getUrl().contains("/basicdetails.php?")) {
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        asked.incrementAndGet();
                    } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        answered.incrementAndGet();
                    }
                }
            }
        });

        // A slow network: the user leaves the home and comes back before its answer.
        queue.stop();
        // With the queue stopped, requests are queued but not sent. The first launch queues one
        // request, and the pause and resume queue a second: the count goes from 1 to 2.
        ActivityController<MainActivityRecide> controller = Robolectric.buildActivity(MainActivityRecide.class).setup();
        assertEquals(1, asked.get());
        controller.pause().resume();
        assertEquals(2, asked.get());
        queue.start();

        MainActivityRecide home = controller.get();
        // Both answers must arrive, and then half a second passes so that a late second answer has
        // time to redraw. The page must still hold three banners, not a doubled set.
        JobSupport.waitFor(() -> answered.get() == 2);
        JobSupport.runFor(500);
        assertTrue(JobSupport.texts(home).contains("Staples"));
        assertEquals(3, banners(home));
    }

    @Test
    public void aLocationNotServedShowsTheServersMessageAndLeadsToAnotherLocation() {
        storeLocation(NOT_SERVED);
        MainActivityRecide home = Robolectric.buildActivity(MainActivityRecide.class).setup().get();
        // The message comes from the backend's answer for the not-served position, and no section
        // loads.
        JobSupport.waitFor(() -> JobSupport.texts(home).contains("Sorry, we do not deliver to this location yet."));
        assertFalse(JobSupport.texts(home).contains("Staples"));

        TextView another = home.findViewById(R.id.btnrefresh);
        assertEquals("Use Another Location", another.getText().toString());
        // The button's label is checked first; tapping it opens Activitysearch with its
        // current-location option.
        another.performClick();
        Activitysearch search = JobSupport.next(home);
        assertTrue(JobSupport.texts(search).contains("Use My Current Location"));
    }

    @Test
    public void theSideMenuOpensTheScreenOfEachEntry() {
        storeLocation(SERVED);
        MainActivityRecide guestHome = Robolectric.buildActivity(MainActivityRecide.class).setup().get();
        menu(guestHome, "Signup/Login");
        // A guest sees Signup/Login, which starts ActivityLogin; the started intent is read from
        // the shadow rather than from a new screen.
        assertEquals(ActivityLogin.class.getName(), shadowOf(guestHome).getNextStartedActivity().getComponent().getClassName());

        // Signing up returns the home as the current screen, and its menu now has the logged-in
        // entries used below.
        MainActivityRecide home = (MainActivityRecide) JobSupport.signUp("Menu User", "5550170201", "secret12");
        JobSupport.waitFor(() -> JobSupport.texts(home).contains("Staples"));

        menu(home, "Profile");
        JobSupport.runFor(500);
        // Profile shows inside the home after a short run, so its content, here the mobile number,
        // is found among the home's texts.
        assertTrue(JobSupport.texts(home).contains("5550170201"));

        menu(home, "My Orders");
        ScrollableTabsActivityMyBooking orders = JobSupport.next(home);
        assertTrue(JobSupport.texts(orders).contains("My ORDERS"));

        menu(home, "My Wallet");
        FragmentWallet wallet = JobSupport.next(home);
        assertTrue(JobSupport.texts(wallet).contains("My Wallet"));

        menu(home, "My Cart");
        Fragmentcart cart = JobSupport.next(home);
        assertTrue(JobSupport.texts(cart).contains("My Shopping Cart"));
        // The cart also shows a delivery slot; it is matched by a pattern ending in something like
        // "7 AM - 10 AM", so the date before it may vary.
        assertTrue(JobSupport.texts(cart).stream().anyMatch(t -> t.matches(".*\\d+ [AP]M - \\d+ [AP]M")));

        menu(home, "Change Location");
        Activitysearch search = JobSupport.next(home);
        assertTrue(JobSupport.texts(search).contains("Choose Location"));

        menu(home, "Call to Support");
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Call to Support starts a dialer intent holding the support number, not a direct call.
        assertEquals("tel:5550100199", call.getDataString());

        menu(home, "Share");
        // Share wraps the send intent in a chooser, so the inner intent is read from EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));

        menu(home, "Return To Main App.");
        // Returning to the main app both finishes the home and starts DashboardActivity.
        assertTrue(home.isFinishing());
        DashboardActivity dashboard = JobSupport.next(home);
        assertNotNull(dashboard);
    }

    @Test
    public void theHomeSendsTheDevicesTokenAndTheBackendKeepsIt() {
        storeLocation(SERVED);
        Activity home = JobSupport.signUp("Token User", "5550170202", "secret12");
        ProfileSessionManager session = new ProfileSessionManager(home);
        Store.User user = backend.store.userByMobile("5550170202");
        // Waits until the profile preferences hold a non-empty device token equal to the one the
        // backend's store recorded for this user's mobile.
        JobSupport.waitFor(() -> !session.GetSharedPreferences("devicetoken").isEmpty()
                && session.GetSharedPreferences("devicetoken").equals(user.realDeviceToken));
    }

    @Test
    public void withoutANetworkTheHomeSaysSoAndRefreshLoadsIt() {
        storeLocation(SERVED);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the refresh.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the home find no connection at launch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivityRecide home = Robolectric.buildActivity(MainActivityRecide.class).setup().get();
        Dialog alert = JobSupport.waitForDialog(R.id.btnno);
        assertEquals("Please check internet connection", ((TextView) alert.findViewById(R.id.txtmessage)).getText().toString());
        alert.findViewById(R.id.btnno).performClick();
        // After the alert is dismissed, the home replaces its content with a retry message.
        JobSupport.runFor(1000);
        assertTrue(JobSupport.texts(home).contains("Please check internet connection and try again"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network back, the refresh button loads the full home, banners included.
        home.findViewById(R.id.btnrefresh).performClick();
        JobSupport.waitFor(() -> JobSupport.texts(home).contains("Staples"));
        assertEquals(3, banners(home));
    }

    @Test
    public void withTheBackendRefusedTheHomeShowsWhatItLoadedBefore() throws IOException {
        storeLocation(SERVED);
        MainActivityRecide first = Robolectric.buildActivity(MainActivityRecide.class).setup().get();
        JobSupport.waitFor(() -> JobSupport.texts(first).contains("Staples"));

        JobSupport.refuseConnections();
        // A second home built after connections are refused still finishes loading and shows the
        // sections, rows and banners the first home loaded.
        MainActivityRecide home = Robolectric.buildActivity(MainActivityRecide.class).setup().get();
        JobSupport.waitFor(() -> !JobSupport.texts(home).contains("Loading.."));
        JobSupport.runFor(500);
        assertTrue(JobSupport.texts(home).containsAll(list("Staples", "Banana", "Tomato")));
        assertEquals(3, banners(home));
    }

    /**
     * Writes the pair under the preference keys used for the chosen location; only latitude and
     * longitude are written.
     */
    private static void storeLocation(String[] position) {
        ProfileSessionManager session = new ProfileSessionManager(RuntimeEnvironment.getApplication());
        session.SetSharedPreferences("selectectedlat", position[0]);
        session.SetSharedPreferences("selectectedlong", position[1]);
    }

    /** Opens the side menu and taps the entry with this title. */
    private static void menu(MainActivityRecide home, String title) {
        home.findViewById(R.id.imgmenu).performClick();
        // The entry is searched for across the whole window, and it must be visible before the
        // click; the 100 ms run lets the tap's effects settle.
        ResideMenuItem entry = menuEntry(home.getWindow().getDecorView(), title);
        assertNotNull("no menu entry " + title, entry);
        assertTrue(entry.isShown());
        entry.performClick();
        JobSupport.runFor(100);
    }

    private static ResideMenuItem menuEntry(View view, String title) {
        // Depth-first search of the view tree for a ResideMenuItem whose second child is a
        // TextView reading the title; the casts assume that layout. It returns the first match in
        // child order, or null when nothing matches.
        if (view instanceof ResideMenuItem && ((TextView) ((ViewGroup) view).getChildAt(1)).getText().toString().equals(title)) {
            return (ResideMenuItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ResideMenuItem found = menuEntry(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The banners the slider offers: one indicator dot each. */
    private static int banners(Activity home) {
        return ((SliderLayout) home.findViewById(R.id.slider)).getPagerIndicator().getChildCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a list of the given texts for the containsAll checks.
     */
    private static List<String> list(String... texts) {
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, texts);
        return list;
    }
}
