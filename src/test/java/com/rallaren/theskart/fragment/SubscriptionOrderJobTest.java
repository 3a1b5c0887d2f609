/*
 * Drives the subscription shopping flow end to end through the screens, then checks both what the
 * app shows and what the shared test backend recorded. Each test drives real screens through
 * ShopSteps and JobSupport helpers and waits for asynchronous loads with JobSupport.waitFor. The
 * backend is shared across tests, so order and user lookups go by the mobile number each test
 * registers and by the last stored order. Some tests switch the network off, and the @After hook
 * puts it back.
 */
package com.rallaren.theskart.fragment;

import static com.rallaren.theskart.activity.ShopSteps.assertShown;
import static com.rallaren.theskart.activity.ShopSteps.nextScreen;
import static com.rallaren.theskart.activity.ShopSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.ShopSteps;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import backend.Backend;
import backend.Store;

/** S20: a subscription order from the subscription screen, through search, item, cart and payment, to My Orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SubscriptionOrderJobTest {

    /**
     * The shared backend lets assertions read the stored users and orders that the app's requests
     * produced.
     */
    Backend backend = JobSupport.BACKEND;

    /**
     * Runs after every test, even a failing one, so connections refused in
     * aRefusedRequestOffersTryAgain never leak into the next test.
     */
    @After
    public void networkBack() {
        JobSupport.networkBack();
    }

    /**
     * Uses the same yyyy-MM-dd form that the app shows and stores for start dates; day(1) is
     * tomorrow, the start date the order is placed with.
     */
    private static String day(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    @Test
    public void subscriptionOrderIsPlacedAndShowsInMyOrders() throws Exception {
        // The last argument is the wallet balance, so the 1620 order is paid from 2000 and leaves
        // the 380 checked below.
        ShopSteps.loggedIn("Kavya Subscribes", "9106600031", 2000);
        Activity thanks = ShopSteps.placeSubscriptionOrder(1);
        assertShown(thanks, "Your subscription order has been placed.");
        assertShown(thanks, day(1));
        assertShown(thanks, "Toned Milk (500 ml)");
        assertShown(thanks, "₹ 1620");

        Store.User user = backend.store.userByMobile("9106600031");
        // The order just placed is taken as the newest one stored, so no other order may be stored
        // between placing and reading it.
        Store.Order order = backend.store.orders.get(backend.store.orders.size() - 1);
        assertEquals(user.id, order.userId);
        assertTrue(order.subscription);
        assertEquals(day(1), order.startDate);
        Map<String, Object> row = order.items.get(0);
        assertEquals("Toned Milk", row.get("item_name"));
        // Quantity and day count are stored as strings in the item row, so they are compared as
        // strings.
        assertEquals("2", row.get("qty"));
        assertEquals("30", row.get("no_of_days"));
        assertEquals(1620, order.total);
        LinearLayout rows = (LinearLayout) thanks.findViewById(R.id.lnproducts);
        int rowsTotal = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each price reads like "₹ 1620"; substring(2) drops the rupee sign and space before
            // parsing, so a different prefix would make parseInt throw.
            rowsTotal += Integer.parseInt(((TextView) rows.getChildAt(i).findViewById(R.id.txtprice)).getText().toString().substring(2));
        }
        assertEquals("the rows add up to the items' total", order.itemsTotal, rowsTotal);
        // 2000 minus the 1620 total leaves 380; the delta 0 demands an exact match.
        assertEquals(380, user.wallet, 0);

        thanks.findViewById(R.id.btncontinueshopping).performClick();
        MainActivityRecide home = nextScreen(thanks);
        // After continuing to shop, the local subscription cart table must be empty, so a finished
        // order leaves nothing behind to be re-ordered.
        assertEquals(0, new DatabaseHandlershivgrocery(RuntimeEnvironment.getApplication()).getItemCart_Sub().size());
        Activity orders = ShopSteps.menu(home, "My Orders");
        ((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The order list loads asynchronously, so the test waits until a view shows the order's
        // "#id" before checking its start date.
        JobSupport.waitFor(() -> withText(orders, "#" + order.id) != null);
        assertShown(orders, "Start From : " + day(1));
    }

    @Test
    public void cartAsksForTheStartDate() {
        // The user gets a distinct mobile number so that this test's state never mixes with other
        // tests in the shared backend.
        ShopSteps.loggedIn("Lata Subscribes", "9106600032", 2000);
        Activity cart = ShopSteps.subscriptionCartWithMilk();
        // No start date has been chosen, so checkout must stop at the alert dialog instead of
        // moving on.
        cart.findViewById(R.id.btncheckoutnow).performClick();
        assertEquals("Please select subscription start date.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.AlertMsgtextview)).getText().toString());
    }

    @Test
    public void searchResultsBackArrowCloses() {
        // No login is needed; the subscription tabs screen opens directly, and search starts from
        // its icon.
        Activity tabs = JobSupport.open(new Intent(RuntimeEnvironment.getApplication(), ScrollViewShivchecksubscription.class));
        tabs.findViewById(R.id.ic_search).performClick();
        Activity search = nextScreen(tabs);
        JobSupport.type(search, R.id.etsearch, "curd");
        search.findViewById(R.id.btnsearch).performClick();
        Activity results = nextScreen(search);
        JobSupport.waitFor(() -> withText(results, "Fresh Curd") != null);
        results.findViewById(R.id.img_back).performClick();
        // The back arrow must finish the results screen rather than start another one.
        assertTrue(results.isFinishing());
    }

    @Test
    public void aRefusedRequestOffersTryAgain() throws Exception {
        // Connections are refused before the screen opens, so its first load fails and the
        // try-again button must appear with the progress bar hidden.
        JobSupport.refuseConnections();
        Activity tabs = JobSupport.open(new Intent(RuntimeEnvironment.getApplication(), ScrollViewShivchecksubscription.class));
        JobSupport.waitFor(() -> tabs.findViewById(R.id.btntryagain).isShown());
        assertFalse(tabs.findViewById(R.id.progressBar1).isShown());

        // The network is restored before the tap, so the retry loads the product list that shows
        // "Toned Milk".
        JobSupport.networkBack();
        tabs.findViewById(R.id.btntryagain).performClick();
        JobSupport.waitFor(() -> withText(tabs, "Toned Milk") != null);
    }

    /** Deleting a line of the subscription cart recomputes its totals (subtotal, delivery charge below the minimum order). */
    @Test
    public void deletingACartLineUpdatesTheTotals() {
        // A wallet of 0 is enough here, since nothing is paid.
        ShopSteps.loggedIn("Mira Subscribes", "9106600033", 0);
        Activity tabs = JobSupport.open(new Intent(RuntimeEnvironment.getApplication(), ScrollViewShivchecksubscription.class));
        JobSupport.waitFor(() -> withText(tabs, "Brown Bread") != null);
        ShopSteps.find(tabs, R.id.txtaddtocart).performClick();
        assertShown(tabs, "1 Item");
        Activity cart = ShopSteps.subscriptionCartWithMilk();
        // Both Brown Bread and the milk are in the cart at this point, so ₹ 1900 is their joint
        // subtotal before the delete.
        assertShown(cart, "₹ 1900");

        android.view.View row = withText(cart, "Toned Milk");
        // Walks up from the text to the RecyclerView's direct child so that ic_delete is looked up
        // in the milk's own row; a lookup on the whole screen could hit another row's button.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(R.id.ic_delete).performClick();
        JobSupport.runFor(100);
        assertEquals("item has been removed from cart", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("₹ 280", ((TextView) cart.findViewById(R.id.txttotalamount)).getText().toString());
        assertEquals("₹ 30", ((TextView) cart.findViewById(R.id.txtdeliverycharge)).getText().toString());
        // With only the bread left, 280 falls below the minimum order, so the ₹ 30 delivery charge
        // applies and 280 + 30 = 310.
        assertEquals("₹ 310", ((TextView) cart.findViewById(R.id.txtgrandtotalamt)).getText().toString());
    }
}
