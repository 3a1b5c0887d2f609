/*
 * Exercises favourite carts end to end. The cart's contents are saved under a name through a
 * chooser dialog, the favourites are listed in the home's rviewcategory area, and a favourite
 * opens with its items at current prices; checkout then copies them back into the cart. Before
 * each test the static popular list in Helper is emptied and a fixed position is stored, and
 * withRows waits until the home shows three popular rows. Helpers find rows by their text (child,
 * names), create a favourite through the chooser (intoNewFavourite), save the cart (saveCart) and
 * open the list or one favourite (favourites, open). Results are checked on screen and in the
 * app's local database through DatabaseHandlershivgrocery.
 */
package com.rallaren.theskart.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.adapter.RecyclerviewProductList;
import com.rallaren.theskart.adapter.RecyclerviewProductListFilter;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import backend.Backend;

/**
 * S9: favourite carts. The cart is kept under a name, the favourites are listed on the home
 * (FragmentFavCarts), one opens with its items at today's prices (FragmentItemsFav, getfavitems)
 * and is copied back into the cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FavouriteCartJobTest {

    private final Backend backend = JobSupport.BACKEND;
    /**
     * Static so it keeps counting across test instances, since JUnit creates one instance per test
     * method; each sign-up gets a new number from it.
     */
    private static int mobiles;

    @Before
    public void servedLocationAndFreshStart() {
        // Helper.Arrpopular is static app state, so a new list replaces whatever an earlier test
        // loaded.
        Helper.Arrpopular = new ArrayList<HashMap<String, String>>();
        Helper.loginfrom = "home";
        ProfileSessionManager session = new ProfileSessionManager(RuntimeEnvironment.getApplication());
        // The position is stored as text, the form in which the session keeps it.
        session.SetSharedPreferences("selectectedlat", "26.8500");
        session.SetSharedPreferences("selectectedlong", "80.9450");
    }

    private static MainActivityRecide withRows(final MainActivityRecide home) {
        JobSupport.waitFor(() -> {
            RecyclerView popular = home.findViewById(R.id.rviewpopular);
            // The wait ends only when the popular list shows exactly three rows.
            return popular != null && popular.getChildCount() == 3;
        });
        return home;
    }

    /** A new user's home with Banana and Basmati Rice in the cart, one each. */
    private static MainActivityRecide homeWithTwoItems() {
        // Increments first, so the first call pads 1 to five digits and signs up 5558200001.
        mobiles++;
        MainActivityRecide home = withRows((MainActivityRecide) JobSupport.signUp("Fav Tester", "55582" + String.format("%05d", mobiles), "secret12"));
        // Banana is added with its plus button and Basmati Rice with its add-to-cart button, one
        // of each.
        child(home.findViewById(R.id.rviewpopular), R.id.txtproductname, "Banana").findViewById(R.id.btnplus).performClick();
        child(home.findViewById(R.id.rviewpopular), R.id.txtproductname, "Basmati Rice").findViewById(R.id.txtaddtocart).performClick();
        return home;
    }

    /** The child of the list whose text view shows the text. */
    private static View child(ViewGroup list, int id, String text) {
        // Runs pending work for 100 ms before reading the children.
        JobSupport.runFor(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child must contain the id; a child without it gives a null view and a
            // NullPointerException.
            TextView view = list.getChildAt(i).findViewById(id);
            if (view.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the missing text in the message.
        throw new AssertionError("no row " + text);
    }

    /**
     * Reads only attached children, in child order; the tall screen set in Config lets all rows of
     * these short lists be laid out.
     */
    private static List<String> names(ViewGroup list, int id) {
        JobSupport.runFor(100);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return names;
    }

    /** In an open favourite-cart chooser: "+ New favourite cart", the name, then the new cart. */
    private static void intoNewFavourite(Dialog chooser, String name) {
        // The naming dialog opened by the add link is the latest dialog. After Add, the new name
        // appears in the chooser's list, and clicking that row puts the item or the cart into it.
        chooser.findViewById(R.id.txtfavcartadd).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((TextView) naming.findViewById(R.id.etfavcartname)).setText(name);
        naming.findViewById(R.id.btnadd).performClick();
        ListView carts = chooser.findViewById(R.id.lstqty);
        View row = child(carts, R.id.tv_title, name);
        // performItemClick runs the list's item listener with the row's index among the attached
        // children, as a tap would.
        carts.performItemClick(row, carts.indexOfChild(row), 0);
    }

    private static void saveCart(MainActivityRecide home, String name) {
        // The cart screen's edit control opens the chooser titled for the whole cart.
        home.findViewById(R.id.ic_cart).performClick();
        Fragmentcart cart = JobSupport.next(home);
        cart.findViewById(R.id.editmycart).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals("Save All Cart to Favourite", ((TextView) chooser.findViewById(R.id.txtitemname)).getText().toString());
        intoNewFavourite(chooser, name);
        // Picking the new favourite closes the chooser and shows the added toast.
        assertFalse(chooser.isShowing());
        assertEquals("Item Added successfully", ShadowToast.getTextOfLatestToast());
        // Finishing the cart activity returns later steps to the home.
        cart.finish();
    }

    private static ListView favourites(MainActivityRecide home) {
        // The favourites button swaps the home's rviewcategory area for a ListView of favourites,
        // which the lookup finds after 300 ms.
        home.findViewById(R.id.ic_fab).performClick();
        JobSupport.runFor(300);
        return home.findViewById(R.id.rviewcategory);
    }

    private static RecyclerView open(MainActivityRecide home, String name) {
        // Clicking a title replaces that area with a RecyclerView of the favourite's items. The
        // wait needs at least one row, so a favourite with no items never satisfies it.
        child(favourites(home), R.id.tv_title, name).findViewById(R.id.tv_title).performClick();
        JobSupport.waitFor(() -> {
            View items = home.findViewById(R.id.rviewcategory);
            return items instanceof RecyclerView && ((RecyclerView) items).getChildCount() > 0;
        });
        return home.findViewById(R.id.rviewcategory);
    }

    @Test
    public void aCartKeptAsAFavouriteIsCopiedBackIntoTheCart() {
        MainActivityRecide home = homeWithTwoItems();
        saveCart(home, "Weekly");
        // The cart changes after it was kept.
        child(home.findViewById(R.id.rviewpopular), R.id.txtproductname, "Banana").findViewById(R.id.btnplus).performClick();
        // The cart count is now 3 (Banana 2, Basmati Rice 1), while the favourite still holds one
        // of each.
        assertEquals("3", MainActivityRecide.txtqtycarthome.getText().toString());

        assertEquals(Arrays.asList("Weekly"), names(favourites(home), R.id.tv_title));
        RecyclerView items = open(home, "Weekly");
        List<String> shown = JobSupport.texts(home);
        assertTrue(shown.contains("Fav Carts : Weekly"));
        assertEquals(Arrays.asList("Banana", "Basmati Rice"), names(items, R.id.txtproductname));
        // The favourite shows current prices: Banana 36, Basmati Rice 120.
        assertEquals("36", ((TextView) child(items, R.id.txtproductname, "Banana").findViewById(R.id.txtsellingprice)).getText().toString());
        assertEquals("120", ((TextView) child(items, R.id.txtproductname, "Basmati Rice").findViewById(R.id.txtsellingprice)).getText().toString());

        home.findViewById(R.id.txtfavcartcheckout).performClick();
        Fragmentcart cart = JobSupport.next(home);
        JobSupport.runFor(300);
        RecyclerView rows = cart.findViewById(R.id.lstcart);
        assertEquals(Arrays.asList("Banana", "Basmati Rice"), names(rows, R.id.txtproductname));
        assertEquals("1", ((TextView) child(rows, R.id.txtproductname, "Banana").findViewById(R.id.txtqty)).getText().toString());
        // 36 + 120 = 156 for one of each, so checkout replaced the cart with the favourite's
        // quantities; the home's count drops from 3 to 2.
        assertEquals("₹ 156", ((TextView) cart.findViewById(R.id.txttotalamount)).getText().toString());
        assertEquals("2", MainActivityRecide.txtqtycarthome.getText().toString());
    }

    @Test
    public void anItemRemovedFromAFavouriteStaysOutAndTheOthersStayRemovable() {
        MainActivityRecide home = homeWithTwoItems();
        saveCart(home, "Weekly");
        RecyclerView items = open(home, "Weekly");

        child(items, R.id.txtproductname, "Banana").findViewById(R.id.txtremovefavitem).performClick();
        // The list is looked up again after the removal before its rows are read.
        items = home.findViewById(R.id.rviewcategory);
        assertEquals(Arrays.asList("Basmati Rice"), names(items, R.id.txtproductname));
        // The remaining row keeps its remove control, so it can be removed in turn.
        assertNotNull(items.getChildAt(0).findViewById(R.id.txtremovefavitem));

        // Reopening shows that the removal was stored, not only hidden on screen.
        items = open(home, "Weekly");
        assertEquals(Arrays.asList("Basmati Rice"), names(items, R.id.txtproductname));
        child(items, R.id.txtproductname, "Basmati Rice").findViewById(R.id.txtremovefavitem).performClick();
        // Once the last item goes, the list shows no rows.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rviewcategory)).getChildCount());
    }

    @Test
    public void favouritesAreAddedOpenedAndDeletedOnTheirListAndAnEmptyOneCannotBeCheckedOut() {
        // No sign-up here; the home is built directly and the favourite is created from the list's
        // own add link.
        MainActivityRecide home = withRows(Robolectric.buildActivity(MainActivityRecide.class).setup().get());
        ListView list = favourites(home);
        assertEquals(Collections.<String>emptyList(), names(list, R.id.tv_title));

        home.findViewById(R.id.txtfavcartadd).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((TextView) naming.findViewById(R.id.etfavcartname)).setText("Party");
        naming.findViewById(R.id.btnadd).performClick();
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Party"), names(list, R.id.tv_title));

        // The new favourite opens; it holds no item yet.
        child(list, R.id.tv_title, "Party").findViewById(R.id.tv_title).performClick();
        // Opening an empty favourite shows the no-longer-available alert, while the header still
        // names the favourite.
        Dialog alert = JobSupport.waitForDialog(R.id.AlertMsgtextview);
        assertEquals("These items are no longer available", ((TextView) alert.findViewById(R.id.AlertMsgtextview)).getText().toString());
        assertTrue(JobSupport.texts(home).contains("Fav Carts : Party"));
        alert.findViewById(R.id.AlertMsgOk).performClick();
        // Checking out an empty favourite shows its own alert and starts no activity.
        home.findViewById(R.id.txtfavcartcheckout).performClick();
        alert = JobSupport.waitForDialog(R.id.AlertMsgtextview);
        assertEquals("You don't have item in your favourite cart", ((TextView) alert.findViewById(R.id.AlertMsgtextview)).getText().toString());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        alert.findViewById(R.id.AlertMsgOk).performClick();

        list = favourites(home);
        // Deleting from the list also removes the favourite from the local database, checked
        // through getFavCarList.
        child(list, R.id.tv_title, "Party").findViewById(R.id.ic_delete).performClick();
        list = home.findViewById(R.id.rviewcategory);
        assertEquals(Collections.<String>emptyList(), names(list, R.id.tv_title));
        assertEquals(0, new DatabaseHandlershivgrocery(home).getFavCarList().size());
    }

    @Test
    public void productHeartsPutTheItemWithItsPackSizeIntoANewFavourite() {
        MainActivityRecide home = withRows(Robolectric.buildActivity(MainActivityRecide.class).setup().get());
        // A product's heart opens the chooser titled with that product's name.
        child(home.findViewById(R.id.rviewpopular), R.id.txtproductname, "Banana").findViewById(R.id.ic_fav).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals("Banana", ((TextView) chooser.findViewById(R.id.txtitemname)).getText().toString());
        intoNewFavourite(chooser, "Fruits");

        // The product lists' hearts (the category grid's and the filter list's).
        LayoutInflater inflater = LayoutInflater.from(home);
        HashMap<String, String> apple = Helper.Arrpopular.get(1);
        HashMap<String, String> rice = Helper.Arrpopular.get(2);
        // Entries 1 and 2 of the popular list are passed straight to each adapter's
        // customalertfav, each with a freshly inflated row layout.
        new RecyclerviewProductList(home, Helper.Arrpopular).customalertfav(home, apple, inflater.inflate(R.layout.rowsitemlistpay2, null));
        intoNewFavourite(ShadowDialog.getLatestDialog(), "Pantry");
        assertEquals("Item Added successfully", ShadowToast.getTextOfLatestToast());
        new RecyclerviewProductListFilter(home, Helper.Arrpopular, 0, "").customalertfav(home, rice, inflater.inflate(R.layout.rowsitemlist, null));
        intoNewFavourite(ShadowDialog.getLatestDialog(), "Staples");

        DatabaseHandlershivgrocery db = new DatabaseHandlershivgrocery(home);
        List<HashMap<String, String>> carts = db.getFavCarList();
        // Three favourites, one per heart, compared in the order getFavCarList returns them.
        assertEquals(3, carts.size());
        // Expected item id and pack size for each favourite, in the same order.
        String[][] expected = {{"1001", "6 pcs"}, {"1002", "500 g"}, {"1009", "1 kg"}};
        for (int i = 0; i < 3; i++) {
            List<HashMap<String, String>> kept = db.getFavItemList(carts.get(i).get("favcartid"));
            assertEquals(1, kept.size());
            assertEquals(expected[i][0], kept.get(0).get("item_id"));
            assertEquals(expected[i][1], kept.get(0).get("qtyunit"));
            // The stored image path ends with item_, the id and .png; for example item_1001.png.
            assertTrue(kept.get(0).get("item_image").endsWith("item_" + expected[i][0] + ".png"));
        }
    }
}
