/*
 * Walks a due booking from booking history to its details and into PaymentActivity, then checks
 * the screen's totals against the backend's booking and wallet after each choice. Each test signs
 * in a new user with a preset wallet, books through the API and marks the work done with an add-on
 * charge, so the bill is the service price plus the add-on. With the prices here, service 3 costs
 * 149 and service 1 costs 199. Wallet payments are checked through the wallet left in the store,
 * and Paytm attempts through payment records and toasts.
 */
package com.rallaren.electrician_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.rallaren.JobSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.Store;

/**
 * E5: the user pays for a booking whose work is done, from the booking's details: the amount, a
 * coupon, then the wallet (which pays when it covers the amount) or Paytm (whose stand-in answers
 * unpaid, so the payment stays pending and the booking due).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp", shadows = BookingSupport.PlaceNames.class)
public class PaymentJobTest {

    /**
     * The device place for the dashboard, and the place each booking is made at.
     */
    private static final double LAT = 26.8500, LNG = 80.9450;
    private static final String NOT_RECEIVED = "No payment was received for this order";

    private final backend.Backend backend = JobSupport.BACKEND;
    /**
     * Bookings in doneBooking are made for today, in the date format passed to the API.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private String mobile;

    @After
    public void freeElectricians() {
        BookingSupport.closeOpenBookings(mobile);
    }

    @Test
    public void theWalletPaysTheBookingAndTheRatingOpens() {
        DashboardActivity dashboard = signedInWithWallet("Vani Das", 500);
        String id = doneBooking("3", 150);

        PaymentActivity pay = paymentScreen(dashboard);
        assertEquals("Choose Payment Mode", BookingSupport.text(pay, R.id.appTitle));
        // 149 for service 3 plus the 150 add-on gives 299. With no coupon, the grand total equals
        // the subtotal.
        assertEquals("299.0", BookingSupport.text(pay, R.id.txtSubTotal));
        assertEquals("299.0", BookingSupport.text(pay, R.id.txtGrandTotal));
        // Pay stays disabled until a payment row is chosen; row 1 is Wallet.
        assertFalse("nothing chosen yet", pay.findViewById(R.id.btnPaynow).isEnabled());

        choose(pay, 1);
        assertTrue(pay.findViewById(R.id.btnPaynow).isEnabled());
        pay.findViewById(R.id.btnPaynow).performClick();
        JobSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent rating = shadowOf(pay).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), rating.getComponent().getClassName());
        // The booking id travels to the rating screen.
        assertEquals(id, rating.getStringExtra("booking_id"));
        Store.Booking b = backend.store.booking(id);
        assertTrue(b.paid);
        // After a wallet payment the booking's status is 6 (the unpaid test shows 5 while due) and
        // its payment mode is "3". 500 - 299 leaves 201 in the wallet.
        assertEquals(6, b.status);
        assertEquals("3", b.paymentMode);
        assertEquals(201, BookingSupport.user(mobile).wallet, 0.001);
    }

    @Test
    public void couponsLowerTheAmountByTheirRules() {
        DashboardActivity dashboard = signedInWithWallet("Alok Roy", 1000);
        String first = doneBooking("3", 200);
        PaymentActivity pay = paymentScreen(dashboard);

        apply(pay, "");
        // An empty code is refused without a request, so its toast is read at once. The other
        // codes need the backend's answer, so the test waits for them.
        assertEquals("Fill coupon code", ShadowToast.getTextOfLatestToast());
        apply(pay, "SAVE99");
        JobSupport.waitFor(() -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));
        // An invalid code also empties the code field.
        assertEquals("the wrong code is cleared", "", BookingSupport.text(pay, R.id.txtCode));
        apply(pay, "MONSOON25");
        JobSupport.waitFor(() -> "This coupon has expired".equals(ShadowToast.getTextOfLatestToast()));

        apply(pay, "FIX10");
        JobSupport.waitFor(() -> "Remove".equals(BookingSupport.text(pay, R.id.btnApplyRemove)));
        // 10% of 349 is 34.9, shown as 34.0 in whole rupees, so the total is 349 - 34 = 315.
        assertEquals("10% of 349", "34.0", BookingSupport.text(pay, R.id.txtDiscountAmt));
        assertEquals("315.0", BookingSupport.text(pay, R.id.txtGrandTotal));
        // The same button now removes the coupon and turns back to Apply, restoring the 349 total.
        pay.findViewById(R.id.btnApplyRemove).performClick();
        assertEquals("Apply", BookingSupport.text(pay, R.id.btnApplyRemove));
        assertEquals("349.0", BookingSupport.text(pay, R.id.txtGrandTotal));

        apply(pay, "FIRST50");
        // FIRST50 takes 50 off 349, giving 299. Paying that from the 1000 wallet leaves 701.
        JobSupport.waitFor(() -> "299.0".equals(BookingSupport.text(pay, R.id.txtGrandTotal)));
        choose(pay, 1);
        pay.findViewById(R.id.btnPaynow).performClick();
        JobSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(RatingActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("FIRST50", backend.store.booking(first).coupon);
        assertEquals(701, BookingSupport.user(mobile).wallet, 0.001);
        // Rates the first booking through the API, with electrician id "1", before the next bill
        // is opened.
        BookingSupport.post("submit_rating", "user_id", BookingSupport.user(mobile).id, "booking_id", first, "waker_id", "1",
                "timely_arrival", "5.0", "product_knowledge", "5.0", "professional_approach", "5.0", "hygiene", "5.0", "job_satisfaction", "5.0");

        // the next bill, Rs. 199: FIRST50 is used up, FIX10 needs Rs. 300
        doneBooking("1", 0);
        PaymentActivity next = paymentScreen(dashboard);
        // Service 1 with no add-on costs 199, below FIX10's minimum of 300.
        assertEquals("199.0", BookingSupport.text(next, R.id.txtGrandTotal));
        apply(next, "FIRST50");
        JobSupport.waitFor(() -> "You have already used this coupon".equals(ShadowToast.getTextOfLatestToast()));
        apply(next, "FIX10");
        JobSupport.waitFor(() -> "This coupon is valid on a bill of Rs. 300 or more".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("199.0", BookingSupport.text(next, R.id.txtGrandTotal));
        choose(next, 1);
        next.findViewById(R.id.btnPaynow).performClick();
        JobSupport.waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
        // 701 - 199 = 502: the full bill was taken, so the refused coupon had no effect on the
        // payment.
        assertEquals("the refused coupon is not sent", 502, BookingSupport.user(mobile).wallet, 0.001);
    }

    @Test
    public void aCouponOffAnAmountWithPaiseLeavesTheExactPaise() {
        DashboardActivity dashboard = signedInWithWallet("Ravi Menon", 500);
        // 149 + 1.2 = 150.2. FIRST50 must leave exactly 100.2, the same paise, in both total
        // fields.
        doneBooking("3", 1.2);
        PaymentActivity pay = paymentScreen(dashboard);
        assertEquals("150.2", BookingSupport.text(pay, R.id.txtGrandTotal));

        apply(pay, "FIRST50");
        JobSupport.waitFor(() -> "Remove".equals(BookingSupport.text(pay, R.id.btnApplyRemove)));
        assertEquals("100.2", BookingSupport.text(pay, R.id.txtGrandTotal));
        assertEquals("100.2", BookingSupport.text(pay, R.id.txtESTCharge));
    }

    @Test
    public void unpaidAttemptsLeaveTheBookingDue() {
        DashboardActivity dashboard = signedInWithWallet("Tara Paul", 100);
        String id = doneBooking("3", 150);
        PaymentActivity pay = paymentScreen(dashboard);

        // 299 exceeds the 100 wallet, so the refusal toast comes straight away.
        choose(pay, 1);
        pay.findViewById(R.id.btnPaynow).performClick();
        assertEquals("No sufficient balance in wallet", ShadowToast.getTextOfLatestToast());

        // Row 0 is Paytm. Each attempt must end with the not-received toast, its new dialog
        // closed, and one more pending payment record for the booking.
        choose(pay, 0);
        for (int attempt = 1; attempt <= 2; attempt++) {
            int toasts = ShadowToast.shownToastCount();
            List<Dialog> before = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
            pay.findViewById(R.id.btnPaynow).performClick();
            JobSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(NOT_RECEIVED, ShadowToast.getTextOfLatestToast());
            JobSupport.waitFor(() -> !newDialogShowing(before));
            assertEquals(attempt, pendingPayments(id));
        }
        Store.Booking b = backend.store.booking(id);
        assertFalse(b.paid);
        // The failed attempts leave the booking unpaid at status 5 and the wallet at 100.
        assertEquals("still due", 5, b.status);
        assertEquals(100, BookingSupport.user(mobile).wallet, 0.001);
        assertFalse("the screen stays for another try", pay.isFinishing());
    }

    @Test
    public void anUnreachableChecksumPageLeavesNoPleaseWait() {
        DashboardActivity dashboard = signedInWithWallet("Uma Sethi", 0);
        String id = doneBooking("3", 0);
        // The backend address comes from the "backend" system property. It points at an
        // unreachable port only while the payment screen opens, and is restored in finally so the
        // rest of the run reaches the backend.
        String backendUrl = System.getProperty("backend");
        PaymentActivity pay;
        System.setProperty("backend", "http://127.0.0.1:1");
        try {
            pay = paymentScreen(dashboard);
        } finally {
            System.setProperty("backend", backendUrl);
        }
        choose(pay, 0);
        pay.findViewById(R.id.btnPaynow).performClick();
        // The wait dialog shows at once and must close after the request fails, with the booking
        // still unpaid.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        JobSupport.waitFor(() -> !wait.isShowing());
        assertFalse(backend.store.booking(id).paid);
    }

    @Test
    @Config(shadows = BookingSupport.PaidPaytm.class)
    public void aPaytmPaymentMadePaysTheBookingWithoutAFailureMessage() {
        DashboardActivity dashboard = signedInWithWallet("Neel Bhat", 0);
        String id = doneBooking("3", 150);
        PaymentActivity pay = paymentScreen(dashboard);
        choose(pay, 0);
        pay.findViewById(R.id.btnPaynow).performClick();
        JobSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(RatingActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        Store.Booking b = backend.store.booking(id);
        assertTrue(b.paid);
        // A Paytm payment is stored with mode "1", and the gateway's message must not be toasted
        // on success.
        assertEquals("1", b.paymentMode);
        assertNotEquals("no toast of the gateway's message on success", BookingSupport.PaidPaytm.RESPMSG, ShadowToast.getTextOfLatestToast());
    }

    private DashboardActivity signedInWithWallet(String name, double wallet) {
        // Each test gets a fresh mobile. The wallet is written to the store after sign-in and
        // before the dashboard loads it.
        mobile = BookingSupport.freshMobile();
        Intent fromLogin = BookingSupport.signIn(name, mobile);
        BookingSupport.user(mobile).wallet = wallet;
        return BookingSupport.dashboard(fromLogin, LAT, LNG);
    }

    /** A booking of the service whose work the electrician has done, with this add-on: payment due. */
    private String doneBooking(String serviceId, double addOn) {
        // Booked for today at 10:00 at LAT/LNG. completeWork then adds the add-on to the price,
        // which makes payment due.
        String id = BookingSupport.bookThroughApi(mobile, serviceId, LAT, LNG, today, "10:00");
        backend.store.completeWork(id, addOn);
        return id;
    }

    /** Booking history, the due booking's details, then "pay now". */
    private static PaymentActivity paymentScreen(DashboardActivity dashboard) {
        // Expects one row in booking history, the only booking of this fresh user, and opens its
        // details.
        BookingActivity bookings = BookingSupport.drawerScreen(dashboard, R.id.navBookingHistory, BookingActivity.class);
        BookingSupport.rows(bookings, R.id.myRecyclerview, 1).get(0).performClick();
        BookingDetailsActivity details = JobSupport.next(bookings);
        BookingSupport.loaded();
        // layBottom2 holds the pay-now button and must be visible for the due booking.
        assertEquals(View.VISIBLE, details.findViewById(R.id.layBottom2).getVisibility());
        details.findViewById(R.id.btnPaynow).performClick();
        PaymentActivity pay = JobSupport.next(details);
        // Lets the payment modes and amounts load before the caller reads them.
        JobSupport.runFor(100);
        return pay;
    }

    private static void choose(PaymentActivity pay, int position) {
        // Expects two rows, checking each by its second text: index 0 is Paytm and 1 is Wallet.
        // After the click the rows are read again, and the chosen row's radio button must be
        // checked.
        List<View> rows = BookingSupport.rows(pay, R.id.myRecyclerview, 2);
        assertEquals(position == 0 ? "Paytm" : "Wallet", BookingSupport.texts(rows.get(position)).get(1));
        rows.get(position).performClick();
        JobSupport.runFor(100);
        assertTrue(((RadioButton) BookingSupport.rows(pay, R.id.myRecyclerview, 2).get(position).findViewById(R.id.rbCardSelected)).isChecked());
    }

    private static void apply(PaymentActivity pay, String code) {
        // Types the code and clicks the Apply/Remove button. While the button reads Remove, the
        // click removes the coupon instead.
        JobSupport.type(pay, R.id.txtCode, code);
        ((Button) pay.findViewById(R.id.btnApplyRemove)).performClick();
    }

    /** Whether a dialog shown since then still shows ("Please Wait..."). */
    private static boolean newDialogShowing(List<Dialog> before) {
        // A dialog counts only if it was not in the snapshot taken before the click and is still
        // showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!before.contains(d) && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private int pendingPayments(String bookingId) {
        int n = 0;
        for (Map<String, String> p : backend.store.payments) {
            // Counts this booking's payment records with payment mode "10" and state "pending";
            // each unpaid attempt adds one.
            if (bookingId.equals(p.get("booking_id")) && "10".equals(p.get("payment_mode")) && "pending".equals(p.get("state"))) {
                n++;
            }
        }
        return n;
    }
}
