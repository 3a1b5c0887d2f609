/*
 * Binds a list of item maps to product rows that show name, prices, discount, pack unit, image and
 * a cart quantity, and lets the user change the cart from each row. Every cart action goes through
 * one DatabaseHandlershivgrocery instance. A handler reads the number shown in the row, inserts,
 * updates or deletes the item's cart row, then re-reads the stored quantity into the row and
 * refreshes whichever shared total views on MainActivityRecide are set. Tapping the image or text
 * opens ActivityItemDetails after the item is placed in the static Helper.cmap; the heart opens a
 * favourites-cart picker, and the unit label opens a pack chooser that rewrites the row's map, its
 * labels and its cart prices. The favourites dialog keeps its ListView in a field so the
 * create-name dialog can refresh it, and the casts of the context to Activity require the adapter
 * to be built with an Activity.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.ActivityItemDetails;
import com.rallaren.theskart.activity.ActivityLogin;
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.activity.ScrollViewShivcheckorg;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter over mList, where each entry is a string map keyed by names such as item_id, item_name,
 * mrp, sellingprice, qtyunit and quantitylist; the click handlers and the pack chooser read and
 * change these same map objects.
 */
public class 
RecyclerviewItemsDiscountO2 extends
        RecyclerView.Adapter<RecyclerviewItemsDiscountO2.ViewHolder> {

    /**
     * Built from the constructor's context and used to inflate each row view.
     */
    LayoutInflater inflater;
    /**
     * Row data held by reference, so values the pack chooser puts into an entry still show when
     * that position is bound again.
     */
    ArrayList<HashMap<String, String>> mList;
    Context context;
    /**
     * Local store for cart rows, favourites carts and the totals shown in the header and bottom
     * bar; every handler in this adapter goes through this one instance.
     */
    DatabaseHandlershivgrocery dbshiv;
    int isdelete = 0;
    float cost = 0, sp = 0, counts = 0;
    int countshiv = 0;
    /**
     * Set by customalertfav and read by customalertaddtofavname, so a newly created favourites
     * cart can appear in the picker that is already open.
     */
    ListView lstfavcart;
    String category_id, oId;

    /**
     * Keeps the caller's list itself rather than a copy, and opens a single database handler that
     * all rows and dialogs share.
     */
    public RecyclerviewItemsDiscountO2(Context ctx,
                                       ArrayList<HashMap<String, String>> data) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.mList = data;
        dbshiv = new DatabaseHandlershivgrocery(ctx);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching to the parent, because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.rowsitemlisto1, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Fills the row from mList and the store, then attaches handlers that all use position1 as it
     * was at bind time.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position1) {

        holder.txtproductname.setText(mList.get(position1).get("item_name"));
        holder.txtprice.setText(mList.get(position1).get("mrp"));
        holder.txtsellingprice.setText(mList.get(position1).get("sellingprice"));
        // A missing discountpercent key shows as null % Off, because string concatenation turns a
        // null value into the text null.
        holder.txtsavers.setText(mList.get(position1).get("discountpercent") + " % Off");
        // This quantity is overwritten by the cart check below, which shows 0 when the item has no
        // cart row.
        holder.txtqty.setText(dbshiv.getItemQtybyId(mList.get(position1).get("item_id")) + "");
        holder.qtyunit.setText(mList.get(position1).get("qtyunit"));

        // Picasso shows the loading drawable while fetching and the noimage drawable if the load
        // fails.
        Picasso.with(context)
                .load(mList.get(position1).get("item_image"))
                .error(R.drawable.noimage)
                .placeholder(R.drawable.loadingimage)
                .into(holder.itempic);

        // The heart state is read from the favourites table on every bind, so a recycled row never
        // keeps the previous item's heart.
        if (dbshiv.CheckExistfavItem2(mList.get(position1).get("item_id")) == 0) {
            holder.ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);
        } else {
            holder.ic_fav.setBackgroundResource(R.drawable.icon_heartselect);
        }


        // Both buttons get one colour when the item has no cart row and the other when it has one;
        // rows are recycled, so each bind sets both states explicitly.
        if (dbshiv.CheckExistitemCart(mList.get(position1).get("item_id")) == 0) {
            holder.txtqty.setText("0");
            holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
            holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));
        } else {
            holder.txtqty.setText(dbshiv.getItemQtybyId(mList.get(position1).get("item_id")));
            holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
            holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));
        }


        // The item reaches the details screen through the static Helper.cmap rather than intent
        // extras, so it must be assigned before startActivity.
        holder.itempic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = mList.get(position1);
                Intent ia = new Intent(context, ActivityItemDetails.class);
                context.startActivity(ia);
            }
        });


        holder.txtproductname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = mList.get(position1);
                Intent ia = new Intent(context, ActivityItemDetails.class);
                context.startActivity(ia);
            }
        });


        // A view keeps only its last click listener, so this replaces the image listener set
        // above, and the image tap takes its item from Helper.Arritemlist at the same position
        // instead of from mList.
        holder.itempic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = Helper.Arritemlist.get(position1);
                Intent ia = new Intent(context, ActivityItemDetails.class);
                context.startActivity(ia);
            }
        });

        // This likewise replaces the name listener above and is itself replaced by the next one,
        // so a name tap ends up reading Helper.Arritemlist.
        holder.txtproductname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = Helper.Arritemlist.get(position1);
                Intent ia = new Intent(context, ActivityItemDetails.class);
                context.startActivity(ia);
            }
        });
        holder.txtproductname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = Helper.Arritemlist.get(position1);
                Intent ia = new Intent(context, ActivityItemDetails.class);
                context.startActivity(ia);
            }
        });

        // The price and discount labels open the same details screen from Helper.Arritemlist, so
        // that list must hold at least position1 + 1 entries or get throws
        // IndexOutOfBoundsException.
        holder.txtsellingprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = Helper.Arritemlist.get(position1);
                Intent ia = new Intent(context, ActivityItemDetails.class);
                context.startActivity(ia);
            }
        });


        holder.txtprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = Helper.Arritemlist.get(position1);
                Intent ia = new Intent(context, ActivityItemDetails.class);
                context.startActivity(ia);
            }
        });

        holder.txtsavers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = Helper.Arritemlist.get(position1);
                Intent ia = new Intent(context, ActivityItemDetails.class);
                context.startActivity(ia);
            }
        });

        // Adds one to the number shown in the row, not to the stored quantity, so the label must
        // hold a plain integer or parseInt throws NumberFormatException.
        holder.btnplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> map = new HashMap<>();
                map = mList.get(position1);
                // Example: a label of 2 gives qty 3, which updates the existing cart row; a label
                // of 0 with no cart row inserts the item with quantity 1.
                int qty = Integer.parseInt(holder.txtqty.getText().toString().trim()) + 1;
                // Reached only when the label shows a negative number.
                if (qty <= 0) {
                    dbshiv.DeleteOneCart(map.get("item_id"));

                } else {

                    // A new cart row copies the item's id, name, image, section, category, remark,
                    // prices, unit and status from the map; an existing row only gets its prices
                    // and quantity updated.
                    if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                        dbshiv.InsertItemCartgrocery(map.get("item_id"),
                                map.get("item_name"), map.get("item_image"),
                                map.get("section_id"), map.get("category_id"),
                                map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), qty + "");

                    } else {
                        dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), qty + "");

                    }

                }

                // The label is refreshed from the store rather than from qty, so it shows what was
                // actually saved.
                if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                    holder.txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));

                } else {
                    holder.txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));

                }


                // Header and bottom-bar totals are static views on MainActivityRecide; each one is
                // null-checked, so its update is skipped when that view isn't set.
                if (MainActivityRecide.txtqtycarthome != null) {
                    MainActivityRecide.txtqtycarthome.setText(dbshiv
                            .getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome != null) {
                    MainActivityRecide.txtamountbottomhome.setText("\u20B9 "
                            + dbshiv.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome != null) {
                    MainActivityRecide.txtqtybottomhome.setText(dbshiv
                            .getTotalItemCount());
                }

            }
        });


        // Rebuilds the cart around this item, refreshes the totals, then opens the cart screen or
        // the login screen.
        holder.txtbuynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                HashMap<String, String> map = new HashMap<>();
                map = mList.get(position1);
                // Buy now empties the cart so it only holds this item
                dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
                // qty comes from the row label, which the cart deletion above leaves unchanged: a
                // label of 2 gives 3, and a label of 0 gives 1.
                int qty = Integer.parseInt(holder.txtqty.getText().toString().trim()) + 1;

                if (qty <= 0) {
                    dbshiv.DeleteOneCart(map.get("item_id"));
                } else {

                    // With the cart emptied above, this is the insert path, and the item goes back
                    // in with the map's details and the new qty.
                    if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                        dbshiv.InsertItemCartgrocery(map.get("item_id"),
                                map.get("item_name"), map.get("item_image"),
                                map.get("section_id"), map.get("category_id"),
                                map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), qty + "");

                    } else {
                        dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), qty + "");

                    }

                }

                // Same store-driven refresh as the plus button, so the label shows the quantity
                // actually saved for this item.
                if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                    holder.txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));

                } else {
                    holder.txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));

                }


                if (MainActivityRecide.txtqtycarthome != null) {
                    MainActivityRecide.txtqtycarthome.setText(dbshiv
                            .getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome != null) {
                    MainActivityRecide.txtamountbottomhome.setText("\u20B9 "
                            + dbshiv.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome != null) {
                    MainActivityRecide.txtqtybottomhome.setText(dbshiv
                            .getTotalItemCount());
                }

                // Only the exact stored string true counts as logged in; any other value sends the
                // user to ActivityLogin, and the cart has already been rewritten either way.
                ProfileSessionManager psessionmgr = new ProfileSessionManager(context);
                String login = psessionmgr.GetSharedPreferences("ormidcustomerloginstatus");
                if (login.equals("true")) {
                    Intent icartfilter = new Intent((Activity) context, Fragmentcart.class);
                    context.startActivity(icartfilter);
                } else {
                    Intent ilogin = new Intent((Activity) context, ActivityLogin.class);
                    context.startActivity(ilogin);
                }


            }
        });

        // Subtracts one from the number shown; zero or below removes the cart row, and the delete
        // is skipped when no row exists, so minus at 0 leaves the store unchanged.
        holder.btnminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> map = new HashMap<>();
                map = mList.get(position1);
                int qty = Integer.parseInt(holder.txtqty.getText().toString().trim()) - 1;

                // Example: a label of 1 gives qty 0 and deletes the row; a label of 3 gives 2 and
                // updates it.
                if (qty <= 0) {
                    if (dbshiv.CheckExistitemCart(map.get("item_id")) != 0) {
                        dbshiv.DeleteOneCart(map.get("item_id"));
                    }

                } else {

                    // Insert is reached only when the label showed 2 or more while the item has no
                    // cart row, that is, when the label and the store disagree.
                    if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                        dbshiv.InsertItemCartgrocery(map.get("item_id"),
                                map.get("item_name"), map.get("item_image"),
                                map.get("section_id"), map.get("category_id"),
                                map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), qty + "");

                    } else {
                        dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), qty + "");

                    }

                }

                if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                    holder.txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));

                } else {
                    holder.txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));

                }


                if (MainActivityRecide.txtqtycarthome != null) {
                    MainActivityRecide.txtqtycarthome.setText(dbshiv
                            .getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome != null) {
                    MainActivityRecide.txtamountbottomhome.setText("\u20B9 "
                            + dbshiv.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome != null) {
                    MainActivityRecide.txtqtybottomhome.setText(dbshiv
                            .getTotalItemCount());
                }

            }
        });

        // Passes the row view so the dialog can reset this row's heart after a favourites cart is
        // chosen.
        holder.ic_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customalertfav((Activity) context, mList.get(position1), holder.itemView);
            }
        });


        // Opens the pack chooser with the row view, the whole list, this position and the current
        // unit, so the matching pack can be marked as selected.
        holder.qtyunit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map = mList.get(position1);
                customalertqty(holder.vi, (Activity) context, mList, position1, map.get("qtyunit"));


            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up each row widget once per inflated view; vi is kept so customalertqty can find the
     * same widgets again by id.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtproductname, txtdescription, qtyunit, txtprice, txtqty,
                txtbuynow, txtsellingprice, txtsavers;
        ImageView btnminus, btnplus, itempic, ic_fav;

        View vi;

        public ViewHolder(View v) {
            super(v);
            this.vi = v;


            txtproductname = (TextView) vi.findViewById(R.id.txtproductname);
            txtdescription = (TextView) vi.findViewById(R.id.txtdescription);
            qtyunit = (TextView) vi.findViewById(R.id.qtyunit);
            txtprice = (TextView) vi.findViewById(R.id.txtprice);
            txtqty = (TextView) vi.findViewById(R.id.txtqty);
            txtbuynow = (TextView) vi.findViewById(R.id.txtbuynow);
            txtsellingprice = (TextView) vi
                    .findViewById(R.id.txtsellingprice);
            txtsavers = (TextView) vi.findViewById(R.id.txtsavers);
            btnminus = (ImageView) vi.findViewById(R.id.btnminus);
            btnplus = (ImageView) vi.findViewById(R.id.btnplus);
            itempic = (ImageView) vi.findViewById(R.id.itempic);
            ic_fav = (ImageView) vi.findViewById(R.id.ic_fav);

        }
    }


    /**
     * Listener for a row layout that has an add-to-cart label: it finds the quantity and
     * txtaddtocart views inside cview, changes the stored quantity by one as the plus handler
     * does, and shows the add label only while the item has no cart row.
     */
    private class btnPlus implements View.OnClickListener {
        View cview;
        /**
         * Index into mList, fixed when the listener is created.
         */
        int pos;

        public btnPlus(View cview, int pos) {
            this.cview = cview;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<>();
            map = mList.get(pos);

            TextView txtQty = (TextView) cview.findViewById(R.id.txtqty);
            // findViewById returns null when cview has no txtaddtocart id, and the visibility
            // calls below would then throw.
            TextView btnAdd = (TextView) cview.findViewById(R.id.txtaddtocart);


            int qty = Integer.parseInt(txtQty.getText().toString().trim()) + 1;
            if (qty <= 0) {
                dbshiv.DeleteOneCart(map.get("item_id"));

            } else {

                if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery(map.get("item_id"),
                            map.get("item_name"), map.get("item_image"),
                            map.get("section_id"), map.get("category_id"),
                            map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), qty + "");

                } else {
                    dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), qty + "");

                }

            }

            // The add label is visible only while the item has no cart row, so it stands in for
            // the quantity controls until the item is added.
            if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                btnAdd.setVisibility(View.VISIBLE);
                txtQty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

            } else {
                btnAdd.setVisibility(View.GONE);
                txtQty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

            }


            if (MainActivityRecide.txtqtycarthome != null) {
                MainActivityRecide.txtqtycarthome.setText(dbshiv
                        .getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome != null) {
                MainActivityRecide.txtamountbottomhome.setText("\u20B9 "
                        + dbshiv.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome != null) {
                MainActivityRecide.txtqtybottomhome.setText(dbshiv
                        .getTotalItemCount());
            }
        }
    }

    /**
     * Same lookup and refresh as btnPlus, but it subtracts one; at zero or below the cart row is
     * removed when it exists, which makes the add label visible again.
     */
    private class btnMinus implements View.OnClickListener {
        View cview;
        int pos;

        public btnMinus(View cview, int pos) {
            this.cview = cview;
            this.pos = pos;


        }

        @Override
        public void onClick(View v) {

            HashMap<String, String> map = new HashMap<>();
            map = mList.get(pos);

            TextView txtQty = (TextView) cview.findViewById(R.id.txtqty);
            TextView btnAdd = (TextView) cview.findViewById(R.id.txtaddtocart);


            // Example: a label of 1 gives 0, the row is deleted and txtaddtocart becomes visible
            // again.
            int qty = Integer.parseInt(txtQty.getText().toString().trim()) - 1;

            if (qty <= 0) {
                if (dbshiv.CheckExistitemCart(map.get("item_id")) != 0) {
                    dbshiv.DeleteOneCart(map.get("item_id"));
                }

            } else {

                if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery(map.get("item_id"),
                            map.get("item_name"), map.get("item_image"),
                            map.get("section_id"), map.get("category_id"),
                            map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), qty + "");

                } else {
                    dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), qty + "");

                }

            }

            if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                btnAdd.setVisibility(View.VISIBLE);
                txtQty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

            } else {
                btnAdd.setVisibility(View.GONE);
                txtQty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

            }


            if (MainActivityRecide.txtqtycarthome != null) {
                MainActivityRecide.txtqtycarthome.setText(dbshiv
                        .getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome != null) {
                MainActivityRecide.txtamountbottomhome.setText("\u20B9 "
                        + dbshiv.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome != null) {
                MainActivityRecide.txtqtybottomhome.setText(dbshiv
                        .getTotalItemCount());
            }

        }
    }

    /**
     * Sets the item's cart quantity to exactly 1 whatever was shown: a missing row is inserted
     * with 1 and an existing row is updated to 1, so a row at 5 drops to 1.
     */
    private class btnAddtocart implements View.OnClickListener {
        View cview;
        int pos;

        public btnAddtocart(View cview, int pos) {
            this.cview = cview;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {

            HashMap<String, String> map = new HashMap<>();
            map = mList.get(pos);

            TextView txtQty = (TextView) cview.findViewById(R.id.txtqty);
            TextView btnAdd = (TextView) cview.findViewById(R.id.txtaddtocart);
            Integer.parseInt(txtQty.getText().toString().trim());

            if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                dbshiv.InsertItemCartgrocery(map.get("item_id"),
                        map.get("item_name"), map.get("item_image"),
                        map.get("section_id"), map.get("category_id"),
                        map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), 1 + "");
            } else {
                dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), 1 + "");
            }


            if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                btnAdd.setVisibility(View.VISIBLE);
                txtQty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
            } else {
                btnAdd.setVisibility(View.GONE);
                txtQty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
            }

            if (MainActivityRecide.txtqtycarthome != null) {
                MainActivityRecide.txtqtycarthome.setText(dbshiv
                        .getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome != null) {
                MainActivityRecide.txtamountbottomhome.setText("\u20B9 "
                        + dbshiv.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome != null) {
                MainActivityRecide.txtqtybottomhome.setText(dbshiv
                        .getTotalItemCount());
            }
        }


    }


    /**
     * Shows a dialog listing the favourites carts from the store; picking one adds this item to
     * that cart, resets the row's heart from the favourites table and shows the store's message as
     * a toast.
     */
    public void customalertfav(Activity act, final HashMap<String, String> data, View v) {
        Dialog d = new Dialog(act);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.customalertfavcartnames);

        TextView txtitemname = (TextView) d.findViewById(R.id.txtitemname);
        // Saved in the field so customalertaddtofavname can swap in a fresh adapter while this
        // dialog is open.
        lstfavcart = (ListView) d.findViewById(R.id.lstqty);
        TextView txtaddfav = (TextView) d.findViewById(R.id.txtfavcartadd);
        // The heart is found in the row view passed in, so the result lands on the tapped row as
        // long as that view still shows the same item.
        final ImageView ic_fav = (ImageView) v.findViewById(R.id.ic_fav);

        txtitemname.setText(data.get("item_name"));


        ImageView imgback = (ImageView) d.findViewById(R.id.imgback);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        // Final because the item-click handler reads this same list to turn a clicked position
        // into its favcartid.
        final ArrayList<HashMap<String, String>> arrfavcatlist = dbshiv.getFavCarList();

        AdapterFavCartList adapter = new AdapterFavCartList(act, arrfavcatlist, R.layout.rowfavcartlist);
        lstfavcart.setAdapter(adapter);
        lstfavcart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dismissing first closes the picker even if the store call below throws.
                d.dismiss();
                // ItemtoFavCart gets the chosen cart's favcartid plus the item's id, name, image
                // and unit, and its returned text is what the toast shows.
                String msg = dbshiv.ItemtoFavCart(arrfavcatlist.get(position).get("favcartid"), data.get("item_id"), data.get("item_name"), data.get("item_image"), data.get("qtyunit"));

                if (dbshiv.CheckExistfavItem2(data.get("item_id")) == 0) {
                    ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);
                } else {
                    ic_fav.setBackgroundResource(R.drawable.icon_heartselect);
                }


                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                d.dismiss();

            }
        });


        // Opens the name dialog over this one; the picker stays open and is refreshed through
        // lstfavcart.
        txtaddfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customalertaddtofavname((Activity) context);
            }
        });

        d.show();
    }


    /**
     * Asks for a name for a new favourites cart and creates that cart through the store.
     */
    public void customalertaddtofavname(Activity act) {
        final Dialog d = new Dialog(act);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.customalertaddfavtocart);

        TextView btnadd = (TextView) d.findViewById(R.id.btnadd);

        final EditText etfavcartname = (EditText) d.findViewById(R.id.etfavcartname);


        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is trimmed, and an empty result is passed to CreateFavCart unchanged;
                // the message it returns is shown whatever the outcome.
                String name = etfavcartname.getText().toString().trim();
                String msg = dbshiv.CreateFavCart(name);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                // lstfavcart is set only after customalertfav has run, so the refresh is skipped
                // if this adapter has never opened a picker.
                if (lstfavcart != null) {
                    ArrayList<HashMap<String, String>> arrfavcatlist = dbshiv.getFavCarList();
                    AdapterFavCartList adapter = new AdapterFavCartList(act, arrfavcatlist, R.layout.rowfavcartlist);
                    lstfavcart.setAdapter(adapter);
                }

                d.dismiss();
            }
        });


        d.show();
    }


    /**
     * Shows the item's pack sizes from its quantitylist JSON; choosing one rewrites the row's unit
     * and prices in the list entry, on screen and in the cart, then refreshes every total view
     * that is set.
     */
    public void customalertqty(View v, Activity act, final ArrayList<HashMap<String, String>> mList, final int pos, String qtyunit) {
        final Dialog d = new Dialog(act);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.customalertquantity);

        TextView txtitemname = (TextView) d.findViewById(R.id.txtitemname);
        ListView lstqty = (ListView) d.findViewById(R.id.lstqty);

        // Row widgets are found in v, the row view passed by the unit click, so the changes apply
        // directly to that row until it is bound again.
        final TextView txtprice = (TextView) v.findViewById(R.id.txtprice);
        final TextView txtsellingprice = (TextView) v.findViewById(R.id.txtsellingprice);
        final ImageView imgPic = (ImageView) v.findViewById(R.id.itempic);
        final TextView qtyunits = (TextView) v.findViewById(R.id.qtyunit);
        final TextView txtqty = (TextView) v.findViewById(R.id.txtqty);
        final TextView txtsavers = (TextView) v.findViewById(R.id.txtsavers);
        final RelativeLayout rlmrp = (RelativeLayout) v.findViewById(R.id.rlmrp);


        // fragValue is the list's own map, so values put into it below persist for later binds of
        // this position.
        final HashMap<String, String> fragValue = mList.get(pos);
        // Any exception from starting the image load is swallowed so the dialog still opens.
        try {

            Picasso.with(act)
                    .load(fragValue.get("item_image"))
                    .error(R.drawable.noimage)
                    .placeholder(R.drawable.loadingimage)
                    .into(imgPic);


        } catch (Exception ie) {

        }


        // The number shown when the dialog opens is kept as qtyinitial and written back with the
        // new pack; a non-integer label makes parseInt throw before the dialog shows.
        int qty = Integer.parseInt(txtqty.getText().toString());
        int qtyinitial = qty;

        txtitemname.setText(mList.get(pos).get("item_name"));


        JSONArray jsonArray = null;
        ArrayList<HashMap<String, String>> arrqtylist = new ArrayList<>();

        // An invalid or missing quantitylist ends in the outer catch and leaves the pack list
        // empty; a bad entry hits the inner catch and break, so only the entries before it are
        // listed.
        try {

            jsonArray = new JSONArray(fragValue.get("quantitylist"));


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobject = jsonArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                try {

                    map.put("sellingprice", jobject.getString("sellingprice"));
                    map.put("mrp", jobject.getString("mrp"));
                    map.put("qtyunit", jobject.getString("qtyunit"));
                    map.put("item_id", jobject.getString("item_id"));

                    // selectstatus marks each entry whose unit equals the row's current unit,
                    // letting the pack adapter highlight it.
                    if (jobject.getString("qtyunit").equals(qtyunit)) {
                        map.put("selectstatus", "true");
                    } else {
                        map.put("selectstatus", "false");
                    }


                    arrqtylist.add(map);


                } catch (Exception e) {
                    break;
                }
            }


        } catch (Exception ie) {

        }


        // The pack adapter shows arrqtylist, and the click handler maps a clicked position back to
        // the same list.
        AdapterQtyGrocery adapter = new AdapterQtyGrocery(act, arrqtylist, R.layout.rowsquantity);

        lstqty.setAdapter(adapter);
        lstqty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                d.dismiss();
                // Only the chosen entry's qtyunit, sellingprice and mrp are copied into fragValue;
                // the cart row written below is the one for fragValue's own item_id.
                HashMap<String, String> map = arrqtylist.get(position);
                fragValue.put("qtyunit", map.get("qtyunit"));
                fragValue.put("sellingprice", map.get("sellingprice"));
                fragValue.put("mrp", map.get("mrp"));


                String sellingprice = "";
                // A selling price that is empty, 0 or the text null counts as absent, and the mrp
                // is then the price stored in the cart.
                if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0") || fragValue.get("sellingprice").equals("null")) {
                    sellingprice = fragValue.get("mrp");
                } else {
                    sellingprice = fragValue.get("sellingprice");
                }

                // With no cart row the label shows 0; otherwise it shows the stored quantity.
                if (dbshiv.CheckExistitemCart(fragValue.get("item_id")) == 0) {
                    txtqty.setText("0");
                } else {


                    int cartqty = Integer.parseInt(dbshiv.getItemQtybyId(fragValue.get("item_id")));
                    int sq;
                    if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0") || fragValue.get("sellingprice").equals("null")) {
                        sq = (int) Double.parseDouble(fragValue.get("mrp"));
                    } else {
                        sq = (int) Double.parseDouble(fragValue.get("sellingprice"));
                    }

                    txtqty.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));
                }
                String mrpprice = "";
                // With no selling price, or with one equal to the mrp, the mrp block and the
                // savings label are hidden and both price labels show the plain price.
                if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0") || fragValue.get("sellingprice").equals("null")) {

                    rlmrp.setVisibility(View.INVISIBLE);
                    txtsavers.setVisibility(View.INVISIBLE);
                    txtsellingprice.setText(fragValue.get("mrp"));

                    mrpprice = fragValue.get("mrp");

                    txtprice.setText(fragValue.get("mrp"));

                } else {
                    // This is a string comparison, so 100 and 100.0 count as different and the
                    // savings branch runs, showing a saving of 0.
                    if (fragValue.get("sellingprice").equals(fragValue.get("mrp"))) {


                        rlmrp.setVisibility(View.INVISIBLE);
                        txtsavers.setVisibility(View.INVISIBLE);
                        mrpprice = fragValue.get("mrp");
                        txtsellingprice.setText(fragValue.get("sellingprice"));


                        txtprice.setText(fragValue.get("mrp"));
                    } else {
                        rlmrp.setVisibility(View.VISIBLE);
                        double sellingPrice = Double.parseDouble(fragValue.get("sellingprice"));
                        double mrpPrice = Double.parseDouble(fragValue.get("mrp"));
                        // The saving is truncated to whole units: mrp 120.5 and selling price 99
                        // differ by 21.5, which shows as You save ₹ 21; a selling price above the
                        // mrp gives a negative figure.
                        int savers = (int) (mrpPrice - sellingPrice);
                        mrpprice = fragValue.get("mrp");
                        txtsellingprice.setText(fragValue.get("sellingprice"));

                        txtsavers.setText("You save \u20B9 " + savers + "");
                        txtprice.setText(fragValue.get("mrp"));
                        txtsavers.setVisibility(View.VISIBLE);
                    }
                }

                // This writes the chosen pack's mrp and price (the mrp without a selling price)
                // with the quantity captured when the dialog opened.
                dbshiv.updatCart(fragValue.get("item_id"), fragValue.get("mrp"), sellingprice, qtyinitial + "");
                qtyunits.setText(fragValue.get("qtyunit"));


                // The checkout screen's static total views are refreshed as well when they are
                // set, alongside the home totals below.
                if (ScrollViewShivcheckorg.txttotalamount != null) {
                    ScrollViewShivcheckorg.txttotalamount.setText("\u20B9 " + dbshiv.getTotalAmount());
                }
                if (ScrollViewShivcheckorg.txtqty != null) {
                    ScrollViewShivcheckorg.txtqty.setText(dbshiv.getTotalItemCount());
                }

                if (MainActivityRecide.txtqtycarthome != null) {
                    MainActivityRecide.txtqtycarthome.setText(dbshiv
                            .getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome != null) {
                    MainActivityRecide.txtamountbottomhome.setText("\u20B9 "
                            + dbshiv.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome != null) {
                    MainActivityRecide.txtqtybottomhome.setText(dbshiv
                            .getTotalItemCount());
                }

            }
        });


        d.show();
    }

}
