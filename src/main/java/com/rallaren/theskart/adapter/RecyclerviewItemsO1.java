/*
 * Adapter that lists products in a RecyclerView, one row per string map from mList, read by keys
 * such as "item_id", "item_name", "mrp", "sellingprice", "qtyunit" and "quantitylist".
 * onBindViewHolder fills each row and colours it from the local cart and favourite data held by
 * dbshiv, then wires its clicks. Taps on the image or texts put the row's map in Helper.cmap and
 * open ActivityItemDetails. The plus, minus and buy-now taps write a new quantity through dbshiv,
 * read the stored quantity back into the row and refresh the static total views on
 * MainActivityRecide. Dialogs let the user file the item into a named favourite cart or switch its
 * pack unit, which rewrites prices in the shared map and in the cart.
 */
package com.rallaren.theskart.adapter;

import android.annotation.SuppressLint;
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
 * Rows come from mList, one row per map. Each row's cart state is read from dbshiv on every bind,
 * so rows stay in step with the stored cart when views are recycled.
 */
public class RecyclerviewItemsO1 extends RecyclerView.Adapter<RecyclerviewItemsO1.ViewHolder> {


    Context context;
    LayoutInflater inflater;
    /**
     * One handler, made in the constructor, serves every row, listener and dialog of this adapter.
     */
    DatabaseHandlershivgrocery dbshiv;
    int isdelete = 0;
    float cost = 0;
    float sp = 0;
    float counts = 0;
    int countshiv = 0;
    String category_id;
    String oId;
    /**
     * Holds the list view of the favourite-cart dialog opened most recently, so
     * customalertaddtofavname can reload it after a new cart is created.
     */
    ListView lstfavcart;
    /**
     * The caller's list is kept as given; customalertqty writes new unit and prices into its maps,
     * so later binds show the changed values.
     */
    ArrayList<HashMap<String, String>> mList;

    /**
     * The context must be an Activity, since the favourite and unit dialogs cast it to Activity
     * when they open.
     */
    public RecyclerviewItemsO1(Context context,ArrayList<HashMap<String, String>> mList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = mList;
        dbshiv = new DatabaseHandlershivgrocery(context);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = inflater.inflate(R.layout.rowsitemlisto1, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txtproductname.setText(mList.get(position).get("item_name"));
        holder.txtprice.setText(mList.get(position).get("mrp"));
        holder.txtsellingprice.setText(mList.get(position).get("sellingprice"));
        // The percent string is shown as given, so "15" reads "15 % Off".
        holder.txtsavers.setText(mList.get(position).get("discountpercent") + " % Off");
        holder.txtqty.setText(dbshiv.getItemQtybyId(mList.get(position).get("item_id")) + "");
        holder.qtyunit.setText(mList.get(position).get("qtyunit"));


        // Picasso shows loadingimage until the image arrives and noimage if the load fails.
        Picasso.with(context).load(mList.get(position).get("item_image")).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).into(holder.itempic);
        // A result of 0 is treated as "not in any favourite cart" and shows the empty heart; any
        // other value shows the filled heart.
        int x = dbshiv.CheckExistfavItem2(mList.get(position).get("item_id"));

        if (x == 0) {
            holder.ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);
        } else {
            holder.ic_fav.setBackgroundResource(R.drawable.icon_heartselect);
        }


        // A row with no cart entry shows "0" with both buttons in #BC1E12. A row in the cart shows
        // the stored quantity with both buttons in #056602. The click handlers below repeat this
        // same rule after every change.
        if (dbshiv.CheckExistitemCart(mList.get(position).get("item_id")) == 0) {

            holder.txtqty.setText("0");
            holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
            holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));


        } else {
            holder.txtqty.setText(dbshiv.getItemQtybyId(mList.get(position).get("item_id")));
            holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
            holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));
        }
        // The image and the name, price, selling price and savings texts all open the details
        // screen the same way: the row's map goes into the static Helper.cmap before the activity
        // starts, because the Intent carries no extras.
        holder.itempic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = mList.get(position);
                Intent i = new Intent(context, ActivityItemDetails.class);
                context.startActivity(i);
            }
        });
        holder.txtproductname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = mList.get(position);
                Intent i = new Intent(context, ActivityItemDetails.class);
                context.startActivity(i);
            }
        });holder.txtproductname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = mList.get(position);
                Intent i = new Intent(context, ActivityItemDetails.class);
                context.startActivity(i);
            }
        });
        holder.txtsellingprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = mList.get(position);
                Intent i = new Intent(context, ActivityItemDetails.class);
                context.startActivity(i);
            }
        });
        holder.txtprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = mList.get(position);
                Intent i = new Intent(context, ActivityItemDetails.class);
                context.startActivity(i);
            }
        });
        holder.txtsavers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = mList.get(position);
                Intent i = new Intent(context, ActivityItemDetails.class);
                context.startActivity(i);
            }
        });
        // Plus takes the quantity from the row's text, not from the database, adds one and stores
        // it. A row showing "0" has no cart entry, so the item is inserted with quantity "1"; a
        // row showing "2" updates the existing entry to "3".
        holder.btnplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map = mList.get(position);
                int qty = 0;
                // parseInt throws on text that is not a whole number; the bind only puts "0" or
                // the stored quantity here.
                qty = Integer.parseInt(holder.txtqty.getText().toString().trim());
                qty = qty + 1;
                if (qty <= 0) {

                    dbshiv.DeleteOneCart(map.get("item_id"));

                } else {

                    if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                        dbshiv.InsertItemCartgrocery(map.get("item_id"), map.get("item_name"), map.get("item_image"), map.get("section_id"), map.get("category_id"), map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), qty + "");
                    } else {
                        dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), qty + "");
                    }
                }

                // The text is set from the stored quantity, not from qty, so the row shows what
                // the database now holds; the colour rule from the bind is applied again.
                if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {

                    holder.txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));


                } else {

                    holder.txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));
                }


                // Each static view on MainActivityRecide is checked for null, so the totals are
                // pushed only when that view has been set.
                if (MainActivityRecide.txtqtycarthome != null) {
                    MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome != null) {
                    // The total amount is prefixed with the rupee sign, for example "₹ 240".
                    MainActivityRecide.txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome != null) {
                    MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
                }
            }
        });
        // Buy now removes cart data with the "tablecart" argument first, then writes this item at
        // the shown quantity plus one, and finally opens the cart or the login screen.
        holder.txtbuynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map = mList.get(position);
                // This call runs before the insert or update below, so the item written afterwards
                // is not removed by it.
                dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
                int qty = 0;
                // The quantity still comes from the row text read before the clear, so a row
                // showing "2" puts the item in the cart with quantity "3".
                qty = Integer.parseInt(holder.txtqty.getText().toString().trim());
                qty = qty + 1;
                if (qty <= 0) {

                    dbshiv.DeleteOneCart(map.get("item_id"));

                } else {

                    if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                        dbshiv.InsertItemCartgrocery(map.get("item_id"), map.get("item_name"), map.get("item_image"), map.get("section_id"), map.get("category_id"), map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), qty + "");
                    } else {
                        dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), qty + "");
                    }
                }

                // After the clear, this item is looked up again, so the colours and text match
                // what was just stored.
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
                    MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome != null) {
                    MainActivityRecide.txtamountbottomhome.setText("₹ " + dbshiv.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome != null) {
                    MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
                }

                // Only the exact string "true" counts as logged in; any other value sends the user
                // to ActivityLogin instead of the cart.
                ProfileSessionManager session = new ProfileSessionManager(context);
                String loginstatus = session.GetSharedPreferences("ormidcustomerloginstatus");
                if (loginstatus.equals("true")) {
                    Intent i = new Intent(context, Fragmentcart.class);
                    context.startActivity(i);

                } else {

                    Intent i = new Intent(context, ActivityLogin.class);
                    context.startActivity(i);
                }

            }
        });
        // Minus takes one off the shown quantity. A row at "1" drops to 0 and its cart entry is
        // deleted; a row at "3" is updated to "2". A row at "0" goes to -1, finds no entry and
        // deletes nothing.
        holder.btnminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map = mList.get(position);
                int qty = 0;
                qty = Integer.parseInt(holder.txtqty.getText().toString().trim());
                qty = qty - 1;
                if (qty <= 0) {

                    // The existence check keeps DeleteOneCart from running for an item with no
                    // cart entry.
                    if (dbshiv.CheckExistitemCart(map.get("item_id")) != 0) {
                        dbshiv.DeleteOneCart(map.get("item_id"));
                    }

                } else {

                    // This insert branch only runs when the shown text is above 1 while no cart
                    // entry exists, for example when the text and the stored cart differ.
                    if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                        dbshiv.InsertItemCartgrocery(map.get("item_id"), map.get("item_name"), map.get("item_image"), map.get("section_id"), map.get("category_id"), map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), qty + "");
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


        // The row's itemView is passed so the dialog can update this row's heart after a cart is
        // chosen.
        holder.ic_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customalertfav((Activity) context, mList.get(position), holder.itemView);


            }
        });
        // The row root vi is passed so the unit dialog can find and rewrite this row's price,
        // unit, quantity and image views by id.
        holder.qtyunit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> fragValue = new HashMap<String, String>();
                fragValue = mList.get(position);
                customalertqty(holder.vi, (Activity) context, mList, position, fragValue.get("qtyunit"));
            }
        });
        holder.txtproductname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = mList.get(position);
                Intent i = new Intent(context, ActivityItemDetails.class);
                context.startActivity(i);
            }
        });
        holder.itempic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.cmap = mList.get(position);
                Intent i = new Intent(context, ActivityItemDetails.class);
                context.startActivity(i);
            }
        });



    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's views once per inflated row so binds do not repeat findViewById; vi keeps
     * the root for the unit dialog.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View vi;
        TextView txtproductname, txtdescription, qtyunit, txtprice, txtqty, txtsellingprice, txtsavers, txtbuynow;
        ImageView itempic, btnminus, btnplus,ic_fav;


        public ViewHolder(View convertView) {
            super(convertView);
            this.vi = convertView;
            txtproductname = (TextView) convertView.findViewById(R.id.txtproductname);
            txtdescription = (TextView) convertView.findViewById(R.id.txtdescription);
            qtyunit = (TextView) convertView.findViewById(R.id.qtyunit);
            txtprice = (TextView) convertView.findViewById(R.id.txtprice);
            txtqty = (TextView) convertView.findViewById(R.id.txtqty);
            txtsellingprice = (TextView) convertView.findViewById(R.id.txtsellingprice);
            txtsavers = (TextView) convertView.findViewById(R.id.txtsavers);
            txtbuynow = (TextView) convertView.findViewById(R.id.txtbuynow);

            btnminus = (ImageView) convertView.findViewById(R.id.btnminus);
            btnplus = (ImageView) convertView.findViewById(R.id.btnplus);
            itempic = (ImageView) convertView.findViewById(R.id.itempic);
            ic_fav = (ImageView) convertView.findViewById(R.id.ic_fav);
        }
    }

    /**
     * Shows a title-less dialog listing the favourite carts from getFavCarList. Picking one files
     * the item into it, reloads the heart from CheckExistfavItem2 and shows the returned message
     * as a toast. The add link opens a second dialog to create a new cart.
     */
    public void customalertfav(Activity c, final HashMap<String, String> map, final View itemView) {

        final Dialog d = new Dialog(c);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.customalertfavcartnames);
        TextView txtitemname = (TextView) d.findViewById(R.id.txtitemname);
        txtitemname.setText(map.get("item_name"));

        // Stored in the field, not a local, so the create-cart dialog can refresh this list while
        // it is still open.
        lstfavcart = (ListView) d.findViewById(R.id.lstqty);
        TextView txtfavcartadd = (TextView) d.findViewById(R.id.txtfavcartadd);
        // The heart is found in the row passed in, so the icon changed below is the one on the row
        // that was tapped.
        final ImageView ic_fav = (ImageView) itemView.findViewById(R.id.ic_fav);
        ImageView imgback = (ImageView) d.findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        // The raw list holds maps; the click handler casts each entry back to HashMap to read its
        // "favcartid".
        final ArrayList arrfavcatlist = dbshiv.getFavCarList();

        AdapterFavCartList adapter = new AdapterFavCartList(c, arrfavcatlist, R.layout.rowfavcartlist);
        lstfavcart.setAdapter(adapter);
        lstfavcart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                d.dismiss();

                // The chosen cart's "favcartid" plus the item's id, name, image and unit are
                // passed; the returned string is shown to the user as is.
                String message = dbshiv.ItemtoFavCart(((HashMap<String, String>) arrfavcatlist.get(position)).get("favcartid"), map.get("item_id"), map.get("item_name"), map.get("item_image"), map.get("qtyunit"));

                // The heart is recomputed from the database rather than simply set to filled, so
                // it follows whatever ItemtoFavCart stored.
                int x = dbshiv.CheckExistfavItem2(map.get("item_id"));

                if (x == 0) {
                    ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);
                } else {
                    ic_fav.setBackgroundResource(R.drawable.icon_heartselect);
                }

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                d.dismiss();
            }
        });
        txtfavcartadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's context is cast again here, so it must be an Activity for this
                // nested dialog to open.
                customalertaddtofavname((Activity) context);
            }
        });
        d.show();

    }

    /**
     * Shows a title-less dialog with a name field; Add passes the trimmed name to CreateFavCart,
     * toasts the returned message and closes.
     */
    public void customalertaddtofavname(final Activity act) {


        final Dialog d = new Dialog(act);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.customalertaddfavtocart);
        TextView btnAdd = (TextView) d.findViewById(R.id.btnadd);
        final EditText etfavcartname = (EditText) d.findViewById(R.id.etfavcartname);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so "  Weekly  " is created as "Weekly"; an empty
                // field is passed on as an empty name.
                String name = etfavcartname.getText().toString().trim();
                String message = "";
                message = dbshiv.CreateFavCart(name);


                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                // refresh the list of the open favourite-cart dialog, if any
                if (lstfavcart != null) {
                    ArrayList<HashMap<String, String>> favlist = dbshiv.getFavCarList();
                    AdapterFavCartList adapter = new AdapterFavCartList(act, favlist, R.layout.rowfavcartlist);
                    lstfavcart.setAdapter(adapter);
                }


                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Shows the item's pack options from the JSON in "quantitylist", marking the current unit.
     * Choosing one copies its unit, mrp and selling price into the row's map, redraws the row's
     * price block, rewrites the cart entry with the new prices and refreshes the totals on the
     * checkout and home screens.
     */
    public void customalertqty(final View rowview, Activity c, final ArrayList<HashMap<String, String>> arr, int position, final String selectedqtyunit) {
        final Dialog d = new Dialog(c);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.customalertquantity);
        TextView txtitemname = (TextView) d.findViewById(R.id.txtitemname);
        txtitemname.setText(arr.get(position).get("item_name"));
        final ListView lstqty = (ListView) d.findViewById(R.id.lstqty);
        // These views come from the tapped row, so the choice below is drawn directly on it
        // without a rebind.
        final TextView txtprice = (TextView) rowview.findViewById(R.id.txtprice);
        final TextView txtsellingprice = (TextView) rowview.findViewById(R.id.txtsellingprice);
        final ImageView itempic = (ImageView) rowview.findViewById(R.id.itempic);
        final TextView qtyunit = (TextView) rowview.findViewById(R.id.qtyunit);
        final TextView txtqty = (TextView) rowview.findViewById(R.id.txtqty);
        final TextView txtsavers = (TextView) rowview.findViewById(R.id.txtsavers);
        final RelativeLayout rlmrp = (RelativeLayout) rowview.findViewById(R.id.rlmrp);
        final ArrayList<HashMap<String, String>> arrqtylist = new ArrayList<HashMap<String, String>>();
        // This is the same map object held in mList, so the puts below also change the adapter's
        // data for this position.
        final HashMap<String, String> fragValue = arr.get(position);
        // A failed image load is ignored; the dialog still opens.
        try {
            Picasso.with(c).load(fragValue.get("item_image")).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).into(itempic);
        } catch (Exception ex) {

        }
        // The quantity shown in the row when the dialog opens; it is reused for the cart update
        // after the unit changes.
        int qty = Integer.parseInt(txtqty.getText().toString());
        try {
            // Each JSON entry must have "sellingprice", "mrp", "qtyunit" and "item_id"; getString
            // throws on a missing key.
            JSONArray array = new JSONArray(fragValue.get("quantitylist"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("sellingprice", obj.getString("sellingprice"));
                map.put("mrp", obj.getString("mrp"));
                map.put("qtyunit", obj.getString("qtyunit"));
                map.put("item_id", obj.getString("item_id"));

                // Exactly the entries whose unit text equals the row's current unit get
                // "selectstatus" "true" for AdapterQtyGrocery.
                if (obj.getString("qtyunit").equals(selectedqtyunit)) {
                    map.put("selectstatus", "true");
                } else {
                    map.put("selectstatus", "false");
                }
                arrqtylist.add(map);
            }
        } catch (Exception ex) {

        }

        // A final copy is needed because the click listener below is an anonymous class and can
        // only read final locals.
        final int qtyint = qty;
        AdapterQtyGrocery adapter = new AdapterQtyGrocery(c, arrqtylist, R.layout.rowsquantity);
        lstqty.setAdapter(adapter);
        lstqty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int p, long id) {
                // The dialog is closed first; the row updates that follow act on the row views,
                // which stay on screen.
                d.dismiss();
                HashMap<String, String> map = new HashMap<String, String>();
                map = arrqtylist.get(p);
                // Only unit and prices are copied from the chosen entry; the row's "item_id" stays
                // as it was.
                fragValue.put("qtyunit", map.get("qtyunit"));
                fragValue.put("sellingprice", map.get("sellingprice"));
                fragValue.put("mrp", map.get("mrp"));

                // selectedmode is the price used for the cart: the selling price, or mrp when the
                // selling price is "", "0" or "null".
                String selectedmode = "";
                if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0") || fragValue.get("sellingprice").equals("null")) {
                    selectedmode = fragValue.get("mrp");
                } else {
                    selectedmode = fragValue.get("sellingprice");
                }
                int sp = 0;
                // With no cart entry the row shows "0"; otherwise it shows the stored quantity for
                // this item id.
                if (dbshiv.CheckExistitemCart(fragValue.get("item_id")) == 0) {

                    txtqty.setText("0");
                } else {
                    int getqty = Integer.parseInt(dbshiv.getItemQtybyId(fragValue.get("item_id")));
                    if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0") || fragValue.get("sellingprice").equals("null")) {
                        sp = (int) Double.parseDouble((fragValue.get("mrp")));
                    } else {
                        sp = (int) Double.parseDouble((fragValue.get("sellingprice")));

                    }
                    txtqty.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));
                }
                String mrp = "", selp = "";
                // Without a selling price, the MRP block and savings line are hidden and both
                // price texts show mrp. Both branches write the cart and update the unit label.
                if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0") || fragValue.get("sellingprice").equals("null")) {
                    rlmrp.setVisibility(View.INVISIBLE);
                    txtsavers.setVisibility(View.INVISIBLE);
                    txtsellingprice.setText(fragValue.get("mrp"));
                    txtprice.setText(fragValue.get("mrp"));
                    // Here selectedmode equals mrp, so the cart entry is rewritten with mrp as
                    // both prices and the quantity from when the dialog opened.
                    dbshiv.updatCart(fragValue.get("item_id"), fragValue.get("mrp"), selectedmode, qtyint + "");
                    qtyunit.setText(fragValue.get("qtyunit"));

                } else {
                    // The prices are compared as text; when they match there is nothing to save,
                    // so both the MRP block and the savings line are hidden.
                    if (fragValue.get("sellingprice").equals(fragValue.get("mrp"))) {
                        txtsavers.setVisibility(View.INVISIBLE);
                        rlmrp.setVisibility(View.INVISIBLE);
                    } else {
                        rlmrp.setVisibility(View.VISIBLE);
                        // The saving is mrp minus selling price, cut to a whole number by the int
                        // cast: 120.50 - 99 = 21.5 shows "You save ₹ 21".
                        double mrp1 = Double.parseDouble(fragValue.get("mrp"));
                        double sel = Double.parseDouble(fragValue.get("sellingprice"));
                        mrp1 = mrp1 - sel;
                        int m = (int) mrp1;
                        txtsavers.setText("You save ₹ " + String.valueOf(m));
                        txtsavers.setVisibility(View.VISIBLE);
                    }
                    mrp = fragValue.get("mrp");
                    selp = fragValue.get("sellingprice");
                    txtsellingprice.setText(selp);
                    txtprice.setText(mrp);
                    // The cart entry takes the new mrp and selling price with the quantity read
                    // when the dialog opened.
                    dbshiv.updatCart(fragValue.get("item_id"), fragValue.get("mrp"), fragValue.get("sellingprice"), qtyint + "");
                    qtyunit.setText(fragValue.get("qtyunit"));
                }

                // The checkout screen's static total views are refreshed as well as the home ones,
                // each only when it is not null.
                if (ScrollViewShivcheckorg.txttotalamount != null)
                    ScrollViewShivcheckorg.txttotalamount.setText("₹ " + dbshiv.getTotalAmount());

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


        d.show();

    }

    /**
     * Click handler for a minus button, bound to a row view and a list position. It shows the
     * row's txtaddtocart view when the item has no cart entry afterwards and hides it when one
     * exists.
     */
    private class btnMinus implements View.OnClickListener {

        View cview;
        int pos;

        public btnMinus(View cview, int pos) {
            this.cview = cview;
            this.pos = pos;
        }


        public void onClick(View view) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The map is taken from mList at the stored position, so this handler acts on
            // whichever item holds that position when clicked.
            map = mList.get(pos);
            final TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
            final TextView txtaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);
            int qty = 0;
            qty = Integer.parseInt(txtqty.getText().toString().trim());
            qty = qty - 1;
            // At 0 or below the item's cart entry is deleted if one exists; above 0 it is inserted
            // or updated with the new quantity.
            if (qty <= 0) {

                if (dbshiv.CheckExistitemCart(map.get("item_id")) != 0) {

                    dbshiv.DeleteOneCart(map.get("item_id"));
                }

            } else {

                if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery(map.get("item_id"), map.get("item_name"), map.get("item_image"), map.get("section_id"), map.get("category_id"), map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), qty + "");
                } else {
                    dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), qty + "");
                }
            }

            // txtaddtocart is made visible when no cart entry is left, for example after going
            // from "1" to 0.
            if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

            } else {
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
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
     * Click handler for a plus button that works like btnMinus but adds one; a row showing "0"
     * gets a cart entry with quantity "1" and its txtaddtocart view is hidden.
     */
    private class btnPlus implements View.OnClickListener {
        View cview;
        int pos;

        public btnPlus(View cview, int pos) {
            this.cview = cview;
            this.pos = pos;
        }

        public void onClick(View view) {
            HashMap<String, String> map = new HashMap<String, String>();
            map = mList.get(pos);
            final TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
            final TextView txtaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);
            int qty = 0;
            qty = Integer.parseInt(txtqty.getText().toString().trim());
            qty = qty + 1;
            // qty is the shown value plus one, so this delete branch runs only when the row text
            // is below 0.
            if (qty <= 0) {

                dbshiv.DeleteOneCart(map.get("item_id"));

            } else {

                if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery(map.get("item_id"), map.get("item_name"), map.get("item_image"), map.get("section_id"), map.get("category_id"), map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), qty + "");
                } else {
                    dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), qty + "");
                }
            }

            if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

            } else {
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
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
     * Click handler that puts the item in the cart with quantity "1", inserting a new entry or
     * overwriting the quantity of an existing one, then shows or hides the row's txtaddtocart view
     * from the stored state.
     */
    private class btnAddtocart implements View.OnClickListener {
        View cview;
        int pos;

        public btnAddtocart(View cview, int pos) {
            this.cview = cview;
            this.pos = pos;
        }

        public void onClick(View view) {
            HashMap<String, String> map = new HashMap<String, String>();
            map = mList.get(pos);
            final TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
            final TextView txtaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);
            int qty = 0;
            qty = Integer.parseInt(txtqty.getText().toString().trim());
            if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                // The quantity written is always "1", whatever the row text shows, so a row
                // showing "4" is set back to 1.
                dbshiv.InsertItemCartgrocery(map.get("item_id"), map.get("item_name"), map.get("item_image"), map.get("section_id"), map.get("category_id"), map.get("remark"), map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"), map.get("item_status"), 1 + "");
            } else {
                dbshiv.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), 1 + "");
            }

            // After the write above an entry is expected, so txtaddtocart is normally hidden and
            // the text shows the stored quantity.
            if (dbshiv.CheckExistitemCart(map.get("item_id")) == 0) {
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

            } else {
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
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

}
