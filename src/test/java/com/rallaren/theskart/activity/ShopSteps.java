package com.rallaren.theskart.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.ResideMenu.ResideMenuItem;
import com.rallaren.theskart.fragment.ScrollViewShivchecksubscription;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import backend.Backend;

/**
 * Steps the order, wallet, offer and subscription job tests share: a shop user in the state the
 * app leaves one, and orders placed through the app's own screens.
 */
public final class ShopSteps {

    static final Backend BACKEND = JobSupport.BACKEND;
    private static final String PASSWORD = "secret7";

    private ShopSteps() {
    }

    public static ProfileSessionManager prefs() {
        return new ProfileSessionManager(RuntimeEnvironment.getApplication());
    }

    /**
     * A user who chose a served delivery location (Hazratganj, as Activitysearch stores it), signed
     * up and then logged in again (the login reads the wallet's balance), with the given rupees in
     * the wallet. Returns the shop home that the login opens.
     *
     * The wallet can only be recharged through the payment gateway, whose stand-in never pays, so
     * the balance of an earlier recharge is credited directly in the backend.
     */
    public static MainActivityRecide loggedIn(String name, String mobile, double wallet) {
        ProfileSessionManager prefs = prefs();
        prefs.SetSharedPreferences("selectectedlat", "26.85");
        prefs.SetSharedPreferences("selectectedlong", "80.945");
        JobSupport.signUp(name, mobile, PASSWORD);
        JobSupport.waitFor(() -> !prefs().GetSharedPreferences("minorder").isEmpty());
        BACKEND.store.userByMobile(mobile).wallet = wallet;

        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        JobSupport.type(login, R.id.etmobile, mobile);
        JobSupport.type(login, R.id.etPassword, PASSWORD);
        login.findViewById(R.id.btnproceed).performClick();
        return nextScreen(login);
    }

    /** Saves a delivery address in Hazratganj for the logged-in user, with the parameters ActivityAddAddress sends. */
    public static void savedAddress() throws Exception {
        String url = BACKEND.url() + "/~shopapp/shop_ecommerce/skartwebservices/add_address.php?state=UP&cityname=Lucknow"
                + "&buildingno=12&streatlocality=Ashok%20Marg&phone=5550100300&landmark=Park&label=Home&flatno=&addressid="
                + "&latitude=26.85&longitude=80.945&gpsaddress=Hazratganj&user_id=" + prefs().GetSharedPreferences("ormidcustomer_id");
        InputStream in = new URL(url).openStream();
        in.close();
    }

    /**
     * From a cart screen (grocery or subscription) with items: checkout, choose the saved address,
     * checkout again, and pay the whole amount from the wallet. Returns the thank-you screen.
     */
    public static Activity checkoutWithWallet(Activity cart) {
        cart.findViewById(R.id.btncheckoutnow).performClick();
        Activity addresses = nextScreen(cart);
        RecyclerView list = (RecyclerView) addresses.findViewById(R.id.recycler_view);
        JobSupport.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        JobSupport.waitFor(addresses::isFinishing);
        cart.findViewById(R.id.btncheckoutnow).performClick();
        Activity payment = nextScreen(cart);
        JobSupport.waitFor(() -> ((TextView) payment.findViewById(R.id.txttoalwallet)).getText().length() > 0);
        payment.findViewById(R.id.chkwallet).performClick();
        return nextScreen(payment);
    }

    /** A grocery order of one pack of the first popular item, placed from the shop home. */
    public static Activity placeGroceryOrder(MainActivityRecide home) throws Exception {
        savedAddress();
        JobSupport.waitFor(() -> find(home, R.id.txtaddtocart) != null);
        find(home, R.id.txtaddtocart).performClick();
        home.findViewById(R.id.ic_cart).performClick();
        return checkoutWithWallet(nextScreen(home));
    }

    /**
     * Opens the subscription screen as Android starts it, searches for "milk", opens the Toned Milk
     * result, adds two packs there, opens the subscription cart, picks the start date (days from
     * today) and checks out with the wallet. Returns the thank-you screen.
     */
    public static Activity placeSubscriptionOrder(int startInDays) throws Exception {
        savedAddress();
        Activity cart = subscriptionCartWithMilk();
        pickDate(cart, R.id.etsubscriptiondate, startInDays);
        return checkoutWithWallet(cart);
    }

    /** ScrollViewShivchecksubscription → search "milk" → Toned Milk's details, two packs → cart. */
    public static Activity subscriptionCartWithMilk() {
        Activity tabs = JobSupport.open(new Intent(RuntimeEnvironment.getApplication(), ScrollViewShivchecksubscription.class));
        JobSupport.waitFor(() -> JobSupport.texts(tabs).contains("Toned Milk"));
        tabs.findViewById(R.id.ic_search).performClick();
        Activity search = nextScreen(tabs);
        JobSupport.type(search, R.id.etsearch, "milk");
        search.findViewById(R.id.btnsearch).performClick();
        Activity results = nextScreen(search);
        JobSupport.waitFor(() -> withText(results, "Toned Milk") != null);
        withText(results, "Toned Milk").performClick();
        Activity details = nextScreen(results);
        details.findViewById(R.id.btnplus).performClick();
        details.findViewById(R.id.btnplus).performClick();
        details.findViewById(R.id.ic_cart).performClick();
        return nextScreen(details);
    }

    /** Taps the date field, picks the day that many days from today in the date dialog, and confirms. */
    public static void pickDate(Object owner, int fieldId, int daysFromToday) {
        View field = owner instanceof Activity ? ((Activity) owner).findViewById(fieldId) : ((android.app.Dialog) owner).findViewById(fieldId);
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSupport.runFor(100);
    }

    /** Opens an entry of the home's side menu, as a tap on it does, and returns the screen it starts. */
    public static <T extends Activity> T menu(MainActivityRecide home, String entry) {
        home.findViewById(R.id.imgmenu).performClick();
        menuItem(home.getWindow().getDecorView(), entry).performClick();
        return nextScreen(home);
    }

    private static View menuItem(View view, String entry) {
        if (view instanceof ResideMenuItem && withText(view, entry) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = menuItem(group.getChildAt(i), entry);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for the next screen the app starts and opens it. Android's own screens that an
     * activity may ask for on the way (the permission dialog) are passed over.
     */
    public static <T extends Activity> T nextScreen(Activity from) {
        final Intent[] next = new Intent[1];
        JobSupport.waitFor(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            next[0] = intent;
            return intent != null;
        });
        return JobSupport.open(next[0]);
    }

    /** The shown view with this id, searching the whole window (lists included). */
    public static View find(Activity activity, int id) {
        return find(activity.getWindow().getDecorView(), id);
    }

    public static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view that reads exactly this, or null. */
    public static TextView withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    public static TextView withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows this text, as a touch on a ListView row does. */
    public static void tapRow(Activity activity, String text) {
        View row = withText(activity, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    public static void assertShown(Activity activity, String text) {
        assertNotNull("not shown: " + text + " in " + JobSupport.texts(activity), withText(activity, text));
    }
}
