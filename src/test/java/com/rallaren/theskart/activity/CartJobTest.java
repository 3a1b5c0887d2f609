/*
 * Drives the cart through the home's popular rows and the Fragmentcart screen. After each change
 * it checks line prices, the subtotal, the delivery charge, the promo and the grand total, plus
 * the home bar's count and amount. Each test signs up a new user with a distinct mobile number,
 * waits for the three popular rows, taps row buttons by product name and opens the cart from the
 * cart icon. The @Before step resets static Helper state and stores a served position so each home
 * starts the same way. The short runFor pauses after taps and screen changes let the UI settle
 * before text is read.
 */
package com.rallaren.theskart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import backend.Backend;

/**
 * S8: the cart. Items reach it from the home's product rows; the cart shows them from the local
 * database with their totals, the delivery charge under the minimum order (Rs. 30 under Rs. 300 in
 * the backend's data), the first-order promo and the delivery slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CartJobTest {

    private final Backend backend = JobSupport.BACKEND;
    /**
     * Static counter so each sign-up in the class gets a new mobile number: 5558100001, then
     * 5558100002, and so on.
     */
    private static int mobiles;

    private ProfileSessionManager session;

    @Before
    public void servedLocationAndFreshStart() {
        // What a fresh start of the app holds: no home lists fetched yet, no login pending for the cart.
        Helper.Arrpopular = new ArrayList<HashMap<String, String>>();
        Helper.loginfrom = "home";
        // Activitysearch leaves the chosen, served location stored.
        session = new ProfileSessionManager(RuntimeEnvironment.getApplication());
        // Four-decimal strings for the same served position the home tests store as 26.85 and
        // 80.945.
        session.SetSharedPreferences("selectectedlat", "26.8500");
        session.SetSharedPreferences("selectectedlong", "80.9450");
    }

    private MainActivityRecide loggedInHome() {
        mobiles++;
        // %05d pads the counter to five digits, so the mobile has ten digits while the counter
        // stays below 100000; every user shares the same password.
        MainActivityRecide home = (MainActivityRecide) JobSupport.signUp("Cart Tester", "55581" + String.format("%05d", mobiles), "secret12");
        return withRows(home);
    }

    private static MainActivityRecide withRows(final MainActivityRecide home) {
        // Waits until the popular list has exactly three rows laid out, because the taps below
        // look up rows by name among the list's children.
        JobSupport.waitFor(() -> {
            RecyclerView popular = home.findViewById(R.id.rviewpopular);
            return popular != null && popular.getChildCount() == 3;
        });
        return home;
    }

    /** The row of the list (a RecyclerView) that shows the product's name. */
    private static View row(Activity screen, int list, String name) {
        ViewGroup rows = screen.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row is assumed to have a txtproductname view; the first row whose name matches
            // exactly is returned, and a missing name fails the test.
            TextView title = rows.getChildAt(i).findViewById(R.id.txtproductname);
            if (title.getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void tap(Activity screen, int list, String name, int button) {
        row(screen, list, name).findViewById(button).performClick();
        // Each tap runs the looper for 200 ms so totals and badges are updated before the next
        // read.
        JobSupport.runFor(200);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Fragmentcart openCart(MainActivityRecide home) {
        home.findViewById(R.id.ic_cart).performClick();
        Fragmentcart cart = JobSupport.next(home);
        JobSupport.runFor(300);
        return cart;
    }

    private static void assertTotals(Activity cart, String subtotal, String delivery, String grand) {
        assertEquals(subtotal, text(cart, R.id.txttotalamount));
        assertEquals(delivery, text(cart, R.id.txtdeliverycharge));
        assertEquals(grand, text(cart, R.id.txtgrandtotalamt));
    }

    private static void assertHomeBar(String count, String amount) {
        // Reads MainActivityRecide's static TextView fields, so the home bar can be checked while
        // the cart is in front.
        assertEquals(count, MainActivityRecide.txtqtycarthome.getText().toString());
        assertEquals(count, MainActivityRecide.txtqtybottomhome.getText().toString());
        assertEquals(amount, MainActivityRecide.txtamountbottomhome.getText().toString());
    }

    @Test
    public void itemsPutInFromTheHomeShowInTheCartWithTheirTotals() {
        MainActivityRecide home = loggedInHome();
        tap(home, R.id.rviewpopular, "Banana", R.id.btnplus);
        tap(home, R.id.rviewpopular, "Banana", R.id.btnplus);
        tap(home, R.id.rviewpopular, "Basmati Rice", R.id.txtaddtocart);
        // Banana costs 36 and Basmati Rice 120: 2 × 36 + 120 = 192 across three units.
        assertHomeBar("3", "₹ 192");

        Fragmentcart cart = openCart(home);

        View banana = row(cart, R.id.lstcart, "Banana");
        assertEquals("2", text(banana, R.id.txtqty));
        assertEquals("72", text(banana, R.id.txtprice));
        assertEquals("1", text(row(cart, R.id.lstcart, "Basmati Rice"), R.id.txtqty));
        // 192 is under 300, so the Rs. 30 delivery charge applies: 192 + 30 = 222.
        assertTotals(cart, "₹ 192", "₹ 30", "₹ 222");
        assertEquals("Add items worth Rs. 300 or more for free delivery", text(cart, R.id.txtdlmessage));
    }

    @Test
    public void totalsDeliveryAndCountsFollowEveryChangeDownToAnEmptyCart() {
        MainActivityRecide home = loggedInHome();
        tap(home, R.id.rviewpopular, "Banana", R.id.btnplus);
        tap(home, R.id.rviewpopular, "Basmati Rice", R.id.btnplus);
        Fragmentcart cart = openCart(home);
        // 36 + 120 = 156, plus 30 delivery gives 186.
        assertTotals(cart, "₹ 156", "₹ 30", "₹ 186");

        tap(cart, R.id.lstcart, "Basmati Rice", R.id.btnplus);
        assertEquals("240", text(row(cart, R.id.lstcart, "Basmati Rice"), R.id.txtprice));
        // A second Basmati Rice gives 240 + 36 = 276, still under 300, so 306 with delivery.
        assertTotals(cart, "₹ 276", "₹ 30", "₹ 306");
        // Rs. 300 and more: no delivery charge.
        tap(cart, R.id.lstcart, "Banana", R.id.btnplus);
        // A second Banana gives 240 + 72 = 312, which is at least 300, so the grand total equals
        // the subtotal.
        assertTotals(cart, "₹ 312", "Free", "₹ 312");
        assertEquals("Congratulations! Your order gets free delivery", text(cart, R.id.txtdlmessage));
        assertHomeBar("4", "₹ 312");

        tap(cart, R.id.lstcart, "Basmati Rice", R.id.btnminus);
        // Back to one Basmati Rice: 120 + 72 = 192 falls under 300, and the charge returns.
        assertTotals(cart, "₹ 192", "₹ 30", "₹ 222");
        assertEquals("Add items worth Rs. 300 or more for free delivery", text(cart, R.id.txtdlmessage));
        assertHomeBar("3", "₹ 192");

        tap(cart, R.id.lstcart, "Banana", R.id.ic_delete);
        assertEquals("item has been removed from cart", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.lstcart)).getChildCount());
        // Deleting the Banana line removes both units at once; only Basmati Rice at 120 remains,
        // plus 30.
        assertTotals(cart, "₹ 120", "₹ 30", "₹ 150");
        assertHomeBar("1", "₹ 120");

        tap(cart, R.id.lstcart, "Basmati Rice", R.id.ic_delete);
        // Deleting the last line shows the empty-cart panel and zeroes the home bar.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rlemptycart).getVisibility());
        assertTrue(JobSupport.texts(cart).contains("Your cart is empty"));
        assertHomeBar("0", "₹ 0");

        // Checking out an empty cart is refused.
        cart.findViewById(R.id.btncheckoutnow).performClick();
        Dialog alert = JobSupport.waitForDialog(R.id.AlertMsgtextview);
        assertEquals("Your cart has been empty please add items in cart first.",
                ((TextView) alert.findViewById(R.id.AlertMsgtextview)).getText().toString());
        // The refusal shows an alert and starts no activity.
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void firstOrderPromoAppliesFromItsMinimumOrderAndLeavesBelowIt() {
        MainActivityRecide home = loggedInHome();
        tap(home, R.id.rviewpopular, "Basmati Rice", R.id.txtaddtocart);
        // The offers tab keeps the first-order promo (WELCOME50: Rs. 50 off from Rs. 200) for the cart.
        home.findViewById(R.id.txtoffertab).performClick();
        JobSupport.waitFor(() -> JobSupport.texts(home).contains("WELCOME50"));

        Fragmentcart cart = openCart(home);
        // At 120 the promo section shows but no discount is applied, since 120 is under the
        // promo's Rs. 200 minimum.
        assertTotals(cart, "₹ 120", "₹ 30", "₹ 150");
        assertEquals(View.VISIBLE, cart.findViewById(R.id.lnpromo).getVisibility());

        tap(cart, R.id.lstcart, "Basmati Rice", R.id.btnplus);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.lnpromovalue).getVisibility());
        assertEquals("₹ 50", text(cart, R.id.txtpromodiscount));
        // At 240 the Rs. 50 discount applies after delivery: 240 + 30 - 50 = 220, and the code is
        // saved to the session.
        assertTotals(cart, "₹ 240", "₹ 30", "₹ 220");
        assertEquals("WELCOME50", session.GetSharedPreferences("selectedpromocode"));

        tap(cart, R.id.lstcart, "Basmati Rice", R.id.btnminus);
        assertEquals(View.GONE, cart.findViewById(R.id.lnpromovalue).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.lnpromo).getVisibility());
        // Dropping to 120 hides the discount row, restores the totals and clears the saved code to
        // an empty string.
        assertTotals(cart, "₹ 120", "₹ 30", "₹ 150");
        assertEquals("", session.GetSharedPreferences("selectedpromocode"));
    }

    @Test
    public void deliverySlotOffersTodayAndTomorrowAndRefusesADayWithNoSlotLeft() {
        MainActivityRecide home = loggedInHome();
        tap(home, R.id.rviewpopular, "Banana", R.id.btnplus);
        // The evening (20:00 where the phone is): today has no slot left (the last starts at 19:00).
        TimeZone zone = TimeZone.getDefault();
        // Picks a whole-hour GMT zone where local time is now 20 o'clock. For example, at 03:00
        // UTC the offset is 17, folded by -24 to -7, so GMT-07:00 reads 20:00 of the previous day;
        // at 22:00 UTC the offset is -2. The fold keeps offsets between -9 and +14.
        int offset = 20 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        offset = offset > 14 ? offset - 24 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        try {
            Calendar day = Calendar.getInstance();
            // Dates are built as day-month-year without zero padding, with the month plus one
            // because Calendar months start at 0, to match the text the cart and slot dialog show.
            String today = day.get(Calendar.DAY_OF_MONTH) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR);
            day.add(Calendar.DATE, 1);
            String tomorrow = day.get(Calendar.DAY_OF_MONTH) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR);

            Fragmentcart cart = openCart(home);
            // With today's slots over, the cart defaults to tomorrow's first slot; the two spaces
            // are part of the shown text.
            assertEquals(tomorrow + "  7 AM - 10 AM", text(cart, R.id.txttimeslot));

            cart.findViewById(R.id.ic_edittimeslot).performClick();
            Dialog slots = JobSupport.waitForDialog(R.id.sp_date);
            JobSupport.runFor(200);
            Spinner date = slots.findViewById(R.id.sp_date);
            Spinner time = slots.findViewById(R.id.sptime);
            // The dialog offers two dates, today and tomorrow, with tomorrow selected and four
            // time slots for it.
            assertEquals(2, date.getCount());
            assertEquals(1, date.getSelectedItemPosition());
            assertEquals(4, time.getCount());
            date.setSelection(0);
            JobSupport.runFor(200);
            // Switching to today leaves a single placeholder entry. Submit refuses it with a
            // toast, while the slot shown and stored stay on tomorrow's morning slot.
            assertEquals(1, time.getCount());
            assertEquals(today, text(date.getSelectedView(), R.id.spinnertext));
            assertEquals("To Day No Time Slot", text(time.getSelectedView(), R.id.spinnertext));
            slots.findViewById(R.id.btnsubmit).performClick();
            assertEquals("Please select another date time slot", ShadowToast.getTextOfLatestToast());
            assertEquals(tomorrow + "  7 AM - 10 AM", text(cart, R.id.txttimeslot));
            assertEquals(tomorrow + "  7 AM - 10 AM", session.GetSharedPreferences("selectectedtimeslot"));

            cart.findViewById(R.id.ic_edittimeslot).performClick();
            JobSupport.runFor(200);
            // The second dialog is fetched as the latest one shown, and then its fourth time slot
            // is chosen.
            slots = ShadowDialog.getLatestDialog();
            time = slots.findViewById(R.id.sptime);
            time.setSelection(3);
            JobSupport.runFor(200);
            slots.findViewById(R.id.btnsubmit).performClick();
            assertFalse(slots.isShowing());
            assertEquals(tomorrow + "   7 PM - 10 PM", text(cart, R.id.txttimeslot));
            assertEquals(tomorrow + "  7 PM - 10 PM", session.GetSharedPreferences("selectectedtimeslot"));
        } finally {
            // The default zone is restored even when an assertion fails, so later tests see the
            // machine's own zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void buyNowLeavesOnlyThatItemAndOpensTheCartOrTheLogin() {
        MainActivityRecide home = loggedInHome();
        tap(home, R.id.rviewpopular, "Basmati Rice", R.id.txtaddtocart);
        tap(home, R.id.rviewpopular, "Banana", R.id.txtbuynow);
        Fragmentcart cart = JobSupport.next(home);
        JobSupport.runFor(300);
        // Buy now empties the cart except for the Banana; the Basmati Rice added just before is
        // gone, so 36 + 30 = 66.
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.lstcart)).getChildCount());
        assertEquals("1", text(row(cart, R.id.lstcart, "Banana"), R.id.txtqty));
        assertTotals(cart, "₹ 36", "₹ 30", "₹ 66");
        cart.finish();

        // Logged out (a new start, the location stored): the login opens, the cart holds the item.
        Helper.Arrpopular = new ArrayList<HashMap<String, String>>();
        // Marks the user logged out and clears the cached popular list, the same reset the @Before
        // step does, before a new home is built.
        session.SetSharedPreferences("ormidcustomerloginstatus", "false");
        MainActivityRecide guest = withRows(Robolectric.buildActivity(MainActivityRecide.class).setup().get());
        tap(guest, R.id.rviewpopular, "Apple Shimla", R.id.txtbuynow);
        Intent next = shadowOf(guest).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        // The login screen starts, yet the bar counts only Apple Shimla at ₹ 79, so the earlier
        // Banana was replaced.
        assertHomeBar("1", "₹ 79");
    }
}
