/*
 * Follows a finished booking from the booking history to the rating screen and into the backend's
 * store. Each test signs in with a fresh mobile, creates a booking through the API and marks it
 * completed in the store; opening the history then forwards straight to the rating screen. The
 * first test gives five ratings, returns to the dashboard and finds the booking among the
 * completed ones with its stars; the second leaves one rating at zero and is refused. The mobile
 * is kept in a field so that the after-test step can close its bookings.
 */
package com.rallaren.electrician_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;

import com.rallaren.JobSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Store;

/**
 * E6: a finished booking waits for the user's rating; the booking history leads to the rating
 * screen, which shows the booking and takes five ratings, then returns to the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp", shadows = BookingSupport.PlaceNames.class)
public class RatingJobTest {

    private static final double LAT = 26.8500, LNG = 80.9450;

    private final backend.Backend backend = JobSupport.BACKEND;
    /**
     * The booking is made for today's date in the form the API takes.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private String mobile;

    @After
    public void freeElectricians() {
        BookingSupport.closeOpenBookings(mobile);
    }

    @Test
    public void aFinishedBookingIsRatedAndTheUserIsBackOnTheDashboard() {
        mobile = BookingSupport.freshMobile();
        DashboardActivity dashboard = BookingSupport.dashboard("Gita Bose", mobile, LAT, LNG);
        String id = finishedBooking();

        BookingActivity bookings = BookingSupport.drawerScreen(dashboard, R.id.navBookingHistory, BookingActivity.class);
        // While an unrated finished booking exists, the history screen starts the rating screen
        // and finishes itself, so the test waits for that start.
        JobSupport.waitFor(() -> shadowOf(bookings).peekNextStartedActivity() != null);
        assertTrue(bookings.isFinishing());
        RatingActivity rating = JobSupport.next(bookings);
        BookingSupport.loaded();
        assertEquals("Ramesh Kumar", BookingSupport.text(rating, R.id.txtCustomerName));
        assertEquals("+91 5550100201", BookingSupport.text(rating, R.id.txtCustomerMobile));
        assertEquals("Fan Installation", BookingSupport.text(rating, R.id.txtServiceName));
        assertEquals("149.0", BookingSupport.text(rating, R.id.txtGrandTotal));

        // The order is timely arrival, product knowledge, professional approach, hygiene, job
        // satisfaction, as in rate().
        rate(rating, 5, 4, 5, 4, 5);
        rating.findViewById(R.id.btnSubmit).performClick();
        JobSupport.waitFor(() -> shadowOf(rating).peekNextStartedActivity() != null);
        Intent next = shadowOf(rating).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(rating.isFinishing());
        // The store shows what the submit sent: the booking is marked rated and each point is kept
        // as a decimal string, such as "4.0" for the four stars of product knowledge.
        Store.Booking b = backend.store.booking(id);
        assertTrue(b.rated);
        assertEquals(5, b.rating);
        assertEquals("4.0", b.ratings.get("product_knowledge"));
        assertEquals("1", b.ratings.get("waker_id"));

        // rated: the history stays, and the booking is there among the completed ones with its stars
        BookingActivity history = BookingSupport.drawerScreen(dashboard, R.id.navBookingHistory, BookingActivity.class);
        history.findViewById(R.id.btnCompleted).performClick();
        BookingSupport.loaded();
        BookingSupport.rows(history, R.id.myRecyclerview, 1).get(0).performClick();
        assertFalse(history.isFinishing());
        BookingDetailsActivity details = JobSupport.next(history);
        BookingSupport.loaded();
        assertEquals("Completed", BookingSupport.text(details, R.id.txtBookingStatus));
        // The detail screen shows the stored overall rating of 5 on its rating bar.
        assertEquals(5f, ((RatingBar) details.findViewById(R.id.rbRateValue)).getRating(), 0);
    }

    @Test
    public void everyPointNeedsAStar() {
        mobile = BookingSupport.freshMobile();
        DashboardActivity dashboard = BookingSupport.dashboard("Hari Nair", mobile, LAT, LNG);
        String id = finishedBooking();
        BookingActivity bookings = BookingSupport.drawerScreen(dashboard, R.id.navBookingHistory, BookingActivity.class);
        JobSupport.waitFor(() -> shadowOf(bookings).peekNextStartedActivity() != null);
        RatingActivity rating = JobSupport.next(bookings);
        BookingSupport.loaded();

        // Hygiene, the fourth value, is left at zero, so the submit is refused with a toast that
        // names that point and nothing reaches the store.
        rate(rating, 4, 4, 4, 0, 3);
        rating.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Give Rate Hygiene", ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isFinishing());
        assertFalse(backend.store.booking(id).rated);
    }

    /** A booking whose work the electrician has done and that is paid: completed (6), not yet rated. */
    private String finishedBooking() {
        // The booking is placed through the API rather than the screens, with the class's fixed
        // location and an 11:00 slot today.
        String id = BookingSupport.bookThroughApi(mobile, "3", LAT, LNG, today, "11:00");
        backend.store.completeWork(id, 0);
        backend.store.setBookingStatus(id, 6);
        return id;
    }

    private static void rate(RatingActivity rating, int... stars) {
        // The stars are applied in this order, so a call needs at least five values; fewer would
        // fail with an index error.
        int[] bars = {R.id.rBarTimelyArrival, R.id.rBarProductKnowledge, R.id.rBarProfessionalApproach, R.id.rBarHygiene, R.id.rBarJobSatisfaction};
        for (int i = 0; i < bars.length; i++) {
            ((RatingBar) rating.findViewById(bars[i])).setRating(stars[i]);
        }
    }
}
