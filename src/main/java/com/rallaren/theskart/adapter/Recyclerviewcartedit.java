/*
 * Shows each cart entry as a row with name, quantity and line total, and lets the user raise,
 * lower or remove that entry's quantity. Every click first writes the change to the local cart
 * store held in dbshiv, then reads the stored quantity back into the row. It then re-checks the
 * first-order promotion through applyfirstpromo and refreshes the totals shown in static views of
 * MainActivityRecide, Fragmentcart and Fragmentcartorg. Promotion and delivery values are shared
 * with those screens through string keys in ProfileSessionManager. The promotion keys are always
 * rewritten before the totals, because the grand total subtracts the stored discount.
 */
package com.rallaren.theskart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.activity.Fragmentcartorg;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class Recyclerviewcartedit extends RecyclerView.Adapter<Recyclerviewcartedit.ViewHolder> {
    LayoutInflater inflater;
    Context context;
    /**
     * Row data, one map per cart entry, keyed by column names such as item_id, item_name and
     * sellingprice; click handlers index it by the position captured when the row was bound.
     */
    ArrayList<HashMap<String, String>> mList;
    /**
     * Local cart store; every quantity, total and item count shown by this adapter is read back
     * from it rather than kept in fields here.
     */
    DatabaseHandlershivgrocery dbshiv;
    /**
     * Preference store through which promotion, minimum-order and delivery-charge values are read
     * and written as strings; most of them are parsed with Double.parseDouble, so they must hold
     * numeric text.
     */
    ProfileSessionManager profsession;
    String oId;
    String category_id;
    int isdelete = 0;
    float cost = 0, sp = 0;
    float counts = 0;
    int countshiv = 0;
    /**
     * The list this adapter is attached to; the delete handler swaps a freshly built adapter into
     * it.
     */
    RecyclerView rview;

    /**
     * Row data, the cart store and the preference store are all bound to the given context, so the
     * adapter should not outlive it.
     */
    public Recyclerviewcartedit(Context context, ArrayList<HashMap<String, String>> mList, RecyclerView rview) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.rview = rview;
        dbshiv = new DatabaseHandlershivgrocery(context);
        profsession = new ProfileSessionManager(context);
        this.mList = mList;
    }

    @Override
    public Recyclerviewcartedit.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row uses the rowcartorgedit2 layout, whose ids ViewHolder and the click handlers
        // look up.
        View view = inflater.inflate(R.layout.rowcartorgedit2, parent, false);
        Recyclerviewcartedit.ViewHolder holder = new Recyclerviewcartedit.ViewHolder(view);
        return holder;
    }

    /**
     * Fills one row and attaches fresh click listeners that capture this position, so a click
     * always refers to the entry at that index in mList.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        HashMap<String, String> map = new HashMap<>();
        map = mList.get(position);
        // The unit selling price is shown first and stays only when the item is not in the cart
        // store; otherwise the line total below replaces it.
        holder.txtprice.setText(map.get("sellingprice"));
        holder.txtproductname.setText(map.get("item_name"));

        // A result of 0 from CheckExistitemCart is treated throughout this adapter as the item
        // being absent from the cart store, so the row shows quantity 0.
        if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
            holder.txtqty.setText("0");
        } else {

            holder.txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

            // Line total is stored quantity times unit price, truncated to an int; for example
            // quantity "3" and price "24.5" give 73.5, shown as 73.
            int amt = (int) (Double.parseDouble(dbshiv.getItemQtybyId(map.get("item_id"))) * Double.parseDouble(map.get("sellingprice")));

            holder.txtprice.setText("" + amt);
        }


        // Each row's view is passed to the listeners so they can find its price and quantity text
        // views again when clicked.
        holder.btnplus.setOnClickListener(new btnplus(holder.vi, position));
        holder.btnminus.setOnClickListener(new btnminus(holder.vi, position));

        holder.ic_delete.setOnClickListener(new btndelete(holder.vi, position));


    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed in; this adapter never adds to or removes from mList,
        // and removal works by building a new adapter instead.
        return mList.size();


    }

    /**
     * Applies the stored first-order promotion to the current cart, reading every promo setting
     * from keys prefixed fs_ and copying it into the selected-promo keys that the totals code
     * uses. It does nothing when the cart total is below the promo's minimum order. Both values
     * are parsed as doubles, so empty or non-numeric preference text throws NumberFormatException.
     */
    public void applyfirstpromo() {

        if (Double.parseDouble(profsession.GetSharedPreferences("fs_selectedpromo_minorder")) <= Double.parseDouble(dbshiv.getTotalAmount())) {

            // Copies the promo id, code, wallet amount and wallet unit, and the server-side
            // discount value and its unit, into the active selection.
            profsession.SetSharedPreferences("selectedpromocodeid", profsession.GetSharedPreferences("fs_selectedpromocodeid"));
            profsession.SetSharedPreferences("selectedpromocode", profsession.GetSharedPreferences("fs_selectedpromocode"));
            profsession.SetSharedPreferences("selectedpromoaddtowalleters", profsession.GetSharedPreferences("fs_selectedpromo_addtowallate_rs"));
            // The applied discount starts at "0" and is only filled in below, once the unit is
            // known; the raw server value is kept under the _server key.
            profsession.SetSharedPreferences("selectedpromooffinorderrs", "0");
            profsession.SetSharedPreferences("selectedpromooffinorderrs_server", profsession.GetSharedPreferences("fs_selectedpromo_offinorder_rs"));
            profsession.SetSharedPreferences("selectedpromoaddtowalletein", profsession.GetSharedPreferences("fs_selectedpromo_addtowallate_in"));
            profsession.SetSharedPreferences("selectedpromooffinorderin", profsession.GetSharedPreferences("fs_selectedpromo_offinorder_in"));
            // Static flag in Helper, set as the text "true" and read outside this class.
            Helper.isapplypromo = "true";

            // A unit of "rs" means the server value is a flat amount and is used as is; any other
            // unit is treated as a percentage of the cart total.
            if (profsession.GetSharedPreferences("selectedpromooffinorderin").equals("rs")) {
                profsession.SetSharedPreferences("selectedpromooffinorderrs", profsession.GetSharedPreferences("selectedpromooffinorderrs_server"));

            }
            else {

                // percentage discount on the cart total
                int promoamount = (int) (Double.parseDouble(dbshiv.getTotalAmount()) * Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs_server")) / 100);
                // For example a cart total of 450 and a server value of 10 give 450 * 10 / 100 =
                // 45; any fraction is dropped by the int cast.
                profsession.SetSharedPreferences("selectedpromooffinorderrs", "" + promoamount);

            }
            // A non-zero, non-empty discount is shown in whichever cart screen currently has its
            // promo views, with the promo entry hidden and the value label shown.
            if (!profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("0") && !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("")) {

                if (Fragmentcart.lnpromovalue != null) {
                    Fragmentcart.lnpromovalue.setVisibility(View.VISIBLE);
                    Fragmentcart.lnpromo.setVisibility(View.GONE);
                    Fragmentcart.txtpromodiscount.setText("₹ " + profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                }

                if (Fragmentcartorg.lnpromovalue != null) {
                    Fragmentcartorg.lnpromovalue.setVisibility(View.VISIBLE);
                    Fragmentcartorg.lnpromo.setVisibility(View.GONE);
                    Fragmentcartorg.txtpromodiscount.setText("₹ " + profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                }

                // An applied discount clears the bonanza amount and status, so the two are not
                // active together.
                profsession.SetSharedPreferences("bonanzaamt", "0");
                profsession.SetSharedPreferences("bonanzaamtapplied", "0");
                profsession.SetSharedPreferences("bonanzastatus", "false");
                profsession.SetSharedPreferences("selectedpromocodestatus", "true");
            }
            else {
                // A zero or empty discount still marks the promo as applied and shows the value
                // panel, with the discount label reading the stored value.
                profsession.SetSharedPreferences("selectedpromocodestatus", "true");
                if (Fragmentcart.lnpromovalue != null) {
                    Fragmentcart.lnpromovalue.setVisibility(View.VISIBLE);
                    Fragmentcart.lnpromo.setVisibility(View.GONE);
                    Fragmentcart.txtpromodiscount.setText("₹ " + profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                }

                if (Fragmentcartorg.lnpromovalue != null) {
                    Fragmentcartorg.lnpromovalue.setVisibility(View.VISIBLE);
                    Fragmentcartorg.lnpromo.setVisibility(View.GONE);
                    Fragmentcartorg.txtpromodiscount.setText("₹ " + profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                }

            }
        }

    }

    /**
     * Handles the minus button for the row captured at bind time; a quantity that falls to zero or
     * below removes the item from the cart store.
     */
    private class btnminus implements View.OnClickListener {

        int pos;
        View cview;

        /**
         * cview is the row's root view and pos is its index in mList, both fixed when the row was
         * bound.
         */
        public btnminus(View cview, int pos) {

            this.cview = cview;
            this.pos = pos;


        }

        /**
         * The steps run in a fixed order: update the store, refresh the row, re-evaluate the
         * promo, then refresh the totals. Totals come last because the grand total reads the
         * discount the promo step writes.
         */
        @Override
        public void onClick(View view) {
            HashMap<String, String> map = new HashMap<>();
            map = mList.get(pos);
            MyTextView txtprice = (MyTextView) cview.findViewById(R.id.txtprice);
            MyTextView txtqty = (MyTextView) cview.findViewById(R.id.txtqty);


            // The new quantity is based on the number shown in the row, which must parse as an
            // int. For example, a row showing "1" gives 0, which takes the delete branch.
            int qty = Integer.parseInt(txtqty.getText().toString().trim()) - 1;


            // The delete is guarded, so pressing minus on an item that is not in the store changes
            // nothing.
            if (qty <= 0) {
                if (dbshiv.CheckExistitemCart(map.get("item_id")) != 0) {
                    dbshiv.DeleteOneCart(map.get("item_id"));
                }

            } else {

                // A positive quantity for an item not yet in the store inserts it with all its row
                // fields; otherwise only mrp, selling price and quantity are updated.
                if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery(map.get("item_id"), map.get("item_name"), map.get("item_image"), map.get("section_id"), map.get("category_id"), map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), "" + qty);
                } else {
                    dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), "" + qty);
                }
            }

            // The quantity and line total are re-read from the store so the row shows exactly what
            // was saved. Both branches parse the stored quantity, so they rely on getItemQtybyId
            // returning numeric text even for an item that was just deleted.
            if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

                int amt = (int) (Double.parseDouble(dbshiv.getItemQtybyId(map.get("item_id"))) * Double.parseDouble(map.get("sellingprice")));
                txtprice.setText("" + amt);
            } else {

                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

                int amt = (int) (Double.parseDouble(dbshiv.getItemQtybyId(map.get("item_id"))) * Double.parseDouble(map.get("sellingprice")));
                txtprice.setText("" + amt);

            }

            // The first-order promotion is re-evaluated only when fs_status is "1" and totalorder
            // is "0", since a changed quantity can move the cart total across the promo's minimum
            // order.
            if (profsession.GetSharedPreferences("fs_status").equals("1")) {
                if (profsession.GetSharedPreferences("totalorder").equals("0")) {


                    String minorder = profsession.GetSharedPreferences("fs_selectedpromo_minorder");

                    String totalorderamount = dbshiv.getTotalAmount();
                    // At or above the minimum the promo is applied again, which also recomputes a
                    // percentage discount on the new total.
                    if (Double.parseDouble(profsession.GetSharedPreferences("fs_selectedpromo_minorder")) <= Double.parseDouble(dbshiv.getTotalAmount()))
                    {

                        applyfirstpromo();


                    } else {
                        // Below the minimum every selected-promo key is reset: no id or code,
                        // status "false", discount and wallet amount "0", both units "rs". The
                        // grand total then subtracts nothing.
                        profsession.SetSharedPreferences("selectedpromooffinorderin", "rs");
                        profsession.SetSharedPreferences("selectedpromocodeid", "");
                        profsession.SetSharedPreferences("selectedpromocodestatus", "false");

                        profsession.SetSharedPreferences("selectedpromooffinorderrs", "0");

                        profsession.SetSharedPreferences("selectedpromocode", "");
                        profsession.SetSharedPreferences("selectedpromoaddtowalleters", "0");
                        profsession.SetSharedPreferences("selectedpromoaddtowalletein", "rs");
                        // Each cart screen's promo views are touched only if that screen's static
                        // views exist.
                        if (Fragmentcart.lnpromovalue != null) {
                            Fragmentcart.lnpromovalue.setVisibility(View.GONE);
                            Fragmentcart.lnpromo.setVisibility(View.VISIBLE);
                            Fragmentcart.txtpromodiscount.setText("₹ 0");
                        }
                        if (Fragmentcartorg.lnpromovalue != null) {
                            Fragmentcartorg.lnpromovalue.setVisibility(View.GONE);
                            Fragmentcartorg.lnpromo.setVisibility(View.VISIBLE);
                            Fragmentcartorg.txtpromodiscount.setText("₹ 0");
                        }
                    }
                }
            }


            // The bottom bar and cart badge in MainActivityRecide are refreshed from the store's
            // totals whenever those views exist.
            if (MainActivityRecide.txtqtycarthome != null) {
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            }

            if (MainActivityRecide.txtamountbottomhome != null) {
                MainActivityRecide.txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());

            }

            if (MainActivityRecide.txtqtybottomhome != null) {
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            }

            // Totals are only recomputed while the Fragmentcart views exist; otherwise the
            // preference updates in this block are also skipped.
            if (Fragmentcart.txtgrandtotalamt != null && Fragmentcart.txttaxes != null && Fragmentcart.txtdeliverycharge != null && Fragmentcart.txttotalamount != null) {
                // Delivery is free once the cart total reaches the stored minorder value, and the
                // message switches between the congratulation text and the minimum-order text.
                if (Double.parseDouble(dbshiv.getTotalAmount()) >= Double.parseDouble(profsession.GetSharedPreferences("minorder"))) {
                    Fragmentcart.txtdeliverycharge.setText("Free");
                    Fragmentcart.txtdlmessage.setText(profsession.GetSharedPreferences("minordermessagecongratulation"));
                    Fragmentcart.txtdlmessage.setBackgroundColor(Color.parseColor("#056602"));

                    // The delivery charge used for the order is stored before the grand total is
                    // computed, because the formula reads this key back.
                    profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", "0");

                    // Grand total is the cart total plus the stored delivery charge minus the
                    // stored discount, truncated to an int. For example, a total of 450, delivery
                    // 0 and discount 45 give ₹ 405.
                    double grandtotal = Double.parseDouble(dbshiv.getTotalAmount()) + 0.0 + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg")) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                    Fragmentcart.txtgrandtotalamt.setText("₹ " + (int) grandtotal);

                    Fragmentcart.txttaxes.setText("₹ " + (int) 0);
                    Fragmentcart.txttotalamount.setText("₹ " + dbshiv.getTotalAmount());

                } else {

                    // Below the minimum, the order's delivery charge is copied from
                    // selectedorder_deliverycharege, and that value is shown and added into the
                    // grand total.
                    profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));

                    Fragmentcart.txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));

                    Fragmentcart.txtdlmessage.setText(profsession.GetSharedPreferences("minordermessage"));
                    Fragmentcart.txtdlmessage.setBackgroundColor(Color.parseColor("#BC1E12"));

                    // For example, a total of 300 with a stored charge of 40 and no discount gives
                    // ₹ 340; taxes are always shown as ₹ 0.
                    double grandtotal = Double.parseDouble(dbshiv.getTotalAmount()) + 0.0 + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg")) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                    Fragmentcart.txtgrandtotalamt.setText("₹ " + (int) grandtotal);

                    Fragmentcart.txttaxes.setText("₹ " + (int) 0);
                    Fragmentcart.txttotalamount.setText("₹ " + dbshiv.getTotalAmount());

                }
            }
        }

    }

    /**
     * Handles the plus button for the row captured at bind time, adding one to the shown quantity
     * and inserting the item if the store does not yet hold it.
     */
    private class btnplus implements View.OnClickListener {

        int pos;
        View cview;

        public btnplus(View cview, int pos) {

            this.cview = cview;
            this.pos = pos;


        }

        /**
         * Follows the same order as the minus handler (store, row, promo, totals), so the grand
         * total sees the discount just written.
         */
        @Override
        public void onClick(View view) {
            HashMap<String, String> map = new HashMap<>();
            map = mList.get(pos);
            MyTextView txtprice = (MyTextView) cview.findViewById(R.id.txtprice);
            MyTextView txtqty = (MyTextView) cview.findViewById(R.id.txtqty);


            // For example, a row showing "0" gives 1, which inserts the item with quantity 1
            // through InsertItemCartgrocery.
            int qty = Integer.parseInt(txtqty.getText().toString().trim()) + 1;


            if (qty <= 0) {
                dbshiv.DeleteOneCart(map.get("item_id"));
            } else {

                if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery(map.get("item_id"), map.get("item_name"), map.get("item_image"), map.get("section_id"), map.get("category_id"), map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), "" + qty);
                } else {
                    dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), "" + qty);
                }
            }


            // The row shows the stored quantity and its truncated line total after the write, not
            // the locally computed qty.
            if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

                int amt = (int) (Double.parseDouble(dbshiv.getItemQtybyId(map.get("item_id"))) * Double.parseDouble(map.get("sellingprice")));
                txtprice.setText("" + amt);
            } else {

                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

                int amt = (int) (Double.parseDouble(dbshiv.getItemQtybyId(map.get("item_id"))) * Double.parseDouble(map.get("sellingprice")));
                txtprice.setText("" + amt);

            }

            // Same first-order promo gate as the minus handler: fs_status "1" and no earlier
            // orders.
            if (profsession.GetSharedPreferences("fs_status").equals("1")) {
                if (profsession.GetSharedPreferences("totalorder").equals("0")) {


                    String minorder = profsession.GetSharedPreferences("fs_selectedpromo_minorder");

                    String totalorderamount = dbshiv.getTotalAmount();
                    if (Double.parseDouble(profsession.GetSharedPreferences("fs_selectedpromo_minorder")) <= Double.parseDouble(dbshiv.getTotalAmount())) {

                        applyfirstpromo();


                    } else {
                        // Below the minimum the selected-promo keys are cleared exactly as in the
                        // minus handler. Only Fragmentcart's promo views are reset here, not
                        // Fragmentcartorg's.
                        profsession.SetSharedPreferences("selectedpromooffinorderin", "rs");
                        profsession.SetSharedPreferences("selectedpromocodeid", "");
                        profsession.SetSharedPreferences("selectedpromocodestatus", "false");

                        profsession.SetSharedPreferences("selectedpromooffinorderrs", "0");

                        profsession.SetSharedPreferences("selectedpromocode", "");
                        profsession.SetSharedPreferences("selectedpromoaddtowalleters", "0");
                        profsession.SetSharedPreferences("selectedpromoaddtowalletein", "rs");
                        Fragmentcart.lnpromovalue.setVisibility(View.GONE);
                        Fragmentcart.lnpromo.setVisibility(View.VISIBLE);
                        Fragmentcart.txtpromodiscount.setText("₹ 0");
                    }
                }
            }

            // Only the cart badge is refreshed before the totals; the bottom amount and quantity
            // follow after them.
            if (MainActivityRecide.txtqtycarthome != null) {
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            }
            // Same free-delivery and grand-total logic as the minus handler, keyed on the stored
            // minorder value.
            if (Fragmentcart.txtgrandtotalamt != null && Fragmentcart.txttaxes != null && Fragmentcart.txtdeliverycharge != null && Fragmentcart.txttotalamount != null) {
                if (Double.parseDouble(dbshiv.getTotalAmount()) >= Double.parseDouble(profsession.GetSharedPreferences("minorder"))) {
                    Fragmentcart.txtdeliverycharge.setText("Free");
                    Fragmentcart.txtdlmessage.setText(profsession.GetSharedPreferences("minordermessagecongratulation"));
                    Fragmentcart.txtdlmessage.setBackgroundColor(Color.parseColor("#056602"));

                    profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", "0");

                    // The delivery key was just set to "0", so the grand total here is the cart
                    // total minus the stored discount.
                    double grandtotal = Double.parseDouble(dbshiv.getTotalAmount()) + 0.0 + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg")) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                    Fragmentcart.txtgrandtotalamt.setText("₹ " + (int) grandtotal);

                    Fragmentcart.txttaxes.setText("₹ " + (int) 0);
                    Fragmentcart.txttotalamount.setText("₹ " + dbshiv.getTotalAmount());
                } else {

                    // The standard charge is copied into the per-order key before use, so later
                    // readers of selectedorder_deliverycharegeorg see the charge that matches the
                    // current total.
                    profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
                    Fragmentcart.txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
                    Fragmentcart.txtdlmessage.setText(profsession.GetSharedPreferences("minordermessage"));
                    Fragmentcart.txtdlmessage.setBackgroundColor(Color.parseColor("#BC1E12"));

                    double grandtotal = Double.parseDouble(dbshiv.getTotalAmount()) + 0.0 + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg")) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                    Fragmentcart.txtgrandtotalamt.setText("₹ " + (int) grandtotal);

                    Fragmentcart.txttaxes.setText("₹ " + (int) 0);
                    Fragmentcart.txttotalamount.setText("₹ " + dbshiv.getTotalAmount());
                }
            }

            // The bottom-bar amount and item count are refreshed from the store after the totals.
            if (MainActivityRecide.txtamountbottomhome != null) {
                MainActivityRecide.txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome != null) {
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            }


        }

    }

    /**
     * Handles the delete icon. It removes the item from the store and rebuilds the whole list from
     * the store, instead of removing one row from mList.
     */
    private class btndelete implements View.OnClickListener {

        int pos;
        View cview;

        public btndelete(View cview, int pos) {

            this.cview = cview;
            this.pos = pos;


        }

        /**
         * The item is removed first, so the rebuilt list, the promo check and the totals all see
         * the cart without it.
         */
        @Override
        public void onClick(View view) {
            HashMap<String, String> map = new HashMap<>();
            map = mList.get(pos);

            // Unlike the minus handler, this deletes without checking first whether the item
            // exists.
            dbshiv.DeleteOneCart(map.get("item_id"));
            Toast.makeText(context, "item has been removed from cart", Toast.LENGTH_SHORT).show();


            // A one-column grid layout is set again together with the new adapter, so the list
            // keeps a single-column look after the swap.
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);

            // The new adapter gets a fresh list from getItemCart. This adapter's mList is left
            // unchanged, so its captured positions no longer apply after the swap.
            Recyclerviewcartedit adapter = new Recyclerviewcartedit(context, dbshiv.getItemCart(), rview);


            rview.setLayoutManager(mLayoutManager);
            rview.setAdapter(adapter);

            // The first-order promo is re-evaluated on the reduced total, which can drop it below
            // the minimum and clear the discount.
            if (profsession.GetSharedPreferences("fs_status").equals("1")) {
                if (profsession.GetSharedPreferences("totalorder").equals("0")) {


                    String minorder = profsession.GetSharedPreferences("fs_selectedpromo_minorder");

                    String totalorderamount = dbshiv.getTotalAmount();
                    // Parsing happens after the delete, so an empty cart's total must still be
                    // numeric text for this comparison.
                    if (Double.parseDouble(profsession.GetSharedPreferences("fs_selectedpromo_minorder")) <= Double.parseDouble(dbshiv.getTotalAmount())) {

                        applyfirstpromo();

                    } else {
                        // The promo selection is reset as in the other handlers, and only
                        // Fragmentcart's promo views are updated.
                        profsession.SetSharedPreferences("selectedpromooffinorderin", "rs");
                        profsession.SetSharedPreferences("selectedpromocodeid", "");
                        profsession.SetSharedPreferences("selectedpromocodestatus", "false");

                        profsession.SetSharedPreferences("selectedpromooffinorderrs", "0");

                        profsession.SetSharedPreferences("selectedpromocode", "");
                        profsession.SetSharedPreferences("selectedpromoaddtowalleters", "0");
                        profsession.SetSharedPreferences("selectedpromoaddtowalletein", "rs");
                        Fragmentcart.lnpromovalue.setVisibility(View.GONE);
                        Fragmentcart.lnpromo.setVisibility(View.VISIBLE);
                        Fragmentcart.txtpromodiscount.setText("₹ 0");
                    }
                }
            }

            // The badge and bottom bar are refreshed before the totals block here, unlike the plus
            // handler's order. The values are the same either way, since all of them are read from
            // the store.
            if (MainActivityRecide.txtqtycarthome != null) {
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome != null) {
                MainActivityRecide.txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome != null) {
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            }

            // Same delivery and grand-total calculation as the other handlers, run after the promo
            // step so it subtracts the current discount.
            if (Fragmentcart.txtgrandtotalamt != null && Fragmentcart.txttaxes != null && Fragmentcart.txtdeliverycharge != null && Fragmentcart.txttotalamount != null) {
                if (Double.parseDouble(dbshiv.getTotalAmount()) >= Double.parseDouble(profsession.GetSharedPreferences("minorder"))) {
                    Fragmentcart.txtdeliverycharge.setText("Free");
                    Fragmentcart.txtdlmessage.setText(profsession.GetSharedPreferences("minordermessagecongratulation"));
                    Fragmentcart.txtdlmessage.setBackgroundColor(Color.parseColor("#056602"));
                    // For free delivery, "0" is stored first and then read back into the grand
                    // total.
                    profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", "0");
                    double grandtotal = Double.parseDouble(dbshiv.getTotalAmount()) + 0.0 + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg")) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                    Fragmentcart.txtgrandtotalamt.setText("₹ " + (int) grandtotal);

                    Fragmentcart.txttaxes.setText("₹ " + (int) 0);
                    Fragmentcart.txttotalamount.setText("₹ " + dbshiv.getTotalAmount());
                } else {
                    // Below the minimum, the standard charge is stored and shown, and it is
                    // included in the grand total.
                    profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
                    Fragmentcart.txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
                    Fragmentcart.txtdlmessage.setText(profsession.GetSharedPreferences("minordermessage"));
                    Fragmentcart.txtdlmessage.setBackgroundColor(Color.parseColor("#BC1E12"));
                    double grandtotal = Double.parseDouble(dbshiv.getTotalAmount()) + 0.0 + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg")) - Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                    Fragmentcart.txtgrandtotalamt.setText("₹ " + (int) grandtotal);

                    Fragmentcart.txttaxes.setText("₹ " + (int) 0);
                    Fragmentcart.txttotalamount.setText("₹ " + dbshiv.getTotalAmount());
                }
            }
            // show the empty-cart view once nothing is left
            if (Double.parseDouble(dbshiv.getTotalAmount()) <= 0) {
                // A total of zero or less is treated as an empty cart. Each view is guarded
                // separately, because the empty-cart panel and the delivery label may not both
                // exist.
                if (Fragmentcart.rlemptycart != null) {
                    Fragmentcart.rlemptycart.setVisibility(View.VISIBLE);
                }
                if (Fragmentcart.txtdeliverycharge != null) {
                    Fragmentcart.txtdeliverycharge.setText("₹ 0");
                }
            }

        }

    }

    /**
     * Holds one row's views; vi is the row root that the click listeners search again by id.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ic_delete;
        MyTextView txtproductname, txtprice, txtqty;
        View vi;
        ImageView btnminus, btnplus;

        /**
         * Looks up the six row widgets once per inflated row, so binding only sets text and
         * listeners.
         */
        public ViewHolder(View i) {
            super(i);
            vi = i;
            ic_delete = (ImageView) vi.findViewById(R.id.ic_delete);
            txtproductname = (MyTextView) vi.findViewById(R.id.txtproductname);
            txtprice = (MyTextView) vi.findViewById(R.id.txtprice);
            txtqty = (MyTextView) vi.findViewById(R.id.txtqty);

            btnminus = (ImageView) vi.findViewById(R.id.btnminus);
            btnplus = (ImageView) vi.findViewById(R.id.btnplus);

        }


    }

}
