/*
 * Checks the rate card and about screens that the dashboard's drawer opens, and the rate card's
 * response to a missing network. The first test signs in, opens the rate card, expands one group
 * and compares the visible texts in order, then opens the about page and reads the HTML its web
 * view was given. The second test removes the active network before building the rate card on its
 * own and expects the no-internet toast.
 */
package com.rallaren.electrician_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.rallaren.JobSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** E8: the rate card (groups with their priced items) and the about page, from the dashboard's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp", shadows = ElectricianSupport.DeviceGeocoder.class)
public class RateCardJobTest {

    private final backend.Backend backend = JobSupport.BACKEND;

    @Test
    public void rateCardListsPricedItemsPerServiceAndAboutUsReads() {
        ElectricianSupport.deviceAt(26.85, 80.95, "12 Hazratganj, Lucknow");
        DashboardActivity dashboard = ElectricianSupport.signedIn("Tara Das", "7130800001", "secret1");

        RatecardActivity rateCard = (RatecardActivity) ElectricianSupport.drawerScreen(dashboard, R.id.navRateCard);
        // Collapsed, the list shows only the group names under the title.
        assertEquals(Arrays.asList("Rate Card", "Electrician", "AC Repair", "Fan Installation"), JobSupport.texts(rateCard));

        ExpandableListView groups = rateCard.findViewById(R.id.expandableListView);
        // Row 1 is "AC Repair", because row 0 is "Electrician"; clicking it expands that group
        // only, so its items appear between it and "Fan Installation".
        groups.performItemClick(groups.getChildAt(1), 1, groups.getItemIdAtPosition(1));
        JobSupport.runFor(100);
        assertEquals(Arrays.asList("Rate Card", "Electrician", "AC Repair", "AC service", "399", "Split or window",
                "Gas refill", "1999", "Including leak check", "Fan Installation"), JobSupport.texts(rateCard));

        AboutusActivity about = (AboutusActivity) ElectricianSupport.drawerScreen(dashboard, R.id.navAboutus);
        assertEquals(Arrays.asList("About us"), JobSupport.texts(about));
        // The about text is read from the last data loaded into the web view, not from the
        // screen's text views, which hold only the title.
        String page = shadowOf((WebView) about.findViewById(R.id.webkit)).getLastLoadData().data;
        assertTrue(page, page.contains("Book a trained electrician near you"));
    }

    @Test
    public void rateCardWithoutNetworkSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app's connectivity check sees as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        RatecardActivity rateCard = Robolectric.buildActivity(RatecardActivity.class).setup().get();
        // The toast is checked right after setup, so the screen must show it while being created.
        assertEquals(rateCard.getString(R.string.dialog_no_inter_message), ShadowToast.getTextOfLatestToast());
        ElectricianSupport.loaded(rateCard);
    }
}
