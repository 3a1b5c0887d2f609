/*
 * Runs the shopping-cart screen, reading cart rows and totals from the local database handler and
 * keeping order settings in the profile session's shared preferences. onCreate clears any earlier
 * promo and address choice, wires the header, promo, address and checkout controls, calls
 * setValues to fill the list and price summary, and stores a default delivery slot. setValues,
 * onResume and the bonanza response each recompute the same figures: subtotal, delivery charge,
 * discount and grand total. Login, address choice, coupon entry and payment each open in their own
 * activity. Dialogs handle slot changes, the bonanza confirmation and saving the cart as a named
 * favourite.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.adapter.AdapterDateslotSpinner;
import com.rallaren.theskart.adapter.AdapterFavCartList;
import com.rallaren.theskart.adapter.AdapterTimeslotSpinner;
import com.rallaren.theskart.adapter.Recyclerviewcartedit;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyEditText;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity rather than fragment; it keeps its views in fields so setValues, onResume, the dialogs
 * and the network callback can all refresh the same summary.
 */
public class Fragmentcart extends Activity {
    Activity act;
    ImageView img_back;
    String update = "false";
    /**
     * The public static view fields can be reached from code outside this activity. Each onCreate
     * rebinds them to the newest instance's views.
     */
    public static RelativeLayout rlemptycart;
    int totalamount = 0;
    MyButton btncheckoutnow;
    public static LinearLayout lnpromo, lnpromovalue;
    public static RelativeLayout rladdress, rlselectaddr;
    public static TextView txtdlmessage;
    public static MyTextView txttaxes, txtdeliverycharge, txtgrandtotalamt, txtapplycoupan, txtpromodiscount, txttotalamount, txtselectaddress, txtaddress;
    /**
     * Local database handler: the source of cart rows, the cart total (a numeric string), time
     * slots and favourite carts.
     */
    DatabaseHandlershivgrocery dbshiv;
    /**
     * Preference store shared with other screens; promo, delivery, address, slot and login values
     * pass between activities through it.
     */
    ProfileSessionManager profsession;
    ImageView ic_edit;
    TextView txttimeslot;
    ImageView ic_edittimeslot;
    MyEditText etremarks;
    ListView lstfavcart;
    /**
     * Favourite-cart list shown in the favourites dialog; its click handler indexes into it, so
     * the handler and the add-name dialog reload this field and the adapter together.
     */
    ArrayList<HashMap<String, String>> arrfavcatlist;
    /**
     * Cart rows from the database, reloaded by setValues; its size decides whether the empty-cart
     * panel shows.
     */
    ArrayList<HashMap<String, String>> arrcartlist = new ArrayList<>();
    CustomToast ct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentmycart);
        act = this;
        profsession = new ProfileSessionManager(Fragmentcart.this);
        // Clears every selected-promo key to its no-promo value ("rs" type, "0" amounts, empty
        // code and id, status "false") and blanks the chosen address. Each new cart screen
        // therefore starts without a discount or address until the user picks them again.
        profsession.SetSharedPreferences("selectedpromooffinorderin", "rs");
        profsession.SetSharedPreferences("selectedpromocodeid", "");
        profsession.SetSharedPreferences("selectectedaddress", "");
        profsession.SetSharedPreferences("selectedpromocodestatus", "false");
        profsession.SetSharedPreferences("selectedpromooffinorderrs", "0");
        profsession.SetSharedPreferences("selectedpromocode", "");
        profsession.SetSharedPreferences("selectedpromoaddtowalleters", "0");
        profsession.SetSharedPreferences("selectedpromoaddtowalletein", "rs");
        ct = new CustomToast(Fragmentcart.this);
        dbshiv = new DatabaseHandlershivgrocery(act);
        Helper.currentpage = "1";
        Helper.from = "cart";

        TextView editmycart = (TextView) findViewById(R.id.editmycart);
        // ORs in the underline flag so any paint flags the view already has are kept.
        editmycart.setPaintFlags(editmycart.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        editmycart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cart rows as they stand at tap time; the dialog's item handler copies
                // each of them into the favourite cart the user picks.
                customalertfav(Fragmentcart.this, dbshiv.getItemCart());

            }
        });

        ImageView img_share = (ImageView) findViewById(R.id.img_share);
        ImageView ic_cart = (ImageView) findViewById(R.id.ic_cart);
        img_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends a plain-text invitation through the system chooser, so the user picks the
                // app that shares it.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Join DrElectrical  App");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App https://play.google.com/store/apps/details?id=com.rallaren.theskart");
                startActivity(Intent.createChooser(sharingIntent, "Share DrElectrical  using"));
            }


        });

        ic_cart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }


        });
        txttimeslot = (TextView) findViewById(R.id.txttimeslot);
        ic_edittimeslot = (ImageView) findViewById(R.id.ic_edittimeslot);

        btncheckoutnow = (MyButton) findViewById(R.id.btncheckoutnow);
        etremarks = (MyEditText) findViewById(R.id.etremarks);
        lnpromo = (LinearLayout) findViewById(R.id.lnpromo);
        rladdress = (RelativeLayout) findViewById(R.id.rladdress);
        txtdlmessage = (TextView) findViewById(R.id.txtdlmessage);
        rlselectaddr = (RelativeLayout) findViewById(R.id.rlselectaddr);
        txtselectaddress = (MyTextView) findViewById(R.id.txtselectaddress);
        txtaddress = (MyTextView) findViewById(R.id.txtaddress);
        ic_edit = (ImageView) findViewById(R.id.ic_edit);
        lnpromovalue = (LinearLayout) findViewById(R.id.lnpromovalue);
        txttaxes = (MyTextView) findViewById(R.id.txttaxes);
        txtdeliverycharge = (MyTextView) findViewById(R.id.txtdeliverycharge);
        txtgrandtotalamt = (MyTextView) findViewById(R.id.txtgrandtotalamt);
        txtapplycoupan = (MyTextView) findViewById(R.id.txtapplycoupan);
        txtpromodiscount = (MyTextView) findViewById(R.id.txtpromodiscount);
        txttotalamount = (MyTextView) findViewById(R.id.txttotalamount);
        MyTextView txttitle = (MyTextView) findViewById(R.id.txttitle);
        txttitle.setText("My Shopping Cart");
        rlemptycart = (RelativeLayout) findViewById(R.id.rlemptycart);
        // Tapping the shown discount removes the promo. It resets the same keys as onCreate and
        // shows the promo entry row again.
        txtpromodiscount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                profsession.SetSharedPreferences("selectedpromooffinorderin", "rs");
                profsession.SetSharedPreferences("selectedpromocodeid", "");
                profsession.SetSharedPreferences("selectedpromocodestatus", "false");
                profsession.SetSharedPreferences("selectedpromooffinorderrs", "0");
                profsession.SetSharedPreferences("selectedpromocode", "");
                profsession.SetSharedPreferences("selectedpromoaddtowalleters", "0");
                profsession.SetSharedPreferences("selectedpromoaddtowalletein", "rs");
                // Grand total without a discount: cart total plus the stored delivery charge, cut
                // to an int. A total of 180.5 with delivery 30 shows "₹ 210".
                double tt = Double.parseDouble(dbshiv.getTotalAmount()) + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
                txtgrandtotalamt.setText("₹ " + (int) tt);

                lnpromovalue.setVisibility(View.GONE);
                lnpromo.setVisibility(View.VISIBLE);
                txtpromodiscount.setText("₹ 0");

            }
        });


        // An amount of "0" or "" counts as no flat discount. Even then, a promo whose status is
        // "true" still shows the value panel. Whenever the value panel shows, any bonanza state is
        // cleared, because coupon and bonanza discounts are kept apart.
        if (profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("0") || profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("")) {

            if (profsession.GetSharedPreferences("selectedpromocodestatus").equals("true")) {
                lnpromovalue.setVisibility(View.VISIBLE);
                lnpromo.setVisibility(View.GONE);
                txtpromodiscount.setText("₹ " + profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                profsession.SetSharedPreferences("bonanzaamt", "0");
                profsession.SetSharedPreferences("bonanzaamtapplied", "0");
                profsession.SetSharedPreferences("bonanzastatus", "false");
            } else {


                lnpromovalue.setVisibility(View.GONE);
                lnpromo.setVisibility(View.VISIBLE);
                txtpromodiscount.setText("₹ 0");
            }
        } else {
            lnpromovalue.setVisibility(View.VISIBLE);
            lnpromo.setVisibility(View.GONE);
            txtpromodiscount.setText("₹ " + profsession.GetSharedPreferences("selectedpromooffinorderrs"));
            profsession.SetSharedPreferences("bonanzaamt", "0");
            profsession.SetSharedPreferences("bonanzaamtapplied", "0");
            profsession.SetSharedPreferences("bonanzastatus", "false");
        }


        // An empty stored address shows the "select address" row; any other value is shown in the
        // address row instead.
        if (profsession.GetSharedPreferences("selectectedaddress").equals("")) {
            rlselectaddr.setVisibility(View.VISIBLE);
            rladdress.setVisibility(View.GONE);
        } else {
            txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
            rlselectaddr.setVisibility(View.GONE);
            rladdress.setVisibility(View.VISIBLE);
        }
        // Choosing an address needs a logged-in customer. Otherwise Helper.loginfrom is set to
        // "cart" before the login screen opens.
        txtselectaddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent mgrap = new Intent(Fragmentcart.this, ActivityAddressList.class);
                    startActivity(mgrap);
                } else {
                    Helper.loginfrom = "cart";
                    Intent in = new Intent(Fragmentcart.this, ActivityLogin.class);
                    startActivity(in);
                }

            }
        });
        // The edit icon follows the same login rule as the select-address row.
        ic_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                    Intent mgrap = new Intent(Fragmentcart.this, ActivityAddressList.class);
                    startActivity(mgrap);
                } else {
                    Helper.loginfrom = "cart";
                    Intent in = new Intent(Fragmentcart.this, ActivityLogin.class);
                    startActivity(in);
                }
            }
        });
        txtapplycoupan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Coupons are refused while a bonanza is active. The coupon screen also needs a
                // login and falls back to the login screen with loginfrom "cart".
                if (profsession.GetSharedPreferences("bonanzastatus").equals("true")) {
                    Helper.customalert("You can not use coupan code after bonanza", Fragmentcart.this);
                } else {
                    if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                        Intent in = new Intent(Fragmentcart.this, ActivityPromocodeApply.class);
                        startActivity(in);
                    } else {
                        Helper.loginfrom = "cart";
                        Intent in = new Intent(Fragmentcart.this, ActivityLogin.class);
                        startActivity(in);
                    }
                }
            }
        });

        // Must run after every view above is bound, since it writes the totals into them and may
        // apply the first-order promo.
        setValues();


        // Picks a default delivery slot so checkout always has one stored. From 15:00 (hour > 14),
        // or when today has no slot left (the "0" placeholder), it defaults to tomorrow's first
        // slot; otherwise it defaults to today's.
        Calendar c = Calendar.getInstance();
        // Example: at 10:20, chour is 10 and gettimeslot(14) is asked for slots from hour 14; at
        // 15:05, chour is 15, so tomorrow is used without querying today.
        chour = c.get(Calendar.HOUR_OF_DAY);
        cminute = c.get(Calendar.MINUTE);
        if (chour > 14 || dbshiv.gettimeslot(chour + 4).get(0).get("timeslotid").equals("0")) {

            Calendar cfrom1 = Calendar.getInstance();
            cfrom1.add(Calendar.DATE, 1);
            int currentDay1 = cfrom1.get(Calendar.DAY_OF_MONTH);
            int currentMonth1 = cfrom1.get(Calendar.MONTH) + 1;
            int currentYear1 = cfrom1.get(Calendar.YEAR);

            ArrayList<HashMap<String, String>> arr = dbshiv.gettimeslotall();
            HashMap<String, String> mapt = new HashMap<>();
            // Only the first row of the full slot list is used. The date is built unpadded as
            // day-month-year, with Calendar's zero-based month raised by one.
            mapt = arr.get(0);
            String timeslot = mapt.get("timeslot");
            String date = currentDay1 + "-" + currentMonth1 + "-" + currentYear1;
            selectedtimefinal = timeslot;
            selecteddatefinal = date;
            txttimeslot.setText(selecteddatefinal + "  " + selectedtimefinal);
            profsession.SetSharedPreferences("selectectedtimeslot", selecteddatefinal + "  " + selectedtimefinal);

        } else {

            int currentDay = c.get(Calendar.DAY_OF_MONTH);
            int currentMonth = c.get(Calendar.MONTH) + 1;
            int currentYear = c.get(Calendar.YEAR);

            // Reuses the same gettimeslot(chour + 4) query as the condition, which has already
            // shown its first row is a real slot, and takes that row.
            ArrayList<HashMap<String, String>> arr = dbshiv.gettimeslot(chour + 4);
            HashMap<String, String> mapt = new HashMap<>();
            mapt = arr.get(0);
            String timeslot = mapt.get("timeslot");
            String date = currentDay + "-" + currentMonth + "-" + currentYear;
            selectedtimefinal = timeslot;
            selecteddatefinal = date;

            txttimeslot.setText(selecteddatefinal + "  " + selectedtimefinal);
            profsession.SetSharedPreferences("selectectedtimeslot", selecteddatefinal + "  " + selectedtimefinal);
        }


        // The edit icon opens the slot-picking dialog; the default chosen above stays until that
        // dialog is saved with a real slot.
        ic_edittimeslot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                timeslot();

            }
        });


    }

    /**
     * Copies the first-order promo ("fs_" keys) into the active selected-promo keys when the cart
     * total reaches its minimum order. It then works out the rupee discount and shows it on this
     * screen and on Fragmentcartorg's static views where they exist.
     */
    public void applyfirstpromo() {
        // Example: a minimum of 300 against a cart total of 250 skips everything and leaves the
        // current promo state unchanged.
        if (Double.parseDouble(profsession.GetSharedPreferences("fs_selectedpromo_minorder")) <= Double.parseDouble(dbshiv.getTotalAmount())) {
            profsession.SetSharedPreferences("selectedpromocodeid", profsession.GetSharedPreferences("fs_selectedpromocodeid"));
            profsession.SetSharedPreferences("selectedpromocode", profsession.GetSharedPreferences("fs_selectedpromocode"));

            profsession.SetSharedPreferences("selectedpromoaddtowalleters", profsession.GetSharedPreferences("fs_selectedpromo_addtowallate_rs"));
            // Reset to "0" first; the type check below always overwrites it with the final rupee
            // amount.
            profsession.SetSharedPreferences("selectedpromooffinorderrs", "0");
            profsession.SetSharedPreferences("selectedpromooffinorderrs_server", profsession.GetSharedPreferences("fs_selectedpromo_offinorder_rs"));

            profsession.SetSharedPreferences("selectedpromoaddtowalletein", profsession.GetSharedPreferences("fs_selectedpromo_addtowallate_in"));
            profsession.SetSharedPreferences("selectedpromooffinorderin", profsession.GetSharedPreferences("fs_selectedpromo_offinorder_in"));
            Helper.isapplypromo = "true";
            // Type "rs" means the server value is already a rupee amount; any other type is read
            // as a percentage of the cart total.
            if (profsession.GetSharedPreferences("selectedpromooffinorderin").equals("rs")) {
                profsession.SetSharedPreferences("selectedpromooffinorderrs", profsession.GetSharedPreferences("selectedpromooffinorderrs_server"));
            } else {


                // Percentage case: a total of 450 at 10 gives 45.0, stored as "45"; a total of 95
                // at 10 gives 9.5, cut to "9".
                double dd = Double.parseDouble(dbshiv.getTotalAmount());
                double ddd = Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs_server"));
                double tax = dd * (ddd) / 100.0;
                int tt = (int) tax;
                profsession.SetSharedPreferences("selectedpromooffinorderrs", "" + tt);
            }
            // Both branches mark the promo active and show the panel. Only a non-zero discount
            // also clears the bonanza keys.
            if (profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("0") || profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("")) {

                profsession.SetSharedPreferences("selectedpromocodestatus", "true");
                if (lnpromovalue != null) {
                    lnpromovalue.setVisibility(View.VISIBLE);
                    lnpromo.setVisibility(View.GONE);
                    txtpromodiscount.setText("₹ " + profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                }
                // Fragmentcartorg's panel is updated only when its static views are bound, so this
                // works with or without that screen open.
                if (Fragmentcartorg.lnpromovalue != null) {
                    Fragmentcartorg.lnpromovalue.setVisibility(View.VISIBLE);
                    Fragmentcartorg.lnpromo.setVisibility(View.GONE);
                    Fragmentcartorg.txtpromodiscount.setText("₹ " + profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                }


            } else {
                profsession.SetSharedPreferences("selectedpromocodestatus", "true");
                if (lnpromovalue != null) {
                    lnpromovalue.setVisibility(View.VISIBLE);
                    lnpromo.setVisibility(View.GONE);
                    txtpromodiscount.setText("₹ " + profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                }
                if (Fragmentcartorg.lnpromovalue != null) {
                    Fragmentcartorg.lnpromovalue.setVisibility(View.VISIBLE);
                    Fragmentcartorg.lnpromo.setVisibility(View.GONE);
                    Fragmentcartorg.txtpromodiscount.setText("₹ " + profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                }


                profsession.SetSharedPreferences("bonanzaamt", "0");
                profsession.SetSharedPreferences("bonanzaamtapplied", "0");
                profsession.SetSharedPreferences("bonanzastatus", "false");
            }


        }
    }

    /**
     * Dialog and spinner state for timeslot(). chour and cminute are also set by onCreate. The
     * "temp" values hold the spinner picks and the "final" values hold the slot last accepted.
     */
    Dialog dialog;
    int chour, cminute;
    /**
     * Only selectedtimefinal gets an initial value here; the other three strings start as null
     * until onCreate or the spinners fill them.
     */
    String selecteddatetemp, selectedtimetemp, selecteddatefinal, selectedtimefinal = "";
    Spinner sp_date, sp_time;

    /**
     * Builds the slot dialog: a date spinner with today and tomorrow, and a time spinner reloaded
     * on each date change. Saving moves the picked pair into the final fields and preferences.
     */
    public void timeslot() {
        dialog = new Dialog(Fragmentcart.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalerttimeslot2);
        sp_date = (Spinner) dialog.findViewById(R.id.sp_date);
        sp_time = (Spinner) dialog.findViewById(R.id.sptime);
        // Replaced with a fresh list on each open, so the date spinner always has exactly two
        // rows: index 0 is today, index 1 is tomorrow.
        Helper.ArrDateSlot = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        Calendar c = Calendar.getInstance();
        chour = c.get(Calendar.HOUR_OF_DAY);
        cminute = c.get(Calendar.MINUTE);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        int currentMonth = c.get(Calendar.MONTH) + 1;
        int currentYear = c.get(Calendar.YEAR);
        map.put(Helper.Key_dateslot, currentDay + "-" + currentMonth + "-" + currentYear);
        Helper.ArrDateSlot.add(map);
        Calendar cfrom = Calendar.getInstance();
        map = new HashMap<>();
        cfrom.add(Calendar.DATE, 1);
        int currentDay1 = cfrom.get(Calendar.DAY_OF_MONTH);
        int currentMonth1 = cfrom.get(Calendar.MONTH) + 1;
        int currentYear1 = cfrom.get(Calendar.YEAR);
        map.put(Helper.Key_dateslot, currentDay1 + "-" + currentMonth1 + "-" + currentYear1);
        Helper.ArrDateSlot.add(map);
        AdapterDateslotSpinner adapter_date = new AdapterDateslotSpinner(Fragmentcart.this, Helper.ArrDateSlot, R.layout.spinnerrestaurantsubmenu);
        sp_date.setAdapter(adapter_date);
        // Preselects tomorrow from 14:00 onward. This cut-off is one hour earlier than the default
        // in onCreate, which switches at 15:00.
        if (chour > 13) {
            sp_date.setSelection(1);
        } else {
            sp_date.setSelection(0);
        }
        sp_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                selecteddatetemp = Helper.ArrDateSlot.get(position).get(Helper.Key_dateslot);
                // Today lists only slots from chour + 4 onward, while tomorrow lists every slot.
                // The time adapter and its listener are rebuilt on each date change so the time
                // choice matches the date.
                Helper.ArrTimeSlot = new ArrayList<>();
                if (position == 0) {
                    Helper.ArrTimeSlot = dbshiv.gettimeslot(chour + 4);

                } else {
                    Helper.ArrTimeSlot = dbshiv.gettimeslotall();

                }
                AdapterTimeslotSpinner adapter_time = new AdapterTimeslotSpinner(Fragmentcart.this, Helper.ArrTimeSlot, R.layout.spinnerrestaurantsubmenu);
                sp_time.setAdapter(adapter_time);

                // Records the picked slot, or "0" when the row is the placeholder with timeslotid
                // "0", so the save button can reject it.
                sp_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // On selecting a spinner item
                        if (Helper.ArrTimeSlot.get(position).get("timeslotid").equals("0")) {
                            selectedtimetemp = "0";
                        } else {
                            selectedtimetemp = Helper.ArrTimeSlot.get(position).get("timeslot");
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Only the save button commits a choice; closing the dialog any other way leaves the
        // previous slot in place.
        Button btnsave = (Button) dialog.findViewById(R.id.btnsubmit);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The placeholder slot ("0", no slot left that day) keeps the previous slot and
                // shows an error. The dialog closes either way.
                if (selectedtimetemp.equals("0")) {
                    ct.showToastError("Please select another date time slot");

                } else {
                    // The display uses three spaces between date and time, but every write to
                    // "selectectedtimeslot" joins them with two.
                    selecteddatefinal = selecteddatetemp;
                    selectedtimefinal = selectedtimetemp;
                    txttimeslot.setText(selecteddatefinal + "   " + selectedtimefinal);
                    profsession.SetSharedPreferences("selectectedtimeslot", selecteddatefinal + "  " + selectedtimefinal);
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the cart into the RecyclerView, computes the price summary, toggles the empty-cart
     * panel and wires back and checkout. Last, it may apply the first-order promo. It is called
     * from onCreate, after all views are bound.
     */
    public void setValues() {
        arrcartlist = dbshiv.getItemCart();
        GridLayoutManager glm = new GridLayoutManager(this, 1);
        RecyclerView lstcart = (RecyclerView) findViewById(R.id.lstcart);
        Recyclerviewcartedit adapter = new Recyclerviewcartedit(act, arrcartlist, lstcart);
        lstcart.setLayoutManager(glm);
        lstcart.setAdapter(adapter);

        // Free delivery once the cart total reaches "minorder". Example: with minorder 200, a
        // total of 200 is free; at 199.5 the configured charge applies.
        if (Double.parseDouble(dbshiv.getTotalAmount()) >= Double.parseDouble(profsession.GetSharedPreferences("minorder"))) {
            txtdeliverycharge.setText("Free");
            txtdlmessage.setText(profsession.GetSharedPreferences("minordermessagecongratulation"));
            txtdlmessage.setBackgroundColor(Color.parseColor("#056602"));
            profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", "0");

            double amt = 0;
           // Grand total = cart total + delivery - rupee discount, cut to an int. Example: total
           // 180, delivery 30, discount 20 gives 190. amt stays 0, so taxes always show "₹ 0".
           double tt = Double.parseDouble(dbshiv.getTotalAmount()) + amt + (Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
            int t = (int) tt;
            txtgrandtotalamt.setText("₹ " + t);
            int t2 = (int) amt;
            txttaxes.setText("₹ " + t2);
            txttotalamount.setText("₹ " + dbshiv.getTotalAmount());

        } else {
            // Copies the configured charge into the key the totals read. The same key is reset to
            // "0" in the free branch, so it always holds the charge in effect.
            profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
            txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
            txtdlmessage.setText(profsession.GetSharedPreferences("minordermessage"));
            txtdlmessage.setBackgroundColor(Color.parseColor("#BC1E12"));
            double amt= 0;
            double tt = Double.parseDouble(dbshiv.getTotalAmount()) + amt + (Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
            int t = (int) tt;

            txtgrandtotalamt.setText("₹ " + t);
            int t2 = (int) amt;
            txttaxes.setText("₹ " + t2);
            txttotalamount.setText("₹ " + dbshiv.getTotalAmount());
        }


        // The empty-cart panel is shown only when no rows came back; the list stays behind it.
        if (arrcartlist.size() <= 0) {

            rlemptycart.setVisibility(View.VISIBLE);
        } else {

            rlemptycart.setVisibility(View.GONE);
        }
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });


        // Checkout gates in order: a non-zero cart, then login, then an address, then a fresh
        // total before the payment screen opens.
        btncheckoutnow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Double.parseDouble(dbshiv.getTotalAmount()) > 0) {
                    // The trimmed remark is saved before the login check, so it survives a trip
                    // through the login screen.
                    profsession.SetSharedPreferences("remark", etremarks.getText().toString().trim());
                    if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {

                        // With no address chosen, the address list opens instead of payment;
                        // checkout must be tapped again afterward.
                        if (profsession.GetSharedPreferences("selectectedaddress").equals("")) {
                            Intent mgrap = new Intent(Fragmentcart.this, ActivityAddressList.class);
                            startActivity(mgrap);
                        } else {
                            // Recomputes the delivery charge and totals just before payment so the
                            // stored "selectedorder_deliverycharegeorg" matches the current cart.
                            if (Double.parseDouble(dbshiv.getTotalAmount()) >= Double.parseDouble(profsession.GetSharedPreferences("minorder"))) {
                                txtdeliverycharge.setText("Free");
                                txtdlmessage.setText(profsession.GetSharedPreferences("minordermessagecongratulation"));
                                txtdlmessage.setBackgroundColor(Color.parseColor("#056602"));
                                profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", "0");

                                double amt = 0;
                                double tt = Double.parseDouble(dbshiv.getTotalAmount()) + amt + (Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                                int t = (int) tt;

                                txtgrandtotalamt.setText("₹ " + t);
                                int t2 = (int) amt;
                                txttaxes.setText("₹ " + t2);
                                txttotalamount.setText("₹ " + dbshiv.getTotalAmount());

                            } else {
                                profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
                                txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
                                txtdlmessage.setText(profsession.GetSharedPreferences("minordermessage"));
                                txtdlmessage.setBackgroundColor(Color.parseColor("#BC1E12"));
                                double amt = 0;
                                double tt = Double.parseDouble(dbshiv.getTotalAmount()) + amt + (Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                                int t = (int) tt;

                                txtgrandtotalamt.setText("₹ " + t);
                                int t2 = (int) amt;
                                txttaxes.setText("₹ " + t2);
                                txttotalamount.setText("₹ " + dbshiv.getTotalAmount());
                            }
                            Intent mgrap = new Intent(Fragmentcart.this, ActivityPaymentDetails.class);
                            startActivity(mgrap);
                        }

                    } else {
                        Helper.loginfrom = "cart";
                        Intent in = new Intent(Fragmentcart.this, ActivityLogin.class);
                        startActivity(in);
                    }
                } else {
                    Helper.customalert("Your cart has been empty please add items in cart first.", Fragmentcart.this);
                }

            }
        });


        // Keeps the soft keyboard hidden when the screen opens, even though the remarks field
        // exists; any failure here is ignored.
        try {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
        }

        // The first-order promo is applied only when the "fs" promo is on ("1") and the customer
        // has no orders ("0"). applyfirstpromo repeats the minimum-order check itself.
        if (profsession.GetSharedPreferences("fs_status").equals("1") && profsession.GetSharedPreferences("totalorder").equals("0")) {
            String amt = profsession.GetSharedPreferences("fs_selectedpromo_minorder");
            String totalamt = dbshiv.getTotalAmount();
            if (Double.parseDouble(profsession.GetSharedPreferences("fs_selectedpromo_minorder")) <= Double.parseDouble(dbshiv.getTotalAmount())) {
                applyfirstpromo();
            }
        }
    }
    /**
     * Refreshes the discount panel and totals whenever the screen returns, for example after the
     * coupon screen writes a new discount. Any exception, such as parseDouble failing on an empty
     * preference, leaves the views as they were.
     */
    @Override
    public void onResume() {
        super.onResume();
        try

        {
            // Unlike onCreate, this ignores the promo status flag. A stored amount of "0" or ""
            // always shows the promo entry row.
            if (profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("0") || profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("")) {

                lnpromovalue.setVisibility(View.GONE);
                lnpromo.setVisibility(View.VISIBLE);
                txtpromodiscount.setText("₹ 0");
            } else {
                lnpromovalue.setVisibility(View.VISIBLE);
                lnpromo.setVisibility(View.GONE);
                txtpromodiscount.setText("₹ " + profsession.GetSharedPreferences("selectedpromooffinorderrs"));
            }
            // The same free-delivery rule and total formula as setValues, applied to the latest
            // cart total.
            if (Double.parseDouble(dbshiv.getTotalAmount()) >= Double.parseDouble(profsession.GetSharedPreferences("minorder"))) {
                txtdeliverycharge.setText("Free");
                txtdlmessage.setText(profsession.GetSharedPreferences("minordermessagecongratulation"));
                txtdlmessage.setBackgroundColor(Color.parseColor("#056602"));
                profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", "0");

                double amt = 0;
                double tt = Double.parseDouble(dbshiv.getTotalAmount()) + amt + (Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                int t = (int) tt;

                txtgrandtotalamt.setText("₹ " + t);
                int t2 = (int) amt;
                txttaxes.setText("₹ " + t2);
                txttotalamount.setText("₹ " + dbshiv.getTotalAmount());

            } else {
                profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
                txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
                txtdlmessage.setText(profsession.GetSharedPreferences("minordermessage"));
                txtdlmessage.setBackgroundColor(Color.parseColor("#BC1E12"));
                double amt = 0;
                double tt = Double.parseDouble(dbshiv.getTotalAmount()) + amt + (Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                int t = (int) tt;

                txtgrandtotalamt.setText("₹ " + t);
                int t2 = (int) amt;
                txttaxes.setText("₹ " + t2);
                txttotalamount.setText("₹ " + dbshiv.getTotalAmount());
            }

        } catch (
                Exception e
                )

        {
        }
    }

    @Override
    public void onPause() {

        super.onPause();


    }


    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Local time with no zone or milliseconds, e.g. 2024-…T09:05:07 in the form
     * yyyy-MM-ddTHH:mm:ss. It is sent as the timestampcurrent query value.
     */
    public String getTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Asks the server for a bonanza offer for the logged-in customer. On status "1" it stores the
     * bonanza, shows its rupee value as the discount and refreshes the totals. A modal progress
     * dialog stays up until a response or error arrives.
     */
    private void CheckMobileAccess() {
        final CustomProgressDialog pd = new CustomProgressDialog(Fragmentcart.this);
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
        String access_token = Helper.access_token;
        // Query values are joined straight into the URL without encoding; Url.GetUrl turns the
        // result into the final request address.
        String url = ServiceList.RootIp + ServiceList.get_bonanza
                + "access_token=" + access_token
                + "&user_id=" + profsession.GetSharedPreferences("ormidcustomer_id")
                + "&timestampcurrent=" + getTimestamp();
        final String urlweb = Url.GetUrl(url);
        JsonObjectRequest jObjReq = new JsonObjectRequest(Request.Method.GET,
                urlweb, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The payload is read from a nested "response" object with "status" and "message"
                // strings; a missing key throws and lands in the catch.
                if (response != null) {
                    try {
                        Log.d("Userchoice", response.toString());
                        Log.d("url", urlweb);
                        JSONObject jsonResponseHis = null;
                        jsonResponseHis = response.getJSONObject("response");
                        String status = jsonResponseHis.getString("status");
                        String message = jsonResponseHis.getString("message");
                        // Only status "1" carries a "bonanza" value. Any other status just shows
                        // the server message in the standard alert.
                        if (status.equals("1")) {
                            String bonanza = jsonResponseHis.getString("bonanza");
                            profsession.SetSharedPreferences("bonanzastatus", "true");
                            profsession.SetSharedPreferences("bonanzaamt", bonanza);
                            profsession.SetSharedPreferences("bonanzamsg", message);

                            // The bonanza is read as a percentage of the cart total. Example:
                            // total 640 at 5 gives 32.0, stored as "32"; a total of 15 at 5 gives
                            // 0.75, cut to "0".
                            double dd = Double.parseDouble(dbshiv.getTotalAmount());
                            double ddd = Double.parseDouble(bonanza);
                            double tax = dd * (ddd) / 100.0;
                            int tt = (int) tax;
                            profsession.SetSharedPreferences("bonanzaamtapplied", "" + tt);

                            // A bonanza that rounds down to "0" leaves the promo entry row visible
                            // instead of showing a zero discount.
                            if (profsession.GetSharedPreferences("bonanzaamtapplied").equals("0")) {
                                lnpromovalue.setVisibility(View.GONE);
                                lnpromo.setVisibility(View.VISIBLE);
                                txtpromodiscount.setText("₹ 0");
                            } else {
                                lnpromovalue.setVisibility(View.VISIBLE);
                                lnpromo.setVisibility(View.GONE);
                                txtpromodiscount.setText("₹ " + profsession.GetSharedPreferences("bonanzaamtapplied"));
                            }
                            // The delivery charge and totals are recomputed with the same rule and
                            // formula as setValues.
                            if (Double.parseDouble(dbshiv.getTotalAmount()) >= Double.parseDouble(profsession.GetSharedPreferences("minorder"))) {
                                txtdeliverycharge.setText("Free");
                                txtdlmessage.setText(profsession.GetSharedPreferences("minordermessagecongratulation"));
                                txtdlmessage.setBackgroundColor(Color.parseColor("#056602"));
                                profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", "0");

                                double amt = 0;
                                double tt1 = Double.parseDouble(dbshiv.getTotalAmount()) + amt + (Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                                int t = (int) tt1;

                                txtgrandtotalamt.setText("₹ " + t);
                                int t2 = (int) amt;
                                txttaxes.setText("₹ " + t2);
                                txttotalamount.setText("₹ " + dbshiv.getTotalAmount());

                            } else {
                                profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
                                txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
                                txtdlmessage.setText(profsession.GetSharedPreferences("minordermessage"));
                                txtdlmessage.setBackgroundColor(Color.parseColor("#BC1E12"));
                                double amt = 0;
                                double tt2 = Double.parseDouble(dbshiv.getTotalAmount()) + amt + (Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                                int t = (int) tt2;

                                txtgrandtotalamt.setText("₹ " + t);
                                int t2 = (int) amt;
                                txttaxes.setText("₹ " + t2);
                                txttotalamount.setText("₹ " + dbshiv.getTotalAmount());
                            }


                            // Success uses this class's bonanza dialog layout; the failure path
                            // uses Helper's general alert.
                            customalert(message, Fragmentcart.this);
                        } else {
                            Helper.customalert(message, Fragmentcart.this);
                        }


                    } catch (Exception e) {
                        // A parsing failure only closes the progress dialog, and it is closed
                        // again just below; nothing else is shown to the user.
                        pd.dismiss();
                    }
                }
                pd.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares a JSON content type on the GET request; there is no body.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // The cached entry for this URL is removed first, so Volley cannot answer from an earlier
        // response and the bonanza state is always fresh.
        AppController.getInstance().addToRequestQueue(jObjReq, "jobj_req");
    }


    /**
     * Static so any activity can show the one-button bonanza message; OK only dismisses it.
     */
    public static void customalert(String message, Activity act) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertbonanja);
        MyTextView txtmsg;
        txtmsg = (MyTextView) dialog.findViewById(R.id.txtmessage);
        txtmsg.setText(message);
        Button btnok = (Button) dialog.findViewById(R.id.btnok);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Two-button prompt: Cancel just closes it, while Proceed starts the bonanza request before
     * closing.
     */
    public void customalertconfirmation(String message, Activity act) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alertconfirmation);
        MyTextView txtmsg;
        txtmsg = (MyTextView) dialog.findViewById(R.id.txtmessage);
        txtmsg.setText(message);
        Button btnok = (Button) dialog.findViewById(R.id.btnno);
        btnok.setText("Cancel");
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnyes = (Button) dialog.findViewById(R.id.btnyes);
        btnyes.setText("Proceed");
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckMobileAccess();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists the saved favourite carts. Tapping one copies every row of arrdata into it by item id,
     * name, image and quantity unit. The add link opens a dialog for naming a new favourite cart.
     */
    public void customalertfav(Activity act, final ArrayList<HashMap<String, String>> arrdata) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertfavcartnames);
        TextView txtitemname, txtfavcartadd;
        txtitemname = (TextView) dialog.findViewById(R.id.txtitemname);
        txtitemname.setText( "Save All Cart to Favourite");
        lstfavcart = (ListView) dialog.findViewById(R.id.lstqty);
        txtfavcartadd = (TextView) dialog.findViewById(R.id.txtfavcartadd);

        ImageView ivExit = (ImageView) dialog.findViewById(R.id.imgback);
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Loaded into the field so the click handler and the add-name dialog share the same list
        // the adapter shows.
        arrfavcatlist = dbshiv.getFavCarList();
        final AdapterFavCartList adapterfavcartlist = new AdapterFavCartList(act, arrfavcatlist, R.layout.rowfavcartlist);
        lstfavcart.setAdapter(adapterfavcartlist);
        lstfavcart.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                dialog.dismiss();
                String msg = "";
                // msg is overwritten on each pass, so the toast reports only the result for the
                // last item; with no rows the loop does not run and msg stays "".
                for (int i = 0; i < arrdata.size(); i++)
                {
                    HashMap<String, String> map;
                    map = arrdata.get(i);
                    msg = dbshiv.ItemtoFavCart(arrfavcatlist.get(position).get("favcartid"), map.get("item_id"), map.get("item_name"), map.get("item_image"), map.get("qtyunit"));

                }


                Toast.makeText(Fragmentcart.this, msg, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        txtfavcartadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customalertaddtofavname(Fragmentcart.this);
            }
        });
        dialog.show();
    }

    /**
     * Creates a favourite cart from the typed name, trimmed, and shows the database's result
     * message.
     */
    public void customalertaddtofavname(final Activity act) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertaddfavtocart);
        TextView btnadd;
        btnadd = (TextView) dialog.findViewById(R.id.btnadd);
        final EditText etfavcartname = (EditText) dialog.findViewById(R.id.etfavcartname);
        btnadd.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                String name = etfavcartname.getText().toString().trim();

                String msg = dbshiv.CreateFavCart(name);
                Toast.makeText(Fragmentcart.this, msg, Toast.LENGTH_SHORT).show();
                // lstfavcart is set only once the favourites dialog has opened; when it is, both
                // the list and its adapter are reloaded so the new cart shows at once.
                if (lstfavcart!=null)
                {
                    arrfavcatlist = dbshiv.getFavCarList();
                    final AdapterFavCartList adapterfavcartlist = new AdapterFavCartList(act, arrfavcatlist, R.layout.rowfavcartlist);
                    lstfavcart.setAdapter(adapterfavcartlist);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
