/*
 * Shows one catalogue item taken from the shared map Helper.cmap and lets the user change how many
 * of it sit in the local subscription cart table reached through dbshiv. onCreate fills the views
 * from that map, reads the stored quantity and wires the plus, minus and add handlers; each
 * handler reads the number shown in txtqty, writes the change through dbshiv, then reads the row
 * back to repaint the counter and the button colours. After a change, the static total and count
 * views of ScrollViewShivcheckorg and MainActivityRecide are rewritten when they are not null, so
 * screens already built show the new cart totals. The unit dialog writes the chosen unit's prices
 * into the same shared map, so later plus and minus presses store those prices. The item image
 * opens in a zoom dialog, and the share icon sends a fixed text invite through the system chooser.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.adapter.AdapterQtyGrocery;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail screen for the item held in Helper.cmap. Quantity changes go straight to the local
 * subscription cart table, and the cart totals on other screens are refreshed.
 */
public class ActivityItemDetailsSub extends Activity {

	TextView txtproductname;
	TextView txtdone;
	TextView txtfeatures;
	TextView txtdescription;
	TextView qtyunit;
	TextView txtprice;
    TextView txtqty;
	TextView txtsellingprice;
	/**
	 * Handle to the local cart database; after each change the quantity shown is read back from it
	 * rather than kept in a field.
	 */
	DatabaseHandlershivgrocery dbshiv;
	/**
	 * Ends up as the same object as Helper.cmap, not a copy, so edits made by the unit dialog are
	 * seen here and by the button handlers.
	 */
	HashMap<String, String> mList;
	/**
	 * The pattern prints at most two decimals and drops trailing zeros, so 20.0 shows as "20" and
	 * 12.5 as "12.5".
	 */
	private DecimalFormat df;
	Activity act;
    CustomToast ct;
    ProfileSessionManager profsession;

    TextView txtsavers;
    TextView txtaddtocart;
    ImageView btnminus,btnplus;
    ImageView itempic;
    RelativeLayout rlmrp;
    long duration = 500000/1000;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Created before the views are wired because the cart icon's listener reads the login
        // status from it.
        profsession = new ProfileSessionManager(ActivityItemDetailsSub.this);
        setContentView(R.layout.itemdetails);
		df = new DecimalFormat("#.##");
		dbshiv = new DatabaseHandlershivgrocery(ActivityItemDetailsSub.this);

        ImageView imgback = (ImageView) findViewById(R.id.img_back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                finish(); }
        });
        MyTextView txttitle = (MyTextView) findViewById(R.id.txttitle);
        txttitle.setText("Item Detail");
        ImageView imgcart = (ImageView) findViewById(R.id.ic_cart);
        ImageView imgshare = (ImageView) findViewById(R.id.img_share);

        imgcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login status is kept as text; any value other than "true" opens the login screen
                // instead of the subscription cart.
                String loginstatus = profsession.GetSharedPreferences("ormidcustomerloginstatus");

                if (loginstatus.equals("true")){

                    Intent in = new Intent(getApplicationContext(),Fragmentcartsubscription.class);
                    startActivity(in);
                }else{
                    Intent in = new Intent(getApplicationContext(),ActivityLogin.class);
                    startActivity(in);
                }


            }
        });

        // Builds a plain text ACTION_SEND intent and lets the system chooser pick the app that
        // sends it.
        imgshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

    /* Create the Intent */
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

    /* Fill it with Data */
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Join DrElectrical  App");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey, invites you to Join DrElectrical  a Doctor App." + " " + "Download DrElectrical  App https://play.google.com/store/apps/details?id=com.rallaren.theskart");

    /* Send it off to the Activity-Chooser */
                ActivityItemDetailsSub.this.startActivity(Intent.createChooser(emailIntent, "Share DrElectrical  using"));

            }
        });


		txtproductname = (TextView) findViewById(R.id.txtproductname);
		txtdone = (TextView) findViewById(R.id.txtdone);
		txtfeatures = (TextView) findViewById(R.id.txtfeatures);
		txtdescription = (TextView) findViewById(R.id.txtdescription);
        qtyunit = (TextView) findViewById(R.id.qtyunit);
		txtprice = (TextView) findViewById(R.id.txtprice);
        txtqty = (TextView) findViewById(R.id.txtqty);
		txtsellingprice = (TextView) findViewById(R.id.txtsellingprice);

        txtsavers = (TextView) findViewById(R.id.txtsavers);
        txtaddtocart = (TextView) findViewById(R.id.txtaddtocart);
        btnminus = (ImageView) findViewById(R.id.btnminus);
        btnplus = (ImageView) findViewById(R.id.btnplus);

        itempic = (ImageView) findViewById(R.id.itempic);
        rlmrp = (RelativeLayout) findViewById(R.id.rlmrp);

		// The new map is replaced at once by Helper.cmap, so Helper.cmap must be set before this
		// screen starts or the get calls below fail.
		mList = new HashMap<>();
		mList = Helper.cmap;

		// Prices are shown here as raw strings, without the "₹ " prefix that the unit dialog adds
		// when it repaints them.
		txtproductname.setText(mList.get("item_name"));
		txtprice.setText(mList.get("mrp"));
		txtsellingprice.setText(mList.get("sellingprice"));

		txtfeatures.setText(mList.get("features"));


        // Both fields must parse as numbers or onCreate throws. mrp "120" and selling price "100"
        // give 20.0, shown as "Save ₹ 20".
        double difff = Double.parseDouble(mList
                .get("mrp"))
                - Double.parseDouble(mList
                .get("sellingprice"));


        txtsavers.setText("Save ₹ "+df.format(difff));
        // The database quantity shown here is overwritten by the cart check further down, which
        // sets "0" when the item has no row.
        txtqty.setText(""+dbshiv.getItemQtybyId_Sub(mList.get("item_id")));

        // The remark may hold HTML; stripHtml turns it into plain text for the description view.
        txtdescription.setText(stripHtml(mList.get("remark")));

        qtyunit.setText(mList.get("qtyunit"));
        duration = 500;

		// Picasso shows the loading drawable until the download finishes and the noimage drawable
		// if it fails.
		Picasso.with(ActivityItemDetailsSub.this)
                .load(mList.get("item_image"))
                .error(R.drawable.noimage)
                .placeholder(R.drawable.loadingimage)
                .into(itempic);
		itempic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customalertzoom(ActivityItemDetailsSub.this, mList.get("item_image"));
			}
		});

		txtdone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


        // The row count for this item decides the state: 0 shows the add button and paints both
        // quantity buttons in the not-in-cart colour; otherwise the add button hides, the stored
        // quantity is shown and the buttons take the in-cart colour.
        int qty = dbshiv.CheckExistitemCartsub(mList.get("item_id"));
        if(qty == 0){
            txtqty.setText("0");
            txtaddtocart.setVisibility(View.VISIBLE);
            btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
            btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));
        }else{
            txtaddtocart.setVisibility(View.GONE);
            txtqty.setText(dbshiv.getItemQtybyId_Sub(mList.get("item_id")));
            btnminus.setBackgroundColor(Color.parseColor("#056602"));
            btnplus.setBackgroundColor(Color.parseColor("#056602"));
        }


        btnplus.setOnClickListener(new btnPlus());
        btnminus.setOnClickListener(new btnMinus());
        txtaddtocart.setOnClickListener(new btnAddtocart());
        // Opens the unit dialog on a touch event rather than a click, and returns false so the
        // event is not consumed.
        qtyunit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                HashMap<String, String> cmap =  new HashMap<>();
                cmap = Helper.cmap;
                customalertqty(ActivityItemDetailsSub.this, cmap, cmap.get("qtyunit"));
                return false;
            }


        });
	}
    /**
     * Lists the item's units from the JSON text under "quantitylist" and, when one is picked,
     * copies its qtyunit, sellingprice and mrp into values (the shared Helper.cmap), repaints the
     * prices and saving, writes the new prices into the cart row and refreshes totals on other
     * screens. The entry whose qtyunit equals the passed unit is marked selectstatus "true" so the
     * adapter can show it as current.
     */
    public void customalertqty(Activity act,
                               final HashMap<String, String> values, final String qtyunit) {

        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertquantity);

        ListView lstqty = (ListView) dialog.findViewById(R.id.lstqty);

        try {
            // Any exception from the image load is swallowed so the dialog still opens.
            Picasso.with(act)
                    .load(values.get("item_image"))
                    .error(R.drawable.noimage)
                    .placeholder(R.drawable.loadingimage)
                    .into(itempic);
        } catch (Exception e) {
        }

        // Quantity shown when the dialog opens; this value, not a fresh read, is written back to
        // the cart row when a unit is picked. Text that is not a whole number throws here.
        int qtyint = Integer.parseInt(txtqty.getText().toString());

        final ArrayList<HashMap<String, String>> arrqtylist = new ArrayList<HashMap<String, String>>();
        try {

            // Each entry needs sellingprice, mrp, qtyunit and item_id; bad JSON or a missing key
            // stops the loop, and the catch keeps the entries read so far, or an empty list.
            JSONArray jarray = new JSONArray(values.get("quantitylist"));
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jtempobject = jarray.getJSONObject(i);

                HashMap<String, String> item = new HashMap<String, String>();
                item.put("sellingprice", jtempobject.getString("sellingprice"));
                item.put("mrp", jtempobject.getString("mrp"));
                item.put("qtyunit", jtempobject.getString("qtyunit"));
                item.put("item_id", jtempobject.getString("item_id"));
                if (jtempobject.getString("qtyunit").equals(qtyunit)) {
                    item.put("selectstatus", "true");
                } else {
                    item.put("selectstatus", "false");
                }
                arrqtylist.add(item);


            }
        } catch (Exception e) {

        }


        lstqty.setAdapter(new AdapterQtyGrocery(act, arrqtylist, R.layout.rowsquantity));

        lstqty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> a, View v, int i, long l) {

                // The dialog is closed first; the rest of the handler only repaints this screen
                // and updates storage.
                dialog.dismiss();
                HashMap<String, String> mList = arrqtylist.get(i);


                // values is the shared map, so these writes change the prices every later plus or
                // minus press stores.
                values.put("qtyunit", mList.get("qtyunit"));
                values.put("sellingprice", mList.get("sellingprice"));
                values.put("mrp", mList.get("mrp"));

                String amount = "";
                if (values.get("sellingprice").equals("")
                        || values.get("sellingprice").equals("0")
                        || values.get("sellingprice").equals(
                        "null")) {

                    amount = values.get("mrp");
                } else {

                    amount = values.get("sellingprice");
                }
                // An item with no cart row shows 0 and the add button; otherwise the counter shows
                // the stored quantity and the add button hides.
                int itemID_countItemRow = dbshiv
                        .CheckExistitemCartsub( values.get("item_id"));
                if (itemID_countItemRow == 0) {
                    txtqty.setText(""
                            + "0");
                    txtaddtocart.setVisibility(View.VISIBLE);


                } else {
                   int qty = Integer.parseInt( dbshiv.getItemQtybyId_Sub(values.get("item_id")));

                    int prize = 0;
                    if (values.get("sellingprice").equals("")
                            || values.get("sellingprice").equals(
                            "0")
                            || values.get("sellingprice").equals(
                            "null")) {

                        prize = (int) Double.parseDouble(values.get("mrp"));
                    } else {

                        prize = (int) Double.parseDouble(values.get("sellingprice"));
                    }
                    txtqty.setText(dbshiv.getItemQtybyId_Sub( values.get("item_id")));
                    txtaddtocart.setVisibility(View.GONE);





                }
                // A selling price that is empty, "0" or the text "null" means mrp is the only
                // price: both price views show mrp and the saving views are hidden.
                if (values.get("sellingprice").equals("")
                        || values.get("sellingprice").equals("0") ||
                        values.get("sellingprice").equals("null")) {

                    rlmrp.setVisibility(View.INVISIBLE);
                    txtsavers.setVisibility(View.INVISIBLE);
                    txtsellingprice.setText("₹ "+values.get("mrp"));
                    txtprice.setText("₹ "+values.get("mrp"));



                } else {


                    // Prices are compared as text, so "100" and "100.0" count as different and
                    // show a saving of 0.
                    if (values.get("sellingprice").equals(values.get("mrp"))) {
                        txtsavers.setVisibility(View.INVISIBLE);
                        rlmrp.setVisibility(View.INVISIBLE);
                    } else {

                        rlmrp.setVisibility(View.VISIBLE);
                        // The saving is cut to whole rupees: mrp 120.5 and selling price 100 give
                        // 20, shown as "You save ₹ 20".
                        int saver = (int) (Double.parseDouble(values.get("mrp"))
                                - Double.parseDouble(values.get("sellingprice")));

                        txtsavers.setText("You save ₹ "+String.valueOf(saver));

                        txtsavers.setVisibility(View.VISIBLE);


                    }
                    String mrp = values.get("mrp");
                    String sellingprice = values.get("sellingprice");

                    txtsellingprice.setText("₹ "+sellingprice);
                    txtprice.setText("₹ "+mrp);



                    // Stores the chosen unit's prices on the cart row with the quantity read when
                    // the dialog opened; this runs whether or not the earlier check found a row.
                    dbshiv.updatCart_sub(values.get("item_id"), values.get("mrp"), values.get("sellingprice"), ""+qtyint);

                    // Qualified with the outer instance because the qtyunit parameter of this
                    // method hides the TextView field of the same name.
                    ActivityItemDetailsSub.this.qtyunit.setText( values
                            .get("qtyunit"));

                    // Views held statically by other screens are only touched when those screens
                    // have set them; totals and counts come fresh from the database each time.
                    if(ScrollViewShivcheckorg.txttotalamount != null){
                        ScrollViewShivcheckorg.txttotalamount.setText("₹ "+ dbshiv.getTotalAmount());
                    }
                    if(ScrollViewShivcheckorg.txtqty != null){
                        ScrollViewShivcheckorg.txtqty.setText(dbshiv.getTotalItemCount());
                    }

                    if(MainActivityRecide.txtqtycarthome != null){
                       MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
                    }

                    if(MainActivityRecide.txtamountbottomhome != null){
                        MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
                    }
                    if(MainActivityRecide.txtqtybottomhome != null){
                       MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
                    }

                }




            }
        });


        dialog.show();
    }

	/**
	 * Shows the image at imgurl in a TouchImageView inside a dialog without a title bar; the close
	 * icon dismisses it, and load errors are swallowed.
	 */
	public void customalertzoom(Activity act, final String imgurl) {
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customalertzoom);

        final TouchImageView img = (TouchImageView) dialog.findViewById(R.id.img);
        ImageView imgclose = (ImageView) dialog.findViewById(R.id.ic_close);



        try {
			Picasso.with(act)
					.load(imgurl)
					.error(R.drawable.noimage)
					.placeholder(R.drawable.loadingimage)
					.into(img);
		} catch (Exception e) {
		}
        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        img.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                PointF point = img.getScrollPosition();
                RectF rect = img.getZoomedRect();
                float currentZoom = img.getCurrentZoom();
                boolean isZoomed = img.isZoomed();
            }
        });



		dialog.show();
	}
    /**
     * Adds one to the shown quantity: if the item has no cart row, a full row is inserted from
     * Helper.cmap with that quantity; otherwise the row gets the new quantity and the map's
     * current prices.
     */
    private class btnPlus implements View.OnClickListener {
        View cview;
        int pos;

        public btnPlus() {

        }

        @Override
        public void onClick(View view) {

            HashMap<String, String> cmap = new HashMap<>();
            cmap = Helper.cmap;


            int qty = 0;
            // Starts from the displayed number, not the database, so a shown "0" becomes 1; the
            // qty <= 0 branch is reached only when the text is below -1 plus one, that is,
            // negative.
            qty = Integer.parseInt(txtqty.getText().toString().trim()) + 1;
            if (qty <= 0) {

                dbshiv.DeleteOneCart_sub( cmap.get("item_id"));

            } else {
                int itemID_countItemRow = dbshiv
                        .CheckExistitemCartsub( cmap.get("item_id"));
                if (itemID_countItemRow == 0) {


                    // Every column comes from the shared map, so a unit picked in the dialog
                    // before the first press decides the stored prices and unit.
                    dbshiv.InsertItemCartsubscription( cmap.get("item_id"),cmap.get("item_name"), cmap.get("item_image"),
                            cmap.get("section_id"), cmap.get("category_id"), cmap.get("remark"), cmap.get("mrp"),
                            cmap.get("sellingprice"), cmap.get("qtyunit"), cmap.get("item_status"),""+qty, cmap.get("is_subscription"), cmap.get("number_of_days"));


                } else {
                    dbshiv.updatCart_sub(cmap.get("item_id"), cmap.get("mrp"), cmap.get("sellingprice"), ""+qty);
                }
            }
            // The display state is taken from the database after the write, not from qty, so the
            // counter always matches the stored row.
            int itemID_countItemRow = dbshiv
                    .CheckExistitemCartsub( cmap.get("item_id"));
            if (itemID_countItemRow == 0) {
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId_Sub( cmap.get("item_id")));
                btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
                btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));

            } else {
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId_Sub( cmap.get("item_id")));
                btnminus.setBackgroundColor(Color.parseColor("#056602"));
                btnplus.setBackgroundColor(Color.parseColor("#056602"));
            }

            if(ScrollViewShivcheckorg.txttotalamount != null){
                ScrollViewShivcheckorg.txttotalamount.setText("₹ "+ dbshiv.getTotalAmount());
            }
            if(ScrollViewShivcheckorg.txtqty != null){
                ScrollViewShivcheckorg.txtqty.setText(dbshiv.getTotalItemCount());
            }

            if(MainActivityRecide.txtqtycarthome != null){
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            }

            if(MainActivityRecide.txtamountbottomhome != null){
                MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
            }
            if(MainActivityRecide.txtqtybottomhome != null){
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            }

        }

    }
    /**
     * Takes one from the shown quantity: at a result of 0 or less the row is deleted if it exists;
     * above 0 the row is updated, or inserted with that quantity when none exists. Example: shown
     * 1 gives 0, the row is deleted, the check below finds no row and the add button returns.
     */
    private class btnMinus implements View.OnClickListener {
        View cview;
        int pos;

        public btnMinus() {

        }

        @Override
        public void onClick(View view) {

            HashMap<String, String> cmap = new HashMap<>();
            cmap = Helper.cmap;

            int qty = 0;
            qty = Integer.parseInt(txtqty.getText().toString().trim()) - 1;
            if (qty <= 0) {

                int itemID_countItemRow = dbshiv.CheckExistitemCartsub( cmap.get("item_id"));
                // Guards the delete so pressing minus while 0 is shown (qty -1) writes nothing.
                if(itemID_countItemRow != 0) {
                    dbshiv.DeleteOneCart_sub(cmap.get("item_id"));
                }

            } else {
                int itemID_countItemRow = dbshiv
                        .CheckExistitemCartsub( cmap.get("item_id"));
                if (itemID_countItemRow == 0) {

                    dbshiv.InsertItemCartsubscription( cmap.get("item_id"), cmap.get("item_name"), cmap.get("item_image"),
                            cmap.get("section_id"), cmap.get("category_id"), cmap.get("remark"), cmap.get("mrp"),
                            cmap.get("sellingprice"), cmap.get("qtyunit"), cmap.get("item_status"),""+qty, cmap.get("is_subscription"), cmap.get("number_of_days"));


                } else {
                    dbshiv.updatCart_sub(cmap.get("item_id"), cmap.get("mrp"), cmap.get("sellingprice"), ""+qty);


                }

            }
            // Same repaint as the plus handler: the stored row decides the colours, the add button
            // and the counter text.
            int itemID_countItemRow = dbshiv
                    .CheckExistitemCartsub( cmap.get("item_id"));
            if (itemID_countItemRow == 0) {
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId_Sub( cmap.get("item_id")));
                btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
                btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));

            } else {
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId_Sub( cmap.get("item_id")));
                btnminus.setBackgroundColor(Color.parseColor("#056602"));
                btnplus.setBackgroundColor(Color.parseColor("#056602"));
            }
            if(ScrollViewShivcheckorg.txttotalamount != null){
                ScrollViewShivcheckorg.txttotalamount.setText("₹ "+ dbshiv.getTotalAmount());
            }
            if(ScrollViewShivcheckorg.txtqty != null){
                ScrollViewShivcheckorg.txtqty.setText(dbshiv.getTotalItemCount());
            }

            if(MainActivityRecide.txtqtycarthome != null){
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            }

            if(MainActivityRecide.txtamountbottomhome != null){
                MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
            }
            if(MainActivityRecide.txtqtybottomhome != null){
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            }

        }

    }
    /**
     * Only updates views: hides the add button, shows the stored quantity and refreshes the home
     * screen's cart count and total.
     */
    private class btnAddtocart implements View.OnClickListener {
        View cview;
        int pos;

        public btnAddtocart() {

        }

        @Override
        public void onClick(View view) {


            HashMap<String, String> cmap = new HashMap<>();
            cmap = Helper.cmap;

            // Text that is not a whole number throws here before any view changes.
            int qty = Integer.parseInt(txtqty.getText().toString().trim());
            txtaddtocart.setVisibility(View.GONE);
            txtqty.setText(dbshiv.getItemQtybyId_Sub( cmap.get("item_id")));

            if(MainActivityRecide.txtqtycarthome != null){
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            }

            if(MainActivityRecide.txtamountbottomhome != null){
                MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
            }
            if(MainActivityRecide.txtqtybottomhome != null){
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            }


        }

    }

    /**
     * Renders the HTML with Html.fromHtml and keeps only the text, so "<b>Fresh</b> milk" gives
     * "Fresh milk". API 24 and above need the mode flag; older versions use the one-argument form.
     */
    public  String stripHtml(String html)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) // API 24
        {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        else
        {
            return Html.fromHtml(html).toString();
        }
    }


}
