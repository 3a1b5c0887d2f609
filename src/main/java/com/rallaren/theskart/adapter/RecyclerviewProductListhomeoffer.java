/*
 * Shows product offers in a RecyclerView, one row per map in the supplied list, with name, prices,
 * discount, unit, image, favourite state and cart quantity read from the local database handler.
 * Each row's controls get small listener objects that capture the row view and the adapter
 * position. The plus, minus and buy-now listeners write the item's cart quantity through the
 * handler, then redraw the row and the static cart-total views on MainActivityRecide. The unit
 * label opens a dialog built from the item's JSON "quantitylist", and the heart opens a
 * favourite-cart dialog that can open a second dialog to create a cart; lstfavcart links the two.
 * The context must be an Activity, because the dialogs cast it to one.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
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
import com.rallaren.theskart.activity.MainActivityDrawable;
import com.rallaren.theskart.fragment.ScrollViewShivcheckorg2;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every row reads these string keys from its map: item_id, item_name, item_image, section_id,
 * category_id, remark, mrp, sellingprice, discountpercent, qtyunit, item_status and quantitylist;
 * item_id is the key for every cart and favourite query.
 */
public class RecyclerviewProductListhomeoffer extends RecyclerView.Adapter<RecyclerviewProductListhomeoffer.ViewHolder> {
    int isdelete=0;
    float cost = 0f;
    float sp = 0f;
    float counts = 0f;
    int countshiv=0;
    Context context;
    LayoutInflater inflater;
    /**
     * Set each time the favourite dialog opens and read by the create-cart dialog to refresh its
     * list; it keeps pointing at the last opened list even after that dialog is dismissed.
     */
    ListView lstfavcart;
    String oId;
    String category_id;
    /**
     * Listeners index this list by their captured position, and the unit dialog changes a row's
     * map in place, so a later bind shows the chosen unit and prices.
     */
    ArrayList<HashMap<String,String>> data;
    /**
     * One handler per adapter; all cart and favourite reads and writes in this class go through
     * it.
     */
    DatabaseHandlershivgrocery dbshiv;
    public RecyclerviewProductListhomeoffer(Context context, ArrayList<HashMap<String, String>> data) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
        dbshiv =new  DatabaseHandlershivgrocery(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching (false), because RecyclerView adds the row itself; the parent
        // is passed only so the layout parameters are resolved.
        View view = inflater.inflate(R.layout.rowproductlist2home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        HashMap<String, String > temp = new HashMap<String, String>();
        // The map is used directly, not copied, so values the unit dialog wrote into it appear
        // here.
        temp =data.get(position);

        holder.txtproductname.setText(temp.get("item_name"));
        holder.txtprice.setText(temp.get("mrp"));
        holder.txtsellingprice.setText(temp.get("sellingprice"));
        // The discount value is shown as stored; a missing key gives "null % Off" through string
        // concatenation.
        holder.txtsavers.setText(temp.get("discountpercent")+" % Off");
        // A remark that is empty or the literal text "null" hides the description; any other
        // remark has its HTML markup stripped before it is shown.
        if (temp.get("remark").equals("") || temp.get("remark").equals("null")){
            holder.txtdescription.setVisibility(View.GONE);
        }else{
            holder.txtdescription.setVisibility(View.VISIBLE);
            holder.txtdescription.setText(stripHtml(temp.get("remark")));
        }
        // This quantity is overwritten below, once the code knows whether the item has a cart row.
        holder.txtqty.setText(dbshiv.getItemQtybyId(temp.get("item_id")));

       holder.qtyunit.setText(temp.get("qtyunit"));

        Picasso.with(context).load(temp.get("item_image"))
                .error(R.drawable.noimage)
                .placeholder(R.drawable.loadingimage)
                .into(holder.itempic);
        // A zero from CheckExistfavItem2 means the item is in no favourite cart, so the unselected
        // heart is drawn; any other value draws the selected heart.
        int chk = dbshiv.CheckExistfavItem2(temp.get("item_id"));
        if (chk ==0){
            holder.ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);
        }else{
            holder.ic_fav.setBackgroundResource(R.drawable.icon_heartselect);
        }
        // With no cart row the quantity reads "0" and the add-to-cart label covers the stepper;
        // with a row, the stored quantity shows and the label is hidden.
        int chkcart = dbshiv.CheckExistitemCart(temp.get("item_id"));
        if (chkcart ==0){
            holder.txtqty.setText("0");
            holder.txtaddtocart.setVisibility(View.VISIBLE);
        }else{
            holder.txtqty.setText(dbshiv.getItemQtybyId(temp.get("item_id")));
            holder.txtaddtocart.setVisibility(View.GONE);
        }
        // Listeners are rebuilt on every bind with the current position, so a recycled holder
        // never keeps an earlier row's position. The add-to-cart label shares btnPlus, so tapping
        // it at "0" stores quantity 1; the name and the image both open the details screen.
        holder.btnplus.setOnClickListener(new RecyclerviewProductListhomeoffer.btnPlus(holder.vi,position));
        holder.txtbuynow.setOnClickListener(new RecyclerviewProductListhomeoffer.btnbuynow(holder.vi,position));
        holder.btnminus.setOnClickListener(new RecyclerviewProductListhomeoffer.btnMinus(holder.vi,position));
        holder.qtyunit.setOnClickListener(new RecyclerviewProductListhomeoffer.btnSpinner(holder.vi,position));
        holder.itempic.setOnClickListener(new RecyclerviewProductListhomeoffer.btndetails(holder.vi,position));
        holder.txtaddtocart.setOnClickListener(new RecyclerviewProductListhomeoffer.btnPlus(holder.vi,position));
        holder.txtproductname.setOnClickListener(new RecyclerviewProductListhomeoffer.btndetails(holder.vi,position));
        holder.ic_fav.setOnClickListener(new RecyclerviewProductListhomeoffer.BtnaddtoFav(holder.vi,position));

    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's child views once per inflated row; vi is kept because every listener
     * finds the views again through it.
     */
    class  ViewHolder extends RecyclerView.ViewHolder {
        View vi;
        TextView txtproductname;
        TextView txtdescription;
        TextView qtyunit;
        TextView txtprice;
        TextView txtqty;
        TextView txtaddtocart;
        TextView txtsellingprice;
        TextView txtsavers;
        TextView txtbuynow;
        ImageView itempic;
        ImageView btnplus;
        ImageView btnminus;
        ImageView ic_fav;

        public ViewHolder(View vi) {

            super(vi);

            this.vi = vi;


            txtproductname = (TextView) vi.findViewById(R.id.txtproductname);
            txtdescription = (TextView) vi.findViewById(R.id.txtdescription);
            qtyunit = (TextView) vi.findViewById(R.id.qtyunit);
            txtprice = (TextView) vi.findViewById(R.id.txtprice);
            txtqty = (TextView) vi.findViewById(R.id.txtqty);
            txtaddtocart = (TextView) vi.findViewById(R.id.txtaddtocart);
            txtsellingprice = (TextView) vi.findViewById(R.id.txtsellingprice);
            txtsavers = (TextView) vi.findViewById(R.id.txtsavers);
            txtbuynow = (TextView) vi.findViewById(R.id.txtbuynow);

            btnminus = (ImageView) vi.findViewById(R.id.btnminus);
            btnplus = (ImageView) vi.findViewById(R.id.btnplus);
            itempic = (ImageView) vi.findViewById(R.id.itempic);
            ic_fav = (ImageView) vi.findViewById(R.id.ic_fav);

        }
    }
    /**
     * Adds one to the quantity shown in the row's text, not the stored value; empty text counts as
     * 0. Example: the row shows "2", so qty is 3, and an existing cart row is updated to "3",
     * while a missing one is inserted with every item field and "3".
     */
    private class btnPlus implements View.OnClickListener{
        View cview;

        int pos;

        public btnPlus(View cview, int pos){
            this.cview = cview;
            this.pos = pos;

        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> temp = new HashMap<String, String>();
            temp = data.get(pos);

            TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
            TextView txtaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);


            // Trimming first means text made only of spaces also falls back to "0".
            String strqty = txtqty.getText().toString().trim();
            if (strqty.equalsIgnoreCase("")){
                strqty="0";
            }
            int qty = Integer.parseInt(strqty) + 1;
            if (qty <= 0) {
                dbshiv.DeleteOneCart(temp.get("item_id"));
            } else {

                if (dbshiv.CheckExistitemCart(temp.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery(temp.get("item_id"), temp.get("item_name"),
                            temp.get("item_image"), temp.get("section_id"), temp.get("category_id"), temp.get("remark"), temp.get("mrp"),
                            temp.get("sellingprice"), temp.get("qtyunit"), temp.get("item_status"), qty + "");
                } else {

                    dbshiv.updatCart(temp.get("item_id"), temp.get("mrp"), temp.get("sellingprice"), qty + "");
                }

            }


            if (dbshiv.CheckExistitemCart(temp.get("item_id")) == 0) {
                txtqty.setText(dbshiv.getItemQtybyId(temp.get("item_id")));
            } else {
                txtqty.setText(dbshiv.getItemQtybyId(temp.get("item_id")));
            }

            // The add-to-cart label's visibility is taken again from the database after the write,
            // so it disappears once a cart row exists.
            if (dbshiv.CheckExistitemCart(temp.get("item_id")) == 0) {
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId(temp.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cview.findViewById(R.id.rlbutton);
            } else {
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId(temp.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cview.findViewById(R.id.rlbutton);
            }



            // Each shared total view on MainActivityRecide is checked for null first, so the
            // handler still works when that view has not been set; the amount gets a rupee sign
            // prefix.
            if (MainActivityRecide.txtqtycarthome!=null) {
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome!=null) {
                MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome!=null) {
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            }


        }
    }

    /**
     * Inserts the item with quantity "0" or sets its existing row to "0", then hides the
     * add-to-cart label whatever the database says. It also updates the item-count text on
     * ScrollViewShivcheckorg2 with an " Item" suffix.
     */
    private class btnAddtocart implements View.OnClickListener{
        View cview;

        int pos;

        public btnAddtocart(View cview, int pos){
            this.cview = cview;
            this.pos = pos;

        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> temp = new HashMap<String, String>();
            temp = data.get(pos);

            TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
            TextView txtaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);


            // The row text must be an integer here; empty text throws NumberFormatException,
            // because this handler has no "0" fallback.
            int qty = Integer.parseInt(txtqty.getText().toString().trim()) + 0;

            if (dbshiv.CheckExistitemCart(temp.get("item_id")) == 0) {
                dbshiv.InsertItemCartgrocery(temp.get("item_id"), temp.get("item_name"),
                        temp.get("item_image"), temp.get("section_id"), temp.get("category_id"), temp.get("remark"), temp.get("mrp"),
                        temp.get("sellingprice"), temp.get("qtyunit"), temp.get("item_status"), 0 + "");
            } else {

                dbshiv.updatCart(temp.get("item_id"), temp.get("mrp"), temp.get("sellingprice"), 0 + "");
            }
            if (dbshiv.CheckExistitemCart(temp.get("item_id")) == 0) {
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId(temp.get("item_id")));

            } else {
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId(temp.get("item_id")));

            }
            txtaddtocart.setVisibility(View.GONE);
            txtqty.setText(dbshiv.getItemQtybyId(temp.get("item_id")));




            if (MainActivityDrawable.txtqtycarthome!=null) {
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome!=null) {
                MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome!=null) {
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            }
            if (ScrollViewShivcheckorg2.txtitemqty!=null) {
                ScrollViewShivcheckorg2.txtitemqty.setText(dbshiv.getTotalItemCount()+" Item");
            }


        }
    }

    /**
     * Buying one item empties the whole cart table first, then stores the shown quantity plus one
     * for this item: "0" becomes 1, "2" becomes 3. Afterwards it opens the cart screen or the
     * login screen and refreshes the shared totals.
     */
    private class btnbuynow implements View.OnClickListener{
        View cview;

        int pos;

        public btnbuynow(View cview, int pos){
            this.cview = cview;
            this.pos = pos;

        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> temp = new HashMap<String, String>();
            temp = data.get(pos);

            // buying now replaces the whole cart with this item
            dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");

            TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
            // Unlike btnPlus, the text is parsed without an empty check, so empty text throws
            // NumberFormatException here.
            int qty = Integer.parseInt(txtqty.getText().toString().trim()) + 1;
            if (qty <= 0) {
                dbshiv.DeleteOneCart(temp.get("item_id"));
            } else {

                if (dbshiv.CheckExistitemCart(temp.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery(temp.get("item_id"), temp.get("item_name"),
                            temp.get("item_image"), temp.get("section_id"), temp.get("category_id"), temp.get("remark"), temp.get("mrp"),
                            temp.get("sellingprice"), temp.get("qtyunit"), temp.get("item_status"), qty + "");
                } else {

                    dbshiv.updatCart(temp.get("item_id"), temp.get("mrp"), temp.get("sellingprice"), qty + "");
                }

            }


            if (dbshiv.CheckExistitemCart(temp.get("item_id")) == 0) {
                txtqty.setText(dbshiv.getItemQtybyId(temp.get("item_id")));
                ImageView btnminus = (ImageView) cview.findViewById(R.id.btnminus);

                ImageView btnplus = (ImageView) cview.findViewById(R.id.btnplus);




            } else {
                txtqty.setText(dbshiv.getItemQtybyId(temp.get("item_id")));
                ImageView btnminus = (ImageView) cview.findViewById(R.id.btnminus);

                ImageView btnplus = (ImageView) cview.findViewById(R.id.btnplus);

            }

            // Only the stored value "true" under this key counts as logged in; any other value
            // sends the user to ActivityLogin.
            ProfileSessionManager sp = new  ProfileSessionManager(context);
            String loginstatus= "";
            loginstatus=sp.GetSharedPreferences("ormidcustomerloginstatus");

            if (loginstatus.equals("true")) {
                Intent intent=new Intent(context, Fragmentcart.class);
                context.startActivity(intent);
            }else{
                Intent intent=new Intent(context, ActivityLogin.class);
                context.startActivity(intent);
            }
            if (MainActivityRecide.txtqtycarthome!=null) {
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome!=null) {
                MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome!=null) {
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            }


        }
    }

    /**
     * Subtracts one from the shown quantity. At 0 or below the cart row is deleted, and only if it
     * exists: "1" gives 0 and a delete, "3" gives 2 and an update. If no row exists and the result
     * is still positive, the full item is inserted with that quantity.
     */
    private class btnMinus implements View.OnClickListener{
        View cview;

        int pos;

        public btnMinus(View cview, int pos){
            this.cview = cview;
            this.pos = pos;

        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> temp = new HashMap<String, String>();
            temp = data.get(pos);
            TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
            int qty = Integer.parseInt(txtqty.getText().toString().trim()) - 1;
            if (qty <= 0) {
                if (dbshiv.CheckExistitemCart(temp.get("item_id")) == 0) {

                } else {
                    dbshiv.DeleteOneCart(temp.get("item_id"));
                }
            } else {

                if (dbshiv.CheckExistitemCart(temp.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery(temp.get("item_id"), temp.get("item_name"),
                            temp.get("item_image"), temp.get("section_id"), temp.get("category_id"), temp.get("remark"), temp.get("mrp"),
                            temp.get("sellingprice"), temp.get("qtyunit"), temp.get("item_status"), qty + "");
                } else {

                    dbshiv.updatCart(temp.get("item_id"), temp.get("mrp"), temp.get("sellingprice"), qty + "");
                }

            }


            if (dbshiv.CheckExistitemCart(temp.get("item_id")) == 0) {
                txtqty.setText(dbshiv.getItemQtybyId(temp.get("item_id")));
                ImageView btnminus = (ImageView) cview.findViewById(R.id.btnminus);

                ImageView btnplus = (ImageView) cview.findViewById(R.id.btnplus);

            } else {
                txtqty.setText(dbshiv.getItemQtybyId(temp.get("item_id")));
                ImageView btnminus = (ImageView) cview.findViewById(R.id.btnminus);

                ImageView btnplus = (ImageView) cview.findViewById(R.id.btnplus);

            }

            if (MainActivityRecide.txtqtycarthome!=null) {
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            }
            if (MainActivityRecide.txtamountbottomhome!=null) {
                MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
            }
            if (MainActivityRecide.txtqtybottomhome!=null) {
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            }

        }
    }

    /**
     * Shows a no-title dialog that lists the favourite carts from getFavCarList. Tapping one adds
     * this item to that cart through ItemtoFavCart and redraws the tapped row's heart from
     * CheckExistfavItem2. The "add" text opens the create-cart dialog on top of it.
     */
    public void customalertfav(final Activity act, final HashMap<String, String> temp, final View cview) {




        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertfavcartnames);

        TextView txtitemname = (TextView)dialog.findViewById(R.id.txtitemname);
        txtitemname.setText(temp.get("item_name"));
        // Kept in the field so a cart created in customalertaddtofavname shows up in this list at
        // once.
        lstfavcart=(ListView)dialog.findViewById(R.id.lstqty);
        final TextView txtfavcartadd = (TextView)dialog.findViewById(R.id.txtfavcartadd);
        // Taken from the tapped row's view, not the dialog, so the heart of that row is the one
        // redrawn.
        final ImageView ic_fav = (ImageView)cview.findViewById(R.id.ic_fav);

        ImageView imgback  = (ImageView)dialog.findViewById(R.id.imgback);
        imgback.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        // A new list per dialog, filled from the database, so the adapter never shares a list with
        // another dialog.
        final ArrayList<HashMap<String,String>> arrfavcatlist = new ArrayList<>();

        arrfavcatlist.addAll(dbshiv.getFavCarList());



        AdapterFavCartList adapterqty = new AdapterFavCartList(act, arrfavcatlist,R.layout.rowfavcartlist);
        lstfavcart.setAdapter(adapterqty);

        lstfavcart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View cview, final int position, long id) {

                dialog.dismiss();
                // The tapped position indexes a fresh getFavCarList result, not arrfavcatlist, so
                // it relies on both calls returning carts in the same order.
                dbshiv.ItemtoFavCart(dbshiv.getFavCarList().get(position).get("favcartid"),
                        temp.get("item_id"),temp.get("item_name"),temp.get("item_image"),
                        temp.get("qtyunit"));
                int chk = dbshiv.CheckExistfavItem2(temp.get("item_id"));
                if (chk ==0){
                    ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);
                }else{
                    ic_fav.setBackgroundResource(R.drawable.icon_heartselect);
                }

                dialog.dismiss();





            }

        });
        txtfavcartadd.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the adapter's context, not the act parameter, so the adapter's context must
                // also be an Activity.
                customalertaddtofavname((Activity) context);
            }
        });
        dialog.show();
    }

    /**
     * Opens the favourite-cart dialog with this row's own map, from the shared data list, and its
     * view.
     */
    private class BtnaddtoFav implements View.OnClickListener{
        View cview;

        int pos;

        public BtnaddtoFav(View cview, int pos){
            this.cview = cview;
            this.pos = pos;

        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> temp = new HashMap<String, String>();
            temp = data.get(pos);


            // The map passed is the shared list entry itself, so the dialog reads the row's
            // current item_id, name, image and unit.
            customalertfav((Activity) context,data.get(pos),cview);




        }
    }

    /**
     * Opens the unit dialog for this row and passes the label's current unit so the matching
     * option can be marked as selected.
     */
    private class btnSpinner implements View.OnClickListener{
        View cview;

        int pos;

        public btnSpinner(View cview, int pos){
            this.cview = cview;
            this.pos = pos;

        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> temp = new HashMap<String, String>();
            temp = data.get(pos);


            // The whole list and the position are passed, not just the map, so the dialog can
            // change the row's entry in place.
            customalertqty(cview,(Activity) context,data,pos,temp.get("qtyunit"));


        }
    }

    /**
     * Opens item details for this row.
     */
    private class btndetails implements View.OnClickListener{
        View cview;

        int pos;

        public btndetails(View cview, int pos){
            this.cview = cview;
            this.pos = pos;

        }

        @Override
        public void onClick(View view) {

            // The item's map goes to the details screen through the static Helper.cmap field, not
            // intent extras, so it must be set before startActivity.
            Helper.cmap=data.get(pos);

            Intent intent=new Intent(context, ActivityItemDetails.class);
            context.startActivity(intent);
        }
    }

    /**
     * Asks for a favourite-cart name, passes the trimmed text to CreateFavCart and shows whatever
     * message it returns in a toast.
     */
    public  void customalertaddtofavname(final Activity act) {

        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertaddfavtocart);


        TextView btnadd = (TextView) dialog.findViewById(R.id.btnadd);
        final EditText etfavcartname=(EditText)dialog.findViewById(R.id.etfavcartname);
        btnadd.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String reasonname = "";
                reasonname=etfavcartname.getText().toString().trim();
                // Empty or duplicate names are passed through unchecked; only the string
                // CreateFavCart returns tells the user what happened.
                String returnmsg =dbshiv.CreateFavCart(reasonname);
                Toast.makeText(context,returnmsg, Toast.LENGTH_SHORT).show();


                // refresh the list of the favourite dialog if it is open
                if (lstfavcart!=null) {

                    final ArrayList<HashMap<String,String>> arrfavcatlist = new ArrayList<>();

                    // Reloaded from the database after the insert, so the new cart appears in the
                    // open favourite list.
                    arrfavcatlist.addAll(dbshiv.getFavCarList());
                    AdapterFavCartList adapterqty = new AdapterFavCartList(act, arrfavcatlist,R.layout.rowfavcartlist);
                    lstfavcart.setAdapter(adapterqty);


                }


                dialog.dismiss();

            }


        });

        dialog.show();
    }

    /**
     * Converts HTML to plain text, using the flag-taking overload on API 24 (N) and later and the
     * one-argument form before that. For example, "<b>Fresh</b> apples" becomes "Fresh apples".
     */
    public String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }



    /**
     * Shows a no-title dialog with the unit options parsed from the item's "quantitylist" JSON.
     * Choosing one writes that option's unit and prices into the row's shared map, redraws the
     * row's prices, savings and unit, writes the cart row and refreshes the shared totals. vitem
     * must be the row view, because all the row views are looked up through it.
     */
    public void customalertqty(final View vitem, final Activity act, final ArrayList<HashMap<String,String>> arrlistqty, final int position, String strqtyunit) {




        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertquantity);

        TextView txtitemname = (TextView)dialog.findViewById(R.id.txtitemname);
        txtitemname.setText(arrlistqty.get(position).get("item_name"));
        ListView lstqty=(ListView)dialog.findViewById(R.id.lstqty);
        final TextView txtprice = (TextView)vitem.findViewById(R.id.txtprice);
        final TextView txtsellingprice = (TextView)vitem.findViewById(R.id.txtsellingprice);
        final   ImageView itempic=(ImageView)vitem.findViewById(R.id.itempic);
        final   TextView qtyunit=(TextView)vitem.findViewById(R.id.qtyunit);
        final  ImageView ic_fav=(ImageView)vitem.findViewById(R.id.ic_fav);
        final TextView txtqty=(TextView)vitem.findViewById(R.id.txtqty);
        final TextView txtsavers=(TextView)vitem.findViewById(R.id.txtsavers);

        ImageView btnminus =(ImageView)vitem.findViewById(R.id.btnminus);

        ImageView btnplus = (ImageView)vitem.findViewById(R.id.btnplus);
        final RelativeLayout rlmrp = (RelativeLayout)vitem.findViewById(R.id.rlmrp);
        // The row's plus and minus buttons are bound again with this position while the dialog is
        // open.
        btnminus.setOnClickListener(new btnMinus(vitem,position));
        btnplus.setOnClickListener(new btnPlus(vitem,position));

        final HashMap<String, String> fragValue = arrlistqty.get(position);
        // Any failure while loading the image is ignored, and the dialog still opens.
        try {
            Picasso.with(context).load(fragValue.get("item_image"))
                    .error(R.drawable.noimage)
                    .placeholder(R.drawable.loadingimage)
                    .into(itempic);
        }catch (Exception e){
        }



        // Read once when the dialog opens. This count is written back to the cart when a unit is
        // chosen; the row text must be an integer or NumberFormatException stops the dialog here.
        final int qtyint = Integer.parseInt(txtqty.getText().toString());
        final ArrayList<HashMap<String,String>> arrqtylist = new ArrayList<>();
        try {
            // Each option needs sellingprice, mrp, qtyunit and item_id. A missing key or bad JSON
            // throws, and the empty catch keeps only the options parsed before the failure.
            JSONArray jsonArray = new JSONArray(fragValue.get("quantitylist"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonpobject = jsonArray.getJSONObject(i);
                HashMap<String,String> temp = new HashMap<>();
                temp.put("sellingprice",jsonpobject.getString("sellingprice"));
                temp.put("mrp",jsonpobject.getString("mrp"));
                temp.put("qtyunit",jsonpobject.getString("qtyunit"));
                temp.put("item_id",jsonpobject.getString("item_id"));

                // Only an option whose unit exactly equals the row's current unit string is
                // flagged "true"; the quantity adapter reads selectstatus to show the selection.
                if (jsonpobject.getString("qtyunit").equals(strqtyunit)) {
                    temp.put("selectstatus","true");
                }else {
                    temp.put("selectstatus","false");
                }
                arrqtylist.add(temp);
            }
        }catch (Exception e){

        }


        AdapterQtyGrocery adapterqty = new AdapterQtyGrocery(act, arrqtylist,R.layout.rowsquantity);
        lstqty.setAdapter(adapterqty);


        lstqty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View cview, int position, long id) {

                // The dialog closes first; the rest of the handler updates the row behind it.
                dialog.dismiss();

                HashMap<String,String> itemvalue = new HashMap<>();
                itemvalue = arrqtylist.get(position);
                // fragValue is the same map as the list entry, so these writes change the row's
                // data for later binds and for any other listener of that row.
                fragValue.put("qtyunit",itemvalue.get("qtyunit"));
                fragValue.put("sellingprice",itemvalue.get("sellingprice"));
                fragValue.put("mrp",itemvalue.get("mrp"));

                int quantity = 0;
                String sp = "";
                // With no cart row the row shows "0" and sp stays empty; with a row, the stored
                // quantity is shown.
                if (dbshiv.CheckExistitemCart(fragValue.get("item_id"))==0){


                    quantity = 0;

                    txtqty.setText(0+"");

                }else {

                    String strqty =dbshiv.getItemQtybyId(fragValue.get("item_id"));


                    quantity = Integer.parseInt(strqty);

                    // A selling price of "", "0" or "null" counts as missing, and the MRP becomes
                    // the cart price.
                    if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0")
                            || fragValue.get("sellingprice").equals("null")){
                        sp = fragValue.get("mrp");
                        quantity = (int) Double.parseDouble(sp);
                    }else {
                        sp = fragValue.get("sellingprice");
                        quantity = (int) Double.parseDouble(sp);
                    }
                    txtqty.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));

                }

                // A missing selling price hides the rlmrp layout and the savings, and both price
                // texts show the MRP. Equal prices hide both as well. Otherwise the savings are
                // the truncated difference: MRP 120.0 and selling price 99.5 give (int) 20.5 = 20,
                // shown as "You save ₹ 20". This replaces the "% Off" text set when the row was
                // bound.
                if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0")
                        || fragValue.get("sellingprice").equals("null")){
                    rlmrp.setVisibility(View.INVISIBLE);
                    txtsavers.setVisibility(View.INVISIBLE);
                    txtsellingprice.setText(fragValue.get("mrp"));
                    txtprice.setText(fragValue.get("mrp"));
                }else {


                    if (fragValue.get("sellingprice").equals(fragValue.get("mrp"))) {
                        txtsavers.setVisibility(View.INVISIBLE);
                        rlmrp.setVisibility(View.INVISIBLE);

                    } else {
                        rlmrp.setVisibility(View.VISIBLE);
                        double mrp =Double.parseDouble(fragValue.get("mrp"));
                        double sprice =Double.parseDouble(fragValue.get("sellingprice"));
                        int difference = (int) (mrp - sprice);
                        txtsavers.setText("You save ₹ "+String.valueOf(difference) );
                        txtsavers.setVisibility(View.VISIBLE);
                    }
                    String strmrp= fragValue.get("mrp");
                    String strsp= fragValue.get("sellingprice");
                    txtsellingprice.setText( strsp);

                    txtprice.setText( strmrp);
                }
                // The unit label and the cart row change for either price case. sp is the new
                // unit's cart price (the MRP without a selling price); it is empty only when the
                // item has no cart row, and then nothing is updated.
                dbshiv.updatCart(fragValue.get("item_id"),fragValue.get("mrp"),sp,qtyint+"");
                // The unit label changes after the cart write, so the label and the stored unit
                // prices match the chosen option.
                qtyunit.setText(fragValue.get("qtyunit"));


                // The shared totals are redrawn after the cart write, so they include the price of
                // the chosen unit.
                if (MainActivityRecide.txtqtycarthome!=null) {
                    MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
                }
                if (MainActivityRecide.txtamountbottomhome!=null) {
                    MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
                }
                if (MainActivityRecide.txtqtybottomhome!=null) {
                    MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
                }





            }

        });



        // The dialog is shown only after its list and click handler are set.
        dialog.show();
    }


}
