/*
 * Checks the wallet screen reached through the home menu via ShopSteps. The balances shown come
 * from the user record in backend.store, and a recharge opens a gateway screen that reports
 * failure and leaves the balance unchanged. An empty or zero amount is refused, and a password
 * changed in the store leads to the login screen. Tests edit the store's user record after logging
 * in, so what the screen shows has to come from the server when the wallet opens.
 */
package com.rallaren.theskart.activity;

import static com.rallaren.theskart.activity.ShopSteps.assertShown;
import static com.rallaren.theskart.activity.ShopSteps.nextScreen;
import static com.rallaren.theskart.activity.ShopSteps.withText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Store;

/** S17: My Wallet shows the balances the server holds; a recharge goes to the gateway, which does not pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class WalletJobTest {

    Backend backend = JobSupport.BACKEND;

    /**
     * Reads a text view of whichever dialog Robolectric recorded last; the caller must know that
     * dialog is the one just opened.
     */
    private static String dialogMessage(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsBalanceAndAnUnpaidRechargeLeavesIt() {
        MainActivityRecide home = ShopSteps.loggedIn("Farah Wallet", "9106600011", 250);
        Store.User user = backend.store.userByMobile("9106600011");
        // Set after login, so the 40 shown below has to come from the server when the wallet
        // opens.
        user.promotional = 40;

        Activity wallet = ShopSteps.menu(home, "My Wallet");
        // withText matches the exact label, including the two spaces before "Wallet".
        JobSupport.waitFor(() -> withText(wallet, "DrElectrical  Wallet : ₹ 250") != null);
        assertShown(wallet, "Pramotional Cash : ₹ 40");

        // The amount 500 is carried to the gateway screen, which shows it as "₹ 500".
        JobSupport.type(wallet, R.id.spwalletrecharge, "500");
        wallet.findViewById(R.id.txtbottom).performClick();
        Activity gateway = nextScreen(wallet);
        assertShown(gateway, "Recharge Wallet");
        assertShown(gateway, "₹ 500");
        JobSupport.waitFor(() -> withText(gateway, "Payment failed. Your wallet has not been recharged.\n"
                + "The payment gateway is not available; no payment was made") != null);
        // The stored balance stays at 250, compared with a delta of 0, after the failed payment.
        assertEquals(250, user.wallet, 0);

        // Back from the gateway reopens the wallet, which again shows 250.
        gateway.findViewById(R.id.btnback).performClick();
        Activity again = nextScreen(gateway);
        JobSupport.waitFor(() -> withText(again, "DrElectrical  Wallet : ₹ 250") != null);
    }

    @Test
    public void rechargeNeedsAnAmount() {
        MainActivityRecide home = ShopSteps.loggedIn("Gita Wallet", "9106600012", 0);
        Activity wallet = ShopSteps.menu(home, "My Wallet");
        JobSupport.waitFor(() -> withText(wallet, "DrElectrical  Wallet : ₹ 0") != null);

        // With no amount typed, the message dialog appears; "0" gets the same message, so zero is
        // refused as well as empty.
        wallet.findViewById(R.id.txtbottom).performClick();
        assertEquals("Please enter amount for recharge wallet.", dialogMessage(R.id.AlertMsgtextview));
        ShadowDialog.getLatestDialog().findViewById(R.id.AlertMsgOk).performClick();
        JobSupport.type(wallet, R.id.spwalletrecharge, "0");
        wallet.findViewById(R.id.txtbottom).performClick();
        assertEquals("Please enter amount for recharge wallet.", dialogMessage(R.id.AlertMsgtextview));
    }

    /** The balance is refreshed by logging in again; a password changed since sends the user to log in. */
    @Test
    public void changedPasswordSendsTheUserToLogIn() {
        MainActivityRecide home = ShopSteps.loggedIn("Hari Wallet", "9106600013", 0);
        // Changing the store's password makes the login the wallet does to refresh the balance
        // fail.
        backend.store.userByMobile("9106600013").password = "changed";

        Activity wallet = ShopSteps.menu(home, "My Wallet");
        // Waits for an error-style dialog (one with btnno) that is showing, since the latest
        // dialog may still be an earlier one.
        JobSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnno) != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Incorrect password", dialogMessage(R.id.txtmessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnno).performClick();
        // Closing the error dialog starts the login screen.
        assertEquals(ActivityLogin.class, nextScreen(wallet).getClass());
    }
}
