package com.rallaren.theskart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.ActivitySearchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import backend.Backend;

/** S5: the home's search box, a text and a section, and the results back on the home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SearchJobTest {

    Backend backend = JobSupport.BACKEND;


    private ActivityController<MainActivityRecide> controller;

    /** Searches from the given entry, returning to the home as Android does when search ends. */
    private void search(int entry, String text, int section) {
        MainActivityRecide home = controller.get();
        home.findViewById(entry).performClick();
        final ActivitySearchItem search = JobSupport.next(home);
        JobSupport.waitFor(() -> ((Spinner) search.findViewById(R.id.spcategory)).getCount() == 4);
        JobSupport.type(search, R.id.etsearch, text);
        ((Spinner) search.findViewById(R.id.spcategory)).setSelection(section);
        Browsing.settle();
        search.findViewById(R.id.btnsearch).performClick();
        assertTrue(search.isFinishing());
        controller.pause().resume();
    }

    @Test
    public void searchInASectionShowsTheMatchingItemsOnTheHome() {
        controller = Browsing.home();
        // The spinner holds "Search In All Category" and then the three sections.
        search(R.id.etsearch, "dal", 3);
        Browsing.row(controller.get(), R.id.rviewcategory, "Moong Dal");
        assertEquals(Arrays.asList("Moong Dal", "Toor Dal"), Browsing.names(controller.get(), R.id.rviewcategory));

        // The search icon on the home's bar, in "Fruits & Vegetables".
        search(R.id.imgsearch, "dal", 1);
        assertEquals("No items found for \"dal\"", Browsing.alert());
    }
}
