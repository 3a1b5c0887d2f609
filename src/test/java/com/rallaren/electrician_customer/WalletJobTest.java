/*
 * Checks the wallet screen against the balance held by the backend and the three ways a recharge
 * can end. Each test signs in a fresh mobile, may set that user's balance in the backend, and
 * opens the wallet from the dashboard's drawer; recharge() picks an amount in the dialog and
 * confirms it. The outcome is then read on screen, in the stored user, in the app's preferences
 * and among the user's notifications: an unpaid answer leaves everything as it was, a shadowed
 * paid gateway adds the amount, and an unreachable backend must still close the waiting dialog.
 */
package com.rallaren.electrician_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;

import com.rallaren.JobSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * E7: the wallet shows the balance the backend holds; a recharge goes through Paytm, whose stand-in
 * answers unpaid, so nothing is credited; a payment made (Paytm shadowed in test code) is credited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp", shadows = BookingSupport.PlaceNames.class)
public class WalletJobTest {

    private static final double LAT = 26.8500, LNG = 80.9450;

    private final backend.Backend backend = JobSupport.BACKEND;
    private String mobile;

    @Test
    public void theWalletShowsTheBalanceAndAPaytmRechargeStaysUnpaid() {
        WalletActivity wallet = walletOf("Ila Kapoor", 120);
        assertEquals("My Wallet", BookingSupport.text(wallet, R.id.appTitle));
        assertEquals("120", BookingSupport.text(wallet, R.id.txtWalletAmount));

        // Counting toasts first lets the wait below react only to a new toast, not to one shown
        // earlier.
        int toasts = ShadowToast.shownToastCount();
        recharge(wallet, "500");
        JobSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("No payment was received for this order", ShadowToast.getTextOfLatestToast());
        // The waiting dialog has to close even though the payment failed.
        JobSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("120", BookingSupport.text(wallet, R.id.txtWalletAmount));
        // Both the screen and the backend keep 120, and no "Wallet recharged" notification is
        // stored.
        assertEquals(120, BookingSupport.user(mobile).wallet, 0.001);
        assertFalse("wallet_recharge was not called", notified("Wallet recharged"));
    }

    @Test
    @Config(shadows = BookingSupport.PaidPaytm.class)
    public void aRechargePaidRaisesTheBalance() {
        WalletActivity wallet = walletOf("Om Prakash", 120);
        recharge(wallet, "200");
        // The screen updates after the callback, so the test waits for 120 + 200 = 320 to show
        // before checking the backend and the saved preferences.
        JobSupport.waitFor(() -> "320".equals(BookingSupport.text(wallet, R.id.txtWalletAmount)));
        assertEquals(320, BookingSupport.user(mobile).wallet, 0.001);
        assertEquals("320", BookingSupport.prefs().getWalletAmount());
        assertTrue(notified("Wallet recharged"));
        // On success the gateway's response message must not be shown as the latest toast.
        assertNotEquals("no toast of the gateway's message on success", BookingSupport.PaidPaytm.RESPMSG, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableChecksumPageLeavesNoPleaseWait() {
        mobile = BookingSupport.freshMobile();
        Intent fromLogin = BookingSupport.signIn("Ravi Kant", mobile);
        DashboardActivity dashboard = BookingSupport.dashboard(fromLogin, LAT, LNG);
        // The backend address is read from this system property; it points at an unreachable port
        // only while the wallet screen is created, which is where that screen takes its address,
        // and the finally block restores it for the rest of the run.
        String backendUrl = System.getProperty("backend");
        WalletActivity wallet;
        System.setProperty("backend", "http://127.0.0.1:1");
        try {
            wallet = BookingSupport.drawerScreen(dashboard, R.id.navWallet, WalletActivity.class);
        } finally {
            System.setProperty("backend", backendUrl);
        }
        recharge(wallet, "100");
        // The latest dialog after confirming is the waiting one; it must show at first and then
        // close once the call fails.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        JobSupport.waitFor(() -> !wait.isShowing());
        // A new user holds nothing, and a failed call credits nothing.
        assertEquals(0, BookingSupport.user(mobile).wallet, 0.001);
    }

    /** The wallet screen, from the dashboard's drawer, of a newly signed-in user holding this balance. */
    private WalletActivity walletOf(String name, double balance) {
        mobile = BookingSupport.freshMobile();
        Intent fromLogin = BookingSupport.signIn(name, mobile);
        // The balance is set in the backend before the dashboard opens, so the screens load it
        // from there.
        BookingSupport.user(mobile).wallet = balance;
        DashboardActivity dashboard = BookingSupport.dashboard(fromLogin, LAT, LNG);
        return BookingSupport.drawerScreen(dashboard, R.id.navWallet, WalletActivity.class);
    }

    private static void recharge(WalletActivity wallet, String amount) {
        wallet.findViewById(R.id.btnRecharge).performClick();
        Dialog dialog = JobSupport.waitForDialog(R.id.spinnerAmount);
        Spinner amounts = dialog.findViewById(R.id.spinnerAmount);
        // Every item equal to the amount is selected; with no match the spinner keeps its default
        // choice, so callers must pass an amount the list offers.
        for (int i = 0; i < amounts.getCount(); i++) {
            if (amounts.getItemAtPosition(i).toString().equals(amount)) {
                amounts.setSelection(i);
            }
        }
        dialog.findViewById(R.id.btnRecharge).performClick();
        // Confirming must close the amount dialog at once, before any payment result comes back.
        assertFalse(dialog.isShowing());
    }

    private boolean notified(String title) {
        // Looks up the stored notifications by the user's id and reports whether any has exactly
        // this title.
        List<Map<String, String>> all = backend.store.notificationsOf(BookingSupport.user(mobile).id);
        for (Map<String, String> n : all) {
            if (title.equals(n.get("title"))) {
                return true;
            }
        }
        return false;
    }
}
