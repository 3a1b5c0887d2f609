/*
 * Opens the drawer's secondary screens from a signed-in dashboard and checks their contents
 * against data the backend holds: the profile fields, active offers only, a notification produced
 * by a booking, and the static pages' titles and HTML. Screens come from the dashboard's
 * started-activity queue through ElectricianSupport, which waits for each screen's wait dialog to
 * close before its texts are read.
 */
package com.rallaren.electrician_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallaren.JobSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** E9: profile, offers, notifications and the contact, policy and help pages, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp", shadows = ElectricianSupport.DeviceGeocoder.class)
public class DrawerScreensJobTest {

    private final backend.Backend backend = JobSupport.BACKEND;

    @After
    public void freeElectricians() {
        // After every test, closes any booking still open for the mobile that the first test books
        // with.
        BookingSupport.closeOpenBookings("7130900001");
    }

    @Test
    public void drawerScreensShowTheUsersProfileOffersNotificationsAndPages() {
        ElectricianSupport.deviceAt(26.85, 80.95, "12 Hazratganj, Lucknow");
        DashboardActivity dashboard = ElectricianSupport.signedIn("Uma Nair", "7130900001", "secret1");
        // Booking through the API creates the notification. The map returned is the newest one the
        // backend stores for this user, and the list must show its title and message.
        Map<String, String> notice = ElectricianSupport.bookedNotice("7130900001");

        dashboard.findViewById(R.id.btnEditProfile).performClick();
        Activity profile = JobSupport.next(dashboard);
        ElectricianSupport.loaded(profile);
        // The profile must show exactly these texts in screen order: the labels with the name,
        // email and mobile of the signed-up user.
        assertEquals(Arrays.asList("My Profile", "Name", "Uma Nair", "Email", "uma.nair.7130900001@example.com", "Mobile", "7130900001"),
                JobSupport.texts(profile));

        Activity offers = ElectricianSupport.drawerScreen(dashboard, R.id.navOffer);
        List<String> offerTexts = JobSupport.texts(offers);
        assertTrue(offerTexts.toString(), offerTexts.containsAll(Arrays.asList("Rs. 50 off your first booking",
                "Coupon code: FIRST50", "10% off", "Coupon code: FIX10")));
        // MONSOON25 is an ended offer in the backend's data, so it must not appear among the
        // offers.
        assertTrue("an ended offer is not shown", !offerTexts.toString().contains("MONSOON25"));

        NotificationActivity notifications = (NotificationActivity) ElectricianSupport.drawerScreen(dashboard, R.id.navNotification);
        // Gives the list time to bind its rows before the first one is read.
        JobSupport.runFor(100);
        RecyclerView rows = notifications.findViewById(R.id.myRecyclerview);
        // A row's title joins the notification's title and message with ", ". Tapping the row
        // opens a dialog that holds the message alone.
        assertEquals(notice.get("title") + ", " + notice.get("message"),
                ((TextView) rows.getChildAt(0).findViewById(R.id.notiTitle)).getText().toString());
        rows.getChildAt(0).performClick();
        AlertDialog whole = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(whole.isShowing());
        assertEquals(notice.get("message"), ((TextView) whole.findViewById(android.R.id.message)).getText().toString());
        // Closes the dialog with its positive button before the next drawer screen is opened.
        whole.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSupport.runFor(100);

        assertPage(ElectricianSupport.drawerScreen(dashboard, R.id.navContactus), "Contact us");
        assertPage(ElectricianSupport.drawerScreen(dashboard, R.id.navPolicy), "Privacy Policy");
        assertPage(ElectricianSupport.drawerScreen(dashboard, R.id.navHelp), "Help");
    }

    @Test
    public void noNotificationsYet() {
        ElectricianSupport.deviceAt(26.85, 80.95, "12 Hazratganj, Lucknow");
        DashboardActivity dashboard = ElectricianSupport.signedIn("Vik Rao", "7130900002", "secret2");

        Activity notifications = ElectricianSupport.drawerScreen(dashboard, R.id.navNotification);
        // With no notification, the screen's only texts are its title and the empty-list message.
        assertEquals(Arrays.asList("Notifications", "No notifications yet."), JobSupport.texts(notifications));
    }

    /**
     * A page passes when its title is its only text and the HTML last loaded into its WebView
     * contains that title.
     */
    private static void assertPage(Activity page, String title) {
        assertEquals(Arrays.asList(title), JobSupport.texts(page));
        String html = shadowOf((WebView) page.findViewById(R.id.webkit)).getLastLoadData().data;
        assertTrue(html, html.contains(title));
    }
}
