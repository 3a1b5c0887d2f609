/*
 * Checks login and password recovery through the real screens. Accounts are made either by
 * JobSupport.signUp or through the signup form, and each test then drives ActivityLogin with
 * logIn, the forgot-password dialog and resetScreen. Field errors are read by SignUpJobTest.error
 * and message dialogs by message. Results are confirmed in the shared backend store and in the
 * login-status preference read through prefs. Each OTP is taken from the store, as the phone would
 * receive it.
 */
package com.rallaren.theskart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** S11: log in; a forgotten password reset with an OTP; an account not yet verified goes to the OTP. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private final Backend backend = JobSupport.BACKEND;

    @Test
    public void wrongPasswordThenForgotAndResetThenLogInWithTheNewOne() {
        // The account is made before the login screen opens, with the old password.
        JobSupport.signUp("Neha Singh", "9200000001", "old-pw");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        logIn(login, "9200000001", "not-it");
        // A wrong password keeps the user on the login screen and shows an error.
        assertEquals("Incorrect password", SignUpJobTest.error());

        login.findViewById(R.id.txtforgotpassword).performClick();
        Dialog forgot = JobSupport.waitForDialog(R.id.etemail);
        ((TextView) forgot.findViewById(R.id.etemail)).setText("9200000001");
        forgot.findViewById(R.id.btnapply).performClick();
        assertEquals("An OTP to reset your password has been sent to your mobile number", message());

        // The reset dialog is filled separately and leads to the OTP screen, which names the
        // number the code was sent to.
        ActivityOtpResetpassword reset = resetScreen(login, "9200000001", "new-pw");
        assertTrue(JobSupport.texts(reset).contains("Enter the OTP sent to +91 9200000001"));
        JobSupport.type(reset, R.id.etotp, backend.store.otpFor("9200000001"));
        reset.findViewById(R.id.btnproceed).performClick();
        // The toast is checked only once the next screen has been started, which marks the reset
        // as done.
        JobSupport.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals("Your password has been reset. Please log in with your new password", ShadowToast.getTextOfLatestToast());

        // After the reset the user is sent back to a new login screen.
        ActivityLogin again = JobSupport.next(reset);
        logIn(again, "9200000001", "new-pw");
        JobSupport.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        // Success means the home screen is started, the login-status preference becomes "true" and
        // the store holds the new password.
        assertEquals(MainActivityRecide.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", prefs().GetSharedPreferences("ormidcustomerloginstatus"));
        assertEquals("new-pw", backend.store.userByMobile("9200000001").password);
    }

    @Test
    public void anAccountNotYetVerifiedGoesToTheOtpAndThenHome() {
        ActivitySignup signup = Robolectric.buildActivity(ActivitySignup.class).setup().get();
        JobSupport.type(signup, R.id.etfullname, "Arun Nair");
        JobSupport.type(signup, R.id.etmobile, "9200000002");
        JobSupport.type(signup, R.id.etemail, "arun@example.com");
        JobSupport.type(signup, R.id.etPassword, "arun-pw");
        signup.findViewById(R.id.btnproceed).performClick();
        // Closing the signup's alert moves on to the OTP screen.
        JobSupport.waitForDialog(R.id.AlertMsgOk).findViewById(R.id.AlertMsgOk).performClick();
        shadowOf(signup).getNextStartedActivity(); // the OTP screen, left without a code

        // Logging in with the unverified account must route to the OTP screen instead of home.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        logIn(login, "9200000002", "arun-pw");
        JobSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Until the code is entered, the login-status preference is not "true".
        assertFalse(prefs().GetSharedPreferences("ormidcustomerloginstatus").equals("true"));
        ActivityOtp otp = JobSupport.next(login);
        JobSupport.type(otp, R.id.etotp, backend.store.otpFor("9200000002"));
        otp.findViewById(R.id.btnproceed).performClick();
        JobSupport.waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(MainActivityRecide.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        // Entering the code marks the account verified in the store.
        assertTrue(backend.store.userByMobile("9200000002").verified);
    }

    @Test
    public void loginAndResetCheckTheirFieldsAndTheCode() {
        JobSupport.signUp("Leela Menon", "9200000003", "leela-pw");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The same screen is reused, and logIn types over the fields left from the attempt before.
        logIn(login, "", "leela-pw");
        assertEquals("Please enter mobile number", SignUpJobTest.error());
        logIn(login, "9299999999", "leela-pw");
        assertEquals("This mobile number is not registered", SignUpJobTest.error());

        login.findViewById(R.id.txtforgotpassword).performClick();
        // Applying with the field empty gives a message dialog, not an error on the field.
        JobSupport.waitForDialog(R.id.etemail).findViewById(R.id.btnapply).performClick();
        assertEquals("Please enter registered email-id or password", message());

        ActivityOtpResetpassword reset = resetScreen(login, "9200000003", "leela-new");
        String sent = backend.store.otpFor("9200000003");
        // Any code but the sent one will do: if "1000" was sent, "1001" is typed, otherwise
        // "1000".
        JobSupport.type(reset, R.id.etotp, sent.equals("1000") ? "1001" : "1000");
        reset.findViewById(R.id.btnproceed).performClick();
        assertEquals("Invalid OTP", SignUpJobTest.error());
        // A rejected code leaves the old password in place.
        assertEquals("leela-pw", backend.store.userByMobile("9200000003").password);
    }

    /**
     * Types and taps without waiting; callers wait for whatever the tap leads to.
     */
    private static void logIn(Activity login, String mobile, String password) {
        JobSupport.type(login, R.id.etmobile, mobile);
        JobSupport.type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnproceed).performClick();
    }

    /** The login's reset dialog filled in and sent, up to the OTP screen the app opens next. */
    private static ActivityOtpResetpassword resetScreen(ActivityLogin login, String mobile, String password) {
        // The old-password field gets a made-up value, and the new and confirm fields get the same
        // password.
        login.findViewById(R.id.txtresetpassword).performClick();
        Dialog dialog = JobSupport.waitForDialog(R.id.etoldpassword);
        ((TextView) dialog.findViewById(R.id.etmobileno)).setText(mobile);
        ((TextView) dialog.findViewById(R.id.etoldpassword)).setText("forgotten");
        ((TextView) dialog.findViewById(R.id.etnewpassword)).setText(password);
        ((TextView) dialog.findViewById(R.id.etconfirmpassword)).setText(password);
        dialog.findViewById(R.id.btnapply).performClick();
        JobSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return JobSupport.next(login);
    }

    /** The text of the message dialog (Helper.customalert) shown next; the dialog is then closed. */
    private static String message() {
        // Waits for the dialog by its OK button, reads the text, then closes it so it doesn't stay
        // over the screen for the steps that follow.
        Dialog dialog = JobSupport.waitForDialog(R.id.AlertMsgOk);
        String text = ((TextView) dialog.findViewById(R.id.AlertMsgtextview)).getText().toString();
        dialog.findViewById(R.id.AlertMsgOk).performClick();
        return text;
    }

    /**
     * Builds a new manager on the application context at each call, so it reads what the app last
     * stored.
     */
    private static ProfileSessionManager prefs() {
        return new ProfileSessionManager(RuntimeEnvironment.getApplication());
    }
}
