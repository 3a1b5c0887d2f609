/*
 * Robolectric tests of the booking history and booking details screens, run against the test
 * backend. Each test takes a fresh mobile number, signs that user in to a loaded dashboard at
 * LAT/LNG, books through the customer API, and then opens the history from the dashboard's drawer.
 * The tests move bookings on by writing straight to the backend store (completeWork,
 * setBookingStatus) and check that the open screens follow. After each test, the user's open
 * bookings are closed so that their electricians are free again.
 */
package com.rallaren.electrician_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.rallaren.JobSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.Store;

/**
 * E4: the user's bookings (upcoming and completed) and one booking's details, which follow the
 * booking as the electrician's side moves it on: call the electrician, cancel while allowed, take a
 * screenshot, pay once the work is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp", shadows = BookingSupport.PlaceNames.class)
public class BookingsJobTest {

    /**
     * Both the device and every booking use this place, so the booking's address is always
     * PlaceNames.address.
     */
    private static final double LAT = 26.8500, LNG = 80.9450;

    private final backend.Backend backend = JobSupport.BACKEND;
    /**
     * Formatted as yyyy-MM-dd, the same form the screens show before the time, as in today + "
     * 18:30".
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private String mobile;

    @After
    public void freeElectricians() {
        // Sets each of this user's bookings with status 2 or lower to 3.
        BookingSupport.closeOpenBookings(mobile);
    }

    @Test
    public void bookingHistoryOpensTheBookingWithItsElectricianAndPrice() throws Exception {
        mobile = BookingSupport.freshMobile();
        DashboardActivity dashboard = BookingSupport.dashboard("Latha Menon", mobile, LAT, LNG);
        // Booked after the dashboard is up, because signing in is what creates the user whose id
        // bookThroughApi needs.
        String id = BookingSupport.bookThroughApi(mobile, "3", LAT, LNG, today, "18:30");

        BookingActivity bookings = BookingSupport.drawerScreen(dashboard, R.id.navBookingHistory, BookingActivity.class);
        List<View> rows = BookingSupport.rows(bookings, R.id.myRecyclerview, 1);
        // Row texts come in view order: service, electrician, date and time, address, "#" and id,
        // status.
        assertEquals(Arrays.asList("Fan Installation", "Ramesh Kumar", today + " 18:30", BookingSupport.PlaceNames.address,
                "#" + id, "Accepted"), BookingSupport.texts(rows.get(0)));

        rows.get(0).performClick();
        BookingDetailsActivity details = JobSupport.next(bookings);
        BookingSupport.loaded();
        assertEquals("Ramesh Kumar", BookingSupport.text(details, R.id.txtCustomerName));
        // The details screen shows a masked number, while the call at 416 dials the full one.
        assertEquals("+91-XXXXXXX201", BookingSupport.text(details, R.id.txtCustomerMobile));
        assertEquals("BK" + id, BookingSupport.text(details, R.id.txtBookingNo));
        assertEquals("Accepted", BookingSupport.text(details, R.id.txtBookingStatus));
        assertEquals(today + " 18:30", BookingSupport.text(details, R.id.txtServiceTimestamp));
        assertEquals("149.0", BookingSupport.text(details, R.id.txtBasePrice));
        assertEquals("149.0", BookingSupport.text(details, R.id.txtGrandTotal));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layBottom1).getVisibility());
        // The payment bar stays hidden until the work is done (see the third test).
        assertEquals("no payment due yet", View.GONE, details.findViewById(R.id.layBottom2).getVisibility());

        // Without CALL_PHONE granted, no ACTION_CALL intent would be checked here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100201", call.getDataString());

        details.findViewById(R.id.btnShare).performClick();
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // The screenshot's file path comes from the data of the view intent.
        File shot = new File(view.getData().getPath());
        assertTrue("the screenshot was saved", shot.isFile() && shot.length() > 0);
    }

    @Test
    public void aBookingIsCancelledUntilTheWorkIsDone() {
        mobile = BookingSupport.freshMobile();
        DashboardActivity dashboard = BookingSupport.dashboard("Pooja Iyer", mobile, LAT, LNG);
        String id = BookingSupport.bookThroughApi(mobile, "3", LAT, LNG, today, "17:00");
        BookingDetailsActivity details = details(dashboard);

        details.findViewById(R.id.btnCancel).performClick();
        // Waits for the dialog that holds the cancel button, since it may appear after the click
        // returns.
        Dialog cancel = JobSupport.waitForDialog(R.id.btnCancelBooking);
        cancel.findViewById(R.id.btnCancelBooking).performClick();
        // With no reason chosen, the dialog only shows this toast.
        assertEquals("Choose Cancellation Region", ShadowToast.getTextOfLatestToast());
        ((Spinner) cancel.findViewById(R.id.spinnerRegion)).setSelection(2);
        ((EditText) cancel.findViewById(R.id.txtRemark)).setText("Fixed it myself");
        // The reason chosen at spinner position 2 is stored as "Booked by mistake", as the check
        // at 447 shows.
        cancel.findViewById(R.id.btnCancelBooking).performClick();
        JobSupport.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        // After cancelling, the details screen opens a new copy of itself, and that copy shows the
        // new status.
        BookingDetailsActivity again = JobSupport.next(details);
        BookingSupport.loaded();
        assertEquals("Cancel\n( By: Customer)", BookingSupport.text(again, R.id.txtBookingStatus));
        assertEquals(View.GONE, again.findViewById(R.id.layCancel).getVisibility());
        Store.Booking b = backend.store.booking(id);
        // Status 3 is the cancelled state, shown as "Cancel\n( By: Customer)".
        assertEquals(3, b.status);
        assertEquals("Booked by mistake", b.cancelReason);
        assertEquals("Fixed it myself", b.cancelRemarks);

        // the next booking: the electrician finishes before the screen has heard of it
        String second = BookingSupport.bookThroughApi(mobile, "3", LAT, LNG, today, "19:00");
        // The first booking is cancelled, so the history holds only this one and details() opens
        // it.
        BookingDetailsActivity open = details(dashboard);
        // With 0 as the add-on, this sets status 5 behind the screen's back, so the screen still
        // offers cancelling.
        backend.store.completeWork(second, 0);
        open.findViewById(R.id.btnCancel).performClick();
        Dialog late = JobSupport.waitForDialog(R.id.btnCancelBooking);
        ((Spinner) late.findViewById(R.id.spinnerRegion)).setSelection(1);
        late.findViewById(R.id.btnCancelBooking).performClick();
        JobSupport.waitFor(() -> "This booking can no longer be cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // The refused cancel leaves the booking at 5.
        assertEquals(5, backend.store.booking(second).status);
    }

    @Test
    public void theDetailsFollowTheBookingToPaymentAndRating() {
        mobile = BookingSupport.freshMobile();
        DashboardActivity dashboard = BookingSupport.dashboard("Sunil Gupta", mobile, LAT, LNG);
        String id = BookingSupport.bookThroughApi(mobile, "3", LAT, LNG, today, "16:00");
        BookingDetailsActivity details = details(dashboard);
        assertEquals(View.GONE, details.findViewById(R.id.layBottom2).getVisibility());

        // A 150 add-on on the 149 base price gives the grand total of 299.0 checked below.
        backend.store.completeWork(id, 150);
        // Nothing is clicked here: the open details screen picks up the change by itself.
        JobSupport.waitFor(() -> "Payment Due".equals(BookingSupport.text(details, R.id.txtBookingStatus)));
        assertEquals("150.0", BookingSupport.text(details, R.id.txtAddonCharge));
        assertEquals("299.0", BookingSupport.text(details, R.id.txtGrandTotal));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layBottom2).getVisibility());
        assertEquals("no cancelling once the work is done", View.GONE, details.findViewById(R.id.layCancel).getVisibility());

        // Status 6 makes the details screen start RatingActivity for this booking and finish
        // itself.
        backend.store.setBookingStatus(id, 6);
        JobSupport.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent rating = shadowOf(details).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(id, rating.getStringExtra("booking_id"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void upcomingAndCompletedTabs() {
        mobile = BookingSupport.freshMobile();
        DashboardActivity dashboard = BookingSupport.dashboard("Rekha Pal", mobile, LAT, LNG);
        // Before any booking exists, the history shows its empty layout.
        BookingActivity empty = BookingSupport.drawerScreen(dashboard, R.id.navBookingHistory, BookingActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layEmpty).getVisibility());
        assertTrue(JobSupport.texts(empty).contains("No bookings yet"));

        // This booking is cancelled straight in the store, so it belongs under Completed, while
        // the next one stays under Upcoming.
        String cancelled = BookingSupport.bookThroughApi(mobile, "1", LAT, LNG, today, "12:00");
        backend.store.setBookingStatus(cancelled, 3);
        String open = BookingSupport.bookThroughApi(mobile, "3", LAT, LNG, today, "20:00");
        // drawerScreen opens a new history screen, which loads both bookings.
        BookingActivity bookings = BookingSupport.drawerScreen(dashboard, R.id.navBookingHistory, BookingActivity.class);
        List<View> upcoming = BookingSupport.rows(bookings, R.id.myRecyclerview, 1);
        assertTrue(BookingSupport.texts(upcoming.get(0)).contains("#" + open));

        // The Completed tab reloads behind a wait dialog, so loaded() must finish before the rows
        // are read.
        bookings.findViewById(R.id.btnCompleted).performClick();
        BookingSupport.loaded();
        List<View> completed = BookingSupport.rows(bookings, R.id.myRecyclerview, 1);
        assertTrue(BookingSupport.texts(completed.get(0)).contains("#" + cancelled));
        assertTrue(BookingSupport.texts(completed.get(0)).contains("Cancel"));
        assertEquals(View.GONE, bookings.findViewById(R.id.layEmpty).getVisibility());

        // A completed row still opens its details, passing the booking id as the "booking_id"
        // extra.
        completed.get(0).performClick();
        Intent next = shadowOf(bookings).getNextStartedActivity();
        assertEquals(BookingDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cancelled, next.getStringExtra("booking_id"));
    }

    /** The details of the user's latest booking, opened from the booking history. */
    private static BookingDetailsActivity details(DashboardActivity dashboard) {
        // Each call opens a new history screen from the drawer, so it shows the backend's current
        // bookings.
        BookingActivity bookings = BookingSupport.drawerScreen(dashboard, R.id.navBookingHistory, BookingActivity.class);
        // Expects exactly one upcoming row, so callers must leave the user with a single open
        // booking.
        BookingSupport.rows(bookings, R.id.myRecyclerview, 1).get(0).performClick();
        BookingDetailsActivity details = JobSupport.next(bookings);
        BookingSupport.loaded();
        return details;
    }
}
