/*
 * Drives the signed-in dashboard under Robolectric and checks what it shows and where it leads:
 * the service list and prices, the geocoded address saved to preferences, the map markers, the
 * banner's destination, back-key handling and each drawer entry. Each test first places the device
 * with ElectricianSupport.deviceAt and then signs a new user in, because signedIn settles the
 * dashboard against that place. The place decides which electricians appear, and a null address
 * makes the geocoder fail. Screens the dashboard starts are read in order from its shadow's queue
 * of started intents.
 */
package com.rallaren.electrician_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rallaren.JobSupport;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.Activitysearch;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** E2: the dashboard: services, the map at the device's place, the nearest electricians, banner, drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp", shadows = ElectricianSupport.DeviceGeocoder.class)
public class DashboardJobTest {

    private final backend.Backend backend = JobSupport.BACKEND;

    @Test
    public void dashboardShowsTheNearestElectriciansForTheChosenService() {
        // Stores a non-empty "selectectedlat" before sign-in. With it, the banner tap later opens
        // MainActivityRecide as a guest; the empty value in
        // bannerWithoutAShopLocationLeadsToChoosingOne sends the same tap to Activitysearch
        // instead.
        new ProfileSessionManager(org.robolectric.RuntimeEnvironment.getApplication()).SetSharedPreferences("selectectedlat", "26.85");
        ElectricianSupport.deviceAt(26.85, 80.95, "12 Hazratganj, Lucknow");
        DashboardActivity dashboard = ElectricianSupport.signedIn("Kiran Lal", "7010200001", "secret1");

        // containsAll checks only that the address, service names, prices and "1 min" are present
        // somewhere among the screen's texts, not their order.
        List<String> texts = JobSupport.texts(dashboard);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("12 Hazratganj, Lucknow",
                "Electrician", "199", "AC Repair", "399", "Fan Installation", "149", "1 min")));
        // Both the device latitude and the geocoded address line end up in PreferenceHelper after
        // settling.
        assertEquals("26.85", new PreferenceHelper(dashboard).getLatitude());
        assertEquals("12 Hazratganj, Lucknow", new PreferenceHelper(dashboard).getAddress());
        // every electrician within reach, nearest first
        assertEquals(Arrays.asList("0@26.851,80.948", "1@26.83,80.96", "2@26.87,80.93", "3@26.86,80.99"),
                ElectricianSupport.markers(dashboard));

        RecyclerView services = dashboard.findViewById(R.id.myRecyclerview);
        // Clicking the second row, index 1 (AC Repair), picks that service. The stored id becomes
        // "2", so here an id is the list position plus one.
        services.getChildAt(1).performClick();
        // The nearest time changes only when the new search returns, so the test waits for "7
        // min". It then lets any remaining requests finish before reading the markers.
        JobSupport.waitFor(() -> ElectricianSupport.text(dashboard, R.id.txtNearestTime).equals("7 min"));
        ElectricianSupport.quiet();
        assertEquals("AC Repair", ElectricianSupport.text(dashboard, R.id.txtMarkerTitle));
        assertEquals("2", new PreferenceHelper(dashboard).getChooseServiceID());
        // For AC Repair the marker at 26.851,80.948 is gone and the other three keep their order.
        // Their titles restart from 0, so a title is a marker's place in the list, not a fixed
        // electrician.
        assertEquals(Arrays.asList("0@26.83,80.96", "1@26.87,80.93", "2@26.86,80.99"), ElectricianSupport.markers(dashboard));

        tapBanner(dashboard);
        Intent shop = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MainActivityRecide.class.getName(), shop.getComponent().getClassName());
        assertEquals("Guest", shop.getStringExtra("loginby"));
        // After starting the shop screen, the dashboard finishes itself.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void noElectricianNearTheDevice() {
        // A place far from every electrician: the address still shows, the time reads "No
        // electrician nearby", and no marker is added.
        ElectricianSupport.deviceAt(19.07, 72.87, "Marine Drive, Mumbai");
        DashboardActivity dashboard = ElectricianSupport.signedIn("Neha Jain", "7010200002", "secret2");

        assertEquals("Marine Drive, Mumbai", ElectricianSupport.text(dashboard, R.id.txtSearchAddress));
        assertEquals("No electrician nearby", ElectricianSupport.text(dashboard, R.id.txtNearestTime));
        assertTrue(ElectricianSupport.markers(dashboard).isEmpty());
    }

    @Test
    public void geocoderFailureIsNoAddressToBookAt() {
        // A null address makes DeviceGeocoder throw IOException. The dashboard then shows and
        // saves an empty address, but it keeps the latitude and still searches, giving "1 min".
        ElectricianSupport.deviceAt(26.85, 80.95, null);
        DashboardActivity dashboard = ElectricianSupport.signedIn("Omar Ali", "7010200003", "secret3");

        assertEquals("", ElectricianSupport.text(dashboard, R.id.txtSearchAddress));
        assertEquals("", new PreferenceHelper(dashboard).getAddress());
        assertEquals("26.85", new PreferenceHelper(dashboard).getLatitude());
        assertEquals("1 min", ElectricianSupport.text(dashboard, R.id.txtNearestTime));
    }

    @Test
    public void backClosesTheDrawerFirstThenAsksToExit() {
        ElectricianSupport.deviceAt(26.85, 80.95, "12 Hazratganj, Lucknow");
        DashboardActivity dashboard = ElectricianSupport.signedIn("Pia Sen", "7010200004", "secret4");
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        ElectricianSupport.openDrawer(dashboard);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Snapshot of the latest dialog, so the test can prove the first back press opens none.
        android.app.Dialog before = ShadowDialog.getLatestDialog();

        // The first back press only closes the open drawer. The second, with the drawer closed,
        // shows the exit dialog, and the activity keeps running until the user answers.
        pressBack(dashboard);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(ShadowDialog.getLatestDialog() == before);

        pressBack(dashboard);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Are you want exit from application.", shadowOf(exit).getMessage().toString());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void bannerWithoutAShopLocationLeadsToChoosingOne() {
        new ProfileSessionManager(org.robolectric.RuntimeEnvironment.getApplication()).SetSharedPreferences("selectectedlat", "");
        ElectricianSupport.deviceAt(26.85, 80.95, "12 Hazratganj, Lucknow");
        DashboardActivity dashboard = ElectricianSupport.signedIn("Ria Bose", "7010200005", "secret5");

        tapBanner(dashboard);
        Intent shop = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Activitysearch.class.getName(), shop.getComponent().getClassName());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        ElectricianSupport.deviceAt(26.85, 80.95, "12 Hazratganj, Lucknow");
        DashboardActivity dashboard = ElectricianSupport.signedIn("Sam Paul", "7010200006", "secret6");
        int[] entries = {R.id.navHome, R.id.navRateCard, R.id.navBookingHistory, R.id.navOffer, R.id.navWallet,
                R.id.navNotification, R.id.navAboutus, R.id.navContactus, R.id.navPolicy, R.id.navHelp};
        Class<?>[] screens = {DashboardActivity.class, RatecardActivity.class, BookingActivity.class, OfferActivity.class,
                WalletActivity.class, NotificationActivity.class, AboutusActivity.class, ContactusActivity.class,
                PolicyActivity.class, HelpActivity.class};
        // Each entry must start exactly the screen at the same index and leave the drawer closed.
        // The wait is needed because the app starts the screen later, from its own thread after a
        // pause.
        for (int i = 0; i < entries.length; i++) {
            ElectricianSupport.openDrawerEntry(dashboard, entries[i]);
            JobSupport.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
            assertFalse(((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        }
        // navHome starts a new DashboardActivity and finishes this one, which is still used below
        // for the profile button.
        assertTrue("Home restarts the dashboard", dashboard.isFinishing());

        dashboard.findViewById(R.id.btnEditProfile).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Null here proves that the profile button queued only one start.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    /**
     * Sends both halves of a press, down then up, as a real key does. It then draws frames so the
     * drawer finishes sliding before the caller checks it.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ElectricianSupport.frames(activity);
    }

    private static void tapBanner(DashboardActivity dashboard) {
        // Waits until some view inside the slider has a click listener, then taps that view rather
        // than the slider itself.
        JobSupport.waitFor(() -> clickable(dashboard.findViewById(R.id.slider)) != null);
        clickable(dashboard.findViewById(R.id.slider)).performClick();
    }

    /** The banner the slider shows (the view that takes the tap). */
    private static View clickable(View view) {
        // Searches depth-first in child order, checking the view itself before its children. It
        // returns the first view with a click listener, or null when the subtree has none.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
