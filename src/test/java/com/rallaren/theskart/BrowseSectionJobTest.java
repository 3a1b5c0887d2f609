/*
 * Drives the shop's section screen end to end under Robolectric. Each test reaches the home
 * through Browsing.home, taps its third tile and builds the section screen from the intent the
 * home started. It then checks the tabs, the product rows and the footer's item count. Tests get
 * the section either through JobSupport.next or through staples, whose controller lets a test
 * pause, stop, restart and recreate the screen as Android would. What a tap wrote is read back
 * from the cart table through DatabaseHandlershivgrocery.
 */
package com.rallaren.theskart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.fragment.ScrollViewShivcheckorg2;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;

import backend.Backend;

/** S3: a section tile on the home opens the section, one tab per category, and + fills the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BrowseSectionJobTest {

    Backend backend = JobSupport.BACKEND;

    /**
     * Runs after every test, so a test that refused connections, even one that failed midway,
     * leaves the network working for the tests that follow.
     */
    @After
    public void networkBack() {
        JobSupport.networkBack();
    }

    /** Taps the home's "Staples" tile and opens the section it starts, keeping its controller. */
    private static ActivityController<ScrollViewShivcheckorg2> staples() {
        MainActivityRecide home = Browsing.home().get();
        Browsing.tap(((RecyclerView) home.findViewById(R.id.rviewcategory)).getChildAt(2));
        // The section is built from the intent the home's tap started, so it gets that intent's
        // extras; setup takes it through create, start and resume.
        ActivityController<ScrollViewShivcheckorg2> section = Robolectric.buildActivity(ScrollViewShivcheckorg2.class, shadowOf(home).getNextStartedActivity()).setup();
        // Three tabs means the section's categories have loaded, so callers can read tabs and rows
        // at once.
        JobSupport.waitFor(() -> ((TabLayout) section.get().findViewById(R.id.htab_tabs)).getTabCount() == 3);
        return section;
    }

    @Test
    public void sectionTileShowsItsCategoriesAndPlusPutsAnItemInTheCart() {
        MainActivityRecide home = Browsing.home().get();
        // "Staples" is the third tile on the home.
        RecyclerView tiles = home.findViewById(R.id.rviewcategory);
        Browsing.tap(tiles.getChildAt(2));
        final ScrollViewShivcheckorg2 section = JobSupport.next(home);
        JobSupport.waitFor(() -> ((TabLayout) section.findViewById(R.id.htab_tabs)).getTabCount() == 3);

        TabLayout tabs = section.findViewById(R.id.htab_tabs);
        assertEquals("Rice", tabs.getTabAt(0).getText().toString());
        assertEquals("Atta & Flours", tabs.getTabAt(1).getText().toString());
        assertEquals("Dals", tabs.getTabAt(2).getText().toString());
        // It opens on the section's first category, not on the tile's place in the home grid.
        assertEquals(0, ((ViewPager) section.findViewById(R.id.htab_viewpager)).getCurrentItem());
        // Nothing is in the cart yet, so the footer reads 0 Item before any tap.
        assertEquals("0 Item", Browsing.text(section.getWindow().getDecorView(), R.id.txtitemqty));

        // Waits until the first tab's list shows the rice row; its unit and selling price are then
        // read as served.
        View rice = Browsing.row(section, R.id.dummyfrag_scrollableview, "Basmati Rice");
        assertEquals("1 kg", Browsing.text(rice, R.id.qtyunit));
        assertEquals("120", Browsing.text(rice, R.id.txtsellingprice));
        // − on an item not in the cart writes nothing.
        Browsing.tap(rice.findViewById(R.id.btnminus));
        assertEquals("0", Browsing.text(rice, R.id.txtqty));
        assertEquals("0 Item", Browsing.text(section.getWindow().getDecorView(), R.id.txtitemqty));

        // One + from zero makes the row's count 1 and the footer 1 Item; the cart table then holds
        // quantity 1 under the rice's item id.
        Browsing.tap(rice.findViewById(R.id.btnplus));
        assertEquals("1", Browsing.text(rice, R.id.txtqty));
        assertEquals("1 Item", Browsing.text(section.getWindow().getDecorView(), R.id.txtitemqty));
        DatabaseHandlershivgrocery cart = new DatabaseHandlershivgrocery(section);
        assertEquals("1", cart.getItemQtybyId("1009"));
        assertTrue(JobSupport.texts(section).contains("Basmati Rice"));
    }

    @Test
    public void aRefusedSectionRequestOffersTryAgain() throws IOException {
        MainActivityRecide home = Browsing.home().get();
        Browsing.tap(((RecyclerView) home.findViewById(R.id.rviewcategory)).getChildAt(2));
        // Connections are refused after the tap but before the section screen is built, so the
        // section's own first request is the one that fails.
        JobSupport.refuseConnections();
        final ScrollViewShivcheckorg2 section = JobSupport.next(home);
        // The failed load must show Try again while the progress bar is hidden.
        JobSupport.waitFor(() -> section.findViewById(R.id.btntryagain).isShown());
        assertFalse(section.findViewById(R.id.progressBar1).isShown());

        // With the network back, Try again repeats the request, and the three tabs must then
        // appear.
        JobSupport.networkBack();
        section.findViewById(R.id.btntryagain).performClick();
        JobSupport.waitFor(() -> ((TabLayout) section.findViewById(R.id.htab_tabs)).getTabCount() == 3);
    }

    @Test
    public void theCountShowsWhatTheCartChangedOnReturn() {
        ActivityController<ScrollViewShivcheckorg2> section = staples();
        // One + puts the rice in the cart at quantity 1.
        Browsing.tap(Browsing.row(section.get(), R.id.dummyfrag_scrollableview, "Basmati Rice").findViewById(R.id.btnplus));
        section.get().findViewById(R.id.btncart).performClick();
        // The section is paused and stopped, as Android does when the cart screen covers it.
        section.pause().stop();
        Activity cart = JobSupport.next(section.get());
        // A second + on the cart screen raises the rice to 2 while the section is stopped.
        Browsing.row(cart, R.id.lstcart, "Basmati Rice").findViewById(R.id.btnplus).performClick();
        cart.finish();
        // On return the section is restarted and resumed; the footer must read 2 Item, the count
        // the cart screen left, not the 1 it showed before.
        section.restart().start().resume();
        assertEquals("2 Item", Browsing.text(section.get().getWindow().getDecorView(), R.id.txtitemqty));
    }

    @Test
    public void afterARotationEachTabShowsItsOwnCategory() {
        ActivityController<ScrollViewShivcheckorg2> section = staples();
        // recreate destroys the screen and builds it anew, as a rotation does, so the tabs must
        // load again before they are read.
        section.recreate();
        JobSupport.waitFor(() -> ((TabLayout) section.get().findViewById(R.id.htab_tabs)).getTabCount() == 3);
        ((ViewPager) section.get().findViewById(R.id.htab_viewpager)).setCurrentItem(1);
        JobSupport.waitFor(() -> JobSupport.texts(section.get()).contains("Whole Wheat Atta"));
    }
}
