/*
 * Each test makes a fresh mobile number with BookingSupport, opens a dashboard at given
 * coordinates, and drives the booking dialogs by clicks. It then checks the Store.Booking that the
 * in-process backend recorded, along with the dialogs and strip the app shows. Started services
 * run only when runStartedServices is called inside a wait loop, and app time is advanced with
 * runFor. This lets the thirty-second waits pass instantly. After every test, freeElectricians
 * hands the test's mobile to BookingSupport.
 */
package com.rallaren.electrician_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.service.Backgroundservice;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

import backend.Store;

/**
 * E3: on the dashboard a signed-in user chooses a service and books an electrician now or for later
 * (with a photo if wished); the strip shows the booking requested, accepted and confirmed while the
 * booking service asks the backend for its electrician.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp", shadows = {BookingSupport.PlaceNames.class})
public class BookElectricianJobTest {

    // Text colours of the strip's step labels: a reached step reads ORANGE, while a step not yet
    // reached stays GREY.
    private static final int ORANGE = 0xFFFD9F01;
    private static final int GREY = 0xFFD7D6DE;

    // The backend shared by all job tests; its store is read directly to see what the app sent.
    private final backend.Backend backend = JobSupport.BACKEND;
    // Set at the start of each test, so that the @After method acts on that test's user.
    private String mobile;

    @After
    public void freeElectricians() {
        BookingSupport.closeOpenBookings(mobile);
    }

    @Test
    public void bookNowGetsTheNearestElectricianConfirmed() {
        mobile = BookingSupport.freshMobile();
        DashboardActivity dashboard = BookingSupport.dashboard("Meera Joshi", mobile, 26.8500, 80.9450);

        // Position 2 is shown as "Fan Installation" at 149 and is stored as service id "3";
        // position 0 is stored as "1".
        chooseService(dashboard, 2);
        dashboard.findViewById(R.id.btnBookService).performClick();
        Dialog booking = JobSupport.waitForDialog(R.id.btnCreateBooking);
        // Booking now fills in today's date; it is compared in the same yyyy-MM-dd form the dialog
        // uses.
        Date now = new Date();
        assertEquals("Fan Installation", text(booking, R.id.dialogTitle));
        assertEquals("149", text(booking, R.id.txtBasePrice));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now), text(booking, R.id.txtBookingDate));
        // The time is not predicted; it is read from the dialog and must match what the backend
        // stored.
        String time = text(booking, R.id.txtBookingTime);
        booking.findViewById(R.id.btnCreateBooking).performClick();

        Dialog confirmed = confirmedDialog(dashboard);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.layoutBookingProcessing).getVisibility());
        Store.Booking b = BookingSupport.newest(mobile);
        assertEquals("3", b.serviceId);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now), b.date);
        assertEquals(time, b.time);
        assertEquals(BookingSupport.PlaceNames.address, b.address);
        assertEquals("the nearest free electrician for fans", "1", b.wakerId);
        // Status 2 counts as confirmed in these tests, and status 0 as still looking.
        assertEquals("confirmed", 2, b.status);

        confirmed.findViewById(R.id.btnOK).performClick();
        assertFalse(confirmed.isShowing());
        // OK closes the dialog, finishes the dashboard and starts a new DashboardActivity.
        assertTrue(dashboard.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookLaterTakesThePickedDayTimeAndPhoto() throws Exception {
        mobile = BookingSupport.freshMobile();
        DashboardActivity dashboard = BookingSupport.dashboard("Kiran Rao", mobile, 26.8500, 80.9450);
        chooseService(dashboard, 0);
        dashboard.findViewById(R.id.btnBookLater).performClick();
        Dialog booking = JobSupport.waitForDialog(R.id.btnCreateBooking);
        // Unlike booking now, booking later starts with no date.
        assertEquals("", text(booking, R.id.txtBookingDate));

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        booking.findViewById(R.id.txtBookingDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) shown(dashboard, "Datepickerdialog");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Only the day of the year is compared, so the minimum date must be tomorrow, not today.
        assertEquals("later starts tomorrow", tomorrow.get(Calendar.DAY_OF_YEAR), datePicker.getMinDate().get(Calendar.DAY_OF_YEAR));
        // Calls the picker's day handler directly, in place of a tap on the calendar; the OK click
        // then hands the date to the booking dialog.
        datePicker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        datePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        // Runs the main looper briefly, so that work queued by the OK click finishes before the
        // field is read.
        JobSupport.runFor(100);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals(date, text(booking, R.id.txtBookingDate));

        booking.findViewById(R.id.txtBookingTime).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) shown(dashboard, "Timepickerdialog");
        RadialPickerLayout clock = (RadialPickerLayout) timePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker);
        clock.setTime(new Timepoint(9, 5));
        timePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        JobSupport.runFor(100);
        // The picked hour 9 and minute 5 come back zero-padded as "09:05".
        assertEquals("09:05", text(booking, R.id.txtBookingTime));

        // Writes a real 40×30 JPEG to disk, so that the uploaded bytes can be compared with the
        // file.
        File photo = File.createTempFile("switchboard", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        booking.findViewById(R.id.imgUploadedPic).performClick();
        Dialog choose = JobSupport.waitForDialog(R.id.gallery);
        choose.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(dashboard).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the pick intent's result with the file's Uri as data, as a gallery app would.
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        booking.findViewById(R.id.btnCreateBooking).performClick();
        confirmedDialog(dashboard);
        Store.Booking b = BookingSupport.newest(mobile);
        assertEquals("1", b.serviceId);
        assertEquals(date, b.date);
        assertEquals("09:05", b.time);
        assertTrue(b.upload, b.upload.endsWith(photo.getName()));
        try (InputStream in = new URL(b.upload).openStream()) {
            // The buffer is one byte larger than the photo, so extra bytes from the server make
            // the arrays differ instead of being cut off.
            byte[] uploaded = new byte[(int) photo.length() + 1];
            int n = 0, r;
            // read may return fewer bytes than asked for, so the loop keeps reading until end of
            // stream or a full buffer, where a zero-length read returns 0.
            while ((r = in.read(uploaded, n, uploaded.length - n)) > 0) {
                n += r;
            }
            assertTrue("the photo's bytes reached the backend", Arrays.equals(Files.readAllBytes(photo.toPath()), Arrays.copyOf(uploaded, n)));
        }
    }

    @Test
    public void withNoElectricianNearTheBookingIsAcceptedAfterThirtySeconds() {
        mobile = BookingSupport.freshMobile();
        DashboardActivity dashboard = BookingSupport.dashboard("Arun Verma", mobile, 26.4499, 80.3319);
        // At these coordinates, the dashboard shows the infinity text in place of a distance.
        assertTrue("no electrician near Kanpur", JobSupport.texts(dashboard).contains(dashboard.getString(R.string.infinity)));
        chooseService(dashboard, 0);
        bookNow(dashboard);
        JobSupport.waitFor(() -> {
            // Started services run only when asked, so every poll lets the booking service do its
            // next step.
            BookingSupport.runStartedServices();
            return BookingSupport.bookingService() != null && ((TextView) dashboard.findViewById(R.id.txtProcess1)).getCurrentTextColor() == ORANGE;
        });
        assertEquals("still looking", 0, BookingSupport.newest(mobile).status);
        assertEquals(GREY, ((TextView) dashboard.findViewById(R.id.txtProcess2)).getCurrentTextColor());

        // Advances app time by thirty seconds; after that, the booking is confirmed with an
        // electrician who is not near.
        JobSupport.runFor(30000);
        confirmedDialog(dashboard);
        Store.Booking b = BookingSupport.newest(mobile);
        assertFalse("an electrician from further away", b.wakerId.isEmpty());
        assertEquals(2, b.status);
    }

    @Test
    public void aStoredServiceBeyondTheListStillOpensTheBookingDialog() {
        mobile = BookingSupport.freshMobile();
        Intent fromLogin = BookingSupport.signIn("Rohit Jain", mobile);
        // Service "7" is stored as already chosen, although the dashboard lists only three
        // services.
        BookingSupport.prefs().putChooseService("7", "Inverter Repair", "6");
        DashboardActivity dashboard = BookingSupport.dashboard(fromLogin, 26.8500, 80.9450);
        assertEquals(3, dashboard.mAdapter.getItemCount());

        dashboard.findViewById(R.id.btnBookService).performClick();
        Dialog booking = JobSupport.waitForDialog(R.id.btnCreateBooking);
        // A stored service outside the list gives empty title and price, but the dialog still
        // opens.
        assertEquals("", text(booking, R.id.dialogTitle));
        assertEquals("", text(booking, R.id.txtBasePrice));
    }

    @Test
    public void mistakesShowTheirMessageAndLeaveNoStrip() {
        mobile = BookingSupport.freshMobile();
        DashboardActivity dashboard = BookingSupport.dashboard("Nita Sen", mobile, 26.8500, 80.9450);
        View strip = dashboard.findViewById(R.id.layoutBookingProcessing);

        dashboard.findViewById(R.id.btnBookLater).performClick();
        Dialog later = JobSupport.waitForDialog(R.id.btnCreateBooking);
        later.findViewById(R.id.btnCreateBooking).performClick();
        // Book later with no date or time gives a toast and leaves the dialog open.
        assertEquals("Fill Booking Date & Time", ShadowToast.getTextOfLatestToast());
        assertTrue(later.isShowing());
        later.findViewById(R.id.btnCancel).performClick();

        // no service chosen yet: the backend refuses the booking
        bookNow(dashboard);
        // The refusal comes from the backend, so the toast appears only after the response.
        JobSupport.waitFor(() -> "Please choose a service".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, strip.getVisibility());
        // The refused request stores no booking for this user.
        assertEquals(0, countBookings());
    }

    @Test
    public void aSecondBookingKeepsOneReceiverAndTheStoppedServiceNoTimer() throws Exception {
        mobile = BookingSupport.freshMobile();
        DashboardActivity dashboard = BookingSupport.dashboard("Farah Ali", mobile, 26.4499, 80.3319);
        chooseService(dashboard, 0);
        bookNow(dashboard);
        JobSupport.waitFor(() -> {
            BookingSupport.runStartedServices();
            return BookingSupport.bookingService() != null;
        });
        // nothing happens for a while: the user books again
        bookNow(dashboard);
        JobSupport.waitFor(() -> {
            BookingSupport.runStartedServices();
            // Waits until both bookings are stored and the booking dialog has closed.
            return countBookings() == 2 && !ShadowDialog.getLatestDialog().isShowing();
        });
        // The service is kept before the app stops it, so its timer can be checked afterwards.
        Backgroundservice service = BookingSupport.bookingService();

        JobSupport.runFor(30000);
        confirmedDialog(dashboard);
        // Three more seconds, so that any second confirmation dialog would have appeared.
        JobSupport.runFor(3000);
        int confirmations = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btnOK) != null) {
                confirmations++;
            }
        }
        assertEquals("one confirmation", 1, confirmations);
        assertEquals(2, BookingSupport.newest(mobile).status);

        assertTrue("the app stopped the booking service", BookingSupport.bookingService() == null);
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled;
        // scheduling on the private timer shows whether it was cancelled.
        Field timerField = Backgroundservice.class.getDeclaredField("timer");
        timerField.setAccessible(true);
        try {
            ((Timer) timerField.get(service)).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            fail("the stopped service's poll timer still runs");
        } catch (IllegalStateException expected) {
            // cancelled
        }
    }

    // The store holds bookings from every test, so only bookings with this test's user id are
    // counted.
    private int countBookings() {
        int n = 0;
        for (Store.Booking b : backend.store.bookings) {
            if (b.userId.equals(BookingSupport.user(mobile).id)) {
                n++;
            }
        }
        return n;
    }

    private static void chooseService(DashboardActivity dashboard, int position) {
        RecyclerView services = dashboard.findViewById(R.id.myRecyclerview);
        // The service rows appear only after the list loads and lays out, so this waits until the
        // wanted position exists.
        JobSupport.waitFor(() -> services.getChildCount() > position);
        services.getChildAt(position).performClick();
        JobSupport.runFor(100);
    }

    // Books now with whatever the dialog holds by default.
    private static void bookNow(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.btnBookService).performClick();
        Dialog booking = JobSupport.waitForDialog(R.id.btnCreateBooking);
        booking.findViewById(R.id.btnCreateBooking).performClick();
    }

    /** Lets the booking service run (as Android runs it) until the "booking confirmed" dialog shows. */
    private static Dialog confirmedDialog(DashboardActivity dashboard) {
        JobSupport.waitFor(() -> {
            BookingSupport.runStartedServices();
            Dialog d = ShadowDialog.getLatestDialog();
            // The confirmation dialog is the one holding btnOK; the booking dialog has none.
            return d != null && d.isShowing() && d.findViewById(R.id.btnOK) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    // The date and time pickers are framework DialogFragments found by tag; this waits until the
    // fragment exists and its Dialog has been created.
    private static android.app.DialogFragment shown(Activity activity, String tag) {
        JobSupport.waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
