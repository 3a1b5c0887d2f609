/*
 * Drives the shop home's product tabs with Robolectric on a tall 360dp screen and checks the rows
 * each tab lists: the full list and its name filter, the best-offer list, the discount bands, and
 * the category sections with their price sort. It also checks the add, remove and open buttons on
 * each row. Each test takes a fresh home from Browsing.home(), switches tab by clicking the tab's
 * view, and reads rows back by product name. Cart quantities are checked both on screen and in the
 * local DatabaseHandlershivgrocery store.
 */
package com.rallaren.theskart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import backend.Backend;

/** S4: the home's product tabs: all products, best offers, discount bands and categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ProductListsJobTest {

    Backend backend = JobSupport.BACKEND;


    @Test
    public void productsTabListsEveryItemAndFiltersThemByName() {
        MainActivityRecide home = Browsing.home().get();
        home.findViewById(R.id.txtproducttab).performClick();
        Browsing.row(home, R.id.rviewcategory, "Apple Shimla");
        // Only the first three rows are compared, so the check pins the alphabetical start of the
        // list rather than its full length.
        assertEquals(Arrays.asList("Apple Shimla", "Banana", "Basmati Rice"), Browsing.names(home, R.id.rviewcategory).subList(0, 3));

        // The upper-case "DAL" still matches "Moong Dal" and "Toor Dal", so the filter ignores
        // case; the last test types "dal" in lower case and gets the same two rows.
        JobSupport.type(home, R.id.etsearch, "DAL");
        Browsing.showing(home, R.id.rviewcategory, 2);
        assertEquals(Arrays.asList("Moong Dal", "Toor Dal"), Browsing.names(home, R.id.rviewcategory));
        View toorDal = Browsing.row(home, R.id.rviewcategory, "Toor Dal");
        // The selling price is rendered as a bare number, and the saving reads "52 % Off" with a
        // space before the percent sign.
        assertEquals("85", Browsing.text(toorDal, R.id.txtsellingprice));
        assertEquals("52 % Off", Browsing.text(toorDal, R.id.txtsavers));

        // No name contains the whole text "rice cooker", so even Basmati Rice drops out: the
        // filter matches the typed text as one piece, not word by word.
        JobSupport.type(home, R.id.etsearch, "rice cooker");
        Browsing.showing(home, R.id.rviewcategory, 0);
        assertEquals(0, Browsing.names(home, R.id.rviewcategory).size());
    }

    @Test
    public void bestOffersAndDiscountBandsComeFromEachItemsPrices() {
        MainActivityRecide home = Browsing.home().get();
        home.findViewById(R.id.txtbestofferlabel).performClick();
        Browsing.row(home, R.id.rviewcategory, "Toor Dal");
        // Exactly four rows, led by Toor Dal (52 % off) ahead of Basmati Rice (25 %) and Tomato
        // (20 %).
        assertEquals(Arrays.asList("Toor Dal", "Basmati Rice", "Tomato", "Banana"), Browsing.names(home, R.id.rviewcategory));

        home = Browsing.home().get();
        home.findViewById(R.id.txtdiscount).performClick();
        // Tomato at exactly 20 % lands in this band, so the band's lower bound is inclusive.
        Browsing.tap(Browsing.rowWith(home, R.id.rviewcategory, R.id.txtdiscountlabel, "Discount 20 to 30%"));
        Browsing.row(home, R.id.rviewcategory, "Basmati Rice");
        // 25 % (120 of 160), 23 % (199 of 260), 20 % (24 of 30).
        assertEquals(Arrays.asList("Basmati Rice", "Whole Wheat Atta", "Tomato"), Browsing.names(home, R.id.rviewcategory));

        home = Browsing.home().get();
        home.findViewById(R.id.txtdiscount).performClick();
        Browsing.tap(Browsing.rowWith(home, R.id.rviewcategory, R.id.txtdiscountlabel, "Discount 75% and Above"));
        // The 75 % band has no items, so instead of an empty list the screen raises an alert that
        // names the band's range.
        assertEquals("No items with 75% to 100% off right now", Browsing.alert());
    }

    @Test
    public void categoriesOpenTheChosenSectionAndSortItByPrice() {
        final MainActivityRecide home = Browsing.home().get();
        home.findViewById(R.id.txtcategorytab).performClick();
        Browsing.settle();
        Browsing.tap(Browsing.rowWith(home, R.id.rviewcategory, R.id.txtcategoryname, "Staples"));
        // The grid's rows need each item's best_offer; the strip and the title show the section
        // chosen, not the first one.
        Browsing.row(home, R.id.rviewitem, "Basmati Rice");
        assertEquals("Staples", Browsing.text(home.getWindow().getDecorView(), R.id.txtcategory));
        assertEquals(Arrays.asList("Basmati Rice", "Moong Dal", "Toor Dal", "Whole Wheat Atta"), Browsing.names(home, R.id.rviewitem));
        View toorDal = Browsing.row(home, R.id.rviewitem, "Toor Dal");
        // The bestseller badge is set per row: it is shown for Toor Dal and hidden for Moong Dal
        // in the same section.
        assertEquals(View.VISIBLE, toorDal.findViewById(R.id.ic_bestseller).getVisibility());
        assertEquals(View.GONE, Browsing.row(home, R.id.rviewitem, "Moong Dal").findViewById(R.id.ic_bestseller).getVisibility());

        ((Spinner) home.findViewById(R.id.spinnersort)).setSelection(4);
        // Spinner position 4 orders the grid by selling price from high to low: Whole Wheat Atta
        // at 199, Basmati Rice at 120, Toor Dal at 85, then Moong Dal. The test waits for the new
        // top row because Basmati Rice led the list before the sort.
        JobSupport.waitFor(() -> Browsing.names(home, R.id.rviewitem).get(0).equals("Whole Wheat Atta"));
        assertEquals(Arrays.asList("Whole Wheat Atta", "Basmati Rice", "Toor Dal", "Moong Dal"), Browsing.names(home, R.id.rviewitem));

        // Another section from the strip.
        RecyclerView strip = home.findViewById(R.id.recycler_viewsubcat);
        assertEquals("Fruits & Vegetables", Browsing.text(strip.getChildAt(0), R.id.txtsubcatname));
        // Tapping the strip's name replaces the grid with that section's five items, again in name
        // order.
        Browsing.tap(strip.getChildAt(0).findViewById(R.id.txtsubcatname));
        Browsing.row(home, R.id.rviewitem, "Apple Shimla");
        assertEquals(Arrays.asList("Apple Shimla", "Banana", "Onion", "Potato", "Tomato"), Browsing.names(home, R.id.rviewitem));
    }

    /**
     * A row's buttons act on a tap, once, and on the row tapped whichever list the screen shows;
     * a finger that lands on a button to scroll the list changes nothing.
     */
    @Test
    public void rowButtonsActOnATapOnTheirOwnRow() {
        MainActivityRecide home = Browsing.home().get();
        home.findViewById(R.id.txtproducttab).performClick();
        View banana = Browsing.row(home, R.id.rviewcategory, "Banana");
        Browsing.tap(banana.findViewById(R.id.btnplus));
        assertEquals("1", Browsing.text(banana, R.id.txtqty));
        Browsing.tap(banana.findViewById(R.id.btnplus));
        assertEquals("2", Browsing.text(banana, R.id.txtqty));
        Browsing.tap(banana.findViewById(R.id.btnminus));
        assertEquals("1", Browsing.text(banana, R.id.txtqty));
        // Two plus taps and one minus leave a quantity of 1, which must also be what the local
        // cart table stores for item 1001 and what the bottom bar counts.
        DatabaseHandlershivgrocery cart = new DatabaseHandlershivgrocery(home);
        assertEquals("1", cart.getItemQtybyId("1001"));
        assertEquals("1", Browsing.text(home.getWindow().getDecorView(), R.id.txtqtybottomhome));
        // A drag that starts on the plus button must not add anything: the stored quantity stays
        // 1.
        Browsing.drag(banana.findViewById(R.id.btnplus));
        assertEquals("1", cart.getItemQtybyId("1001"));

        // The name filter shows another list than the one loaded: the price opens the row's item.
        JobSupport.type(home, R.id.etsearch, "dal");
        // The filtered list differs from the loaded one, so tapping the price must open the tapped
        // row's own item, Toor Dal, on the details screen.
        Browsing.showing(home, R.id.rviewcategory, 2);
        Browsing.tap(Browsing.row(home, R.id.rviewcategory, "Toor Dal").findViewById(R.id.txtsellingprice));
        Activity details = JobSupport.next(home);
        assertEquals("Toor Dal", Browsing.text(details.getWindow().getDecorView(), R.id.txtproductname));

        home = Browsing.home().get();
        home.findViewById(R.id.txtdiscount).performClick();
        // Apple Shimla sits in the 30 to 50 % band; its plus button must update that list's row
        // and store item 1002 with quantity 1.
        Browsing.tap(Browsing.rowWith(home, R.id.rviewcategory, R.id.txtdiscountlabel, "Discount 30 to 50%"));
        View apple = Browsing.row(home, R.id.rviewcategory, "Apple Shimla");
        Browsing.tap(apple.findViewById(R.id.btnplus));
        assertEquals("1", Browsing.text(apple, R.id.txtqty));
        assertEquals("1", new DatabaseHandlershivgrocery(home).getItemQtybyId("1002"));
    }
}
