/*
 * Drives the delivery-address part of checkout through the real screens under Robolectric. Each
 * test makes a new shopper through CheckoutSteps, puts popular products in the cart, opens the
 * address list from the cart, and then adds, picks, refuses or deletes addresses. Screen results
 * are checked through toasts and dialogs, and what the server kept is read from the shared
 * JobSupport.BACKEND store by addressesOf. standAt seeds the device's GPS fix before a list opens,
 * so the list's current-position offer sees it. Each test uses its own mobile number, so one
 * test's saved addresses never mix into another's counts.
 */
package com.rallaren.theskart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** S13: the delivery address of an order, from the cart through ActivityAddressList. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DeliveryAddressJobTest {

    /**
     * The one backend held by JobSupport; addressesOf reads its store directly instead of asking
     * through the app.
     */
    private final Backend backend = JobSupport.BACKEND;

    @Test
    public void anAddressAddedWithAPickedPlaceIsListedChosenAndShownInTheCart() {
        Activity home = CheckoutSteps.shopper("Meera Nair", "8100000001", "pass1301");
        ActivityController<Fragmentcart> cart = CheckoutSteps.cartWithPopular(home, 2);
        cart.get().findViewById(R.id.txtselectaddress).performClick();
        // A new shopper has no saved addresses, so the list must settle at zero rows before the
        // add flow starts.
        ActivityController<ActivityAddressList> empty = CheckoutSteps.next(cart.get());
        CheckoutSteps.addressRows(empty.get(), 0);

        // addAddress returns the address list the app starts after the form finishes, so the rows
        // are read from that new screen, not the empty one.
        ActivityController<ActivityAddressList> list = CheckoutSteps.addAddress(empty.get(), "26.8510", "80.9460", "Sunrise Apartments");
        assertEquals("Address added successfully", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = CheckoutSteps.addressRows(list.get(), 1);
        // The state in the row is the name at spinner position 1, the position addAddress passes
        // to fillAddress.
        assertTrue(JobSupport.texts(list.get()).contains("Building Name - Sunrise Apartments, Street - Ashok Marg, City - Lucknow, State - Uttar Pradesh, Phone No. - 9000000001"));

        // Tapping a served row chooses it: the list finishes and reports that delivery is
        // possible.
        rows.getChildAt(0).performClick();
        JobSupport.waitFor(() -> list.get().isFinishing());
        assertEquals("We deliver to this address", ShadowToast.getTextOfLatestToast());
        // back runs the cart through pause, stop, restart, start and resume, as when the list
        // closes over it; the checks below read what the cart shows after that.
        CheckoutSteps.back(cart);
        String shown = ((TextView) cart.get().findViewById(R.id.txtaddress)).getText().toString();
        // The cart formats the address with its own labels, unlike the list's row, so only the
        // start of the text is checked.
        assertTrue(shown, shown.startsWith("Building No. - Sunrise Apartments, Streat Locality- Ashok Marg"));
        assertEquals(View.VISIBLE, cart.get().findViewById(R.id.rladdress).getVisibility());

        Map<String, String> saved = addressesOf("8100000001").get(0);
        // The picker was typed "26.8510" but the store holds "26.851", so the value passes through
        // a number on the way and loses its trailing zero.
        assertEquals("26.851", saved.get("latitude"));
        assertEquals("Hazratganj, Lucknow, Uttar Pradesh 226001, India", saved.get("gpsaddress"));
    }

    /** ActivityAddAddress: on the Office form a missing field stops the form (an `if` stood where `else if` belongs). */
    @Test
    public void anOfficeAddressWithAnEmptyFieldIsRefusedAndNothingIsSaved() throws Exception {
        Activity home = CheckoutSteps.shopper("Ravi Iyer", "8100000002", "pass1302");
        ActivityController<Fragmentcart> cart = CheckoutSteps.cartWithPopular(home, 1);
        cart.get().findViewById(R.id.txtselectaddress).performClick();
        Activity list = CheckoutSteps.next(cart.get()).get();
        list.findViewById(R.id.btnaddmoreaddress).performClick();
        final Activity form = JobSupport.next(list);
        CheckoutSteps.pickPlace(form, "Hazratganj", "Hazratganj, Lucknow, Uttar Pradesh 226001, India", "26.8510", "80.9460");
        // The Office tab sets the form's label, and the last argument to fillAddress leaves the
        // landmark empty.
        form.findViewById(R.id.tab_office).performClick();
        CheckoutSteps.fillAddress(form, "4B", 1, "Lucknow", "Tower One", "Vidhan Sabha Marg", "8100000002", "");

        form.findViewById(R.id.btnsubmit).performClick();
        // The refusal shows as a dialog with txtmessage, not as a toast.
        Dialog alert = JobSupport.waitForDialog(R.id.txtmessage);
        assertEquals("Please enter landmark", ((TextView) alert.findViewById(R.id.txtmessage)).getText().toString());
        // An absence can't be waited for, so settle gives any stray save request time to reach the
        // backend before the form and the store are checked.
        settle();
        assertFalse(form.isFinishing());
        assertTrue(addressesOf("8100000002").isEmpty());

        // btnno is pressed on the alert before the landmark is typed and the form is sent again.
        alert.findViewById(R.id.btnno).performClick();
        JobSupport.type(form, R.id.et_landmark, "Opposite the bank");
        form.findViewById(R.id.btnsubmit).performClick();
        JobSupport.waitFor(() -> form.isFinishing());
        // The saved record carries the tab's label, so the second submit went through with the
        // Office choice.
        assertEquals("Office", addressesOf("8100000002").get(0).get("label"));
    }

    @Test
    public void anAddressNotServedIsRefusedAndADeletedAddressLeavesTheList() {
        Activity home = CheckoutSteps.shopper("Kabir Das", "8100000003", "pass1303");
        ActivityController<Fragmentcart> cart = CheckoutSteps.cartWithPopular(home, 1);
        cart.get().findViewById(R.id.txtselectaddress).performClick();
        Activity first = CheckoutSteps.next(cart.get()).get();
        // Each addAddress starts from the list the one before it returned, so the second address
        // is added from the one-address list.
        Activity second = CheckoutSteps.addAddress(first, "26.8510", "80.9460", "Sunrise Apartments").get();
        // These are the coordinates the current-position test finds not served, so this is the row
        // to be refused.
        final ActivityAddressList list = CheckoutSteps.addAddress(second, "26.4499", "80.3319", "Canal View").get();
        RecyclerView rows = CheckoutSteps.addressRows(list, 2);

        // Rows are found by their text, so the test does not depend on the list's order.
        View far = rowWith(rows, "Canal View");
        far.performClick();
        // The refusal is awaited as a toast, and the list stays open, unlike after a served
        // choice.
        JobSupport.waitFor(() -> "Sorry, we do not deliver to this address yet".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.isFinishing());

        // Deleting restarts the list: the old screen finishes and a new one is started, which next
        // builds here.
        far.findViewById(R.id.ic_delete).performClick();
        JobSupport.waitFor(() -> list.isFinishing());
        assertEquals("Address deleted successfully", ShadowToast.getTextOfLatestToast());
        ActivityAddressList after = CheckoutSteps.<ActivityAddressList>next(list).get();
        rows = CheckoutSteps.addressRows(after, 1);
        assertTrue(JobSupport.texts(after).toString().contains("Sunrise Apartments"));
        // Only the far address is gone from the store; the other one stays.
        assertEquals(1, addressesOf("8100000003").size());
    }

    /** The current position (fused location over LocationManager), named by the geocoding stand-in, completed on ActivityAddAddressgps. */
    @Test
    public void theCurrentPositionIsOfferedAndSavedWithMoreDetails() {
        Activity home = CheckoutSteps.shopper("Leela Rao", "8100000004", "pass1304");
        ActivityController<Fragmentcart> cart = CheckoutSteps.cartWithPopular(home, 1);
        // The fix is set before the list opens, because the list offers the current position by
        // itself as it starts.
        standAt(26.8505, 80.9455);
        cart.get().findViewById(R.id.txtselectaddress).performClick();
        final Activity list = CheckoutSteps.next(cart.get()).get();

        // The offer dialog shows the geocoded name of the fix.
        Dialog here = JobSupport.waitForDialog(R.id.txtgpslocation);
        assertEquals("Hazratganj, Lucknow, Uttar Pradesh 226001, India",
                ((TextView) here.findViewById(R.id.txtgpslocation)).getText().toString());
        // btnno on the offer leads to the GPS form, which arrives with the place name already in
        // its street field.
        here.findViewById(R.id.btnno).performClick();
        final Activity form = JobSupport.next(list);
        assertEquals("Hazratganj, Lucknow, Uttar Pradesh 226001, India",
                ((TextView) form.findViewById(R.id.etstreatlocality)).getText().toString());

        JobSupport.type(form, R.id.et_flatnumber, "House 9");
        // sparea is typed into like a text field and is saved as the area name.
        JobSupport.type(form, R.id.sparea, "Hazratganj");
        form.findViewById(R.id.btnsubmit).performClick();
        Dialog alert = JobSupport.waitForDialog(R.id.txtmessage);
        // This form's message differs in case from the Office form's, so each form is checked
        // against its own text.
        assertEquals("Please enter Landmark", ((TextView) alert.findViewById(R.id.txtmessage)).getText().toString());
        alert.findViewById(R.id.btnno).performClick();

        JobSupport.type(form, R.id.et_landmark, "Behind the post office");
        form.findViewById(R.id.btnsubmit).performClick();
        JobSupport.waitFor(() -> form.isFinishing());
        // After the save the app opens the address list again, with the new address as its only
        // row.
        Activity listed = JobSupport.next(form);
        CheckoutSteps.addressRows(listed, 1);
        assertTrue(JobSupport.texts(listed).contains("Behind the post office"));
        Map<String, String> saved = addressesOf("8100000004").get(0);
        assertEquals("Hazratganj", saved.get("areaname"));
    }

    /**
     * A current position the app can't use: none of the geocoder's places is near, or the place
     * isn't served. The server's word shows and no progress dialog is left spinning.
     */
    @Test
    public void aCurrentPositionFarAwayOrNotServedShowsWhyAndLeavesNoSpinner() {
        Activity home = CheckoutSteps.shopper("Farah Khan", "8100000005", "pass1305");
        ActivityController<Fragmentcart> cart = CheckoutSteps.cartWithPopular(home, 1);

        // A fix far from every place the geocoder knows: the list can't name it, shows a toast and
        // leaves no progress dialog.
        standAt(19.0760, 72.8777);
        cart.get().findViewById(R.id.txtselectaddress).performClick();
        Activity list = CheckoutSteps.next(cart.get()).get();
        JobSupport.waitFor(() -> "Failled to fetch your location please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(spinnerShowing());
        // Finishing this list lets the next tap in the cart start a new one that reads the new
        // fix.
        list.finish();

        // A fix the geocoder can name but the server does not serve.
        standAt(26.4499, 80.3319);
        cart.get().findViewById(R.id.txtselectaddress).performClick();
        final Activity kanpur = CheckoutSteps.next(cart.get()).get();
        Dialog here = JobSupport.waitForDialog(R.id.txtgpslocation);
        assertEquals("Kanpur, Uttar Pradesh 208001, India", ((TextView) here.findViewById(R.id.txtgpslocation)).getText().toString());
        // Accepting the offer asks the server, whose refusal comes back as a dialog while the list
        // stays open.
        here.findViewById(R.id.btnyes).performClick();
        Dialog alert = JobSupport.waitForDialog(R.id.txtmessage);
        assertEquals("Sorry, we do not deliver to this location yet.", ((TextView) alert.findViewById(R.id.txtmessage)).getText().toString());
        assertFalse(kanpur.isFinishing());
        assertFalse(spinnerShowing());
    }

    @Test
    public void warehousesNearMeAreListed() {
        Activity home = CheckoutSteps.shopper("Isha Paul", "8100000006", "pass1306");
        ActivityController<Fragmentcart> cart = CheckoutSteps.cartWithPopular(home, 1);
        cart.get().findViewById(R.id.txtselectaddress).performClick();
        Activity list = CheckoutSteps.next(cart.get()).get();
        list.findViewById(R.id.btnnearbyme).performClick();
        Activity warehouses = JobSupport.next(list);
        final RecyclerView rows = (RecyclerView) warehouses.findViewById(R.id.lstpromo);
        // Waits for exactly two drawn rows, the count the backend's data gives for this location.
        JobSupport.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        List<String> texts = JobSupport.texts(warehouses);
        assertTrue(texts.toString(), texts.contains("Hazratganj Store"));
        assertTrue(texts.contains("Address : 4 Vibhuti Khand, Gomti Nagar, Lucknow"));
        assertTrue(texts.contains("Delivery Range : 8 Km."));
    }

    /**
     * Looks up the user's id from the mobile, then filters the store's addresses by it, keeping
     * the store's iteration order, so get(0) is the first match in that order.
     */
    private List<Map<String, String>> addressesOf(String mobile) {
        String id = backend.store.userByMobile(mobile).id;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> a : backend.store.addresses) {
            if (a.get("user_id").equals(id)) {
                list.add(a);
            }
        }
        return list;
    }

    /** The device's last known position, as the GPS gave it. */
    private static void standAt(double lat, double lng) {
        // The shadow needs the GPS provider enabled as well as a last fix; the fix is stamped with
        // the current clock time.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Searches only the rows currently drawn; a missing text fails the test with an AssertionError
     * that names it.
     */
    private static View rowWith(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView address = (TextView) rows.getChildAt(i).findViewById(R.id.txtaddress);
            if (address.getText().toString().contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static boolean spinnerShowing() {
        // getShownDialogs also returns dialogs shown earlier, so each is checked for still
        // showing, and only a ProgressDialog counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Lets any request the screen may still send reach the backend and come back. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 100 ms of scheduled work, each followed by a 30 ms real sleep that gives
        // work outside the scheduler time to finish.
        for (int i = 0; i < 10; i++) {
            JobSupport.runFor(100);
            Thread.sleep(30);
        }
    }
}
