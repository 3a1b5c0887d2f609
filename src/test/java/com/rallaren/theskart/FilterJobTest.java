/*
 * Walks the filter flow on the shop home. The filter icon lists the sections with checkboxes, Next
 * lists the categories of the ticked sections, and Next again lists their items, all in the same
 * list view. choose ticks rows by position and rowTitles reads the titles back. toCategories
 * reaches the category step with the first and third sections ticked. The tests then check the
 * sort spinner and a sort picked while the items are still loading.
 */
package com.rallaren.theskart;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** S6: the filter: sections, then their categories, then the items, sorted by name or price. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FilterJobTest {

    Backend backend = JobSupport.BACKEND;


    /** Ticks the rows at the given places of the filter list shown, then taps Next. */
    private static void choose(MainActivityRecide home, int box, int... rows) {
        // All three steps show their rows in this one RecyclerView, so positions refer to
        // whichever step is on screen when choose is called.
        RecyclerView list = home.findViewById(R.id.rviewcategory);
        for (int row : rows) {
            // Positions count only rows laid out as children, so a row scrolled off screen has no
            // child here.
            list.getChildAt(row).findViewById(box).performClick();
        }
        home.findViewById(R.id.btnnext).performClick();
    }

    private static List<String> rowTitles(MainActivityRecide home, int title) {
        RecyclerView list = home.findViewById(R.id.rviewcategory);
        // Only laid-out children are read; rows scrolled off screen would be missed.
        String[] titles = new String[list.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = Browsing.text(list.getChildAt(i), title);
        }
        return Arrays.asList(titles);
    }

    private static MainActivityRecide toCategories() {
        final MainActivityRecide home = Browsing.home().get();
        home.findViewById(R.id.ic_filter).performClick();
        // The section step is on screen once a row with a section title view exists.
        JobSupport.waitFor(() -> home.findViewById(R.id.txtcategory) != null);
        assertEquals(Arrays.asList("Fruits & Vegetables", "Dairy & Bakery", "Staples"), rowTitles(home, R.id.txtcategory));
        // Ticks the first and third rows, Fruits & Vegetables and Staples, then moves on to their
        // categories.
        choose(home, R.id.checkboxcategory, 0, 2);
        // Category rows use a different title id, so their presence marks the next step.
        JobSupport.waitFor(() -> home.findViewById(R.id.txtsubcategory) != null);
        return home;
    }

    @Test
    public void chosenCategoriesListTheirItemsSortedByPriceAndName() {
        final MainActivityRecide home = toCategories();
        // Categories of both ticked sections appear in the sections' order: Fruits & Vegetables'
        // two, then Staples' three.
        assertEquals(Arrays.asList("Fresh Fruits", "Fresh Vegetables", "Rice", "Atta & Flours", "Dals"), rowTitles(home, R.id.txtsubcategory));
        // Next with nothing ticked says so and stays.
        home.findViewById(R.id.btnnext).performClick();
        assertEquals("Please select atleast one category", Browsing.alert());

        // Ticking Fresh Fruits and Atta & Flours lists the two fruits and the one atta.
        choose(home, R.id.checkboxsubcategory, 0, 3);
        // Waits for the items to load before the list is read.
        Browsing.row(home, R.id.rviewcategory, "Apple Shimla");
        assertEquals(Arrays.asList("Apple Shimla", "Banana", "Whole Wheat Atta"), Browsing.names(home, R.id.rviewcategory));

        // A to Z and Z to A sort the loaded list on the phone; the price sorts ask the backend.
        Spinner sort = home.findViewById(R.id.spinnersort);
        // Position 2 gives Z to A and position 1 gives A to Z, as the expected lists show.
        sort.setSelection(2);
        JobSupport.waitFor(() -> Browsing.names(home, R.id.rviewcategory).equals(Arrays.asList("Whole Wheat Atta", "Banana", "Apple Shimla")));
        sort.setSelection(1);
        JobSupport.waitFor(() -> Browsing.names(home, R.id.rviewcategory).equals(Arrays.asList("Apple Shimla", "Banana", "Whole Wheat Atta")));
        // Positions 4 and 3 give the two price orders the expected lists spell out; these come
        // back from the backend, not from a local sort.
        sort.setSelection(4);
        JobSupport.waitFor(() -> Browsing.names(home, R.id.rviewcategory).equals(Arrays.asList("Whole Wheat Atta", "Apple Shimla", "Banana")));
        sort.setSelection(3);
        JobSupport.waitFor(() -> Browsing.names(home, R.id.rviewcategory).equals(Arrays.asList("Banana", "Apple Shimla", "Whole Wheat Atta")));
    }

    @Test
    public void aToZPickedBeforeTheItemsLoadLeavesTheListToTheLoad() {
        final MainActivityRecide home = toCategories();
        // Ticking only the third category, Rice, leads to a list of one item.
        choose(home, R.id.checkboxsubcategory, 2);
        // The items screen is up, its request not yet answered, when A to Z is picked.
        home.getSupportFragmentManager().executePendingTransactions();
        Spinner sort = home.findViewById(R.id.spinnersort);
        // Calls the spinner's listener directly, as picking position 1 (A to Z) would, while the
        // list is still empty.
        sort.getOnItemSelectedListener().onItemSelected(sort, null, 1, 1);
        // When the load answers, the list must hold its result, Basmati Rice, rather than staying
        // empty after the early sort.
        Browsing.row(home, R.id.rviewcategory, "Basmati Rice");
        assertEquals(Arrays.asList("Basmati Rice"), Browsing.names(home, R.id.rviewcategory));
    }
}
