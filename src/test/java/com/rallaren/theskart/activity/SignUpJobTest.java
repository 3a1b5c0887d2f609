/*
 * Drives the sign-up and OTP screens under Robolectric against the shared backend from JobSupport,
 * then checks what the screens show, what backend.store holds and what the session preferences
 * hold. Each flow fills the sign-up form, clicks proceed, dismisses the success dialog and takes
 * the OTP activity that sign-up starts next; otpScreen packs those steps into one call. Codes are
 * read back from backend.store, so the tests compare against whatever code the backend issued.
 * receiveSms turns a text into a raw SMS PDU and broadcasts it so the app can fill the code field
 * from it. error() and label() read the app's error dialogs and menu rows.
 */
package com.rallaren.theskart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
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

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import backend.Backend;

/** S10: sign up, verify the mobile number with the OTP (typed or read from the SMS), logged in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest {

    /**
     * Shared through a static field of JobSupport; each test here registers its own mobile number
     * so the tests do not collide in its store.
     */
    private final Backend backend = JobSupport.BACKEND;

    @Test
    public void signUpThenTheOtpSmsVerifiesAndLogsIn() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any typing.
        ActivitySignup signup = Robolectric.buildActivity(ActivitySignup.class).setup().get();
        JobSupport.type(signup, R.id.etfullname, "Asha Rao");
        JobSupport.type(signup, R.id.etmobile, "9100000001");
        JobSupport.type(signup, R.id.etemail, "asha@example.com");
        JobSupport.type(signup, R.id.etPassword, "asha-pw");
        // The reply is awaited through the message dialog it opens, not read at once.
        signup.findViewById(R.id.btnproceed).performClick();
        Dialog message = JobSupport.waitForDialog(R.id.AlertMsgOk);
        assertEquals("Registration successful. Please enter the OTP sent to your mobile number",
                ((TextView) message.findViewById(R.id.AlertMsgtextview)).getText().toString());
        // Dismissing the dialog is what moves on; JobSupport.next then takes the activity that
        // sign-up started.
        message.findViewById(R.id.AlertMsgOk).performClick();

        ActivityOtp otp = JobSupport.next(signup);
        assertTrue(JobSupport.texts(otp).contains("Enter the OTP sent to +91 9100000001"));
        // The SMS text the backend recorded for this number is broadcast as if it had just
        // arrived.
        receiveSms(backend.store.smsFor("9100000001"));
        // etotp is a static field of ActivityOtp, so the check reads it directly rather than
        // through the otp activity's views.
        assertEquals(backend.store.otpFor("9100000001"), ActivityOtp.etotp.getText().toString());

        otp.findViewById(R.id.btnproceed).performClick();
        // Verification replies later, so the test waits until the next activity has been started
        // before reading the toast.
        JobSupport.waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals("Mobile number verified", ShadowToast.getTextOfLatestToast());
        MainActivityRecide home = JobSupport.next(otp);
        // The side menu's sign-up row now reads Profile, which shows the menu was built for a
        // logged-in user.
        assertEquals("Profile", label(MainActivityRecide.signup));
        assertTrue(backend.store.userByMobile("9100000001").verified);
        // The session keeps the user's name and the login status, the latter as the string "true".
        assertEquals("Asha Rao", prefs().GetSharedPreferences("username"));
        assertEquals("true", prefs().GetSharedPreferences("ormidcustomerloginstatus"));
    }

    @Test
    public void otpScreenRefusesAnEmptyOrWrongCodeAndResendsANewOne() {
        ActivityOtp otp = otpScreen("Ravi Kumar", "9100000002", "ravi-pw");
        // The first code issued, kept to show later that it stops working once a new one is sent.
        String first = backend.store.otpFor("9100000002");

        otp.findViewById(R.id.btnproceed).performClick();
        assertEquals("Please enter OTP", error());

        // Always differs from the real code: 1001 if the real code is 1000, otherwise 1000.
        JobSupport.type(otp, R.id.etotp, first.equals("1000") ? "1001" : "1000");
        otp.findViewById(R.id.btnproceed).performClick();
        assertEquals("Invalid OTP", error());
        assertFalse(backend.store.userByMobile("9100000002").verified);

        // A resend may issue the same code again, so it repeats until the store holds a different
        // one. Each round waits for the resend toast and resets toasts, so the next round has to
        // wait for a new toast.
        do {
            otp.findViewById(R.id.txtresent).performClick();
            JobSupport.waitFor(() -> "An OTP has been sent to 9100000002".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        } while (backend.store.otpFor("9100000002").equals(first));
        String second = backend.store.otpFor("9100000002");
        // The app also keeps the current code in the preferences under verificationcode, and that
        // value follows the resend.
        assertEquals(second, prefs().GetSharedPreferences("verificationcode"));

        // After a resend the replaced code is refused.
        JobSupport.type(otp, R.id.etotp, first);
        otp.findViewById(R.id.btnproceed).performClick();
        assertEquals("Invalid OTP", error());

        JobSupport.type(otp, R.id.etotp, second);
        otp.findViewById(R.id.btnproceed).performClick();
        JobSupport.waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        // Only the newest code leads to the home activity and marks the user verified.
        assertEquals(MainActivityRecide.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.store.userByMobile("9100000002").verified);
    }

    @Test
    public void signUpFormChecksItsFieldsAndShowsTheServersRefusal() {
        // Registers this number first, so the form submitted below meets an existing account.
        JobSupport.signUp("Meena Iyer", "9100000003", "meena-pw");

        ActivitySignup signup = Robolectric.buildActivity(ActivitySignup.class).setup().get();
        // With every field empty, the error reported is the one about the mobile number.
        signup.findViewById(R.id.btnproceed).performClick();
        assertEquals("Please enter your mobile number", error());

        JobSupport.type(signup, R.id.etmobile, "9100000003");
        JobSupport.type(signup, R.id.etfullname, "Someone Else");
        JobSupport.type(signup, R.id.etemail, "else@example.com");
        JobSupport.type(signup, R.id.etPassword, "other-pw");
        signup.findViewById(R.id.btnproceed).performClick();
        // The server's refusal appears in the error dialog, and no next activity is started.
        assertEquals("This mobile number is already registered", error());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void smsWithAnotherCodeFillsNothing() {
        otpScreen("Kiran Das", "9100000004", "kiran-pw");
        String sent = backend.store.otpFor("9100000004");
        // The SMS uses the verification wording but carries a code other than the one sent, so the
        // code field must stay empty.
        receiveSms("Your verification code is: " + (sent.equals("1000") ? "1001" : "1000"));
        assertEquals("", ActivityOtp.etotp.getText().toString());
    }

    /** The sign-up form filled in and sent, up to the OTP screen the app opens next. */
    private static ActivityOtp otpScreen(String name, String mobile, String password) {
        ActivitySignup signup = Robolectric.buildActivity(ActivitySignup.class).setup().get();
        JobSupport.type(signup, R.id.etfullname, name);
        JobSupport.type(signup, R.id.etmobile, mobile);
        JobSupport.type(signup, R.id.etemail, name.toLowerCase().replace(' ', '.') + "@example.com");
        JobSupport.type(signup, R.id.etPassword, password);
        signup.findViewById(R.id.btnproceed).performClick();
        // The registration dialog must be dismissed before the OTP activity is started.
        JobSupport.waitForDialog(R.id.AlertMsgOk).findViewById(R.id.AlertMsgOk).performClick();
        return JobSupport.next(signup);
    }

    /** The text of the error dialog that the screen shows next; the dialog is then closed. */
    static String error() {
        // Error dialogs are told apart by their btnno button, while the message dialog uses
        // AlertMsgOk. Waiting for it also covers errors that appear only after a server reply.
        Dialog dialog = JobSupport.waitForDialog(R.id.btnno);
        String text = ((TextView) dialog.findViewById(R.id.txtmessage)).getText().toString();
        // Closing the dialog leaves the screen ready for the next click and the next error() call.
        dialog.findViewById(R.id.btnno).performClick();
        return text;
    }

    /** The title of a side-menu row (its icon, then its text). */
    static String label(ViewGroup menuItem) {
        // Child 0 is the icon and child 1 is the text. A row laid out another way would fail the
        // cast or return the wrong text.
        return ((TextView) menuItem.getChildAt(1)).getText().toString();
    }

    /**
     * A new manager over the application context each time; the assertions read values the app
     * stored through this same class.
     */
    private static ProfileSessionManager prefs() {
        return new ProfileSessionManager(RuntimeEnvironment.getApplication());
    }

    /** Android's broadcast of an incoming SMS: one SMS-DELIVER PDU (UCS-2 text) in "pdus". */
    static void receiveSms(String text) {
        // Fields are written in SMS-DELIVER order: SMSC address, first octet, sender, protocol
        // identifier, coding scheme, timestamp, user-data length, user data.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                       // no SMSC address
        pdu.write(0x04);                       // SMS-DELIVER, no more messages
        pdu.write(7);                          // sender: 7 digits, national numbering
        pdu.write(0x81);
        byte[] sender = {0x55, 0x05, 0x01, (byte) 0xF0};  // 5550100
        pdu.write(sender, 0, sender.length);
        pdu.write(0x00);                       // protocol identifier
        pdu.write(0x08);                       // UCS-2
        byte[] stamp = {0x52, 0x10, 0x71, 0x21, 0x43, 0x00, 0x00};
        pdu.write(stamp, 0, stamp.length);
        // UTF-16BE gives the two-byte UCS-2 form that coding scheme 0x08 declares, so every
        // character takes two bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length octet counts bytes, and write keeps only the low eight bits. The text must
        // therefore stay within 127 characters (254 bytes); a 40-character text writes 80.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        // The PDU array goes under "pdus" and the encoding under "format", the extras Android's
        // SMS parsing reads from this broadcast.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Gives the broadcast 100 ms of run time before the caller asserts on the code field.
        JobSupport.runFor(100);
    }
}
