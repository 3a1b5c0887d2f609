/*
 * Drives the My Orders screen end to end against the shared test backend: each test logs a shopper
 * in, places an order through ShopSteps, and finds that order in the backend store with
 * lastOrderOf. The tests move the order through statuses with setOrderStatus, then check what the
 * list, the details screen, its dialogs and toasts show, and what the store holds afterwards.
 * Status changes are sometimes made between opening a confirm dialog and tapping yes, so the
 * server's answer at confirm time is what gets tested. A few checks call the web service URLs
 * directly through get to act as a second user.
 */
package com.rallaren.theskart.activity;

import static com.rallaren.theskart.activity.ShopSteps.assertShown;
import static com.rallaren.theskart.activity.ShopSteps.nextScreen;
import static com.rallaren.theskart.activity.ShopSteps.tapRow;
import static com.rallaren.theskart.activity.ShopSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import backend.Backend;
import backend.Store;

/** S16: My Orders, its two tabs, an order's details (cancel, re-order, item), holding a subscription item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MyOrdersJobTest {

    /**
     * The backend shared by all job tests; its store is read and changed directly to set order
     * states and check results.
     */
    Backend backend = JobSupport.BACKEND;

    /**
     * Scans every stored order and keeps the last one owned by the user with this mobile, so it
     * depends on the store list being in placement order; it returns null when that user has no
     * orders.
     */
    private Store.Order lastOrderOf(String mobile) {
        Store.Order last = null;
        for (Store.Order o : backend.store.orders) {
            if (o.userId.equals(backend.store.userByMobile(mobile).id)) {
                last = o;
            }
        }
        return last;
    }

    /**
     * Opens My Orders from the home's side menu and waits until a row with this text appears,
     * because the list fills only after the server answers.
     */
    private Activity myOrders(MainActivityRecide home, String row) {
        Activity orders = ShopSteps.menu(home, "My Orders");
        JobSupport.waitFor(() -> withText(orders, row) != null);
        return orders;
    }

    /**
     * Reads a text view from the newest dialog; findViewById gives null when the dialog lacks that
     * id, which the waitFor calls below rely on to detect a changed dialog.
     */
    private static TextView dialogText(int id) {
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void placedOrderIsListedAndCancelled() throws Exception {
        MainActivityRecide home = ShopSteps.loggedIn("Asha Orders", "9106600001", 500);
        ShopSteps.placeGroceryOrder(home);
        Store.Order order = lastOrderOf("9106600001");

        Activity orders = myOrders(home, "#" + order.id);
        assertShown(orders, "Placed");
        tapRow(orders, "#" + order.id);
        Activity details = nextScreen(orders);
        assertShown(details, "Current Order status : Placed");
        assertShown(details, "Banana");
        assertShown(details, "Quantity 1 6 pcs");
        assertShown(details, "₹ 66");

        // In this screen btntrack raises the cancel confirmation, not tracking.
        details.findViewById(R.id.btntrack).performClick();
        assertEquals("Are you sure want to cancel this order?", dialogText(R.id.txtmessage).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        JobSupport.waitFor(details::isFinishing);
        assertEquals("Your order has been cancelled", ShadowToast.getTextOfLatestToast());
        // The test expects a cancelled order to be stored as status "4" and listed as "Cancelled",
        // with the wallet left at its starting 500.
        assertEquals("4", order.status);
        assertEquals(500, backend.store.userByMobile("9106600001").wallet, 0);

        Activity again = myOrders(home, "#" + order.id);
        assertShown(again, "Cancelled");
    }

    /** Cancel only while cancellable (not once picked up) and only one's own order. */
    @Test
    public void cancelRules() throws Exception {
        MainActivityRecide home = ShopSteps.loggedIn("Bela Orders", "9106600002", 500);
        ShopSteps.placeGroceryOrder(home);
        Store.Order order = lastOrderOf("9106600002");
        // Status "1" is expected to show on the details screen as "D.B. Alloted".
        backend.store.setOrderStatus(order.id, "1");

        Activity orders = myOrders(home, "#" + order.id);
        tapRow(orders, "#" + order.id);
        Activity details = nextScreen(orders);
        assertShown(details, "Current Order status : D.B. Alloted");
        details.findViewById(R.id.btntrack).performClick();
        // The status moves to "2" only after the confirm dialog is open, so the refusal must come
        // from the server's check at the moment yes is tapped.
        backend.store.setOrderStatus(order.id, "2");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        JobSupport.waitFor(() -> dialogText(R.id.AlertMsgtextview) != null);
        assertEquals("This order can no longer be cancelled", dialogText(R.id.AlertMsgtextview).getText().toString());
        assertEquals("2", order.status);

        // Signs up a second user directly and pulls the numeric user_id out of the JSON reply with
        // a dotall regex; if there is no match, replaceAll leaves the whole body unchanged.
        String other = get("signup.php?fullname=Other&email_id=other.9106600092@example.com&mobile_number=9106600092&password=x")
                .replaceAll("(?s).*\"user_id\":\"(\\d+)\".*", "$1");
        // Resetting to "0" makes the order cancellable again, so the "Order not found" reply and
        // the unchanged status can only come from the ownership check.
        backend.store.setOrderStatus(order.id, "0");
        assertTrue(get("cancelbookingbyuser.php?user_id=" + other + "&booking_id=" + order.id).contains("Order not found"));
        assertEquals("0", order.status);
    }

    /**
     * Fetches a web service endpoint on the test backend and returns the whole body: the \A
     * delimiter makes Scanner read everything as one token, and the stream is closed even if
     * reading throws.
     */
    private String get(String endpoint) throws Exception {
        InputStream in = new URL(backend.url() + "/~shopapp/shop_ecommerce/skartwebservices/" + endpoint).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    @Test
    public void deliveredOrderIsReorderedIntoTheCart() throws Exception {
        MainActivityRecide home = ShopSteps.loggedIn("Chetan Orders", "9106600003", 500);
        ShopSteps.placeGroceryOrder(home);
        Store.Order order = lastOrderOf("9106600003");
        // Status "3" is expected to be shown as "Delivered", the state that offers re-ordering.
        backend.store.setOrderStatus(order.id, "3");
        DatabaseHandlershivgrocery cart = new DatabaseHandlershivgrocery(RuntimeEnvironment.getApplication());
        // Empties the local cart table first, so after re-ordering the cart holds only this
        // order's item, and item 1001 is expected at quantity "1".
        cart.DeleteAllServiceTabelWisegrocery("tablecart");

        Activity orders = myOrders(home, "#" + order.id);
        assertShown(orders, "Delivered");
        tapRow(orders, "#" + order.id);
        Activity details = nextScreen(orders);
        assertShown(details, "Current Order status : Delivered");

        withText(details, "Banana").performClick();
        Activity item = nextScreen(details);
        assertShown(item, "Item Detail");
        assertShown(item, "Banana");
        assertShown(item, "36");
        // txtdone closes the item detail and returns to the order details before re-ordering.
        item.findViewById(R.id.txtdone).performClick();

        details.findViewById(R.id.btnrebook).performClick();
        Activity cartScreen = nextScreen(details);
        assertEquals(Fragmentcart.class, cartScreen.getClass());
        assertShown(cartScreen, "Banana");
        assertEquals("1", cart.getItemQtybyId("1001"));
        assertShown(cartScreen, "₹ 36");
    }

    @Test
    public void subscriptionItemIsPutOnHold() throws Exception {
        MainActivityRecide home = ShopSteps.loggedIn("Divya Orders", "9106600004", 2000);
        // Subscription orders are listed on the second tab, so the view pager is moved to index 1
        // before waiting for the row.
        ShopSteps.placeSubscriptionOrder(1);
        Store.Order order = lastOrderOf("9106600004");

        Activity orders = ShopSteps.menu(home, "My Orders");
        ((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(1);
        JobSupport.waitFor(() -> withText(orders, "#" + order.id) != null);
        tapRow(orders, "#" + order.id);
        Activity details = nextScreen(orders);
        assertShown(details, "Subscription Order Details");
        assertShown(details, "Active");
        // No hold list link exists before any hold is made; it is expected only after the hold
        // below.
        assertNull(ShopSteps.find(details, R.id.txtholdlist));

        ShopSteps.find(details, R.id.txthold).performClick();
        Dialog hold = ShadowDialog.getLatestDialog();
        assertEquals("Hold Item Toned Milk", ((TextView) hold.findViewById(R.id.txtmessage)).getText().toString());
        // Confirming before any from date is picked must raise the date alert, and that alert is
        // dismissed with AlertMsgOk before the dates are filled in.
        hold.findViewById(R.id.btnyes).performClick();
        assertEquals("Please select from date", dialogText(R.id.AlertMsgtextview).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.AlertMsgOk).performClick();

        ShopSteps.pickDate(hold, R.id.etholdfromdate, 2);
        ShopSteps.pickDate(hold, R.id.etholdtodate, 3);
        ((TextView) hold.findViewById(R.id.etholdcomment)).setText("Away");
        hold.findViewById(R.id.btnyes).performClick();
        JobSupport.waitFor(details::isFinishing);
        // The expected toast is built from the hold entry the server stored in the order's first
        // item, so the test never computes the dates itself.
        Map<String, Object> row = order.items.get(0);
        @SuppressWarnings("unchecked")
        Map<String, Object> held = ((List<Map<String, Object>>) row.get("holdlist")).get(0);
        assertEquals("Delivery of Toned Milk is on hold from " + held.get("fromdate") + " to " + held.get("todate"),
                ShadowToast.getTextOfLatestToast());
        assertEquals("Away", held.get("comment"));

        Activity orders2 = ShopSteps.menu(home, "My Orders");
        ((ViewPager) orders2.findViewById(R.id.viewpager)).setCurrentItem(1);
        JobSupport.waitFor(() -> withText(orders2, "#" + order.id) != null);
        tapRow(orders2, "#" + order.id);
        Activity details2 = nextScreen(orders2);
        ShopSteps.find(details2, R.id.txtholdlist).performClick();
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Gives the hold list dialog time to fill before its rows are searched.
        JobSupport.runFor(100);
        assertNotNull(withText(list, "Hold From : " + held.get("fromdate")));
        assertNotNull(withText(list, "Hold To : " + held.get("todate")));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();

        // A subscription can be cancelled only while it is placed, not once it is in process.
        details2.findViewById(R.id.btntrack).performClick();
        // Status "1" is set after the confirm dialog opens, so the subscription refusal is decided
        // when yes is tapped.
        backend.store.setOrderStatus(order.id, "1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        JobSupport.waitFor(() -> dialogText(R.id.AlertMsgtextview) != null);
        assertEquals("This order can no longer be cancelled", dialogText(R.id.AlertMsgtextview).getText().toString());
        assertEquals("1", order.status);
    }

    /** The retry button of both order-history tabs: a server that does not answer in time, then a tap on retry. */
    @Test
    public void retryReloadsTheOrdersAfterAFailure() throws Exception {
        MainActivityRecide home = ShopSteps.loggedIn("Esha Orders", "9106600005", 500);
        ShopSteps.placeGroceryOrder(home);
        Store.Order order = lastOrderOf("9106600005");

        Activity orders;
        // Holding the store's monitor spans the screen's first load and lasts until the error text
        // appears twice, once for each tab; leaving the block releases it before retry is tapped.
        synchronized (backend.store) {
            orders = ShopSteps.menu(home, "My Orders");
            JobSupport.waitFor(() -> Collections.frequency(JobSupport.texts(orders), "Something went wrong please try again.") == 2);
        }
        // The first retry button found reloads the tab with the placed order; the next one belongs
        // to the other tab, whose reload finds nothing, after which no retry button is left.
        ShopSteps.find(orders, R.id.btnRefresh).performClick();
        JobSupport.waitFor(() -> withText(orders, "#" + order.id) != null);
        assertShown(orders, "Placed");
        ShopSteps.find(orders, R.id.btnRefresh).performClick();
        JobSupport.waitFor(() -> withText(orders, "There is no live orders at this moment.") != null);
        assertNull(ShopSteps.find(orders, R.id.btnRefresh));
    }
}
