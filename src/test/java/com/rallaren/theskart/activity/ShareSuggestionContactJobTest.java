/*
 * Exercises the shop's small side screens through their real views on Robolectric: refer and earn,
 * suggestion, rate us and terms, the contact form, and order feedback opened from a push message.
 * The menu tests start MainActivityRecide2 after writing a delivery location into the profile
 * preferences, then tap its static menu views. The contact tests use MainActivityRecide's static
 * contactus view instead. Sent forms are checked twice: once by the confirmation dialog or toast
 * the app shows, and once by reading the last entry the test backend stored (suggestions,
 * contactMessages or feedback). The feedback test chains a placed order, a broadcast push, the
 * started GcmMessageHandler service and the notification it posts.
 */
package com.rallaren.theskart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.MainActivityRecide2;
import com.rallaren.theskart.fragment.FragmentShare;
import com.rallaren.theskart.gcm.GcmMessageHandler;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;

/**
 * S21: the shop's small screens. Refer and earn, suggestion, rate us and terms come from the side
 * menu of MainActivityRecide2 (a home host Android starts); the contact form comes from the shop
 * home's side menu; feedback on an order comes from a push message of type 3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShareSuggestionContactJobTest {

    /**
     * The shared test backend; its store lists are read after each send to see what the app
     * actually transmitted.
     */
    private final Backend backend = JobSupport.BACKEND;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the two location keys into the profile preferences before a home screen is built;
     * both host builders call this first.
     */
    private void storeLocation() {
        ProfileSessionManager prefs = new ProfileSessionManager(app);
        prefs.SetSharedPreferences("selectectedlat", "26.85");
        prefs.SetSharedPreferences("selectectedlong", "80.945");
    }

    /**
     * Builds the menu host and returns once its content shows "Popular", so menu taps happen on a
     * loaded screen.
     */
    private MainActivityRecide2 menuHost() {
        storeLocation();
        MainActivityRecide2 host = Robolectric.buildActivity(MainActivityRecide2.class).setup().get();
        JobSupport.waitFor(() -> JobSupport.texts(host).contains("Popular"));
        return host;
    }

    /**
     * Reads a TextView inside a dialog; the app's dialogs put messages under different ids
     * (txtmessage for validation, AlertMsgtextview for alerts).
     */
    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Reads a saved preference through a fresh ProfileSessionManager on the test application.
     */
    private static String pref(String key) {
        return new ProfileSessionManager(RuntimeEnvironment.getApplication()).GetSharedPreferences(key);
    }

    @Test
    public void referAndEarnSharesTheUsersCode() {
        JobSupport.signUp("Asha Verma", "9000017001", "secret1");
        MainActivityRecide2 host = menuHost();
        // The menu entries are static views on MainActivityRecide2, so the tap goes through the
        // class field.
        MainActivityRecide2.share.performClick();
        FragmentShare share = JobSupport.next(host);
        List<String> texts = JobSupport.texts(share);
        // The user's own code is stored in preferences at sign-up; checking it is non-empty keeps
        // the contains check below from passing vacuously.
        String code = pref("ownrefrellcode");
        assertFalse(code.isEmpty());
        assertTrue(texts.toString(), texts.contains("Share and Earn") && texts.contains(code));
        assertTrue(texts.contains(pref("sharemsg")));

        // The SMS tap starts a VIEW intent whose body begins with "Use my code" and the user's
        // code, with no address extra.
        share.findViewById(R.id.rlsms).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Use my code " + code));
        assertFalse("the invite names no fixed recipient", sms.hasExtra("address"));

        // The Facebook tap starts a chooser, and the null check makes sure that tap started
        // exactly one screen.
        share.findViewById(R.id.rlfb).performClick();
        Intent facebook = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, facebook.getAction());
        assertNull("one tap starts one screen", shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void suggestionIsSentWithTheItemNamed() {
        JobSupport.signUp("Ravi Kumar", "9000017002", "secret2");
        MainActivityRecide2 host = menuHost();
        MainActivityRecide2.suggestion.performClick();
        ActivitySuggestion suggestion = JobSupport.next(host);
        // The form is prefilled with the signed-up name and mobile.
        assertEquals("Ravi Kumar", ((TextView) suggestion.findViewById(R.id.etname)).getText().toString());
        assertEquals("9000017002", ((TextView) suggestion.findViewById(R.id.etnumber)).getText().toString());

        // Clearing the name gives a validation dialog; it is dismissed before the fields are
        // refilled.
        JobSupport.type(suggestion, R.id.etname, "");
        suggestion.findViewById(R.id.btnrecomend).performClick();
        assertEquals("Please enter  name", dialogText(ShadowDialog.getLatestDialog(), R.id.txtmessage));
        ShadowDialog.getLatestDialog().dismiss();

        JobSupport.type(suggestion, R.id.etname, "Ravi Kumar");
        JobSupport.type(suggestion, R.id.etitemname, "Kashmiri walnuts");
        JobSupport.type(suggestion, R.id.etcomment, "Please stock them in winter");
        suggestion.findViewById(R.id.btnrecomend).performClick();
        // Waits for the dialog holding the OK button, which appears once the server reply is in.
        Dialog sent = JobSupport.waitForDialog(R.id.AlertMsgOk);
        assertEquals("Thank you! Your suggestion has been sent", dialogText(sent, R.id.AlertMsgtextview));
        // The last stored suggestion must carry the item, the prefilled mobile and the comment.
        Map<String, String> kept = backend.store.suggestions.get(backend.store.suggestions.size() - 1);
        assertEquals("Kashmiri walnuts", kept.get("item_name"));
        assertEquals("9000017002", kept.get("user_mobile"));
        assertEquals("Please stock them in winter", kept.get("comment"));
        // OK on the thank-you alert closes the suggestion screen.
        sent.findViewById(R.id.AlertMsgOk).performClick();
        assertTrue(suggestion.isFinishing());
    }

    @Test
    public void leavingWhileTheSuggestionIsSentShowsNoAlertOnTheClosedScreen() {
        // No sign-up here, so the name and number are typed into the form.
        MainActivityRecide2 host = menuHost();
        MainActivityRecide2.suggestion.performClick();
        ActivitySuggestion suggestion = JobSupport.next(host);
        JobSupport.type(suggestion, R.id.etname, "Mira Das");
        JobSupport.type(suggestion, R.id.etnumber, "9000017003");
        // A one-element array lets the listener lambda set a flag; |= keeps it true once the
        // suggestion request finishes.
        final boolean[] replied = {false};
        RequestQueue.RequestEventListener reply = (request, event) ->
                replied[0] |= event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().contains("e_sendsuggestion");
        // The listener is added to the app's shared request queue and removed in finally, so it
        // cannot outlive this test.
        AppController.getInstance().getRequestQueue().addRequestEventListener(reply);
        try {
            suggestion.findViewById(R.id.btnrecomend).performClick();
            Dialog sending = ShadowDialog.getLatestDialog();
            // Back closes the wait dialog, and Back again leaves the screen before the reply.
            sending.onBackPressed();
            suggestion.onBackPressed();
            JobSupport.waitFor(() -> replied[0]);
            // After the reply, no new dialog has been opened and the wait dialog stays closed.
            assertTrue(sending == ShadowDialog.getLatestDialog() && !sending.isShowing());
        } finally {
            AppController.getInstance().getRequestQueue().removeRequestEventListener(reply);
        }
    }

    @Test
    public void rateUsLeadsToTheStoreOrToASuggestionAndTermsShowTheirText() {
        MainActivityRecide2 host = menuHost();
        // Rate us first asks a yes/no question; "no" leads to the suggestion screen.
        MainActivityRecide2.rateus.performClick();
        Dialog enjoy = ShadowDialog.getLatestDialog();
        enjoy.findViewById(R.id.btnno).performClick();
        assertTrue(JobSupport.next(host) instanceof ActivitySuggestion);

        MainActivityRecide2.rateus.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // "Yes" closes the question and shows a second rating dialog, whose own "yes" starts a
        // VIEW intent for the Play Store listing.
        again.findViewById(R.id.btnyes).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertFalse(again.isShowing());
        assertTrue(rate != again && rate.isShowing());
        rate.findViewById(R.id.btnyes).performClick();
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

        // The terms screen shows its heading first and its body text second; the back image
        // finishes it.
        MainActivityRecide2.tmc.performClick();
        ActivityTMC terms = JobSupport.next(host);
        List<String> texts = JobSupport.texts(terms);
        assertEquals("Terms & Conditions", texts.get(0));
        assertTrue(texts.get(1).startsWith("These terms apply to orders placed through this app."));
        terms.findViewById(R.id.imgback).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void contactFormReachesTheShop() {
        // The contact form lives on the shop home, so MainActivityRecide is built directly after
        // the location is stored.
        storeLocation();
        MainActivityRecide home = Robolectric.buildActivity(MainActivityRecide.class).setup().get();
        // The send is repeated with two names; each success finishes the home, and JobSupport.next
        // opens the screen it started for the next round.
        for (String name : Arrays.asList("Meena Shah", "Arjun Mehta")) {
            MainActivityRecide.contactus.performClick();
            // Runs the main looper so the contact form can appear before its fields are typed
            // into.
            JobSupport.runFor(500);
            JobSupport.type(home, R.id.etname, name);
            JobSupport.type(home, R.id.etemail, "contact@example.com");
            JobSupport.type(home, R.id.etMobileNo, "9000017003");
            JobSupport.type(home, R.id.etmessage, "My last order came late & cold");
            home.findViewById(R.id.btnsend).performClick();
            Dialog sent = JobSupport.waitForDialog(R.id.AlertMsgOk);
            assertEquals("Thank you for contacting us. We will get back to you soon", dialogText(sent, R.id.AlertMsgtextview));
            // The stored message must match the name of this round, the mobile and the text,
            // including the ampersand.
            Map<String, String> kept = backend.store.contactMessages.get(backend.store.contactMessages.size() - 1);
            assertEquals(name, kept.get("name"));
            assertEquals("9000017003", kept.get("mobileno"));
            assertEquals("My last order came late & cold", kept.get("message"));
            sent.findViewById(R.id.AlertMsgOk).performClick();
            assertTrue(home.isFinishing());
            home = JobSupport.next(home);
        }
        // A final send with empty fields shows the name-required alert.
        MainActivityRecide.contactus.performClick();
        JobSupport.runFor(500);
        home.findViewById(R.id.btnsend).performClick();
        assertEquals("Please enter your name", dialogText(ShadowDialog.getLatestDialog(), R.id.AlertMsgtextview));
    }

    @Test
    public void feedbackOnAnOrderAskedForByPush() throws Exception {
        // Places a real order with ₹ 500 in the wallet, then sets that order's status to "3" in
        // the backend before the push arrives.
        ShopSteps.placeGroceryOrder(ShopSteps.loggedIn("Kiran Rao", "9000017004", 500));
        String order = backend.store.orders.get(backend.store.orders.size() - 1).id;
        backend.store.setOrderStatus(order, "3");

        // Builds the same broadcast a GCM push delivers, addressed to the app's package, with type
        // 3 and the order id in the imageurl extra.
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE");
        received.addCategory(app.getPackageName());
        received.putExtra("type", "3");
        received.putExtra("title", "Rate your order");
        received.putExtra("message", "How was order " + order + "?");
        received.putExtra("imageurl", order);
        app.sendBroadcast(received);
        JobSupport.runFor(10);
        // The receiver starts GcmMessageHandler; the test builds that service from the started
        // intent and runs one start command.
        Robolectric.buildService(GcmMessageHandler.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        JobSupport.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        // Sending the notification's content intent starts the feedback screen, which is opened
        // and must name the order.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        FragmentFeedback feedback = JobSupport.open(shadowOf(app).getNextStartedActivity());
        assertTrue(JobSupport.texts(feedback).contains("Order #" + order));

        // Submitting without a rating is refused with a dialog.
        feedback.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please rate your order", dialogText(ShadowDialog.getLatestDialog(), R.id.txtmessage));
        ShadowDialog.getLatestDialog().dismiss();

        ((RatingBar) feedback.findViewById(R.id.ratingbar)).setRating(4);
        JobSupport.type(feedback, R.id.etcomment, "Fresh and on time");
        feedback.findViewById(R.id.btnsubmit).performClick();
        JobSupport.waitFor(feedback::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // The stored feedback links back to the order through booking_id and keeps the rating as
        // the string "4".
        Map<String, String> kept = backend.store.feedback.get(backend.store.feedback.size() - 1);
        assertEquals(order, kept.get("booking_id"));
        assertEquals("4", kept.get("rating"));
        assertEquals("Fresh and on time", kept.get("comment"));
    }
}
