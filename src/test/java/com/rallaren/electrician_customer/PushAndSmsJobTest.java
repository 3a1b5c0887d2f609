/*
 * Drives the app's Firebase messaging service and its SMS receiving through Robolectric and checks
 * what the user sees. Pushes are delivered by starting the service with a "data" extra and waiting
 * until it stops itself; the test then reads the notifications it posted and opens the tap intent.
 * SMS are built by hand as 7-bit PDUs, broadcast as SMS_RECEIVED, and the OTP handed on is caught
 * with a local broadcast receiver. A class-wide content handler makes image URLs return their raw
 * stream, and after each test any open bookings of the signed-in mobile are closed.
 */
package com.rallaren.electrician_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.notification.MyFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** E10: a push message becomes a notification that opens the notifications; an OTP SMS is read and handed on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp", shadows = ElectricianSupport.DeviceGeocoder.class)
public class PushAndSmsJobTest {

    private final backend.Backend backend = JobSupport.BACKEND;
    private final Application app = RuntimeEnvironment.getApplication();

    /** On Android, URL.getContent() of an image is its bytes as a stream (the JVM would decode it for AWT). */
    @BeforeClass
    public static void imageContentAsOnAndroid() {
        try {
            // A null result for a missing or non-image type makes the JDK use its default handler,
            // so only image content is turned into the connection's input stream.
            URLConnection.setContentHandlerFactory(type -> type == null || !type.startsWith("image/") ? null : new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    // The caller gets the unread stream and decodes the bytes itself.
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set once per JVM
        }
    }

    @After
    public void freeElectricians() {
        // Closing the bookings of the mobile used below frees its electricians, so later tests can
        // book them again.
        BookingSupport.closeOpenBookings("7131000001");
    }

    @Test
    public void pushMessageShowsANotificationThatOpensTheNotifications() throws Exception {
        ElectricianSupport.deviceAt(26.85, 80.95, "12 Hazratganj, Lucknow");
        ElectricianSupport.signedIn("Wasim Beg", "7131000001", "secret1");
        Map<String, String> notice = ElectricianSupport.bookedNotice("7131000001");

        // The empty image value is expected to give a big-text notification; the second test shows
        // that a real image URL gives a picture one.
        push(new JSONObject(notice).put("image", "").toString());
        List<Notification> shown = shadowOf(manager()).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(notice.get("title"), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(notice.get("message"), notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The channel is looked up by the id the notification carries, so this checks that the
        // service registered the channel before posting.
        NotificationChannel channel = manager().getNotificationChannel(notification.getChannelId());
        assertEquals("DIAC", channel.getId());
        assertEquals("Electrician Customer", channel.getName().toString());

        // The content intent may carry several intents, as a back stack; the last one is the
        // screen that ends up on top, so that is the one opened.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        Activity screen = JobSupport.open(tap[tap.length - 1]);
        ElectricianSupport.loaded(screen);
        JobSupport.runFor(100);
        ElectricianSupport.assertScreen(NotificationActivity.class, screen);
        RecyclerView rows = screen.findViewById(R.id.myRecyclerview);
        // The list row joins title and message with a comma in one view, so the expected text is
        // built the same way.
        assertEquals(notice.get("title") + ", " + notice.get("message"),
                ((TextView) rows.getChildAt(0).findViewById(R.id.notiTitle)).getText().toString());
    }

    @Test
    public void onlyTheDataWrappedPayloadIsReadAndAnImageMakesAPictureNotification() {
        // Title and message are put as flat extras with no "data" entry, so the service must
        // ignore them and still stop itself with no notification posted.
        ServiceController<MyFirebaseMessagingService> flat = start(new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("title", "Booking confirmed").putExtra("message", "Vijay Singh will come"));
        JobSupport.waitFor(() -> shadowOf(flat.get()).isStoppedBySelf());
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());

        // The image points at a file the test backend serves; with the handler set in
        // imageContentAsOnAndroid its content arrives as a stream, as on a device.
        push("{\"title\":\"Offer\",\"message\":\"10% off with FIX10\",\"image\":\"" + backend.url() + "/~shopapp/images/banner_electrician.png\"}");
        Notification notification = shadowOf(manager()).getAllNotifications().get(0);
        assertEquals("Offer", notification.extras.getString(Notification.EXTRA_TITLE));
        // The template name in the extras shows which style was used, here the picture style
        // rather than big text.
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void otpSmsFromTheAppsSenderIsHandedOn() {
        final List<String> codes = new ArrayList<String>();
        // The receiver only collects the "otpValue" extra, so the list records each code in the
        // order it was handed on.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getStringExtra("otpValue"));
            }
        }, new IntentFilter("electrician_customer_otp_reader"));

        // Both texts carry a code, but only the first sender is expected to be handed on, so the
        // list must hold "4821" alone.
        sms("VM-DRELEC", "Your OTP is 4821");
        sms("VM-OTHERS", "Your OTP is 9999");
        assertEquals(java.util.Arrays.asList("4821"), codes);
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Firebase delivers a data message whose "data" entry is the JSON text. */
    private void push(String json) {
        ServiceController<MyFirebaseMessagingService> service = start(new Intent(app, MyFirebaseMessagingService.class).putExtra("data", json));
        // Waiting for stopSelf makes sure the service has done all its work, including any image
        // download, before the notifications are read.
        JobSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private static ServiceController<MyFirebaseMessagingService> start(Intent intent) {
        // Creating the service and sending one start command runs it the way the system would for
        // a single delivered message.
        return Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** Android hands an incoming SMS to the receivers of SMS_RECEIVED (one GSM SMS-DELIVER PDU). */
    private void sms(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // With "VM-DRELEC" (9 characters, 63 bits) the address length below is (63 + 3) / 4 = 16
        // four-bit units, which matches the 8 bytes pack7 returns.
        byte[] address = pack7(sender);
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.write(address, 0, address.length);
        pdu.write(0x00);
        pdu.write(0x00);
        byte[] time = {0x62, 0x21, (byte) 0x81, 0x01, 0x03, 0x00, 0x00};
        pdu.write(time, 0, time.length);
        // The body length is written in characters, not bytes: "Your OTP is 4821" gives 16 here
        // against 14 packed bytes.
        pdu.write(text.length());
        byte[] body = pack7(text);
        pdu.write(body, 0, body.length);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        // The "pdus" array and the "3gpp" format are the extras that Telephony reads when it
        // rebuilds messages from an SMS_RECEIVED intent.
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        // Running the looper lets the receiver and its local broadcast finish before the caller
        // checks the collected codes.
        JobSupport.runFor(100);
    }

    /** GSM 7-bit packing; letters, digits, space and '-' have their ASCII codes in the GSM alphabet. */
    private static byte[] pack7(String text) {
        // Rounds the bit count up to whole bytes: 16 characters are 112 bits, so 14 bytes.
        byte[] out = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i) & 0x7f;
            int bit = i * 7;
            // The cast keeps only the low 8 bits, so the part of the character that does not fit
            // stays for the next byte.
            out[bit / 8] |= (byte) (c << (bit % 8));
            // A character spills into the next byte only when it starts at bit 2 or higher; at bit
            // 0 or 1 its 7 bits end within this byte. For i = 1 it starts at bit 7, so its lowest
            // bit tops byte 0 and the rest goes into byte 1 shifted right by 1.
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return out;
    }
}
