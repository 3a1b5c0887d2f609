/*
 * Binds a list of item maps into rows that show name, prices, discount, unit, picture, a heart
 * state and a cart quantity read from the local database. Each bind wires fresh listeners that
 * capture that bind's position. Plus, minus and buy-now write a new quantity into the cart table
 * through db, read the stored quantity back into the row, then refresh the static total views on
 * MainActivityRecide when they exist. Taps on the picture, name or price texts hand the row map to
 * ActivityItemDetails through the static Helper.cmap. The heart opens a dialog for picking or
 * creating a named fav cart, the unit label opens a dialog that switches the item to another unit
 * parsed from its "quantitylist" JSON, and the remove link deletes the item from the current fav
 * cart and rebuilds the adapter on FragmentItemsFav.rviewcategory.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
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
import com.rallaren.theskart.fragment.FragmentItemsFav;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter reads and writes the HashMap entries of the list it was given, so unit changes made
 * in the unit dialog stay in the caller's list and show up on later binds.
 */
public class RecyclerviewItemsO1favcart extends RecyclerView.Adapter<RecyclerviewItemsO1favcart.ViewHolder>
{
    LayoutInflater inflater;
    /**
     * The heart, unit and remove handlers cast this context to Activity, so the adapter must be
     * built with an Activity rather than an application context.
     */
    Context context;
    /**
     * This is one DatabaseHandlershivgrocery per adapter, and every cart and fav-cart read or
     * write below goes through it.
     */
    DatabaseHandlershivgrocery db;
    /**
     * This is the caller's list itself, not a copy, so getItemCount and every position lookup
     * follow any change the caller makes to it.
     */
    ArrayList<HashMap<String, String>> mList;
    String category_id, oId;
    float cost = 0, sp = 0;
    /**
     * customalertfav sets this field, and customalertaddtofavname reads it to refresh the picker
     * after a new fav cart is created; it stays null until the first heart dialog opens.
     */
    ListView lstfavcart;
    float counts = 0;
    int countshiv = 0;
    int isdelete = 0;

    /**
     * Looks up each row's child views once per inflated row, so binds only set values and
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Keeps the row root so that customalertqty can find the price, unit, quantity and savings
         * views of the row that was tapped.
         */
        View vi;
        TextView txtproductname,txtdescription,qtyunit,txtprice,txtqty,txtsellingprice,txtremovefavitem,txtsavers,txtbuynow;
        ImageView btnminus,btnplus,itempic,ic_fav;



        /**
         * Each id here must exist in rowsitemlisto1favitem, otherwise findViewById returns null
         * and the first setText on that field in onBindViewHolder throws.
         */
        public ViewHolder(View v)
        {
            super(v);
            vi=v;
            txtproductname=(TextView)v.findViewById(R.id.txtproductname);
            txtdescription=(TextView)v.findViewById(R.id.txtdescription);
            qtyunit=(TextView)v.findViewById(R.id.qtyunit);
            txtprice=(TextView)v.findViewById(R.id.txtprice);
            txtqty=(TextView)v.findViewById(R.id.txtqty);
            txtsellingprice=(TextView)v.findViewById(R.id.txtsellingprice);
            txtremovefavitem=(TextView)v.findViewById(R.id.txtremovefavitem);
            txtsavers=(TextView)v.findViewById(R.id.txtsavers);
            txtbuynow=(TextView)v.findViewById(R.id.txtbuynow);
            btnminus=(ImageView)v.findViewById(R.id.btnminus);
            btnplus=(ImageView)v.findViewById(R.id.btnplus);
            itempic=(ImageView)v.findViewById(R.id.itempic);
            ic_fav=(ImageView)v.findViewById(R.id.ic_fav);

        }
    }


    /**
     * The inflater and the database handler are created once here and shared by every row and
     * dialog this adapter opens.
     */
    public RecyclerviewItemsO1favcart(Context context, ArrayList<HashMap<String, String>> mList)
    {
        inflater = LayoutInflater.from(context);

        this.context = context;
        this.mList = mList;
        db = new DatabaseHandlershivgrocery(context);
    }

    /**
     * The count is the live size of mList, so a null list makes this throw.
     */
    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the row to its parent itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        View v = inflater.inflate(R.layout.rowsitemlisto1favitem, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Recycled holders come back through here, so each visual state below has to be set in both
     * branches, or a row would keep the colors or heart of the item it showed before.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {

        holder.txtproductname.setText(mList.get(position).get("item_name"));
        holder.txtprice.setText(mList.get(position).get("mrp"));
        holder.txtsellingprice.setText(mList.get(position).get("sellingprice"));
        // The stored percent gets a suffix, so a value of "12" shows as "12 % Off".
        holder.txtsavers.setText(mList.get(position).get("discountpercent")+" % Off");
        // This provisional value is overwritten by one of the two branches at 129, which set the
        // text to "0" or to the stored quantity.
        holder.txtqty.setText(db.getItemQtybyId(mList.get(position).get("item_id"))+"");
        holder.qtyunit.setText(mList.get(position).get("qtyunit"));
        // Picasso shows loadingimage while fetching and falls back to noimage when the URL fails
        // to load.
        Picasso.with(context).load(mList.get(position).get("item_image")).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).into(holder.itempic);
        // A zero result from CheckExistfavItem2 selects the unselected heart, and any other result
        // selects the filled one.
        if(db.CheckExistfavItem2(mList.get(position).get("item_id")) == 0)
        {
            holder.ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);
        }
        else
        {
            holder.ic_fav.setBackgroundResource(R.drawable.icon_heartselect);
        }
        // The code treats a zero result as meaning the item has no cart row, so the row shows 0
        // and the first color on both buttons; otherwise it shows the stored quantity and the
        // second color.
        if (db.CheckExistitemCart(mList.get(position).get("item_id")) == 0) {
            holder.txtqty.setText("0");
            holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
            holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));

        } else {
            holder.txtqty.setText(db.getItemQtybyId(mList.get(position).get("item_id")));
            holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
            holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));

        }

        // The map put in Helper.cmap is the list entry itself, so ActivityItemDetails sees the
        // same object the row shows, including any unit change made earlier.
        holder.itempic.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Helper.cmap=mList.get(position);
                Intent intent=new Intent(context,ActivityItemDetails.class);
                context.startActivity(intent);

            }
        });

        // A view holds only one click listener, so later setOnClickListener calls on
        // txtproductname replace this one; all of them do the same thing.
        holder.txtproductname.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Helper.cmap=mList.get(position);
                Intent intent=new Intent(context,ActivityItemDetails.class);
                context.startActivity(intent);

            }
        });

        holder.txtproductname.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Helper.cmap=mList.get(position);
                Intent intent=new Intent(context,ActivityItemDetails.class);
                context.startActivity(intent);

            }
        });
        holder.txtsellingprice.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Helper.cmap=mList.get(position);
                Intent intent=new Intent(context,ActivityItemDetails.class);
                context.startActivity(intent);

            }
        });
        holder.txtprice.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Helper.cmap=mList.get(position);
                Intent intent=new Intent(context,ActivityItemDetails.class);
                context.startActivity(intent);

            }
        });
        holder.txtsavers.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Helper.cmap=mList.get(position);
                Intent intent=new Intent(context,ActivityItemDetails.class);
                context.startActivity(intent);

            }
        });
        // The new quantity comes from the text shown in the row plus one, so the text must parse
        // as an int: a row showing "0" inserts a cart row with "1", and a row showing "2" updates
        // the stored quantity to "3".
        holder.btnplus.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                HashMap<String,String> map=new HashMap<String,String>();
                map=mList.get(position);
                int count = Integer.parseInt(holder.txtqty.getText().toString().trim()) + 1;

                // Starting from a displayed quantity of zero or more, count is at least one, so
                // this runs the insert or update branch.
                if (count <= 0)
                {
                    db.DeleteOneCart(map.get("item_id"));
                }
                else
                {
                    if (db.CheckExistitemCart(map.get("item_id")) == 0)
                    {
                        db.InsertItemCartgrocery(map.get("item_id"), map.get("item_name")
                                , map.get("item_image"), map.get("section_id"),
                                map.get("category_id"), map.get("remark"),
                                map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"),
                                map.get("item_status"), count+"");
                    } else
                        {
                        db.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), count+"");

                    }
                }
                // The row text is read back from the database after the write, so it shows what
                // was stored rather than the local count.
                if (db.CheckExistitemCart(map.get("item_id")) == 0)
                {
                    holder.txtqty.setText(db.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));

                } else {
                    holder.txtqty.setText(db.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));

                }

                // These views are static fields on MainActivityRecide and stay null until that
                // screen builds them, so each is checked before use.
                if (MainActivityRecide.txtqtycarthome != null) {
                    MainActivityRecide.txtqtycarthome.setText(db.getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome!= null) {

                    // The total is shown after a rupee sign, for example "₹ 240".
                    MainActivityRecide.txtamountbottomhome.setText("₹ " + db.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome != null) {
                    MainActivityRecide.txtqtybottomhome.setText(db.getTotalItemCount());
                }

            }
        });
        // Buy-now empties the whole "tablecart" table first, so the cart ends up holding only this
        // item at the displayed quantity plus one, for example 3 when the row showed 2; the other
        // cart items are dropped.
        holder.txtbuynow.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                HashMap<String,String> map=new HashMap<String,String>();
                map=mList.get(position);
                db.DeleteAllServiceTabelWisegrocery("tablecart");
                // The quantity is read from the row text, which still shows the value from before
                // the table was cleared.
                int count = Integer.parseInt(holder.txtqty.getText().toString().trim()) + 1;

                if (count <= 0)
                {
                    db.DeleteOneCart(map.get("item_id"));
                } else {
                    if (db.CheckExistitemCart(map.get("item_id")) == 0) {
                        db.InsertItemCartgrocery(map.get("item_id"), map.get("item_name")
                                , map.get("item_image"), map.get("section_id"),
                                map.get("category_id"), map.get("remark"),
                                map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"),
                                map.get("item_status"), count+"");
                    }
                    else
                        {
                        db.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), count+"");

                    }
                }
                if (db.CheckExistitemCart(map.get("item_id")) == 0)
                {
                    holder.txtqty.setText(db.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));

                } else
                {
                    holder.txtqty.setText(db.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));

                }
                if (MainActivityRecide.txtqtycarthome != null) {
                    MainActivityRecide.txtqtycarthome.setText(db.getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome!= null) {

                    MainActivityRecide.txtamountbottomhome.setText("₹ " + db.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome != null) {
                    MainActivityRecide.txtqtybottomhome.setText(db.getTotalItemCount());
                }

                ProfileSessionManager session = new ProfileSessionManager(context);
                // Only the exact stored string "true" counts as logged in; any other value sends
                // the user to ActivityLogin instead of Fragmentcart.
                String loginstatus=session.GetSharedPreferences("ormidcustomerloginstatus");
                if (loginstatus.equals("true"))
                {


                    Intent intent = new Intent(context, Fragmentcart.class);
                    context.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(context, ActivityLogin.class);
                    context.startActivity(intent);
                }
            }
        });
        // Minus subtracts one from the displayed quantity; at zero or below the cart row is
        // deleted only if it exists, so a row showing "1" is removed and a row showing "3" is
        // updated to "2".
        holder.btnminus.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                HashMap<String,String> map=new HashMap<String,String>();
                map=mList.get(position);
                int count = Integer.parseInt(holder.txtqty.getText().toString().trim()) - 1;
                if (count <= 0) {
                    if (db.CheckExistitemCart(map.get("item_id")) != 0) {
                        db.DeleteOneCart(map.get("item_id"));
                    }
                } else {
                    if (db.CheckExistitemCart(map.get("item_id")) == 0) {
                        db.InsertItemCartgrocery(map.get("item_id"), map.get("item_name")
                                , map.get("item_image"), map.get("section_id"),
                                map.get("category_id"), map.get("remark"),
                                map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"),
                                map.get("item_status"), count+"");
                    }
                    else
                        {
                        db.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), count+"");

                    }
                }
                // The colors and text come from a fresh database check after the write, so a
                // deleted item switches the buttons back to the first color.
                if (db.CheckExistitemCart(map.get("item_id")) == 0)
                {
                    holder.txtqty.setText(db.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#BC1E12"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#BC1E12"));

                } else
                {
                    holder.txtqty.setText(db.getItemQtybyId(map.get("item_id")));
                    holder.btnminus.setBackgroundColor(Color.parseColor("#056602"));
                    holder.btnplus.setBackgroundColor(Color.parseColor("#056602"));

                }
                if (MainActivityRecide.txtqtycarthome != null) {
                    MainActivityRecide.txtqtycarthome.setText(db.getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome!= null) {
                    MainActivityRecide.txtamountbottomhome.setText("₹ " + db.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome != null) {
                    MainActivityRecide.txtqtybottomhome.setText(db.getTotalItemCount());
                }
            }
        });
        // The row's itemView goes along so that the dialog can change this row's heart icon after
        // a fav cart is chosen.
        holder.ic_fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customalertfav((Activity) context, mList.get(position),holder.itemView);
            }
        });
        // The current unit is passed so that the dialog can mark the matching entry of the item's
        // quantity list as selected.
        holder.qtyunit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map = mList.get(position);
                customalertqty(holder.vi, (Activity) context, mList, position, map.get("qtyunit"));
            }
        });
        holder.txtproductname.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                Helper.cmap = mList.get(position);
                Intent intent = new Intent(context, ActivityItemDetails.class);
                context.startActivity(intent);
            }
        });
        // This replaces the listener set on itempic above with one that does the same.
        holder.itempic.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                Helper.cmap = mList.get(position);
                Intent intent = new Intent(context, ActivityItemDetails.class);
                context.startActivity(intent);
            }
        });
        // Removes the item from the fav cart whose id is held in Helper.h_favcartid, then drops it
        // from the shared list.
        holder.txtremovefavitem.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v){
                Helper.cmap=mList.get(position);
                db.DeleteOneFavcartitem(Helper.h_favcartid,mList.get(position).get("item_id"));
                // The position from this bind indexes Helper.Arrfavitemlist, so that list must
                // hold the same items in the same order as mList. The list is then shown through a
                // new RecyclerviewItemsO1favcart set on the static FragmentItemsFav.rviewcategory,
                // which must be non-null here.
                Helper.Arrfavitemlist.remove(position);
                // A fresh adapter rebinds every row, so the positions captured by the listeners
                // match the shortened list rather than the old indexes.
                RecyclerviewItemsO1favcart mAdapter = new RecyclerviewItemsO1favcart(context, Helper.Arrfavitemlist);
                // The vertical LinearLayoutManager is set again on each removal, along with the
                // new adapter.
                FragmentItemsFav.rviewcategory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                FragmentItemsFav.rviewcategory.setAdapter(mAdapter);


            }
        });

    }

    /**
     * Shows an untitled dialog that lists the fav carts from getFavCarList; picking one calls
     * ItemtoFavCart with that cart's "favcartid" and the item's id, name, image and unit, shows
     * the returned text as a toast, and redraws the heart in the row view passed as vi.
     */
    public void customalertfav(final Activity ctx, final HashMap<String, String> data, final View vi) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertfavcartnames);
        TextView txtitemname = (TextView) dialog.findViewById(R.id.txtitemname);
        txtitemname.setText(data.get("item_name"));
        // Stored in the field so that a fav cart created from the nested name dialog can be shown
        // in this list without reopening the picker.
        lstfavcart = (ListView) dialog.findViewById(R.id.lstqty);
        final TextView txtfavcartadd = (TextView) dialog.findViewById(R.id.txtfavcartadd);
        // The heart is looked up in the row view passed in, so the update lands on the row that
        // opened the dialog.
        final ImageView ic_fav=(ImageView)vi.findViewById(R.id.ic_fav);
        ImageView imgback = (ImageView) dialog.findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final ArrayList<HashMap<String, String>> arrfavcatlist = db.getFavCarList();
        AdapterFavCartList qtyadapter = new AdapterFavCartList(ctx, arrfavcatlist, R.layout.rowfavcartlist);
        lstfavcart.setAdapter(qtyadapter);
        // Here position is the index in arrfavcatlist, the list this dialog's adapter shows, not
        // the row position in mList.
        lstfavcart.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                dialog.dismiss();
                String str = db.ItemtoFavCart(arrfavcatlist.get(position).get("favcartid"), data.get("item_id"), data.get("item_name"), data.get("item_image"), data.get("qtyunit"));
                // The heart is set from a database check made after ItemtoFavCart, so it reflects
                // the stored state rather than assuming the item was added.
                if(db.CheckExistfavItem2(data.get("item_id")) == 0) {
                    ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);
                }
                else
                {
                    ic_fav.setBackgroundResource(R.drawable.icon_heartselect);
                }

                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
                dialog.dismiss();

            }
        });
        // The name dialog opens on top of the picker, which stays open so that its list can be
        // refreshed.
        txtfavcartadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customalertaddtofavname((Activity) context);

            }
        });
        dialog.show();
    }
    /**
     * Passes the trimmed text to CreateFavCart, so an empty field passes an empty string, then
     * shows the returned message and rebuilds the picker's list if a picker was opened earlier.
     */
    public void customalertaddtofavname(final Activity act) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertaddfavtocart);
        final TextView btnadd = (TextView) dialog.findViewById(R.id.btnadd);
        final EditText etfavcartname = (EditText) dialog.findViewById(R.id.etfavcartname);
        btnadd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String msg = etfavcartname.getText().toString().trim();
                String str = db.CreateFavCart(msg);
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                // The list is reloaded from the database, so the new cart appears in the open
                // picker.
                if (lstfavcart != null) {
                    ArrayList<HashMap<String, String>> arrfavcatlist = db.getFavCarList();
                    AdapterFavCartList qtyadapter = new AdapterFavCartList(act, arrfavcatlist, R.layout.rowfavcartlist);
                    lstfavcart.setAdapter(qtyadapter);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Builds a unit picker from the item's "quantitylist" JSON; choosing a unit copies its unit,
     * mrp and selling price into the item's map, redraws the row's price, savings and unit views,
     * rewrites the cart row's prices, and refreshes the totals on ScrollViewShivcheckorg and
     * MainActivityRecide.
     */
    public void customalertqty(final View vi, final Activity act, final ArrayList<HashMap<String, String>> arrlist, final int position, final String selectunit) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertquantity);
        TextView txtitemname = (TextView) dialog.findViewById(R.id.txtitemname);
        txtitemname.setText(arrlist.get(position).get("item_name"));
        ListView lstqty = (ListView) dialog.findViewById(R.id.lstqty);
        final TextView txtprice = (TextView) vi.findViewById(R.id.txtprice);
        final TextView txtsellingprice = (TextView) vi.findViewById(R.id.txtsellingprice);
        ImageView itempic = (ImageView) vi.findViewById(R.id.itempic);
        final TextView qtyunit = (TextView) vi.findViewById(R.id.qtyunit);
        final TextView txtqty = (TextView) vi.findViewById(R.id.txtqty);
        final TextView txtsavers = (TextView) vi.findViewById(R.id.txtsavers);
        // rlmrp is not cached by ViewHolder, so it is looked up here in the row root.
        final RelativeLayout rlmrp = (RelativeLayout) vi.findViewById(R.id.rlmrp);
        // data is the list's own map, so the puts made after a choice change the entry in mList as
        // well.
        final HashMap<String, String> data = arrlist.get(position);
        // An image load failure is caught, so the dialog still opens without the picture.
        try
        {
            Picasso.with(act).load(data.get("item_image")).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).into(itempic);
        }
        catch (Exception e) {  }

        // The row quantity is read once when the dialog opens; the text must parse as an int,
        // which holds for both "0" and the stored quantities bind writes.
        final int qtyint = Integer.parseInt(txtqty.getText().toString());

        final ArrayList<HashMap<String, String>> arrqtylist = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray qtyarray = new JSONArray(data.get("quantitylist"));

            // Each array element needs all four keys, because getString throws on a missing key
            // and ends the loop early.
            for (int i = 0; i < qtyarray.length(); i++) {
                JSONObject jobj = qtyarray.getJSONObject(i);
                HashMap<String, String> maphshiv = new HashMap<String, String>();
                maphshiv.put("sellingprice", jobj.getString("sellingprice"));
                maphshiv.put("mrp", jobj.getString("mrp"));
                maphshiv.put("qtyunit", jobj.getString("qtyunit"));
                maphshiv.put("item_id", jobj.getString("item_id"));
                // Only an exact string match with the current unit is marked "true", so a current
                // unit of "1 kg" marks the entry whose qtyunit is "1 kg" and no other.
                if (jobj.getString("qtyunit").equals(selectunit)) {
                    maphshiv.put("selectstatus", "true");
                } else {
                    maphshiv.put("selectstatus", "false");
                }

                arrqtylist.add(maphshiv);
            }
        } catch (Exception e) {
            // a malformed quantity list keeps the units read so far
        }

        AdapterQtyGrocery qtyadapter = new AdapterQtyGrocery(act, arrqtylist, R.layout.rowsquantity);
        lstqty.setAdapter(qtyadapter);
        lstqty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long id) {

                // index is the position in arrqtylist, the units list, not the row position.
                dialog.dismiss();
                HashMap<String, String> maphshiv = new HashMap<String, String>();
                maphshiv = arrqtylist.get(index);
                // Only the unit and the two prices are copied; the chosen entry's item_id is not,
                // so data.get("item_id") still names the row's item for the cart calls below.
                data.put("qtyunit", maphshiv.get("qtyunit"));
                data.put("sellingprice", maphshiv.get("sellingprice"));
                data.put("mrp", maphshiv.get("mrp"));
                if(data.get("sellingprice")
                        .equals("")
                        || data.get(
                        "sellingprice")
                        .equals("0")
                        || data.get(
                        "sellingprice")
                        .equals("null"))
                {

                    data.get(
                            "mrp");
                }
                else
                {

                    data.get("sellingprice");
                }
                // --- add to cart---------------------------------------
                if (db.CheckExistitemCart(data.get("item_id")) == 0) {
                    txtqty.setText("0");

                } else {
                    int count = Integer.parseInt(db.getItemQtybyId(data.get("item_id")));
                    if(data.get("sellingprice")
                            .equals("")
                            || data.get(
                            "sellingprice")
                            .equals("0")
                            || data.get(
                            "sellingprice")
                            .equals("null"))
                    {

                        Double.parseDouble(data.get(
                                "mrp"));
                    }
                    else
                    {

                        Double.parseDouble(data.get("sellingprice"));
                    }
                    txtqty.setText(db.getItemQtybyId(data.get("item_id")));

                }
                // --------------------Dialog display price------------------------------------------
                String spprice;
                // A selling price counts as missing when it is "", "0" or "null"; then mrp is used
                // for both prices and the savings text and the mrp block are hidden.
                if(!data.get("sellingprice")
                        .equals("")
                        && !data.get(
                        "sellingprice")
                        .equals("0")
                        && !data.get(
                        "sellingprice")
                        .equals("null"))
                {
                    // Equal strings mean no discount, so the savings text and the mrp block are
                    // hidden.
                    if(data.get("sellingprice").equals(data.get("mrp")))
                    {
                        txtsavers.setVisibility(View.INVISIBLE);
                        rlmrp.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        rlmrp.setVisibility(View.VISIBLE);
                        // Both prices must parse as doubles here, since NumberFormatException is
                        // not caught inside this listener.
                        double dprice = Double.parseDouble(data.get("mrp"));
                        double dsprice = Double.parseDouble(data.get("sellingprice"));

                        // The cast truncates toward zero, so an mrp of 55.50 and a selling price
                        // of 50 give 5.5 and show "You save ₹ 5".
                        int amount = (int) (dprice - dsprice);
                        txtsavers.setText("You save ₹ " + String.valueOf(amount));
                        txtsavers.setVisibility(View.VISIBLE);
                    }
                    String price=data.get("mrp");
                    spprice=data.get("sellingprice");
                    txtsellingprice.setText(spprice);
                    txtprice.setText(price);
                }
                else
                {

                    rlmrp.setVisibility(View.INVISIBLE);
                    txtsavers.setVisibility(View.INVISIBLE);
                    String price=data.get("mrp");
                    spprice=data.get("mrp");
                    txtsellingprice.setText(spprice);
                    txtprice.setText(price);
                }
                // Stores the chosen unit's mrp and price (the mrp without a selling price) against
                // the item, with the quantity captured when the dialog opened.
                db.updatCart(data.get("item_id"), data.get("mrp"), spprice,
                        qtyint+"");
                // The row's unit label is set from the chosen entry, so the next tap on it marks
                // this unit as selected.
                qtyunit.setText(data.get("qtyunit"));
                // These checkout views are static and may be null when that screen is not built,
                // so each is checked before use.
                if (ScrollViewShivcheckorg.txttotalamount != null) {
                    ScrollViewShivcheckorg.txttotalamount.setText("₹ " + db.getTotalAmount());
                }
                if (ScrollViewShivcheckorg.txtqty != null) {
                    ScrollViewShivcheckorg.txtqty.setText(db.getTotalItemCount());
                }

                // The home totals are refreshed because the unit change rewrote the cart row's
                // prices, which changes the total amount.
                if (MainActivityRecide.txtqtycarthome != null) {
                    MainActivityRecide.txtqtycarthome.setText(db.getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome != null) {
                    MainActivityRecide.txtamountbottomhome.setText("₹ " + db.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome != null) {
                    MainActivityRecide.txtqtybottomhome.setText(db.getTotalItemCount());
                }

            }
        });


        dialog.show();
    }



    /**
     * This click listener holds a row view and a position; it sets the item's cart quantity to
     * exactly 1 whether it inserts or updates, then shows txtaddtocart only when no cart row
     * exists afterwards.
     */
    private class btnAddtocart implements View.OnClickListener {

        int pos;
        View cview;

        public btnAddtocart(View view, int position) {
            pos = position;
            cview = view;

        }

        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();
            map = mList.get(pos);
            // Both views are looked up in the row view given to the constructor, which must
            // contain txtqty and txtaddtocart.
            TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
            TextView txtaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);
            int count = Integer.parseInt(txtqty.getText().toString().trim());
            if (db.CheckExistitemCart(map.get("item_id")) == 0) {
                db.InsertItemCartgrocery(map.get("item_id"), map.get("item_name")
                        , map.get("item_image"), map.get("section_id"),
                        map.get("category_id"), map.get("remark"),
                        map.get("mrp"), map.get("sellingprice"), map.get("qtyunit"),
                        map.get("item_status"), 1+"");
            } else {
                // An existing cart row is reset to a quantity of 1 rather than increased.
                db.updatCart(map.get("item_id"), map.get("mrp"), map.get("sellingprice"), 1+"");

            }
            // Visibility follows a database check made after the write, not the local count.
            if (db.CheckExistitemCart(map.get("item_id")) == 0) {
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(db.getItemQtybyId(map.get("item_id")));

            } else {
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(db.getItemQtybyId(map.get("item_id")));

            }
            if (MainActivityRecide.txtqtycarthome != null) {
                MainActivityRecide.txtqtycarthome.setText(db.getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome!= null) {
                MainActivityRecide.txtamountbottomhome.setText("₹ " + db.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome != null) {
                MainActivityRecide.txtqtybottomhome.setText(db.getTotalItemCount());
            }
        }
    }
    /**
     * Like the row's minus button, it subtracts one from the displayed quantity and deletes the
     * cart row at zero or below when one exists; it toggles txtaddtocart instead of button colors.
     */
    private class btnMinus implements View.OnClickListener{

        int pos;
        View cview;

        public btnMinus(View view,int position)
        {
            pos=position;
            cview=view;

        }
        @Override
        public void onClick(View v)
        {

            HashMap<String,String> map=new HashMap<String,String>();
            map=mList.get(pos);
            TextView txtqty=(TextView)cview.findViewById(R.id.txtqty);
            TextView txtaddtocart=(TextView)cview.findViewById(R.id.txtaddtocart);
            int count = Integer.parseInt(txtqty.getText().toString().trim()) - 1;
            // A row showing "1" becomes 0 and its cart row is deleted; the database check keeps a
            // missing row from being deleted twice.
            if(count<=0)
            {if(db.CheckExistitemCart(map.get("item_id"))==0){}else{
                db.DeleteOneCart(map.get("item_id"));}
            }else
            {if(db.CheckExistitemCart(map.get("item_id"))==0){db.InsertItemCartgrocery(map.get("item_id"),map.get("item_name")
                    ,map.get("item_image"),map.get("section_id"),
                    map.get("category_id"),map.get("remark"),
                    map.get("mrp"),map.get("sellingprice"),map.get("qtyunit"),
                    map.get("item_status"),count+"");}
            else{db.updatCart(map.get("item_id"),map.get("mrp"),map.get("sellingprice"),count+"");

            }

            }
            // After a deletion txtaddtocart becomes visible again, and the quantity text is read
            // back from the database.
            if (db.CheckExistitemCart(map.get("item_id")) == 0) {
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(db.getItemQtybyId(map.get("item_id")));
            } else {
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(db.getItemQtybyId(map.get("item_id")));

            }
            // The home total views are refreshed after every press, including one that deleted the
            // cart row.
            if (MainActivityRecide.txtqtycarthome != null) {
                MainActivityRecide.txtqtycarthome.setText(db.getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome!= null) {
                MainActivityRecide.txtamountbottomhome.setText("₹ " + db.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome != null) {
                MainActivityRecide.txtqtybottomhome.setText(db.getTotalItemCount());
            }


        }
    }
    /**
     * Like the row's plus button, it adds one to the displayed quantity, for example "2" to "3",
     * inserting the cart row when missing, and toggles txtaddtocart visibility from the stored
     * state.
     */
    private class btnPlus implements View.OnClickListener{

        int pos;
        View cview;

        public btnPlus(View view,int position)
        {
            pos=position;
            cview=view;

        }
        @Override
        public void onClick(View v)
        {

            HashMap<String,String> map=new HashMap<String,String>();
            map=mList.get(pos);
            TextView txtqty=(TextView)cview.findViewById(R.id.txtqty);
            TextView txtaddtocart=(TextView)cview.findViewById(R.id.txtaddtocart);
            int count = Integer.parseInt(txtqty.getText().toString().trim()) + 1;

            if(count<=0)
            {
                db.DeleteOneCart(map.get("item_id"));
            }else
            {
                if(db.CheckExistitemCart(map.get("item_id"))==0){db.InsertItemCartgrocery(map.get("item_id"),map.get("item_name")
                        ,map.get("item_image"),map.get("section_id"),
                        map.get("category_id"),map.get("remark"),
                        map.get("mrp"),map.get("sellingprice"),map.get("qtyunit"),
                        map.get("item_status"),count+"");}
                else{db.updatCart(map.get("item_id"),map.get("mrp"),map.get("sellingprice"),count+"");

                }

            }

            // txtaddtocart is hidden once the item has a cart row, and the quantity text shows the
            // stored value.
            if (db.CheckExistitemCart(map.get("item_id")) == 0) {
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(db.getItemQtybyId(map.get("item_id")));
            } else {
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(db.getItemQtybyId(map.get("item_id")));

            }

            // The three home views are static and may be null, so each is checked before its text
            // is set.
            if (MainActivityRecide.txtqtycarthome != null) {
                MainActivityRecide.txtqtycarthome.setText(db.getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome!= null) {
                MainActivityRecide.txtamountbottomhome.setText("₹ " + db.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome != null) {
                MainActivityRecide.txtqtybottomhome.setText(db.getTotalItemCount());
            }


        }
    }

}
