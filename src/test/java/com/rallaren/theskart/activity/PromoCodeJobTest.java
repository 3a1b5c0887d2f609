/*
 * Drives the cart's promo-code flow end to end on Robolectric, from opening the code list to the
 * totals the cart shows after a code is applied, refused or removed. Each test signs a shopper in
 * through CheckoutSteps, fills a cart with popular items and opens ActivityPromocodeApply through
 * openPromoCodes. The test then applies or types a code and returns to the cart with
 * CheckoutSteps.back before reading the amounts. The private helpers locate list rows by their
 * code text and read TextView values by id.
 */
package com.rallaren.theskart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** S14: a promo code from ActivityPromocodeApply, its discount in the cart's totals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PromoCodeJobTest {

    private final Backend backend = JobSupport.BACKEND;

    @Test
    public void codesAreMarkedForTheCartAmountAndAnAppliedCodeReachesTheTotals() {
        Activity home = CheckoutSteps.shopper("Nisha Sen", "8200000001", "pass1401");
        ActivityController<Fragmentcart> cart = CheckoutSteps.cartWithPopular(home, 3);
        // Three popular items give a grand total of ₹ 265; the later assertions break this down as
        // ₹ 235 of items plus ₹ 30 delivery.
        assertEquals("₹ 265", text(cart.get(), R.id.txtgrandtotalamt));

        final ActivityPromocodeApply promo = openPromoCodes(cart.get());
        RecyclerView rows = (RecyclerView) promo.findViewById(R.id.lstpromo);
        // At this cart amount only WELCOME50 is marked applicable; SAVE10 needs an order of Rs.
        // 500 or more, as the refusal test checks.
        assertEquals(3, rows.getChildCount());
        assertEquals("Applicable", statusOf(rows, "WELCOME50"));
        assertEquals("Not Applicable", statusOf(rows, "SAVE10"));
        assertEquals("Not Applicable", statusOf(rows, "CASH100"));

        // The copy button puts the row's code into the entry field, so the code is applied without
        // typing it.
        rowOf(rows, "WELCOME50").findViewById(R.id.btncopy).performClick();
        assertEquals("WELCOME50", text(promo, R.id.etpromocode));
        promo.findViewById(R.id.btnapplypromo).performClick();
        // The promo screen finishing is how the test knows the code was accepted; a refused code
        // leaves it open.
        JobSupport.waitFor(() -> promo.isFinishing());

        // Back on the cart, the discount row shows and the trace is 235 items − 50 discount + 30
        // delivery = 215.
        CheckoutSteps.back(cart);
        assertEquals(View.VISIBLE, cart.get().findViewById(R.id.lnpromovalue).getVisibility());
        assertEquals("₹ 50", text(cart.get(), R.id.txtpromodiscount));
        assertEquals("₹ 235", text(cart.get(), R.id.txttotalamount));
        assertEquals("₹ 30", text(cart.get(), R.id.txtdeliverycharge));
        assertEquals("₹ 215", text(cart.get(), R.id.txtgrandtotalamt));
    }

    /** A tap on the shown discount removes the code, and the grand total is the undiscounted one again. */
    @Test
    public void removingAnAppliedCodeRestoresTheTotal() {
        Activity home = CheckoutSteps.shopper("Meera Iyer", "8200000004", "pass1404");
        ActivityController<Fragmentcart> cart = CheckoutSteps.cartWithPopular(home, 3);
        // Here the code is typed rather than copied, which exercises the same apply path.
        final ActivityPromocodeApply promo = openPromoCodes(cart.get());
        JobSupport.type(promo, R.id.etpromocode, "WELCOME50");
        promo.findViewById(R.id.btnapplypromo).performClick();
        JobSupport.waitFor(() -> promo.isFinishing());
        CheckoutSteps.back(cart);
        assertEquals("₹ 215", text(cart.get(), R.id.txtgrandtotalamt));

        // A tap on the discount amount removes the code: the row hides and the total returns to
        // 235 + 30 = 265.
        cart.get().findViewById(R.id.txtpromodiscount).performClick();
        assertEquals(View.GONE, cart.get().findViewById(R.id.lnpromovalue).getVisibility());
        assertEquals("₹ 265", text(cart.get(), R.id.txtgrandtotalamt));
    }

    /** No code, an unknown one, one whose minimum the cart doesn't reach, an expired one: each shows why. */
    @Test
    public void refusedCodesShowTheMessageAndLeaveTheTotals() {
        Activity home = CheckoutSteps.shopper("Arjun Mehta", "8200000002", "pass1402");
        ActivityController<Fragmentcart> cart = CheckoutSteps.cartWithPopular(home, 3);
        ActivityPromocodeApply promo = openPromoCodes(cart.get());

        // With an empty field the message is read straight after the click with no wait.
        promo.findViewById(R.id.btnapplypromo).performClick();
        assertEquals("Please enter promocode first", ShadowToast.getTextOfLatestToast());
        // Each refusal goes through the helper, which waits for the toast and the progress dialog.
        assertEquals("Invalid promo code", refusal(promo, "NOSUCHCODE"));
        assertEquals("This promo code is valid on orders of Rs. 500 or more", refusal(promo, "SAVE10"));
        assertEquals("This promo code has expired", refusal(promo, "DIWALI20"));
        // No refused code closes the screen.
        assertFalse(promo.isFinishing());

        // The promo screen is closed by hand because no code was accepted to finish it.
        promo.finish();
        CheckoutSteps.back(cart);
        assertEquals(View.GONE, cart.get().findViewById(R.id.lnpromovalue).getVisibility());
        assertEquals("₹ 265", text(cart.get(), R.id.txtgrandtotalamt));
    }

    @Test
    public void aPercentCodeTakesItsShareOfTheItems() {
        Activity home = CheckoutSteps.shopper("Tara Bose", "8200000003", "pass1403");
        ActivityController<Fragmentcart> cart = CheckoutSteps.cartWithPopular(home, 3);
        // Closing the cart returns to the home screen, where the popular list can take more items.
        cart.get().finish();
        RecyclerView popular = (RecyclerView) home.findViewById(R.id.rviewpopular);
        View rice = popular.getChildAt(2);
        // Three more taps on the third popular row's plus button raise the item total.
        for (int i = 0; i < 3; i++) {
            rice.findViewById(R.id.btnplus).performClick();
        }
        home.findViewById(R.id.ic_cart).performClick();
        cart = CheckoutSteps.next(home);
        // The item total is now ₹ 595, above the Rs. 500 minimum, so SAVE10 is listed as
        // applicable.
        assertEquals("₹ 595", text(cart.get(), R.id.txttotalamount));

        final ActivityPromocodeApply promo = openPromoCodes(cart.get());
        assertEquals("Applicable", statusOf((RecyclerView) promo.findViewById(R.id.lstpromo), "SAVE10"));
        JobSupport.type(promo, R.id.etpromocode, "SAVE10");
        promo.findViewById(R.id.btnapplypromo).performClick();
        JobSupport.waitFor(() -> promo.isFinishing());

        CheckoutSteps.back(cart);
        // Expected values: ₹ 59 off, delivery free, and 595 − 59 = 536 as the grand total.
        assertEquals("₹ 59", text(cart.get(), R.id.txtpromodiscount));
        assertEquals("Free", text(cart.get(), R.id.txtdeliverycharge));
        assertEquals("₹ 536", text(cart.get(), R.id.txtgrandtotalamt));
    }

    /**
     * Taps the apply-coupon link on the cart, opens the promo screen it starts, and returns only
     * once the list has its promo adapter and at least one laid-out row, so the row lookups that
     * follow see the codes.
     */
    private static ActivityPromocodeApply openPromoCodes(Activity cart) {
        cart.findViewById(R.id.txtapplycoupan).performClick();
        ActivityPromocodeApply promo = CheckoutSteps.<ActivityPromocodeApply>next(cart).get();
        final RecyclerView rows = (RecyclerView) promo.findViewById(R.id.lstpromo);
        JobSupport.waitFor(() -> rows.getAdapter() instanceof RecyclerViewAdapterpromocoderail && rows.getChildCount() > 0);
        return promo;
    }

    /** Types the code, applies it and returns the message the app shows for it. */
    private static String refusal(ActivityPromocodeApply promo, String code) {
        // Clearing the last toast lets the non-null wait below detect the new message rather than
        // one from an earlier code.
        ShadowToast.reset();
        JobSupport.type(promo, R.id.etpromocode, code);
        promo.findViewById(R.id.btnapplypromo).performClick();
        JobSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The latest dialog is the request's progress dialog; waiting for it to close keeps the
        // next code from starting while one is still pending.
        Dialog progress = ShadowDialog.getLatestDialog();
        JobSupport.waitFor(() -> !progress.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Checks only the children the RecyclerView has laid out, matching the code text exactly, and
     * fails the test with an AssertionError when no shown row carries the code.
     */
    private static View rowOf(RecyclerView rows, String code) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (code.equals(((TextView) row.findViewById(R.id.txtpromoapply)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + code);
    }

    private static String statusOf(RecyclerView rows, String code) {
        // Reads the status text (Applicable or Not Applicable) from the row of the given code.
        return ((TextView) rowOf(rows, code).findViewById(R.id.status)).getText().toString();
    }

    /**
     * Reads the text of a TextView by id on the given screen; throws if the id names no view
     * there.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
