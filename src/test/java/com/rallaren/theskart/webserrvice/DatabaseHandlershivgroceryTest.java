/*
 * Checks that the grocery cart table in DatabaseHandlershivgrocery gives back the expected item
 * count and amount, both as strings, after three inserts, two of which share the item id "2".
 */
package com.rallaren.theskart.webserrvice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives the handler an application context and a working SQLite database.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlershivgroceryTest {

    @Test
    public void cartRowsGiveTotalAndCount() {
        DatabaseHandlershivgrocery db = new DatabaseHandlershivgrocery(RuntimeEnvironment.getApplication());
        db.InsertItemCartgrocery("1", "Rice", "", "1", "1", "", "60", "50", "1 kg", "1", "2");
        db.InsertItemCartgrocery("2", "Milk", "", "1", "2", "", "30", "25.5", "1 l", "1", "3");
        // Repeats item id "2" with only the last argument changed, so the expected count and total
        // also cover how a repeated item is counted.
        db.InsertItemCartgrocery("2", "Milk", "", "1", "2", "", "30", "25.5", "1 l", "1", "1");

        assertEquals("3", db.getTotalItemCount());
        assertEquals("125", db.getTotalAmount());
    }
}
