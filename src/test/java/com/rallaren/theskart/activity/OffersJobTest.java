/*
 * Checks the promo code lists reached from the side menu and from the home's Offers tab against
 * codes served by the test backend, including one code that must not appear. The copy helper walks
 * from a code's text up to its list row to press that row's copy button, and clipboard reads the
 * copied text back from the system clipboard service. The last test cuts the network, opens the
 * Offers tab, and recreates the home before the failed reply arrives, expecting the failure alert
 * anyway; the network is restored in a finally block so later tests are unaffected.
 */
package com.rallaren.theskart.activity;

import static com.rallaren.theskart.activity.ShopSteps.assertShown;
import static com.rallaren.theskart.activity.ShopSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** S18: the offers from the side menu and the home's Offers tab list the running promo codes; a code is copied. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class OffersJobTest {

    Backend backend = JobSupport.BACKEND;

    /** Taps Copy in the row that shows this code. */
    private static void copy(Activity screen, String code) {
        // withText returns null when no view shows this code, so an unlisted code fails here with
        // a NullPointerException.
        View row = withText(screen, code);
        // Climbs until the parent is the list itself (an AdapterView or RecyclerView), leaving row
        // as the whole list item, so btncopy is looked up only within the row for this code.
        while (!(row.getParent() instanceof AdapterView) && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btncopy).performClick();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Takes the text of the first item of the primary clip, which is where the copy button is
        // expected to put the code.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void offersFromTheMenuListTheCodesAndCopyOne() {
        MainActivityRecide home = ShopSteps.loggedIn("Indu Offers", "9106600021", 0);
        Activity offers = ShopSteps.menu(home, "Offers");
        assertShown(offers, "Offers");
        JobSupport.waitFor(() -> withText(offers, "SAVE10") != null);
        assertShown(offers, "WELCOME50");
        assertShown(offers, "CASH100");
        assertShown(offers, "10% off on orders of Rs. 500 or more");
        // DIWALI20 is served by the backend but must not be listed.
        assertNull(withText(offers, "DIWALI20"));

        copy(offers, "SAVE10");
        assertEquals("SAVE10", clipboard());
        assertEquals("SAVE10 Text copied to Clipboar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeOffersTabListsTheCodesAndKeepsTheFirstOrderPromo() {
        MainActivityRecide home = ShopSteps.loggedIn("Jaya Offers", "9106600022", 0);
        JobSupport.waitFor(() -> ShopSteps.find(home, R.id.txtoffertab) != null);
        ShopSteps.find(home, R.id.txtoffertab).performClick();
        JobSupport.waitFor(() -> withText(home, "CASH100") != null);
        assertShown(home, "Rs. 100 promotional cash on orders of Rs. 1000 or more");
        assertNull(withText(home, "DIWALI20"));
        // Opening the Offers tab must not replace the stored first-order promo, WELCOME50 with its
        // 200 minimum order.
        assertEquals("WELCOME50", ShopSteps.prefs().GetSharedPreferences("fs_selectedpromocode"));
        assertEquals("200", ShopSteps.prefs().GetSharedPreferences("fs_selectedpromo_minorder"));

        View list = ShopSteps.find(home, R.id.rviewcategory);
        // The first child's width must equal the list's width, so a promo row fills the list
        // rather than sitting as a narrow tile.
        assertEquals("a promo row spans the list", list.getWidth(), ((android.view.ViewGroup) list).getChildAt(0).getWidth());

        copy(home, "CASH100");
        assertEquals("CASH100", clipboard());
    }

    @Test
    public void turningThePhoneWhileTheOffersTabLoadsReportsTheFailedLoad() throws Exception {
        // A selected location is stored before the home is built.
        ShopSteps.prefs().SetSharedPreferences("selectectedlat", "26.85");
        ShopSteps.prefs().SetSharedPreferences("selectectedlong", "80.945");
        ActivityController<MainActivityRecide> home = Robolectric.buildActivity(MainActivityRecide.class).setup();
        JobSupport.waitFor(() -> ShopSteps.find(home.get(), R.id.txtoffertab) != null);
        JobSupport.refuseConnections();
        try {
            ShopSteps.find(home.get(), R.id.txtoffertab).performClick();
            // Runs the tab's pending fragment transaction now, so the offers load has started
            // before the activity is recreated.
            home.get().getSupportFragmentManager().executePendingTransactions();
            // The phone turns before the failed load's reply comes.
            home.recreate();
            // The alert must still appear on the recreated activity after the earlier load fails.
            Dialog alert = JobSupport.waitForDialog(R.id.AlertMsgtextview);
            assertEquals("Something went wrong..", ((TextView) alert.findViewById(R.id.AlertMsgtextview)).getText().toString());
        } finally {
            JobSupport.networkBack();
        }
    }
}
