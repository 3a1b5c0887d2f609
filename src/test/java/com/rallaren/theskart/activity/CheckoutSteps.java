package com.rallaren.theskart.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The steps the checkout job tests share, each taken as a user takes it on the app's screens:
 * a shopper signed up and logged in at a served location, items put in the cart from the home's
 * product rows, a delivery address added through the address form and its place picker.
 */
final class CheckoutSteps {

    /** Hazratganj, Lucknow: a served area of the backend's data. */
    static final String LAT = "26.8500", LNG = "80.9450";

    private CheckoutSteps() {
    }

    static ProfileSessionManager prefs() {
        return new ProfileSessionManager(RuntimeEnvironment.getApplication());
    }

    /**
     * A new shopper at a served location: signed up (name, mobile, password, OTP), then logged in
     * with that mobile and password (the OTP again if the app asks for it). Returns the home screen.
     */
    static Activity shopper(String name, String mobile, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        prefs().SetSharedPreferences("selectectedlat", LAT);
        prefs().SetSharedPreferences("selectectedlong", LNG);
        JobSupport.signUp(name, mobile, password);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        JobSupport.type(login, R.id.etmobile, mobile);
        JobSupport.type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnproceed).performClick();
        JobSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity next = JobSupport.next(login);
        if (next instanceof ActivityOtp) {
            JobSupport.type(next, R.id.etotp, JobSupport.BACKEND.store.otpFor(mobile));
            next.findViewById(R.id.btnproceed).performClick();
            next = JobSupport.next(next);
        }
        return next;
    }

    /** Taps "Add" on the first rows of the home's popular products, then opens the cart. */
    static ActivityController<Fragmentcart> cartWithPopular(Activity home, int rows) {
        final RecyclerView popular = (RecyclerView) home.findViewById(R.id.rviewpopular);
        JobSupport.waitFor(() -> popular.getAdapter() != null && popular.getChildCount() >= rows);
        for (int i = 0; i < rows; i++) {
            popular.getChildAt(i).findViewById(R.id.txtaddtocart).performClick();
        }
        home.findViewById(R.id.ic_cart).performClick();
        return next(home);
    }

    /** Starts, as Android would, the screen the activity started last, and keeps its controller. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The user comes back to a screen that another one covered. */
    static void back(ActivityController<?> screen) {
        screen.pause().stop().restart().start().resume();
    }

    /** Waits until the address list has drawn its rows (as many as given). */
    static RecyclerView addressRows(Activity list, int rows) {
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_view);
        JobSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows
                && rv.getChildCount() == rows);
        return rv;
    }

    /** Picks a place on the address form: its place picker, typed as the user types it. */
    static void pickPlace(Activity form, String name, String address, String lat, String lng) {
        form.findViewById(R.id.imggps).performClick();
        Activity picker = JobSupport.next(form);
        Intent forPlace = shadowOf(picker).getNextStartedActivity();
        Activity entry = JobSupport.open(forPlace);
        ViewGroup fields = (ViewGroup) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(address);
        ((EditText) fields.getChildAt(2)).setText(lat);
        ((EditText) fields.getChildAt(3)).setText(lng);
        fields.getChildAt(4).performClick();
        shadowOf(picker).receiveResult(forPlace, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
    }

    /** Fills the address form's fields (state by its place in the spinner). */
    static void fillAddress(Activity form, String flat, int state, String city, String building, String street,
            String phone, String landmark) {
        JobSupport.type(form, R.id.et_flatno, flat);
        ((Spinner) form.findViewById(R.id.spstate)).setSelection(state);
        JobSupport.runFor(100);
        JobSupport.type(form, R.id.et_city, city);
        JobSupport.type(form, R.id.et_buildingname, building);
        JobSupport.type(form, R.id.etstreatlocality, street);
        JobSupport.type(form, R.id.etphone, phone);
        JobSupport.type(form, R.id.et_landmark, landmark);
    }

    /**
     * From the address list: "Add New Address", a place picked, the form filled and saved. Returns
     * the address list the app opens again.
     */
    static ActivityController<ActivityAddressList> addAddress(Activity list, String lat, String lng, String building) {
        list.findViewById(R.id.btnaddmoreaddress).performClick();
        final Activity form = JobSupport.next(list);
        pickPlace(form, "Hazratganj", "Hazratganj, Lucknow, Uttar Pradesh 226001, India", lat, lng);
        fillAddress(form, "12", 1, "Lucknow", building, "Ashok Marg", "9000000001", "Near the park");
        form.findViewById(R.id.btnsubmit).performClick();
        JobSupport.waitFor(() -> form.isFinishing());
        return next(form);
    }
}
