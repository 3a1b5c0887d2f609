/*
 * Binds a list of product maps to RecyclerView rows and keeps each row in step with the cart and
 * favourite tables reached through DatabaseHandlershivgrocery. Each bind shows the name, the
 * prices, a computed saving and the cart quantity read from the database. Plus, minus and buy-now
 * touches write a new quantity by insert, update or delete, then re-read the row quantity and the
 * cart totals. The totals go into static text views of MainActivityRecide and
 * ScrollViewShivcheckorg when those are set. Dialogs file an item into a named favourite cart,
 * create such a cart, or switch the item's unit from its JSON quantity list, which rewrites the
 * shared row map and the cart price.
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
 * Adapter whose rows carry no cached cart state: every quantity, colour and icon is taken from the
 * database at bind time or right after a write.
 */
public class RecyclerviewhomeOffer extends RecyclerView.Adapter<RecyclerviewhomeOffer.ViewHolder> {
    /**
     * Built once from the constructor context and reused for every row that onCreateViewHolder
     * inflates.
     */
    LayoutInflater inflater;

    Context context;
    int isdelete=0;
    /**
     * One database handler shared by every bind, listener and dialog, so all of them see the same
     * cart and favourite rows.
     */
    DatabaseHandlershivgrocery dbshiv;
    /**
     * Row data keyed by strings such as item_id, item_name, mrp, sellingprice, qtyunit and
     * quantitylist. The maps are held by reference, so edits made in customalertqty change what
     * later binds of that row display.
     */
    ArrayList<HashMap<String, String>> mList;
    String category_id;
    /**
     * Set by customalertfav when its dialog opens and read by customalertaddtofavname to refresh
     * that list. It stays null until the first favourite dialog is shown.
     */
    ListView lstfavcart;
    String oId;
    float cost = 0, sp = 0, counts = 0;
    int countshiv = 0;

    /**
     * Keeps the context for inflating rows, starting activities and opening dialogs, and opens the
     * database handler that every later call uses.
     */
    public RecyclerviewhomeOffer(Context ctx, ArrayList<HashMap<String, String>> maplist) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.mList = maplist;
        dbshiv = new DatabaseHandlershivgrocery(context);
    }

    @Override
    public RecyclerviewhomeOffer.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false lets the inflated row take layout params
        // from the RecyclerView, which attaches the row itself.
        View view = inflater.inflate(R.layout.rowproductlist2, parent, false);
        RecyclerviewhomeOffer.ViewHolder viewHolder = new RecyclerviewhomeOffer.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerviewhomeOffer.ViewHolder holder, final int position) {
        holder.txtproductname.setText(mList.get(position).get("item_name"));

        holder.txtprice.setText(mList.get(position).get("mrp"));

        holder.txtsellingprice.setText(mList.get(position).get("sellingprice"));
        try {
            // Saving is mrp minus sellingprice, shown to two decimals; for example mrp "120" and
            // sellingprice "99.5" give 20.5, displayed as "Save ₹ 20.50".
            double doubleV = Double.parseDouble(mList.get(position).get("mrp")) - Double.parseDouble(mList.get(position).get("sellingprice"));

            String disValue = String.format("%.2f", Double.parseDouble("" + doubleV));
            holder.txtsavers.setText("Save \u20b9 " + disValue);


        } catch (Exception e) {
            // A null or non-numeric price makes parseDouble throw, and the row then shows a fixed
            // label instead of a number.
            holder.txtsavers.setText("Save N/A");
        }
        // This first quantity text is replaced by the cart check further down, which writes "0"
        // when the item is not in the cart.
        holder.txtqty.setText("" + dbshiv.getItemQtybyId((String) mList.get(position).get("item_id")));
        holder.qtyunit.setText(mList.get(position).get("qtyunit"));
        // Picasso shows the loading drawable while the image downloads and the noimage drawable if
        // the load fails.
        Picasso.with(context).load(mList.get(position).get("item_image")).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).into(holder.itempic);
        holder.txtproductname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row's map is handed to the details screen through the static
                // Helper.cmap rather than through intent extras, so it must be set before the
                // activity starts.
                Helper.cmap = mList.get(position);
                Intent ins = new Intent(context, ActivityItemDetails.class);
                context.startActivity(ins);
            }
        });
        holder.itempic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.cmap = mList.get(position);
                Intent ins = new Intent(context, ActivityItemDetails.class);
                context.startActivity(ins);
            }
        });
        // A zero result from the favourite lookup shows the empty heart; any other result shows
        // the filled heart.
        if (dbshiv.CheckExistfavItem2(mList.get(position).get("item_id")) == 0) {
            holder.ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);

        } else {
            holder.ic_fav.setBackgroundResource(R.drawable.icon_heartselect);

        }
        // A zero cart lookup forces the quantity to "0" and gives both buttons one colour.
        // Otherwise the stored quantity is shown and both buttons take the other colour.
        if (dbshiv.CheckExistitemCart(mList.get(position).get("item_id")) == 0) {
            holder.txtqty.setText("0");
            holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
            holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));
        } else {
            holder.txtqty.setText(dbshiv.getItemQtybyId((String) mList.get(position).get("item_id")));
            holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
            holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));
        }
        holder.ic_fav.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The adapter's context is cast to Activity here, so the adapter must be built
                // with an Activity context or this touch throws ClassCastException.
                customalertfav((Activity) context,mList.get(position),holder.itemView);
                return false;
            }
        });
        holder.qtyunit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                HashMap<String, String> fragValue = new HashMap<String, String>();
                // fragValue is the list's own map, not a copy, so customalertqty's unit change
                // writes straight into mList.
                fragValue = mList.get(position);

                // The whole row view is passed so the dialog can update this row's price, image,
                // quantity and unit views after a choice.
                customalertqty(holder.view, (Activity) context, mList, position, fragValue.get("qtyunit"));
                return false;
            }
        });
        holder.btnplus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every event except the finger lifting is consumed and ignored, so one tap adds
                // exactly one unit rather than one per down, move and up event.
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                HashMap<String, String> invoicemap = new HashMap<String, String>();
                invoicemap = mList.get(position);
                // The new quantity is derived from the text on screen, which must parse as an
                // integer; for example "2" becomes 3, which updates an existing cart row, and "0"
                // becomes 1, which inserts one.
                int qty = Integer.parseInt(holder.txtqty.getText().toString().trim()) + 1;
                // This delete branch is reached only when the shown value is -1 or lower.
                if (qty <= 0) {
                    dbshiv.DeleteOneCart((String) invoicemap.get("item_id"));
                } else {

                    // A zero existence result inserts a full cart row built from the item map;
                    // otherwise only the prices and quantity of the stored row are updated.
                    if (dbshiv.CheckExistitemCart((String) invoicemap.get("item_id")) == 0) {
                        dbshiv.InsertItemCartgrocery((String) invoicemap.get("item_id"), (String) invoicemap.get("item_name"), (String) invoicemap.get("item_image"), (String) invoicemap.get("section_id"), (String) invoicemap.get("category_id"), (String) invoicemap.get("remark"), (String) invoicemap.get("mrp"), invoicemap.get("sellingprice"), (String) invoicemap.get("qtyunit"), (String) invoicemap.get("item_status"), "" + qty);
                    } else {
                        dbshiv.updatCart((String) invoicemap.get("item_id"), invoicemap.get("mrp"), (String) invoicemap.get("sellingprice"), "" + qty);
                    }
                }
                // The quantity and button colours are re-read from the database after the write,
                // so the row shows what was actually stored.
                if (dbshiv.CheckExistitemCart((String) invoicemap.get("item_id")) == 0) {
                    holder.txtqty.setText(dbshiv.getItemQtybyId((String) invoicemap.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));
                } else {

                    holder.txtqty.setText(dbshiv.getItemQtybyId((String) invoicemap.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));

                }
                // Each shared total view is null-checked, so the handler works whether or not
                // those static views have been assigned.
                if (MainActivityRecide.txtqtycarthome != null) {
                    MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome != null) {
                    MainActivityRecide.txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome != null) {
                    MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
                }
                // Returning false leaves the event to any other handlers on the view.
                return false;
            }
        });
        holder.txtbuynow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                HashMap<String, String> invoicemap1 = new HashMap<String, String>();
                invoicemap1 = mList.get(position);
                // Buy now first applies the same one-unit increment as the plus button, so the
                // item is in the cart before the next screen opens.
                int qty = Integer.parseInt(holder.txtqty.getText().toString().trim()) + 1;
                if (qty <= 0) {
                    dbshiv.DeleteOneCart((String) invoicemap1.get("item_id"));
                } else {

                    if (dbshiv.CheckExistitemCart((String) invoicemap1.get("item_id")) == 0) {
                        dbshiv.InsertItemCartgrocery((String) invoicemap1.get("item_id"), (String) invoicemap1.get("item_name"), (String) invoicemap1.get("item_image"), (String) invoicemap1.get("section_id"), (String) invoicemap1.get("category_id"), (String) invoicemap1.get("remark"), (String) invoicemap1.get("mrp"), invoicemap1.get("sellingprice"), (String) invoicemap1.get("qtyunit"), (String) invoicemap1.get("item_status"), "" + qty);
                    } else {
                        dbshiv.updatCart((String) invoicemap1.get("item_id"), invoicemap1.get("mrp"), (String) invoicemap1.get("sellingprice"), "" + qty);
                    }
                }
                if (dbshiv.CheckExistitemCart((String) invoicemap1.get("item_id")) == 0) {
                    holder.txtqty.setText(dbshiv.getItemQtybyId((String) invoicemap1.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));
                } else {

                    holder.txtqty.setText(dbshiv.getItemQtybyId((String) invoicemap1.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));

                }
                if (MainActivityRecide.txtqtycarthome != null) {
                    MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome != null) {
                    MainActivityRecide.txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome != null) {
                    MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
                }
                // A login flag kept in shared preferences chooses the next screen: the cart when
                // it reads "true", the login screen otherwise.
                ProfileSessionManager session = new ProfileSessionManager(context);
                String issaleor = session.GetSharedPreferences("ormidcustomerloginstatus");
                // Calling equals on the returned value assumes GetSharedPreferences gives a
                // non-null string for this key.
                if (issaleor.equals("true")) {
                    Intent ins = new Intent(context, Fragmentcart.class);
                    context.startActivity(ins);

                } else {

                    Intent in = new Intent(context, ActivityLogin.class);
                    context.startActivity(in);


                }
                return false;
            }
        });
        holder.btnminus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                HashMap<String, String> invoicemap2 = new HashMap<String, String>();
                invoicemap2 = mList.get(position);
                // Minus works from the shown quantity as well; for example "3" becomes 2 and
                // updates the row, while "1" becomes 0 and removes the item.
                int qty = Integer.parseInt(holder.txtqty.getText().toString().trim()) - 1;
                if (qty <= 0) {
                    // The delete runs only when the item is in the cart, so pressing minus at "0"
                    // changes nothing in the database.
                    if (dbshiv.CheckExistitemCart((String) invoicemap2.get("item_id")) != 0)
                        dbshiv.DeleteOneCart((String) invoicemap2.get("item_id"));
                } else {

                    // A positive result with no cart row inserts the item at that quantity,
                    // mirroring the plus path.
                    if (dbshiv.CheckExistitemCart((String) invoicemap2.get("item_id")) == 0) {
                        dbshiv.InsertItemCartgrocery((String) invoicemap2.get("item_id"), (String) invoicemap2.get("item_name"), (String) invoicemap2.get("item_image"), (String) invoicemap2.get("section_id"), (String) invoicemap2.get("category_id"), (String) invoicemap2.get("remark"), (String) invoicemap2.get("mrp"), invoicemap2.get("sellingprice"), (String) invoicemap2.get("qtyunit"), (String) invoicemap2.get("item_status"), "" + qty);
                    } else {
                        dbshiv.updatCart((String) invoicemap2.get("item_id"), invoicemap2.get("mrp"), (String) invoicemap2.get("sellingprice"), "" + qty);
                    }
                }
                // As with plus, the quantity and colours come back from the database rather than
                // from the computed value.
                if (dbshiv.CheckExistitemCart((String) invoicemap2.get("item_id")) == 0) {
                    holder.txtqty.setText(dbshiv.getItemQtybyId((String) invoicemap2.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));
                } else {

                    holder.txtqty.setText(dbshiv.getItemQtybyId((String) invoicemap2.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));

                }
                if (MainActivityRecide.txtqtycarthome != null) {
                    MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome != null) {
                    MainActivityRecide.txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome != null) {
                    MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
                }

                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in; changes to that list appear only after the
        // owner notifies the adapter.
        return mList.size();
    }

    /**
     * Caches the row's child views once per inflated row so binds do not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtbuynow, txtproductname, txtdescription, txtprice, txtsellingprice,qtyunit, txtsavers, txtqty;
        ImageView ic_fav, itempic, btnminus, btnplus;
        View view;

        public ViewHolder(View view) {
            super(view);


            // The root view is kept so customalertqty can find further child views of the same
            // row.
            this.view = view;
            txtproductname = (TextView) view.findViewById(R.id.txtproductname);
            txtdescription = (TextView) view.findViewById(R.id.txtdescription);
            qtyunit = (TextView) view.findViewById(R.id.qtyunit);
            txtprice = (TextView) view.findViewById(R.id.txtprice);
            txtbuynow = (TextView) view.findViewById(R.id.txtbuynow);
            txtqty = (TextView) view.findViewById(R.id.txtqty);
            txtsellingprice = (TextView) view.findViewById(R.id.txtsellingprice);
            txtsavers = (TextView) view.findViewById(R.id.txtsavers);
            btnminus = (ImageView) view.findViewById(R.id.btnminus);
            btnplus = (ImageView) view.findViewById(R.id.btnplus);
            itempic = (ImageView) view.findViewById(R.id.itempic);
            ic_fav = (ImageView) view.findViewById(R.id.ic_fav);


        }
    }
    /**
     * Opens a dialog listing the favourite carts; picking one files the item there and then
     * refreshes the heart icon of the row that opened it.
     */
    public  void customalertfav(final Activity act, final HashMap<String,String> favmaplista,View itemView) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertfavcartnames);
        TextView text = (TextView) dialog.findViewById(R.id.txtitemname);
        text.setText(favmaplista.get("item_name"));
        // Stored in the field rather than a local so the create-cart dialog can rebuild this list
        // while it is still open.
        lstfavcart = (ListView) dialog.findViewById(R.id.lstqty);
        TextView add = (TextView) dialog.findViewById(R.id.txtfavcartadd);
        // The heart is looked up on the row view and captured by the click handler, so the icon
        // updates after the dialog closes.
        final ImageView ic_fav = (ImageView) itemView.findViewById(R.id.ic_fav);
        ImageView imgback = (ImageView) dialog.findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The click handler reads the list afresh, so a position still maps to the right entry
        // after a new favourite cart has been added.
        final ArrayList<HashMap<String, String>> arrfavcatlist = dbshiv.getFavCarList();
        AdapterFavCartList adp = new AdapterFavCartList(act, arrfavcatlist, R.layout.rowfavcartlist);
        lstfavcart.setAdapter(adp);
        lstfavcart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The cart id is taken from a fresh read of the favourite cart list at the clicked
                // position, and the item's id, name, image and unit are stored with it.
                dbshiv.ItemtoFavCart(dbshiv.getFavCarList().get(position).get("favcartid"),favmaplista.get("item_id"),favmaplista.get("item_name"),favmaplista.get("item_image"),favmaplista.get("qtyunit"));

                // The heart is recomputed from the database instead of being set to filled, so the
                // icon reflects whatever ItemtoFavCart stored.
                if (dbshiv.CheckExistfavItem2(favmaplista.get("item_id")) == 0) {

                    ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);

                } else {
                    ic_fav.setBackgroundResource(R.drawable.icon_heartselect);

                }
                dialog.dismiss();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The create dialog opens over this one; on success it refreshes lstfavcart so the
                // new cart shows up without reopening.
                customalertaddtofavname((Activity) context);
            }
        });
        dialog.show();
    }

    /**
     * Asks for a name and creates a favourite cart with it, then refreshes the open favourite list
     * if one exists.
     */
    public void customalertaddtofavname(final Activity act) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertaddfavtocart);
        TextView add = (TextView) dialog.findViewById(R.id.btnadd);
        final EditText etfavcartname = (EditText) dialog.findViewById(R.id.etfavcartname);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are removed before the name reaches the database; an empty
                // name is passed on unchanged for CreateFavCart to handle.
                String stfavcartname = etfavcartname.getText().toString().trim();
                // CreateFavCart returns the message to show, so success and failure texts both
                // come from the database layer.
                String msg = dbshiv.CreateFavCart(stfavcartname);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                // The new list adapter is built from a fresh read, so the created cart appears in
                // the favourite dialog opened earlier.
                if (lstfavcart != null) {
                    ArrayList<HashMap<String, String>> arrfavcatlist = dbshiv.getFavCarList();
                    AdapterFavCartList adp = new AdapterFavCartList(act, arrfavcatlist, R.layout.rowfavcartlist);
                    lstfavcart.setAdapter(adp);
                }


                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the item's alternative units from its quantitylist JSON; picking one rewrites the
     * item's unit and prices in the shared map, updates the cart price and refreshes the row and
     * the shared totals.
     */
    public void customalertqty(View viewhv, Activity act, final ArrayList<HashMap<String, String>> maplist, int positioninner, String qtyunit) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertquantity);
        TextView text = (TextView) dialog.findViewById(R.id.txtitemname);
        text.setText(maplist.get(positioninner).get("item_name"));
        ListView lsvqty = (ListView) dialog.findViewById(R.id.lstqty);
        // These views belong to the row that opened the dialog, so a later choice updates that row
        // directly rather than waiting for a rebind.
        TextView txtprice = (TextView) viewhv.findViewById(R.id.txtprice);
        TextView txtsellingprice = (TextView) viewhv.findViewById(R.id.txtsellingprice);
        ImageView itempic = (ImageView) viewhv.findViewById(R.id.itempic);
        TextView qtyunit1 = (TextView) viewhv.findViewById(R.id.qtyunit);
        TextView txtaddtocart = (TextView) viewhv.findViewById(R.id.txtaddtocart);
        TextView txtqty = (TextView) viewhv.findViewById(R.id.txtqty);
        TextView txtsavers = (TextView) viewhv.findViewById(R.id.txtsavers);
        RelativeLayout rlmrp = (RelativeLayout) viewhv.findViewById(R.id.rlmrp);
        // Held by reference, so the puts below change the entry in maplist that later binds read.
        final HashMap<String, String> fragValue = maplist.get(positioninner);

        // Any exception while starting the image load is swallowed so the dialog still opens.
        try {
            Picasso.with(act)

                    .load(fragValue.get("item_image"))
                    .error(R.drawable.noimage).placeholder(R.drawable.loadingimage)
                    .into(itempic);
        } catch (Exception e) {
        }
        // The quantity shown on the row when the dialog opens is read here and captured as
        // finalQty; it is what the cart update below writes, whatever unit is picked.
        int qty = Integer.parseInt(txtqty.getText().toString());
        final ArrayList<HashMap<String, String>> arrqtylist = new ArrayList<HashMap<String, String>>();
        // A parse failure stops the loop and leaves only the entries read so far; a missing or
        // malformed quantitylist yields an empty dialog list.
        try {
            JSONArray jsonarraylist = new JSONArray(fragValue.get("quantitylist"));
            for (int i = 0; i < jsonarraylist.length(); i++) {
                JSONObject obj = jsonarraylist.getJSONObject(i);

                HashMap<String, String> qtylist = new HashMap<String, String>();
                qtylist.put("sellingprice", obj.getString("sellingprice"));
                qtylist.put("mrp", obj.getString("mrp"));
                qtylist.put("qtyunit", obj.getString("qtyunit"));
                qtylist.put("item_id", obj.getString("item_id"));
                // The unit currently shown on the row is marked "true" so the list adapter can
                // mark it as the current choice; for example units "500 g" and "1 kg" with the row
                // at "1 kg" give "false" then "true".
                if (obj.getString("qtyunit").equals(qtyunit)) {
                    qtylist.put("selectstatus", "true");
                } else {
                    qtylist.put("selectstatus", "false");
                }
                arrqtylist.add(qtylist);
            }
        } catch (Exception e) {
        }
        AdapterQtyGrocery adp = new AdapterQtyGrocery(act, arrqtylist, R.layout.rowsquantity);
        lsvqty.setAdapter(adp);
        final int finalQty = qty;
        lsvqty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                HashMap<String, String> setqtyvalue = new HashMap<String, String>();
                setqtyvalue = arrqtylist.get(position);
                // The chosen unit and its prices overwrite the item's map, so the row keeps this
                // unit on later binds and in later cart writes.
                fragValue.put("qtyunit", setqtyvalue.get("qtyunit"));
                fragValue.put("sellingprice", setqtyvalue.get("sellingprice"));
                fragValue.put("mrp", setqtyvalue.get("mrp"));
                String finalCartPrice;

                // An empty, "0" or "null" selling price falls back to mrp; for example
                // sellingprice "0" with mrp "45" stores 45 as the cart price.
                if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0") || fragValue.get("sellingprice").equals("null")) {
                    finalCartPrice = fragValue.get("mrp");
                } else {
                    finalCartPrice = fragValue.get("sellingprice");
                }

                // A zero cart lookup resets the row quantity to "0"; otherwise the stored quantity
                // is shown again.
                if (dbshiv.CheckExistitemCart(fragValue.get("item_id")) == 0) {
                    txtqty.setText("0");
                    txtaddtocart.setVisibility(View.VISIBLE);
                } else {
                    int totalQty = Integer.parseInt(dbshiv.getItemQtybyId(fragValue.get("item_id")));
                    int totalAmt = 0;
                    if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0") || fragValue.get("sellingprice").equals("null")) {
                        totalAmt = (int) Double.parseDouble(fragValue.get("mrp")) ;
                    } else {
                        totalAmt = (int) Double.parseDouble(fragValue.get("sellingprice"));
                    }
                    txtqty.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));
                    txtaddtocart.setVisibility(View.GONE);
                }
                // With no usable selling price both price fields show mrp and the saving and mrp
                // block are hidden.
                if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0") || fragValue.get("sellingprice").equals("null")) {
                    rlmrp.setVisibility(View.INVISIBLE);
                    txtsavers.setVisibility(View.INVISIBLE);
                    txtsellingprice.setText("\u20B9 " + fragValue.get("mrp"));
                    txtprice.setText("\u20B9 " + fragValue.get("mrp"));
                } else {
                    // Equal strings mean no discount, so the saving line and the mrp block are
                    // hidden; the comparison is textual, so "50" and "50.0" count as different.
                    if (fragValue.get("sellingprice").equals(fragValue.get("mrp"))) {
                        txtsavers.setVisibility(View.INVISIBLE);
                        rlmrp.setVisibility(View.INVISIBLE);
                    } else {
                        rlmrp.setVisibility(View.VISIBLE);
                        // The saving is cut to whole rupees; for example mrp "120" and
                        // sellingprice "99.5" give 20.5, shown as "You save ₹ 20".
                        int saver = (int) (Double.parseDouble(fragValue.get("mrp")) - Double.parseDouble(fragValue.get("sellingprice")));
                        txtsavers.setText("You save \u20B9 " + String.valueOf(saver));
                        txtsavers.setVisibility(View.VISIBLE);
                    }
                    String mRP = fragValue.get("mrp");
                    String sellingmRp = fragValue.get("sellingprice");
                    txtsellingprice.setText("\u20B9 " + sellingmRp);
                    txtprice.setText("\u20B9 " + mRP);
                }
                    // The cart row gets the new mrp, the fallback-checked price and the quantity
                    // captured when the dialog opened.
                    dbshiv.updatCart((String) fragValue.get("item_id"),fragValue.get("mrp"), finalCartPrice, "" + finalQty);
                    qtyunit1.setText(fragValue.get("qtyunit"));

                    // Besides the home totals, the checkout screen's total and count are updated
                    // when its static views are set.
                    if (ScrollViewShivcheckorg.txttotalamount != null) {

                        ScrollViewShivcheckorg.txttotalamount.setText("\u20B9 " + dbshiv.getTotalAmount());
                    }
                    if (MainActivityRecide.txtamountbottomhome != null) {

                        MainActivityRecide.txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());
                    }
                    if (MainActivityRecide.txtqtybottomhome != null) {

                        MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
                    }
                    if (ScrollViewShivcheckorg.txtqty != null) {
                        ScrollViewShivcheckorg.txtqty.setText(dbshiv.getTotalItemCount());
                    }
                    if (MainActivityRecide.txtqtycarthome != null) {
                        MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
                    }
                    if (MainActivityRecide.txtamountbottomhome != null) {
                        MainActivityRecide.txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());
                    }
                    if (MainActivityRecide.txtqtybottomhome != null) {
                        MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
                    }
            }
        });
        dialog.show();
    }

    /**
     * Click listener bound to one row view and list position; it reads the quantity and
     * add-to-cart views from that row rather than from a ViewHolder.
     */
    private class btnPlus implements View.OnClickListener {
        View cview;
        int pos = 0;

        public btnPlus(View vew, int ps) {
            cview = vew;
            pos = ps;
        }

        @Override
        public void onClick(View v) {
            HashMap<String, String> invoicemap = new HashMap<String, String>();
            invoicemap = mList.get(pos);
            TextView txtquntity_add1 = (TextView) cview.findViewById(R.id.txtqty);
            TextView txtqty = txtquntity_add1;
            TextView btnaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);
            // Same increment rule as the plus touch handler: the shown text plus one, then an
            // insert or an update.
            int qty = Integer.parseInt(txtqty.getText().toString().trim()) + 1;
            if (qty <= 0) {
                dbshiv.DeleteOneCart((String) invoicemap.get("item_id"));
            } else {

                if (dbshiv.CheckExistitemCart((String) invoicemap.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery((String) invoicemap.get("item_id"), (String) invoicemap.get("item_name"), (String) invoicemap.get("item_image"), (String) invoicemap.get("section_id"), (String) invoicemap.get("category_id"), (String) invoicemap.get("remark"), (String) invoicemap.get("mrp"), invoicemap.get("sellingprice"), (String) invoicemap.get("qtyunit"), (String) invoicemap.get("item_status"), "" + qty);
                } else {
                    dbshiv.updatCart((String) invoicemap.get("item_id"), invoicemap.get("mrp"), (String) invoicemap.get("sellingprice"), "" + qty);
                }
            }
            // After the write the add-to-cart label is shown when the item is absent from the cart
            // and hidden when it is present.
            if (dbshiv.CheckExistitemCart((String) invoicemap.get("item_id")) == 0) {
                btnaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId((String) invoicemap.get("item_id")));
            } else {
                btnaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId((String) invoicemap.get("item_id")));

            }
            if (MainActivityRecide.txtqtycarthome != null) {

                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome != null) {

                MainActivityRecide.txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome != null) {

                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            }
        }
    }

    /**
     * Click listener that lowers the row's quantity by one, using the view and position given at
     * construction.
     */
    private class btnMinus implements View.OnClickListener {
        View cview;
        int pos = 0;

        public btnMinus(View vew, int ps) {
            cview = vew;
            pos = ps;
        }

        @Override
        public void onClick(View v) {
            HashMap<String, String> invoicemap = new HashMap<String, String>();
            invoicemap = mList.get(pos);
            TextView txtquntity_add1 = (TextView) cview.findViewById(R.id.txtqty);
            TextView txtqty = txtquntity_add1;
            TextView btnaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);
            int qty = Integer.parseInt(txtqty.getText().toString().trim()) - 1;
            if (qty <= 0) {
                // At zero or below the item is removed only if the cart holds it, so repeated
                // presses at "0" change nothing.
                if (dbshiv.CheckExistitemCart((String) invoicemap.get("item_id")) != 0)
                    dbshiv.DeleteOneCart((String) invoicemap.get("item_id"));
            } else {

                if (dbshiv.CheckExistitemCart((String) invoicemap.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery((String) invoicemap.get("item_id"), (String) invoicemap.get("item_name"), (String) invoicemap.get("item_image"), (String) invoicemap.get("section_id"), (String) invoicemap.get("category_id"), (String) invoicemap.get("remark"), (String) invoicemap.get("mrp"), invoicemap.get("sellingprice"), (String) invoicemap.get("qtyunit"), (String) invoicemap.get("item_status"), "" + qty);
                } else {
                    dbshiv.updatCart((String) invoicemap.get("item_id"), invoicemap.get("mrp"), (String) invoicemap.get("sellingprice"), "" + qty);
                }
            }
            // The label and quantity are refreshed from the database exactly as in btnPlus.
            if (dbshiv.CheckExistitemCart((String) invoicemap.get("item_id")) == 0) {
                btnaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId((String) invoicemap.get("item_id")));
            } else {
                btnaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId((String) invoicemap.get("item_id")));

            }
            if (MainActivityRecide.txtqtycarthome != null) {

                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome != null) {

                MainActivityRecide.txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome != null) {

                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            }
        }
    }

    /**
     * Click listener that puts the item in the cart at quantity one, inserting a full row when
     * absent or updating the stored one when present.
     */
    private class btnAddtocart implements View.OnClickListener {
        View cview;
        int pos = 0;

        public btnAddtocart(View vew, int ps) {
            cview = vew;
            pos = ps;
        }

        @Override
        public void onClick(View v) {
            HashMap<String, String> invoicemap = new HashMap<String, String>();
            invoicemap = mList.get(pos);
            TextView txtquntity_add1 = (TextView) cview.findViewById(R.id.txtqty);
            TextView txtqty = txtquntity_add1;
            TextView btnaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);
            int qty = Integer.parseInt(txtqty.getText().toString().trim()) ;
            if (dbshiv.CheckExistitemCart(invoicemap.get("item_id")) == 0) {
                // Both branches store a quantity of 1, whatever number the row shows.
                dbshiv.InsertItemCartgrocery(invoicemap.get("item_id"), invoicemap.get("item_name"), invoicemap.get("item_image"), invoicemap.get("section_id"), invoicemap.get("category_id"), invoicemap.get("remark"), invoicemap.get("mrp"), invoicemap.get("sellingprice"), invoicemap.get("qtyunit"), invoicemap.get("item_status"), 1 + "");
            } else {
                dbshiv.updatCart(invoicemap.get("item_id"), invoicemap.get("mrp"), invoicemap.get("sellingprice"), 1 + "");
            }

            // The quantity and the add-to-cart label are re-read after the write, so the label
            // hides once the item is stored.
            if (dbshiv.CheckExistitemCart(invoicemap.get("item_id")) == 0) {
                btnaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId(invoicemap.get("item_id")));
            } else {

                btnaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId(invoicemap.get("item_id")));

            }


            // The same three shared total views are refreshed as in the plus and minus listeners,
            // each only when it is set.
            if (MainActivityRecide.txtqtycarthome != null) {

                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome != null) {

                MainActivityRecide.txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome != null) {

                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            }
        }
    }
}
