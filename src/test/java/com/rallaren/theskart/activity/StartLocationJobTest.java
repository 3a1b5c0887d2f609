/*
 * Drives the app's first screens under Robolectric. The splash screen, given 3000 ms, opens either
 * the location choice (Activitysearch) or the home (MainActivityRecide), and the tests cover the
 * ways a location is chosen: the device position, the place picker, or none. freshShop() runs
 * before each test and networkBack() after it, because one test refuses connections. Device
 * location is faked through Robolectric's LocationManager shadow and permission grants in
 * devicePosition. The picker flow is chained by hand, handing each started activity's result back
 * with receiveResult. The chosen position is kept in the session preferences under selectectedlat,
 * and a later splash start reads it to skip the choice.
 */
package com.rallaren.theskart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceEntryActivity;
import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;

/** S1: the first start leads to choosing the delivery location, then to the shop's home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class StartLocationJobTest {

    private final Backend backend = JobSupport.BACKEND;

    @Before
    public void freshProcess() {
        // Runs before each test; the tests that expect the splash to open the location choice
        // depend on the state it leaves.
        JobSupport.freshShop();
    }

    @After
    public void networkBack() {
        // Runs even when a test fails midway, so a refusal set by refuseConnections does not reach
        // later tests.
        JobSupport.networkBack();
    }

    @Test
    public void firstStartChoosesTheCurrentPositionThenALaterStartGoesStraightHome() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Typeface font = ((TextView) splash.findViewById(R.id.txtname)).getTypeface();
        // The font is checked through the asset path Robolectric recorded for the typeface, since
        // a Typeface carries no file name of its own.
        assertTrue(((ShadowTypeface) Shadow.extract(font)).getFontDescription().getFamilyName().endsWith("fonts/snapitc.ttf"));
        // 3000 ms of scheduler time lets the splash's delay run out and start the next screen.
        JobSupport.runFor(3000);
        Activitysearch search = JobSupport.next(splash);
        assertTrue(JobSupport.texts(search).contains("Use My Current Location"));

        // Grants permission, enables GPS and sets the last known fix that the current-location
        // button reads.
        devicePosition(26.8500, 80.9450);
        search.findViewById(R.id.btncurrentlocation).performClick();
        // The home is started only after the position is handled, so the helper waits for a
        // started activity instead of reading it at once.
        MainActivityRecide home = nextWhenStarted(search);
        // Home rows come from the backend for the stored position; "Staples" appearing marks that
        // they have loaded.
        JobSupport.waitFor(() -> JobSupport.texts(home).contains("Staples"));
        assertTrue(JobSupport.texts(home).containsAll(asList("Fruits & Vegetables", "Banana", "Tomato")));

        // A second splash in the same process finds the stored position and opens the home
        // directly.
        ActivitySplash later = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        JobSupport.runFor(3000);
        MainActivityRecide homeAgain = JobSupport.next(later);
        JobSupport.waitFor(() -> JobSupport.texts(homeAgain).contains("Staples"));

        homeAgain.findViewById(R.id.lnlocation).performClick();
        Activitysearch change = JobSupport.next(homeAgain);
        // The location screen shows the address that was saved with the position chosen earlier.
        assertTrue(JobSupport.texts(change).contains("Delivering to: Hazratganj, Lucknow, Uttar Pradesh 226001, India"));
    }

    @Test
    public void aPlacePickedInThePickerIsTheLocationTheHomeLoads() {
        Activitysearch search = openSearchAsTheSplashDoes();
        search.findViewById(R.id.btnpicklocation).performClick();
        // Robolectric starts nothing on its own, so the picker and then the entry screen are
        // opened from the intents each previous screen started.
        Intent toPicker = shadowOf(search).getNextStartedActivity();
        GpspickerActivity picker = JobSupport.open(toPicker);
        Intent toEntry = shadowOf(picker).getNextStartedActivity();
        PlaceEntryActivity entry = JobSupport.open(toEntry);

        // The entry form's fields are taken by their order in the view tree: name, address,
        // latitude, longitude.
        List<EditText> fields = editTexts(entry.getWindow().getDecorView(), new ArrayList<EditText>());
        fields.get(0).setText("Gomti Nagar");
        fields.get(1).setText("Vibhuti Khand, Gomti Nagar, Lucknow");
        fields.get(2).setText("26.8560");
        fields.get(3).setText("81.0050");
        // button() returns the first Button found depth first, which is taken here as the confirm
        // button.
        button(entry.getWindow().getDecorView()).performClick();
        // Results go back by hand, innermost first: entry to picker, which then finishes, then
        // picker to search.
        shadowOf(picker).receiveResult(toEntry, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(search).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        MainActivityRecide home = JobSupport.next(search);
        JobSupport.waitFor(() -> JobSupport.texts(home).contains("Staples"));
        home.findViewById(R.id.txtcity).performClick();
        Activitysearch change = JobSupport.next(home);
        // Only the picked name is shown, not the longer address typed into the second field.
        assertTrue(JobSupport.texts(change).contains("Delivering to: Gomti Nagar"));
    }

    @Test
    public void theCurrentPositionNeedsPermissionLocationOnAndAKnownFix() {
        Activitysearch search = openSearchAsTheSplashDoes();
        search.findViewById(R.id.btncurrentlocation).performClick();
        // The first click requests permissions, and index 0 of the request is fine location.
        String[] asked = shadowOf(search).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // The result array denies the first two requested permissions.
        search.onRequestPermissionsResult(shadowOf(search).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Need your location!", ShadowToast.getTextOfLatestToast());
        // Clears anything started so far, so the null check at the end only sees the later clicks.
        shadowOf(search).clearNextStartedActivities();

        // Permission is now granted but both providers are off, so the click opens a dialog titled
        // "Location is off".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = locationManager();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        search.findViewById(R.id.btncurrentlocation).performClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location is off", shadowOf(settings).getTitle().toString());

        // GPS is on but this test set no fix, so the app reports it cannot get the location,
        // starts nothing and stores no latitude.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        search.findViewById(R.id.btncurrentlocation).performClick();
        assertEquals("Not Able to get Current Location", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("", new ProfileSessionManager(search).GetSharedPreferences("selectectedlat"));
    }

    /** A position stored as the text "null" (an address saved without one) is no location. */
    @Test
    public void aStoredNullPositionLeadsToTheLocationChoice() {
        new ProfileSessionManager(RuntimeEnvironment.getApplication()).SetSharedPreferences("selectectedlat", "null");
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        JobSupport.runFor(3000);
        // Only the class named by the started intent is checked.
        assertEquals(Activitysearch.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheBackendRefusedTheChosenPositionStillLeadsHome() throws IOException {
        Activitysearch search = openSearchAsTheSplashDoes();
        // Connections are refused before the click, so the home opens without backend content.
        JobSupport.refuseConnections();
        devicePosition(26.8500, 80.9450);
        search.findViewById(R.id.btncurrentlocation).performClick();
        MainActivityRecide home = nextWhenStarted(search);
        // Waits for the loading text to go, then checks that no backend rows arrived.
        JobSupport.waitFor(() -> !JobSupport.texts(home).contains("Loading.."));
        assertFalse(JobSupport.texts(home).contains("Staples"));
        // The position is stored anyway, as the text of the double: 26.8500 becomes "26.85".
        assertEquals("26.85", new ProfileSessionManager(home).GetSharedPreferences("selectectedlat"));

        // With the network back, the location screen still hides the selected-location line for a
        // position stored without an address.
        JobSupport.networkBack();
        home.findViewById(R.id.lnlocation).performClick();
        Activitysearch change = JobSupport.next(home);
        assertFalse(change.findViewById(R.id.txtselectedlocation).isShown());
    }

    private static List<String> asList(String... texts) {
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, texts);
        return list;
    }

    /**
     * Runs the splash for 3000 ms and takes the activity it starts, which is the location choice
     * in these tests.
     */
    private Activitysearch openSearchAsTheSplashDoes() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        JobSupport.runFor(3000);
        return JobSupport.next(splash);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Location granted and on, and the device's last known position. */
    private static void devicePosition(double latitude, double longitude) {
        // Grants both fine and coarse location, but only the GPS provider is enabled and given the
        // fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = locationManager();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Waits until from has started an activity, then returns it as the type the caller assigns it
     * to.
     */
    private static <T extends Activity> T nextWhenStarted(Activity from) {
        JobSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return JobSupport.next(from);
    }

    /**
     * Collects EditTexts depth first, in child order, into found and returns that same list. The
     * children of an EditText are not searched.
     */
    private static List<EditText> editTexts(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Depth-first search for the first Button, where any subclass such as a CheckBox also matches.
     * Returns null when the tree holds none.
     */
    private static View button(View view) {
        if (view instanceof android.widget.Button) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
