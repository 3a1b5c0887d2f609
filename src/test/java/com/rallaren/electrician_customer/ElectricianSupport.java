package com.rallaren.electrician_customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rallaren.JobSupport;
import com.rallaren.service.FetchAddressIntentService;
import com.rallaren.theskart.MainActivityRecide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Backend;

/** What the electrician-half job tests share: a user signed in as the app leads there, the device's place. */
final class ElectricianSupport {

    static final Backend BACKEND = JobSupport.BACKEND;

    private ElectricianSupport() {
    }

    /**
     * Android's Geocoder as the device answers it: the address set here (a new Geocoder each time, as
     * FetchAddressIntentService makes one per request), or an IOException when none is set.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static String address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (address == null) {
                throw new IOException("grpc failed");
            }
            Address found = new Address(Locale.getDefault());
            found.setAddressLine(0, address);
            return Collections.singletonList(found);
        }
    }

    /** Location allowed, the device at this place, the geocoder naming it so. */
    static void deviceAt(double latitude, double longitude, String address) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        DeviceGeocoder.address = address;
    }

    /** The dashboard as the shop's side menu entry "Return To Main App." opens it. */
    static DashboardActivity fromShop(Activity shopHome) {
        MainActivityRecide.navReturnElec.performClick();
        return JobSupport.next(shopHome);
    }

    /** Signs in on the login screen; returns the screen the app opens then, or null when it stays. */
    static Activity logIn(LoginActivity login, String mobile, String password) {
        final int toasts = ShadowToast.shownToastCount();
        JobSupport.type(login, R.id.etMobile, mobile);
        JobSupport.type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        JobSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        return shadowOf(login).peekNextStartedActivity() == null ? null : JobSupport.next(login);
    }

    /** A shop user (real sign-up) who then signs in on the electrician half: the dashboard, settled. */
    static DashboardActivity signedIn(String name, String mobile, String password) {
        DashboardActivity unknown = fromShop(JobSupport.signUp(name, mobile, password));
        LoginActivity login = nextScreen(unknown, LoginActivity.class);
        DashboardActivity dashboard = (DashboardActivity) logIn(login, mobile, password);
        settle(dashboard);
        return dashboard;
    }

    /** The next screen of this type that the app started (skipping Android's permission screen). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T nextScreen(Activity from, Class<T> type) {
        JobSupport.waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName()))) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return (T) JobSupport.next(from);
    }

    /** Lets the dashboard find the place, ask the geocoder (Android runs the started service) and load its lists. */
    static void settle(DashboardActivity dashboard) {
        JobSupport.waitFor(() -> {
            runAddressServices();
            return dashboard.mAdapter != null && dashboard.findViewById(R.id.progressLay).getVisibility() != View.VISIBLE
                    && !dashboard.progress.isShowing();
        });
        quiet();
    }

    /** Runs, as Android does, the address lookups the app started. */
    static void runAddressServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(FetchAddressIntentService.class.getName())) {
                Robolectric.buildIntentService(FetchAddressIntentService.class, started).create().handleIntent();
            }
        }
    }

    /** Lets the requests still under way come back. */
    static void quiet() {
        for (int i = 0; i < 3; i++) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            JobSupport.runFor(100);
            runAddressServices();
        }
    }

    /** Shows the screen for a while, frame by frame (the drawer slides as it is drawn). */
    static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            JobSupport.runFor(16);
            root.draw(canvas);
        }
    }

    static void openDrawer(DashboardActivity dashboard) {
        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        frames(dashboard);
    }

    static void openDrawerEntry(DashboardActivity dashboard, int id) {
        openDrawer(dashboard);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        frames(dashboard);
    }

    /** The screen a drawer entry opens (the app starts it from its own thread after a short pause). */
    static Activity drawerScreen(DashboardActivity dashboard, int id) {
        openDrawerEntry(dashboard, id);
        JobSupport.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Activity screen = JobSupport.next(dashboard);
        loaded(screen);
        return screen;
    }

    /** Waits until the screen's request came back (its "Please Wait..." is gone). */
    static void loaded(Activity screen) {
        JobSupport.waitFor(() -> {
            Dialog wait = ShadowDialog.getLatestDialog();
            return wait == null || !wait.isShowing();
        });
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The markers on the dashboard's map: position and title, in the order added. */
    static List<String> markers(DashboardActivity dashboard) {
        List<String> shown = new ArrayList<String>();
        try {
            Field markers = GoogleMap.class.getDeclaredField("markers");
            markers.setAccessible(true);
            Field options = Marker.class.getDeclaredField("options");
            options.setAccessible(true);
            Field position = MarkerOptions.class.getDeclaredField("position");
            position.setAccessible(true);
            Field title = MarkerOptions.class.getDeclaredField("title");
            title.setAccessible(true);
            for (Object marker : (List<?>) markers.get(dashboard.googleMap)) {
                Object o = options.get(marker);
                LatLng at = (LatLng) position.get(o);
                shown.add(title.get(o) + "@" + at.latitude + "," + at.longitude);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return shown;
    }

    /**
     * Books for tomorrow and confirms it through the customer API, as the dashboard does; returns the
     * notification that this gave the user, as the backend keeps it.
     */
    static Map<String, String> bookedNotice(String mobile) {
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
        BookingSupport.bookThroughApi(mobile, "1", 26.85, 80.95, tomorrow, "10:00");
        List<Map<String, String>> all = BACKEND.store.notificationsOf(BookingSupport.user(mobile).id);
        return all.get(all.size() - 1);
    }

    static void assertScreen(Class<? extends Activity> expected, Activity actual) {
        assertEquals(expected, actual.getClass());
    }
}
