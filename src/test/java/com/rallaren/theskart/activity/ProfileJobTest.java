/*
 * Covers the logged-in user's profile, reached through the home's side menu: viewing and editing
 * name and email, changing the mobile number behind an OTP check, listing and deleting saved
 * addresses, and logging out. Users are created through JobSupport.signUp, and the results are
 * checked in the backend store and in the app's ProfileSessionManager preferences. Addresses are
 * seeded by calling the add_address web service directly with the user id stored at sign-up,
 * before the profile is opened. Error texts are read through SignUpJobTest.error or through
 * message, which also dismisses the alert so the next tap reaches the screen.
 */
package com.rallaren.theskart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.Store;

/** S12: the profile from the home's side menu, editing it, saved addresses, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ProfileJobTest {

    private final Backend backend = JobSupport.BACKEND;

    @Test
    public void profileShowsTheUserAndEditingNameAndEmailSavesThem() {
        MainActivityRecide home = (MainActivityRecide) JobSupport.signUp("Priya Das", "9300000001", "priya-pw");
        List<String> shown = openProfile(home);
        // The sign-up e-mail is expected to be made from the name and mobile, and a new user's
        // wallet to show ₹ 0.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Priya Das", "9300000001", "priya.das.9300000001@example.com", "₹ 0")));

        home.findViewById(R.id.editpersonal).performClick();
        ActivityUpdateProfile update = JobSupport.next(home);
        JobSupport.type(update, R.id.etfullname, "");
        update.findViewById(R.id.btnproceed).performClick();
        // An emptied name is refused before anything is sent, so the later valid save is the only
        // update.
        assertEquals("Please enter your full name", SignUpJobTest.error());

        JobSupport.type(update, R.id.etfullname, "Priya Dasgupta");
        JobSupport.type(update, R.id.etemail, "priya.d@example.com");
        update.findViewById(R.id.btnproceed).performClick();
        JobSupport.waitFor(update::isFinishing);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        Store.User user = backend.store.userByMobile("9300000001");
        assertEquals("Priya Dasgupta", user.name);
        assertEquals("priya.d@example.com", user.email);
        assertTrue(openProfile(home).containsAll(Arrays.asList("Priya Dasgupta", "priya.d@example.com")));
    }

    @Test
    public void aNewMobileNumberIsVerifiedWithAnOtpFirst() {
        // A first user is signed up only to own 9300000009, so trying that number must hit the
        // already-registered check.
        JobSupport.signUp("Farah Khan", "9300000009", "farah-pw");
        MainActivityRecide home = (MainActivityRecide) JobSupport.signUp("Vikram Shah", "9300000002", "vikram-pw");
        openProfile(home);
        home.findViewById(R.id.editpersonal).performClick();
        ActivityUpdateProfile update = JobSupport.next(home);

        JobSupport.type(update, R.id.etmobile, "9300000009");
        update.findViewById(R.id.btnproceed).performClick();
        assertEquals("This mobile number is already registered", SignUpJobTest.error());

        JobSupport.type(update, R.id.etmobile, "9300000092");
        update.findViewById(R.id.btnproceed).performClick();
        Dialog otp = JobSupport.waitForDialog(R.id.txtresent);
        String sent = backend.store.otpFor("9300000092");
        ((TextView) otp.findViewById(R.id.etotp)).setText(sent.equals("1000") ? "1001" : "1000");
        otp.findViewById(R.id.btnproceed).performClick();
        assertEquals("Please enter valid Otp", message());
        // A rejected OTP must leave the stored mobile unchanged.
        assertEquals("9300000002", backend.store.userByMobile("9300000002").mobile);

        ((TextView) otp.findViewById(R.id.etotp)).setText(sent);
        otp.findViewById(R.id.btnproceed).performClick();
        JobSupport.waitFor(update::isFinishing);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Vikram Shah", backend.store.userByMobile("9300000092").name);
        // Besides the store, the stored user_mobile preference must follow the new number.
        assertEquals("9300000092", prefs().GetSharedPreferences("user_mobile"));
    }

    @Test
    public void savedAddressesAreListedAndOneIsDeleted() throws IOException {
        MainActivityRecide home = (MainActivityRecide) JobSupport.signUp("Sunil Rao", "9300000003", "sunil-pw");
        // The user id stored at sign-up links the seeded addresses to this user.
        String userId = prefs().GetSharedPreferences("ormidcustomer_id");
        saveAddress(userId, "Home", "12 Park Road");
        saveAddress(userId, "Office", "4 Mall Avenue");
        openProfile(home);

        home.findViewById(R.id.rladdress).performClick();
        ActivityAddressListNormal list = JobSupport.next(home);
        JobSupport.waitFor(() -> JobSupport.texts(list).contains("Office"));
        assertTrue(JobSupport.texts(list).contains("Home"));
        assertTrue(JobSupport.texts(list).contains("Hazratganj, Lucknow"));

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // The first row is the "Home" address, which the later checks expect to be gone.
        rows.getChildAt(0).findViewById(R.id.ic_delete).performClick();
        // After a delete the list screen starts a fresh copy of itself rather than updating in
        // place; the test waits for that start and follows it.
        JobSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("Address deleted successfully", ShadowToast.getTextOfLatestToast());
        ActivityAddressListNormal again = JobSupport.next(list);
        JobSupport.waitFor(() -> JobSupport.texts(again).contains("Office"));
        assertFalse(JobSupport.texts(again).contains("Home"));
        // Exactly one address, "Office", must remain in the store for this user.
        assertEquals(1, addressesOf(userId));
    }

    @Test
    public void logoutLeavesTheGuestHome() {
        MainActivityRecide home = (MainActivityRecide) JobSupport.signUp("Lata Bose", "9300000004", "lata-pw");
        openProfile(home);
        home.findViewById(R.id.rllogout).performClick();
        // Logout finishes the home and starts the login screen.
        assertTrue(home.isFinishing());
        assertEquals(ActivityLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        MainActivityRecide guest = Robolectric.buildActivity(MainActivityRecide.class).setup().get();
        // The static signup view is read after the guest home is built, so its label must have
        // returned to "Signup/Login".
        assertEquals("Signup/Login", SignUpJobTest.label(MainActivityRecide.signup));
        MainActivityRecide.myorders.performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    /** The home's side menu, "Profile": returns what the screen then shows. */
    private static List<String> openProfile(MainActivityRecide home) {
        // The same side-menu entry reads "Profile" only while a user is logged in; tapping it
        // opens the profile within the home.
        assertEquals("Profile", SignUpJobTest.label(MainActivityRecide.signup));
        MainActivityRecide.signup.performClick();
        // Waits half a second for the profile to load before the home's texts are collected.
        JobSupport.runFor(500);
        return JobSupport.texts(home);
    }

    /** An address saved as the add-address screen saves it (add_address with the user's id). */
    private static void saveAddress(String userId, String label, String street) throws IOException {
        // openStream sends the GET, and closing it at once discards the reply; an error reply
        // throws IOException, which the test passes on.
        new URL(ServiceList.RootIp + ServiceList.add_address + "state=Uttar+Pradesh&cityname=Lucknow&buildingno=7"
                + "&streatlocality=" + URLEncoder.encode(street, "UTF-8") + "&phone=9300000003&landmark=Gate&label=" + label
                + "&flatno=2&addressid=&latitude=26.85&longitude=80.95&gpsaddress=&user_id=" + userId
                + "&timestampcurrent=2026-01-01T10:00:00").openStream().close();
    }

    /**
     * Counts the addresses in the store that belong to this user id.
     */
    private int addressesOf(String userId) {
        int n = 0;
        for (Map<String, String> a : backend.store.addresses) {
            if (a.get("user_id").equals(userId)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Waits for the alert, reads its message, and taps OK so the alert does not cover the next
     * step.
     */
    private static String message() {
        Dialog dialog = JobSupport.waitForDialog(R.id.AlertMsgOk);
        String text = ((TextView) dialog.findViewById(R.id.AlertMsgtextview)).getText().toString();
        dialog.findViewById(R.id.AlertMsgOk).performClick();
        return text;
    }

    /**
     * Builds a new ProfileSessionManager on the application context on each call, to read what the
     * app stored.
     */
    private static ProfileSessionManager prefs() {
        return new ProfileSessionManager(RuntimeEnvironment.getApplication());
    }
}
