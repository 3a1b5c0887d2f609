/*
 * Runs checkout from a cart of popular items through the payment screen to the thank-you screen,
 * the payment gateway screen, or back to the cart. Shared helpers apply a promo code, add and
 * choose a delivery address, and open the payment screen once its wallet balance has loaded, each
 * returning control to the cart controller. After each payment the test compares the amounts shown
 * on screen with the order and user records in the backend store. Each test uses its own mobile
 * number, so ordersOf sees only that test's orders.
 */
package com.rallaren.theskart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

/** S15: ActivityPaymentDetails places the order, ActivityThankyoufinal confirms it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PlaceOrderJobTest {

    private final Backend backend = JobSupport.BACKEND;

    @Test
    public void theWalletPaysTheOrderAndTheThankYouListsItsItems() {
        Activity home = CheckoutSteps.shopper("Vikram Sethi", "8300000001", "pass1501");
        ActivityController<Fragmentcart> cart = CheckoutSteps.cartWithPopular(home, 3);
        applyCode(cart, "WELCOME50");
        chooseNewAddress(cart);
        Store.User user = backend.store.userByMobile("8300000001");
        // The wallet is funded directly in the store before checkout, so the payment screen loads
        // 500 from the server.
        user.wallet = 500;

        ActivityController<ActivityPaymentDetails> payment = checkout(cart);
        final ActivityPaymentDetails pay = payment.get();
        // 215 is the 235 items total plus 30 delivery minus the 50 WELCOME50 discount, as the
        // stored order confirms below.
        assertEquals("₹ 215", text(pay, R.id.txtpayableamt));
        assertEquals("Total DrElectrical  Wallet balance ₹ 500", text(pay, R.id.txttoalwallet));
        pay.findViewById(R.id.chkwallet).performClick();
        // Ticking the wallet takes the whole 215 from it: 500 − 215 = 285.
        assertEquals("Total DrElectrical  Wallet balance ₹ 285", text(pay, R.id.txttoalwallet));
        // The amount still to pay is expected to read ₹ 0 once the screen has been paused and
        // resumed, and the screen then finishes by itself.
        payment.pause().resume();
        assertEquals("₹ 0", text(pay, R.id.txtskipforpay));
        JobSupport.waitFor(() -> pay.isFinishing());

        Activity thanks = JobSupport.next(pay);
        List<Store.Order> orders = ordersOf(user);
        assertEquals(1, orders.size());
        Store.Order order = orders.get(0);
        assertEquals(235, order.itemsTotal);
        assertEquals(30, order.deliveryCharge);
        assertEquals(50, order.promoDiscount);
        assertEquals(215, order.total);
        assertEquals(215, order.walletUsed);
        assertEquals(3, order.items.size());
        // The stored wallet is debited too, from 500 to 285, matching the screen.
        assertEquals(285.0, user.wallet, 0.001);

        List<String> shown = JobSupport.texts(thanks);
        assertEquals(order.id, text(thanks, R.id.txtorderno));
        assertEquals("₹ 215", text(thanks, R.id.txttotalamount));
        assertEquals("₹ 50", text(thanks, R.id.txtprmoused));
        assertTrue(shown.toString(), shown.contains("Basmati Rice (1 kg)"));
        assertEquals(3, ((android.widget.ListView) thanks.findViewById(R.id.lstproduct)).getAdapter().getCount());

        // "Rate Us" without a connection warns (its toast had never been made) and empties the cart.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        thanks.findViewById(R.id.btnrateus).performClick();
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        // The cart is expected to be empty after Rate Us, even though the tap without a connection
        // only warns.
        assertEquals("0", new DatabaseHandlershivgrocery(thanks).getTotalItemCount());

        thanks.findViewById(R.id.btncontinueshopping).performClick();
        // Continue shopping starts the home activity again.
        assertEquals(MainActivityRecide.class.getName(), shadowOf(thanks).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without wallet money the wallet is refused; online payment reaches the gateway, which answers unpaid. */
    @Test
    public void onlinePaymentIsNotMadeAndNoOrderIsPlaced() {
        Activity home = CheckoutSteps.shopper("Sara Thomas", "8300000002", "pass1502");
        ActivityController<Fragmentcart> cart = CheckoutSteps.cartWithPopular(home, 3);
        chooseNewAddress(cart);

        ActivityPaymentDetails pay = checkout(cart).get();
        // 265 is 235 items plus 30 delivery with no code applied; the wallet, never funded, holds
        // 0.
        assertEquals("₹ 265", text(pay, R.id.txtpayableamt));
        pay.findViewById(R.id.chkwallet).performClick();
        Dialog refused = JobSupport.waitForDialog(R.id.btnyes);
        assertEquals("You don't have balance in your wallet", ((TextView) refused.findViewById(R.id.txtmessage)).getText().toString());
        // btnno closes the refusal, leaving the wallet unticked so online payment can be chosen.
        refused.findViewById(R.id.btnno).performClick();

        pay.findViewById(R.id.rlonline).performClick();
        JobSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        final Activity gateway = JobSupport.next(pay);
        assertTrue(gateway instanceof PaymentGatwayPayuTestEzeonsoft);
        assertEquals("₹ 265", text(gateway, R.id.txtamount));
        JobSupport.waitFor(() -> gateway.findViewById(R.id.btnback).getVisibility() == View.VISIBLE);
        assertEquals("Payment failed. Your order has not been placed.\nThe payment gateway is not available; no payment was made",
                text(gateway, R.id.txtstatus));
        Store.User user = backend.store.userByMobile("8300000002");
        assertTrue(ordersOf(user).isEmpty());
        assertEquals(0.0, user.wallet, 0.001);
        // The failed payment leaves the three cart items in place, with no order and no wallet
        // change.
        assertEquals("3", new DatabaseHandlershivgrocery(gateway).getTotalItemCount());
    }

    /** A cash-back code takes nothing off; the order credits its promotional cash. */
    @Test
    public void aCashBackCodeCreditsPromotionalCashWithTheOrder() {
        Activity home = CheckoutSteps.shopper("Dev Malik", "8300000003", "pass1503");
        ActivityController<Fragmentcart> cart = CheckoutSteps.cartWithPopular(home, 3);
        // The first cart is closed and seven more of the third popular item are added on the home,
        // to raise the total past CASH100's Rs. 1000 minimum.
        cart.get().finish();
        RecyclerView popular = (RecyclerView) home.findViewById(R.id.rviewpopular);
        for (int i = 0; i < 7; i++) {
            popular.getChildAt(2).findViewById(R.id.btnplus).performClick();
        }
        home.findViewById(R.id.ic_cart).performClick();
        cart = CheckoutSteps.next(home);
        applyCode(cart, "CASH100");
        // 1075 includes no discount: a cash-back code leaves the grand total unchanged.
        assertEquals("₹ 1075", text(cart.get(), R.id.txtgrandtotalamt));
        chooseNewAddress(cart);
        Store.User user = backend.store.userByMobile("8300000003");
        user.wallet = 2000;

        final ActivityPaymentDetails pay = checkout(cart).get();
        assertEquals("₹ 1075", text(pay, R.id.txtpayableamt));
        pay.findViewById(R.id.chkwallet).performClick();
        JobSupport.waitFor(() -> pay.isFinishing());

        Store.Order order = ordersOf(user).get(0);
        assertEquals(1075, order.total);
        assertEquals(0, order.promoDiscount);
        assertEquals(100, order.walletCredit);
        assertEquals(100.0, user.promotional, 0.001);
        // The wallet pays 1075 of its 2000, leaving 925, and the 100 cash-back goes to the
        // separate promotional balance, not the wallet.
        assertEquals(925.0, user.wallet, 0.001);
    }

    /**
     * Collects this user's orders in store order, so index 0 is the first one placed.
     */
    private List<Store.Order> ordersOf(Store.User user) {
        List<Store.Order> list = new ArrayList<Store.Order>();
        for (Store.Order o : backend.store.orders) {
            if (o.userId.equals(user.id)) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * Opens the promo screen from the cart, applies the code, waits for that screen to close once
     * the code is accepted, then returns to the cart through CheckoutSteps.back.
     */
    private static void applyCode(ActivityController<Fragmentcart> cart, String code) {
        cart.get().findViewById(R.id.txtapplycoupan).performClick();
        final ActivityPromocodeApply promo = CheckoutSteps.<ActivityPromocodeApply>next(cart.get()).get();
        JobSupport.type(promo, R.id.etpromocode, code);
        promo.findViewById(R.id.btnapplypromo).performClick();
        JobSupport.waitFor(() -> promo.isFinishing());
        CheckoutSteps.back(cart);
    }

    /**
     * The address screen starts empty for a new shopper; one address is added, its single row is
     * tapped to select it, and the test waits for the list to close before returning to the cart.
     */
    private static void chooseNewAddress(ActivityController<Fragmentcart> cart) {
        cart.get().findViewById(R.id.txtselectaddress).performClick();
        Activity empty = CheckoutSteps.next(cart.get()).get();
        final Activity list = CheckoutSteps.addAddress(empty, "26.8510", "80.9460", "Sunrise Apartments").get();
        CheckoutSteps.addressRows(list, 1).getChildAt(0).performClick();
        JobSupport.waitFor(() -> list.isFinishing());
        CheckoutSteps.back(cart);
    }

    /** Checkout from the cart; the payment screen once it has the user's wallet from the server. */
    private static ActivityController<ActivityPaymentDetails> checkout(ActivityController<Fragmentcart> cart) {
        cart.get().findViewById(R.id.btncheckoutnow).performClick();
        ActivityController<ActivityPaymentDetails> payment = CheckoutSteps.next(cart.get());
        final ActivityPaymentDetails pay = payment.get();
        // The prefix check waits for the server's wallet answer; before it arrives the field holds
        // other text.
        JobSupport.waitFor(() -> text(pay, R.id.txttoalwallet).startsWith("Total DrElectrical  Wallet balance"));
        return payment;
    }

    /**
     * Casts the view to TextView, so the id must name a text view on that screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
