/*
 * Exercises the product detail screen reached from the home's product list or from a section. It
 * covers the picture's zoom dialog, the pack-size dialog that reprices the screen, and the + and −
 * buttons, whose cart writes are read back through DatabaseHandlershivgrocery. pinchOut and send
 * build two-finger touch events by hand for the zoom. pack reaches into the backend's catalogue
 * through reflection. Two tests use it to change a pack's price for their run and put it back in a
 * finally block, so later tests find the catalogue as it was.
 */
package com.rallaren.theskart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.rallaren.JobSupport;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.ActivityItemDetails;
import com.rallaren.theskart.activity.TouchImageView;
import com.rallaren.theskart.fragment.ScrollViewShivcheckorg2;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.Store;

/** S7: a product's details: the picture zooms, the pack size changes the price, + and − the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ItemDetailsJobTest {

    Backend backend = JobSupport.BACKEND;


    /** The backend's pack of the item in this unit, as its catalogue holds it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> pack(String itemId, String unit) throws Exception {
        // Store keeps its catalogue in a private field named items, so it is read by reflection;
        // setAccessible lifts the private check.
        Field items = Store.class.getDeclaredField("items");
        items.setAccessible(true);
        // Each item and each pack is a map. The pack returned is the map inside the catalogue
        // itself, so writing to it changes the catalogue.
        for (Map<String, Object> item : (List<Map<String, Object>>) items.get(backend.store)) {
            if (item.get("id").equals(itemId)) {
                for (Map<String, Object> pack : (List<Map<String, Object>>) item.get("packs")) {
                    if (pack.get("unit").equals(unit)) {
                        return pack;
                    }
                }
            }
        }
        // An id or unit not in the catalogue fails the test at once instead of returning null.
        throw new IllegalArgumentException(itemId + " " + unit);
    }

    /** Two fingers put down on the view that then move apart. */
    private static void pinchOut(View view) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer ids stay 0 and 1 in every event, so the view can follow each finger across them.
        fingers[0].id = 0;
        fingers[1].id = 1;
        // Coordinates are in the view's own frame, since the events go straight to the view.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        // The first finger lands alone, 20 left of centre.
        send(view, start, 0, MotionEvent.ACTION_DOWN, fingers, 1, x, y, 20);
        // The second finger joins 10 ms later; the shifted 1 marks pointer index 1 as the one
        // going down.
        send(view, start, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, 2, x, y, 20);
        // Ten moves 20 ms apart widen each finger's offset by 15 per step, from 20 to 170, so the
        // fingers go from 40 to 340 apart.
        for (int step = 1; step <= 10; step++) {
            send(view, start, 10 + 20 * step, MotionEvent.ACTION_MOVE, fingers, 2, x, y, 20 + 15 * step);
        }
        // The second finger lifts at the widest spread, then the first lifts, ending the gesture.
        send(view, start, 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, 2, x, y, 170);
        send(view, start, 250, MotionEvent.ACTION_UP, fingers, 1, x, y, 170);
    }

    private static void send(View view, long start, long at, int action, MotionEvent.PointerProperties[] fingers,
                             int count, float x, float y, float apart) {
        // Pointer 0 sits apart to the left of the centre and pointer 1 apart to the right, both on
        // one line.
        MotionEvent.PointerCoords[] where = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            where[i] = new MotionEvent.PointerCoords();
            where[i].x = x + (i == 0 ? -apart : apart);
            where[i].y = y;
            where[i].pressure = 1;
            where[i].size = 1;
        }
        // The event is recycled after dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(start, start + at, action, count, fingers, where, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void detailsZoomThePictureAndTheChosenPackGoesInTheCart() {
        MainActivityRecide home = Browsing.home().get();
        // The product tab switches the home list from sections to products, where Banana is
        // listed.
        home.findViewById(R.id.txtproducttab).performClick();
        Browsing.tap(Browsing.row(home, R.id.rviewcategory, "Banana").findViewById(R.id.txtproductname));
        ActivityItemDetails details = JobSupport.next(home);
        View screen = details.getWindow().getDecorView();
        assertEquals("Banana", Browsing.text(screen, R.id.txtproductname));
        // Details open on the 6 pcs pack, selling at 36 against an MRP of 40.
        assertEquals("6 pcs", Browsing.text(screen, R.id.qtyunit));
        assertEquals("36", Browsing.text(screen, R.id.txtsellingprice));
        assertEquals("40", Browsing.text(screen, R.id.txtprice));

        Browsing.tap(details.findViewById(R.id.itempic));
        // The zoom dialog is found by its close button; the pinch must leave its picture zoomed.
        Dialog zoom = JobSupport.waitForDialog(R.id.ic_close);
        TouchImageView picture = zoom.findViewById(R.id.img);
        pinchOut(picture);
        assertTrue(picture.isZoomed());
        zoom.findViewById(R.id.ic_close).performClick();

        // The pack sizes come from the item's list; the one shown is marked.
        Browsing.tap(details.findViewById(R.id.qtyunit));
        Dialog packs = JobSupport.waitForDialog(R.id.lstqty);
        final ListView sizes = packs.findViewById(R.id.lstqty);
        // Banana has two packs, so the dialog's list is ready once it shows two rows.
        JobSupport.waitFor(() -> sizes.getChildCount() == 2);
        assertEquals("6 pcs", Browsing.text(sizes.getChildAt(0), R.id.txtqty));
        assertEquals("₹ 36", Browsing.text(sizes.getChildAt(0), R.id.txtrs));
        assertEquals("12 pcs", Browsing.text(sizes.getChildAt(1), R.id.txtqty));
        assertEquals("₹ 70", Browsing.text(sizes.getChildAt(1), R.id.txtrs));
        // Choosing 12 pcs reprices the screen: selling 70, MRP 80, a saving of 80 − 70 = 10.
        Browsing.tap(sizes.getChildAt(1));
        assertEquals("12 pcs", Browsing.text(screen, R.id.qtyunit));
        assertEquals("₹ 70", Browsing.text(screen, R.id.txtsellingprice));
        assertEquals("₹ 80", Browsing.text(screen, R.id.txtprice));
        assertEquals("You save ₹ 10", Browsing.text(screen, R.id.txtsavers));

        // − on an item not in the cart leaves it out.
        Browsing.tap(details.findViewById(R.id.btnminus));
        assertEquals("0", Browsing.text(screen, R.id.txtqty));
        // The cart table must hold no items after that −.
        DatabaseHandlershivgrocery cart = new DatabaseHandlershivgrocery(details);
        assertEquals("0", cart.getTotalItemCount());

        // Two + taps at 12 pcs put quantity 2 in the cart, for a total of 2 × 70 = 140.
        Browsing.tap(details.findViewById(R.id.btnplus));
        Browsing.tap(details.findViewById(R.id.btnplus));
        assertEquals("2", Browsing.text(screen, R.id.txtqty));
        assertEquals("2", cart.getItemQtybyId("1001"));
        assertEquals("140", cart.getTotalAmount());
        // Two − taps take it back to 0; the add-to-cart label shows again and the cart is empty.
        Browsing.tap(details.findViewById(R.id.btnminus));
        Browsing.tap(details.findViewById(R.id.btnminus));
        assertEquals("0", Browsing.text(screen, R.id.txtqty));
        assertEquals(View.VISIBLE, details.findViewById(R.id.txtaddtocart).getVisibility());
        assertEquals("0", cart.getTotalItemCount());
    }

    @Test
    public void detailsOpenedFromASectionOfferItsPackSizes() {
        MainActivityRecide home = Browsing.home().get();
        // The first tile is Fruits & Vegetables, whose section lists Apple Shimla.
        Browsing.tap(((RecyclerView) home.findViewById(R.id.rviewcategory)).getChildAt(0));
        final ScrollViewShivcheckorg2 section = JobSupport.next(home);
        Browsing.tap(Browsing.row(section, R.id.dummyfrag_scrollableview, "Apple Shimla").findViewById(R.id.txtproductname));
        ActivityItemDetails details = JobSupport.next(section);
        assertEquals("Apple Shimla", Browsing.text(details.getWindow().getDecorView(), R.id.txtproductname));

        // The pack list comes from the item whichever screen opened it: Apple Shimla offers 500 g
        // and 1 kg.
        Browsing.tap(details.findViewById(R.id.qtyunit));
        final ListView sizes = JobSupport.waitForDialog(R.id.lstqty).findViewById(R.id.lstqty);
        JobSupport.waitFor(() -> sizes.getChildCount() == 2);
        assertEquals("500 g", Browsing.text(sizes.getChildAt(0), R.id.txtqty));
        assertEquals("1 kg", Browsing.text(sizes.getChildAt(1), R.id.txtqty));
    }

    @Test
    public void aPackWithADecimalPriceRepricesTheItemInTheCart() throws Exception {
        // Gives the 12 pcs pack a fractional price; put returns the old value, so finally can
        // restore it.
        Map<String, Object> dozen = pack("1001", "12 pcs");
        Object price = dozen.put("price", 69.5);
        try {
            MainActivityRecide home = Browsing.home().get();
            home.findViewById(R.id.txtproducttab).performClick();
            Browsing.tap(Browsing.row(home, R.id.rviewcategory, "Banana").findViewById(R.id.txtproductname));
            ActivityItemDetails details = JobSupport.next(home);
            // Two + taps at the 6 pcs pack put quantity 2 in the cart before the pack changes.
            Browsing.tap(details.findViewById(R.id.btnplus));
            Browsing.tap(details.findViewById(R.id.btnplus));

            Browsing.tap(details.findViewById(R.id.qtyunit));
            final ListView sizes = JobSupport.waitForDialog(R.id.lstqty).findViewById(R.id.lstqty);
            JobSupport.waitFor(() -> sizes.getChildCount() == 2);
            // Switching to 12 pcs keeps the quantity at 2 and reprices the cart line: 2 × 69.5 =
            // 139.
            Browsing.tap(sizes.getChildAt(1));
            View screen = details.getWindow().getDecorView();
            assertEquals("12 pcs", Browsing.text(screen, R.id.qtyunit));
            assertEquals("₹ 69.5", Browsing.text(screen, R.id.txtsellingprice));
            assertEquals("2", Browsing.text(screen, R.id.txtqty));
            assertEquals("139", new DatabaseHandlershivgrocery(details).getTotalAmount());
        } finally {
            // Restores the price whether or not the assertions passed, so later tests find the
            // catalogue unchanged.
            dozen.put("price", price);
        }
    }

    @Test
    public void anItemWithoutASellingPriceOpensAndGoesInTheCartAtItsMrp() throws Exception {
        // Removes the 6 pcs pack's selling price; remove returns it for the finally block.
        Map<String, Object> six = pack("1001", "6 pcs");
        Object price = six.remove("price");
        try {
            MainActivityRecide home = Browsing.home().get();
            home.findViewById(R.id.txtproducttab).performClick();
            Browsing.tap(Browsing.row(home, R.id.rviewcategory, "Banana").findViewById(R.id.txtproductname));
            ActivityItemDetails details = JobSupport.next(home);
            // With no selling price the MRP is used as the price, so the saving reads Save ₹ 0.
            assertEquals("Save ₹ 0", Browsing.text(details.getWindow().getDecorView(), R.id.txtsavers));
            Browsing.tap(details.findViewById(R.id.btnplus));
            Browsing.tap(details.findViewById(R.id.btnplus));
            // Two + and one − leave one pack in the cart at its MRP: 1 × 40 = 40.
            Browsing.tap(details.findViewById(R.id.btnminus));
            assertEquals("40", new DatabaseHandlershivgrocery(details).getTotalAmount());
        } finally {
            // Puts the price back even if an assertion failed.
            six.put("price", price);
        }
    }
}
