/*
 * Covers sign-in on the electrician side for a user who signed up on the shop side. Opened without
 * a login, the dashboard sends the user to LoginActivity; a correct login stores the backend's
 * user id and wallet in preferences. Logout clears them after a confirm dialog, and bad input is
 * refused with a toast. Tests write to the backend's store directly to set up data and read it to
 * check the ids the app saves.
 */
package com.rallaren.electrician_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.rallaren.JobSupport;
import com.rallaren.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E1: a shop user signs in on the electrician half, and logs out again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ElectricianSupport.DeviceGeocoder.class)
public class ElectricianLoginJobTest {

    /**
     * The in-process backend; its store is edited to set a wallet and read to compare ids.
     */
    private final backend.Backend backend = JobSupport.BACKEND;

    @Test
    public void shopUserSignsInFromTheShopMenu() {
        ElectricianSupport.deviceAt(26.85, 80.95, "12 Hazratganj, Lucknow");
        Activity shopHome = JobSupport.signUp("Asha Rao", "7010100001", "secret1");
        // The wallet is set in the store before login, so the login answer carries 150, which the
        // app saves as the string "150".
        backend.store.userByMobile("7010100001").wallet = 150;

        // Opened from the shop before any electrician login, the dashboard redirects to
        // LoginActivity with a toast and finishes.
        DashboardActivity unknown = ElectricianSupport.fromShop(shopHome);
        LoginActivity login = ElectricianSupport.nextScreen(unknown, LoginActivity.class);
        assertEquals("Your account is not active. Please log in again", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());

        Activity next = ElectricianSupport.logIn(login, "7010100001", "secret1");
        ElectricianSupport.assertScreen(DashboardActivity.class, next);
        DashboardActivity dashboard = (DashboardActivity) next;
        // settle waits for the address lookup and the lists to load, so the user name and "Book
        // Now" can be read.
        ElectricianSupport.settle(dashboard);

        PreferenceHelper user = new PreferenceHelper(dashboard);
        assertEquals(backend.store.userByMobile("7010100001").id, user.getUserid());
        assertEquals("150", user.getWalletAmount());
        assertEquals("Asha Rao", ElectricianSupport.text(dashboard, R.id.userName));
        assertTrue(JobSupport.texts(dashboard).contains("Book Now"));
        assertTrue("the account check let the user stay", !dashboard.isFinishing());
    }

    @Test
    public void logoutAsksClearsAndReturnsToLogin() {
        ElectricianSupport.deviceAt(26.85, 80.95, "12 Hazratganj, Lucknow");
        DashboardActivity dashboard = ElectricianSupport.signedIn("Ravi Das", "7010100002", "secret2");

        ElectricianSupport.openDrawerEntry(dashboard, R.id.navLogout);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(ask).getMessage().toString());
        // Confirming logs out; runFor lets the follow-up work run before the started intent is
        // read.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSupport.runFor(100);

        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flags must equal exactly these two, so the login screen replaces the task and back
        // cannot return to the dashboard.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(dashboard.isFinishing());
        // The stored user id is removed, not just blanked.
        assertNull(new PreferenceHelper(dashboard).getUserid());
    }

    @Test
    public void loginTellsWhatIsWrong() {
        JobSupport.signUp("Mina Roy", "7010100003", "secret3");
        // Built directly, without the redirect from the dashboard.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // logIn returns null when a toast appears and no screen starts. An empty mobile is refused
        // before any password check.
        assertNull(ElectricianSupport.logIn(login, "", "secret3"));
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());

        assertNull(ElectricianSupport.logIn(login, "7010100003", "wrong"));
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        // After a wrong password, no user id is stored.
        assertNull(new PreferenceHelper(login).getUserid());
    }
}
