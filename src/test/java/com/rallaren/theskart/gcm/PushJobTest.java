/*
 * Tests push handling end to end. Each push is sent as the GCM receive broadcast, the started
 * GcmMessageHandler service is run by hand, and the test waits for the notification it posts. The
 * tests then tap notifications, open the home screen's News tab and read the local notification
 * table through DatabaseHandlershivgrocery. Each test starts from a fresh Robolectric application,
 * so notifications and database rows from one test don't carry over to the next.
 */
package com.rallaren.theskart.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.FragmentFeedback;
import com.rallaren.theskart.activity.ScrollableTabsActivityMyBooking;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.Backend;

/**
 * S19: push messages reach GcmBroadcastReceiver as Android delivers them, GcmMessageHandler keeps
 * and shows them, their taps open the screen of their type, and the home's News tab lists them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PushJobTest {

    private final Backend backend = JobSupport.BACKEND;
    /**
     * Set in setUp before each test; every helper reads the application from here.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Delivers a push as GCM does (the c2dm broadcast), then lets the handler run as its service. */
    private Notification push(String type, String title, String message, String imageurl) {
        // The package name is added as a category so that the broadcast is addressed to this app's
        // receiver the way a GCM delivery is; a null type leaves the extra out entirely and does
        // not send an empty value.
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE");
        received.addCategory(app.getPackageName());
        if (type != null) {
            received.putExtra("type", type);
        }
        received.putExtra("title", title);
        received.putExtra("message", message);
        received.putExtra("imageurl", imageurl);
        app.sendBroadcast(received);
        // Gives the broadcast time to reach the receiver, which only starts the service.
        JobSupport.runFor(10);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), service.getComponent().getClassName());
        // Robolectric records a started service but does not run it, so the recorded intent is
        // used to create the handler and start it once.
        Robolectric.buildService(GcmMessageHandler.class, service).create().startCommand(0, 1);
        // The handler posts its notification asynchronously, so the test waits for one with this
        // title; a missing notification fails here rather than later.
        JobSupport.waitFor(() -> shown(title) != null);
        return shown(title);
    }

    private Notification shown(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a null title into "null", so a notification without a title
            // never matches and causes no exception.
            if (title.equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                return n;
            }
        }
        return null;
    }

    /** Taps the notification: its intent starts the screen, which opens as Android would. */
    private <T extends Activity> T tap(Notification notification) throws Exception {
        // Sends the notification's PendingIntent; Robolectric records the activity it starts
        // rather than opening it, so the next line reads it back and JobSupport.open brings it up.
        notification.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap started no screen", started);
        return JobSupport.open(started);
    }

    private MainActivityRecide home() {
        // Stores coordinates under these keys before the home screen is built and set up.
        ProfileSessionManager prefs = new ProfileSessionManager(app);
        prefs.SetSharedPreferences("selectectedlat", "26.85");
        prefs.SetSharedPreferences("selectectedlong", "80.945");
        return Robolectric.buildActivity(MainActivityRecide.class).setup().get();
    }

    private RecyclerView openNews(MainActivityRecide home) {
        // The News tab fills its list after a delay, so the test runs the main thread for 500 ms
        // before reading it.
        home.findViewById(R.id.txtnewstab).performClick();
        JobSupport.runFor(500);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        // A RecyclerView creates no row views until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        return list;
    }

    private static String today() {
        // Uses the same dd/MM/yyyy form that the list shows in front of each message's time.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    @Test
    public void pushIsShownKeptAndListedNewestFirstThenOneIsDeleted() throws Exception {
        Notification first = push("2", "Order packed", "Your order is packed", "");
        assertEquals("Your order is packed", String.valueOf(shadowOf(first).getContentText()));
        push("2", "Order on its way", "Your order is on its way", "");
        // the same message again is kept once
        push("2", "Order on its way", "Your order is on its way", "");

        MainActivityRecide home = home();
        assertEquals("2", ((TextView) home.findViewById(R.id.txtnotcount)).getText().toString());
        RecyclerView list = openNews(home);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> texts = JobSupport.texts(home);
        int newer = texts.indexOf("Your order is on its way");
        int older = texts.indexOf("Your order is packed");
        // The newest message must come first: its index in the on-screen texts is lower than the
        // older one's.
        assertTrue(texts.toString(), newer >= 0 && older > newer);
        // The view text right after a message is its timestamp, which starts with today's date and
        // a space.
        assertTrue(texts.get(newer + 1), texts.get(newer + 1).startsWith(today() + " "));

        // Deletes the row at position 0, the newest, so only "Your order is packed" may remain in
        // the list and in the table.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ic_delete).performClick();
        JobSupport.runFor(100);
        RecyclerView after = (RecyclerView) home.findViewById(R.id.recycler_view);
        assertEquals(1, after.getAdapter().getItemCount());
        assertEquals(1, new DatabaseHandlershivgrocery(app).getNotification().size());
        assertEquals("Your order is packed", new DatabaseHandlershivgrocery(app).getNotification().get(0).get("not_message"));
    }

    @Test
    public void eachTypeOpensItsScreenWhenTapped() throws Exception {
        for (String type : new String[]{"1", "2"}) {
            // Types 1 and 2 must both open the booking tabs screen.
            Activity orders = tap(push(type, "Order " + type, "Order news " + type, ""));
            assertTrue(orders instanceof ScrollableTabsActivityMyBooking);
        }

        // For type 3 the imageurl field carries the order number, and the feedback screen shows it
        // as "Order #5001".
        FragmentFeedback feedback = tap(push("3", "Rate your order", "How was order 5001?", "5001"));
        assertTrue(JobSupport.texts(feedback).contains("Order #5001"));

        // The picture is served by the test backend, so the handler can download it for the
        // big-picture style.
        String picture = JobSupport.BACKEND.url() + "/~shopapp/images/offer.png";
        Notification offer = push("6", "Weekend offer", "20% off fruit", picture);
        assertNotNull(shadowOf(offer).getBigPicture());
        assertTrue(tap(offer) instanceof MainActivityRecide);
        // Expects the offer's image address at index 0 of the stored notifications.
        assertEquals(picture, new DatabaseHandlershivgrocery(app).getNotification().get(0).get("not_image"));

        // a message without a type opens the home, which shows it
        tap(push(null, "Hello", "Fresh mangoes are in", ""));
        // A typed message opens its own screen; an untyped one lands on the home screen, which
        // shows the title and text in an alert dialog.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Hello", ((TextView) alert.findViewById(R.id.title)).getText().toString());
        assertEquals("Fresh mangoes are in", ((TextView) alert.findViewById(R.id.txtmessage)).getText().toString());
    }

    @Test
    public void aLongListOfFullSizeMessagesIsListedWhole() {
        // A push carries up to 4 KB; 600 of them fill more than one cursor window.
        StringBuilder body = new StringBuilder();
        // Repeats the sentence until the body is at least 3900 characters, near the 4 KB that one
        // push can carry.
        while (body.length() < 3900) {
            body.append("Fresh fruit and vegetables at your door. ");
        }
        DatabaseHandlershivgrocery db = new DatabaseHandlershivgrocery(app);
        for (int i = 0; i < 600; i++) {
            // Rows are inserted straight into the table, skipping the push path so 600 messages
            // stay fast.
            db.InsertNotificaiton("News " + i, i + " " + body, "", today() + " 10:00 AM");
        }
        MainActivityRecide home = home();
        // All 600 long rows must be listed, so reading the table must not stop at the end of the
        // first cursor window.
        assertEquals(600, openNews(home).getAdapter().getItemCount());
        // Opening the News tab marks all the listed messages as read, so no unread ones remain.
        assertEquals("0", new DatabaseHandlershivgrocery(app).getTotalnotunread());
    }
}
