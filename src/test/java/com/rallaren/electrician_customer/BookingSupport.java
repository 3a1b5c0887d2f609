package com.rallaren.electrician_customer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.paytm.pgsdk.PaytmClientCertificate;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.rallaren.JobSupport;
import com.rallaren.service.Backgroundservice;
import com.rallaren.service.FetchAddressIntentService;
import com.rallaren.utils.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import backend.Backend;
import backend.Store;

/**
 * What the booking, payment, rating and wallet tests share: a user made through the shop's sign-up
 * who signs in on the electrician half, the device's place, and the services Android runs for the app.
 */
final class BookingSupport {

    static final Backend BACKEND = JobSupport.BACKEND;
    private static int mobiles;

    private BookingSupport() {
    }

    /** The device's geocoder: names every place it is asked about with this address. */
    @Implements(Geocoder.class)
    public static class PlaceNames {
        static final String address = "Hazratganj, Lucknow, Uttar Pradesh 226001, India";

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address found = new Address(Locale.getDefault());
            found.setAddressLine(0, address);
            return Collections.singletonList(found);
        }
    }

    /**
     * Paytm as it answers a made payment (test code only; the SDK stand-in always answers unpaid): a
     * success for the order it was given, its ORDER_ID and TXN_AMOUNT echoed.
     */
    @Implements(PaytmPGService.class)
    public static class PaidPaytm {
        static final String RESPMSG = "Txn Success";
        private PaytmOrder order;

        /** A service of its own (the stand-in keeps one for the whole run, made before this test). */
        @Implementation
        protected static PaytmPGService getProductionService() {
            return ReflectionHelpers.callConstructor(PaytmPGService.class);
        }

        @Implementation
        protected void initialize(PaytmOrder inOrder, PaytmClientCertificate inCertificate) {
            order = inOrder;
        }

        @Implementation
        protected void startPaymentTransaction(Context inCtx, boolean inIsHideHeader, boolean inSendAllChecksumResponseParamsToPG,
                                               final PaytmPaymentTransactionCallback callback) throws ReflectiveOperationException {
            Field field = PaytmOrder.class.getDeclaredField("requestParamMap");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, String> params = (Map<String, String>) field.get(order);
            final Bundle response = new Bundle();
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("RESPCODE", "01");
            response.putString("RESPMSG", RESPMSG);
            response.putString("ORDERID", params.get("ORDER_ID"));
            response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
            response.putString("MID", params.get("MID"));
            response.putString("CHECKSUMHASH", params.get("CHECKSUMHASH"));
            response.putString("CURRENCY", "INR");
            response.putString("TXNID", "TXN" + System.nanoTime());
            response.putString("TXNDATE", "2026-12-17 10:00:00.0");
            response.putString("BANKTXNID", "BANK1");
            response.putString("BANKNAME", "WALLET");
            response.putString("PAYMENTMODE", "PPI");
            response.putString("GATEWAYNAME", "WALLET");
            new Handler(Looper.getMainLooper()).post(() -> callback.onTransactionResponse(response));
        }
    }

    static String freshMobile() {
        mobiles++;
        return "97222" + String.format("%05d", mobiles);
    }

    /** Location allowed and the device at this place. */
    static void deviceAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * A new shop user (the shop's sign-up and OTP) signs in on the electrician half's login screen,
     * which stores the user and opens the dashboard: returns the dashboard's intent.
     */
    static Intent signIn(String name, String mobile) {
        JobSupport.signUp(name, mobile, "secret9");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        JobSupport.type(login, R.id.etMobile, mobile);
        JobSupport.type(login, R.id.etPassword, "secret9");
        login.findViewById(R.id.btnLogin).performClick();
        JobSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The dashboard of a newly signed-in user at the given place, with its services, electricians and address loaded. */
    static DashboardActivity dashboard(String name, String mobile, double latitude, double longitude) {
        return dashboard(signIn(name, mobile), latitude, longitude);
    }

    /** The dashboard that the login screen opened, at the given place, with its lists and address loaded. */
    static DashboardActivity dashboard(Intent fromLogin, double latitude, double longitude) {
        deviceAt(latitude, longitude);
        bookingService = null;
        DashboardActivity dashboard = JobSupport.open(fromLogin);
        JobSupport.waitFor(() -> {
            runStartedServices();
            return dashboard.mAdapter != null && !dashboard.progress.isShowing()
                    && dashboard.findViewById(R.id.progressLay).getVisibility() != View.VISIBLE;
        });
        return dashboard;
    }

    static Store.User user(String mobile) {
        return BACKEND.store.userByMobile(mobile);
    }

    /** The user's latest booking in the backend. */
    static Store.Booking newest(String mobile) {
        Store.Booking last = null;
        for (Store.Booking b : BACKEND.store.bookings) {
            if (b.userId.equals(user(mobile).id)) {
                last = b;
            }
        }
        assertNotNull("no booking", last);
        return last;
    }

    private static ServiceController<Backgroundservice> bookingService;

    /** Runs, as Android does, the services the app started (and stops the one it stopped). */
    static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            if (name.equals(FetchAddressIntentService.class.getName())) {
                Robolectric.buildIntentService(FetchAddressIntentService.class, started).create().handleIntent();
            } else if (name.equals(Backgroundservice.class.getName())) {
                if (bookingService == null) {
                    bookingService = Robolectric.buildService(Backgroundservice.class, started).create();
                }
                bookingService.withIntent(started).startCommand(0, 1);
            }
        }
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            if (stopped.getComponent().getClassName().equals(Backgroundservice.class.getName()) && bookingService != null) {
                bookingService.destroy();
                bookingService = null;
            }
        }
    }

    static Backgroundservice bookingService() {
        return bookingService == null ? null : bookingService.get();
    }

    /** The screen of this type that a drawer entry of the dashboard opens (the app starts it from its own thread). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T drawerScreen(DashboardActivity dashboard, int entry, Class<T> type) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        JobSupport.waitFor(() -> {
            Intent next = shadowOf(dashboard).peekNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(type.getName())) {
                shadowOf(dashboard).getNextStartedActivity(); // started earlier, by another screen
                return false;
            }
            return next != null;
        });
        T screen = JobSupport.next(dashboard);
        loaded();
        return screen;
    }

    /** The row views of a list, once laid out. */
    static List<View> rows(Activity activity, int listId, int count) {
        RecyclerView list = activity.findViewById(listId);
        JobSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount()
                && list.getAdapter().getItemCount() == count);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of a view and the views in it, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the screen's "Please Wait..." is gone. */
    static void loaded() {
        JobSupport.waitFor(() -> {
            Dialog wait = ShadowDialog.getLatestDialog();
            return wait == null || !wait.isShowing();
        });
    }

    /** Frees the electricians that this user's open bookings hold, as the electrician's side would on leaving. */
    static void closeOpenBookings(String mobile) {
        Store.User u = user(mobile);
        if (u == null) {
            return;
        }
        synchronized (BACKEND.store) {
            for (Store.Booking b : BACKEND.store.bookings) {
                if (b.userId.equals(u.id) && b.status <= 2) {
                    BACKEND.store.setBookingStatus(b.id, 3);
                }
            }
        }
    }

    /** Books through the customer API as the dashboard does (create_booking, then booking_confirm): the booking's id. */
    static String bookThroughApi(String mobile, String serviceId, double latitude, double longitude, String date, String time) {
        String userId = user(mobile).id;
        JSONObject made = post("create_booking", "user_id", userId, "service_id", serviceId, "service_date", date,
                "service_time", time, "service_lat", String.valueOf(latitude), "service_log", String.valueOf(longitude),
                "service_address", PlaceNames.address, "upload_path", "");
        String id = made.optString("booking_id");
        assertFalse(made.toString(), id.isEmpty());
        post("booking_confirm", "user_id", userId, "booking_id", id);
        return id;
    }

    /** A form POST to the customer API; its JSON reply. */
    static JSONObject post(String name, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(BACKEND.url() + "/~shopapp/app/customer_api/" + name + ".php").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            String reply = in.hasNext() ? in.next() : "";
            in.close();
            return new JSONObject(reply);
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static PreferenceHelper prefs() {
        return new PreferenceHelper(RuntimeEnvironment.getApplication());
    }
}
