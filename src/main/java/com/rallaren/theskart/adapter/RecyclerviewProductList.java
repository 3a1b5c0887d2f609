/*
 * Binds a list of product maps to RecyclerView rows and keeps a local cart store in step with the
 * quantity buttons on each row. Each bound row shows the name, prices, discount, an optional
 * remark stripped of HTML, and the cart quantity read back from the store. Click listener objects
 * capture the row view and its position. At click time they read the shown quantity, change it by
 * one, then insert, update or delete the cart row. They then re-read the store to redraw the row
 * and the static cart counters held by other screens. Dialog helpers let the user pick a quantity
 * unit from a JSON list, file the item into a named favourite cart, or create such a cart, and
 * tapping the image or name hands the item to the details screen through Helper's static fields.
 */
package com.rallaren.theskart.adapter;

import android.annotation.SuppressLint;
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
 * The adapter keeps the caller's list by reference, and every listener calls data.get(pos) at
 * click time, so if the list changes after binding without a rebind, the click acts on whatever
 * map now sits at that index.
 */
public class RecyclerviewProductList extends RecyclerView.Adapter<RecyclerviewProductList.ViewHolder> {
    LayoutInflater inflater;
    /**
     * One store handle, created in the constructor and shared by every row, listener and dialog;
     * all cart and favourite reads and writes go through it.
     */
    DatabaseHandlershivgrocery dbshiv;
    int isdelete = 0;
    float cost = 0.0f,sp = 0.0f,counts = 0.0f;
    int countshiv = 0;
    Context context;
    ArrayList<HashMap<String, String>> data;
    /**
     * ListView of the most recently opened favourite-cart dialog, kept as a field so the
     * create-cart dialog can reload it; it stays null until customalertfav has run once.
     */
    ListView lstfavcart;
    String category_id,oId;
    /**
     * The context is also used to start activities and show toasts, and the dialog paths cast it
     * to Activity, so those paths need an Activity here.
     */
    public RecyclerviewProductList(Context context, ArrayList<HashMap<String, String>> data)
    {
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.data=data;
        dbshiv = new DatabaseHandlershivgrocery(context);


    }

    @Override
    public RecyclerviewProductList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.rowsitemlistpay2, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerviewProductList.ViewHolder holder, int position) {

        HashMap<String, String> list_data = new HashMap<String, String>();
        // The map's best_offer and remark values are dereferenced directly below, so every item
        // map must carry both keys.
        list_data = data.get(position);
        holder.txtproductname.setText(list_data.get("item_name"));
        holder.txtprice.setText(list_data.get("mrp"));
        holder.txtsellingprice.setText(list_data.get("sellingprice"));
        // A discountpercent of "15" is shown as "15 % Off"; the value is not parsed or checked.
        holder.txtsavers.setText(list_data.get("discountpercent")+" % Off");
        // The compare ignores case, and any best_offer other than "0" shows the bestseller badge.
        if(list_data.get("best_offer").equalsIgnoreCase("0"))
            holder.ic_bestseller.setVisibility(View.GONE);
        else
            holder.ic_bestseller.setVisibility(View.VISIBLE);

        // The literal text "null" is treated the same as an empty remark, so neither shows the
        // description line.
        if(!list_data.get("remark").equals("") && !list_data.get("remark").equals("null")){
            holder.txtdescription.setVisibility(View.VISIBLE);
            holder.txtdescription.setText(stripHtml(list_data.get("remark")));
        }else {
            holder.txtdescription.setVisibility(View.GONE);
        }

        // The stored quantity shown here is replaced just below, depending on whether the item has
        // a cart row.
        holder.txtqty.setText(""+dbshiv.getItemQtybyId(list_data.get("item_id")));
        holder.qtyunit.setText(list_data.get("qtyunit"));

        // Picasso loads asynchronously, showing loadingimage until the image arrives and noimage
        // if the load fails; a new load into the same ImageView replaces any earlier request for a
        // recycled row.
        Picasso.with(context).load(list_data.get("item_image"))
                .error(R.drawable.noimage)
                .placeholder(R.drawable.loadingimage)
                .into(holder.itempic);
        // A result of 0 is treated as "no cart row": the row shows 0 and the add-to-cart label,
        // otherwise the label is hidden and the stored quantity is shown.
        if(dbshiv.CheckExistitemCart(list_data.get("item_id")) ==0){

            holder.txtqty.setText("0");
            holder.txtaddtocart.setVisibility(View.VISIBLE);
        }else{
            holder.txtaddtocart.setVisibility(View.GONE);
            holder.txtqty.setText(dbshiv.getItemQtybyId(list_data.get("item_id")));

        }

        // Each listener gets the row view and the position of this bind; the add-to-cart label
        // reuses btnPlus, so its first tap turns a shown 0 into a cart row with quantity 1.
        holder.btnplus.setOnClickListener(new btnPlus(holder.itemView,position));
        holder.btnminus.setOnClickListener(new btnMinus(holder.itemView,position));

        holder.txtaddtocart.setOnClickListener(new btnPlus(holder.itemView,position));
        // Both the image and the name open the details screen for this item.
        holder.itempic.setOnClickListener(new btndetails(holder.itemView,position));
        holder.txtproductname.setOnClickListener(new btndetails(holder.itemView,position));
    }



    @Override
    public int getItemCount() {
        // One row per map in the list; an empty list shows no rows.
        return data.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtproductname,txtdescription,txtprice,txtsellingprice,txtsavers,txtaddtocart,txtqty,qtyunit;
        ImageView btnminus,btnplus,itempic,ic_bestseller;
        RelativeLayout rlbutton;
        View itemView;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            txtproductname=(TextView) itemView.findViewById(R.id.txtproductname);
            txtdescription=(TextView) itemView.findViewById(R.id.txtdescription);
            qtyunit=(TextView) itemView.findViewById(R.id.qtyunit);
            txtprice=(TextView) itemView.findViewById(R.id.txtprice);
            txtqty=(TextView) itemView.findViewById(R.id.txtqty);
            txtsellingprice=(TextView) itemView.findViewById(R.id.txtsellingprice);
            txtsavers=(TextView) itemView.findViewById(R.id.txtsavers);
            rlbutton=(RelativeLayout)itemView.findViewById(R.id.rlbutton);
            txtaddtocart=(TextView)itemView.findViewById(R.id.txtaddtocart);
            btnminus=(ImageView)itemView.findViewById(R.id.btnminus);
            btnplus=(ImageView)itemView.findViewById(R.id.btnplus);
            itempic=(ImageView)itemView.findViewById(R.id.itempic);
            ic_bestseller=(ImageView)itemView.findViewById(R.id.ic_bestseller);


        }
    }
    /**
     * Shows a dialog listing the favourite carts; picking one files this item into that cart and
     * recolours the heart icon in cview, which must contain an ic_fav view.
     */
    public void customalertfav(Activity act, final HashMap<String, String> list_data, View cview){

        final Dialog dialog = new Dialog(act);
        // A window feature has to be requested before setContentView, so the no-title request
        // comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertfavcartnames);
        TextView txtitemname = (TextView) dialog.findViewById(R.id.txtitemname);
        // Kept in the field so that a cart created from this dialog can refresh this same list.
        lstfavcart = (ListView) dialog.findViewById(R.id.lstqty);
        TextView txtfavcartadd = (TextView) dialog.findViewById(R.id.txtfavcartadd);
        final ImageView ic_fav = (ImageView) cview.findViewById(R.id.ic_fav);

        ImageView imgback = (ImageView) dialog.findViewById(R.id.imgback);
        txtitemname.setText(list_data.get("item_name"));


        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });

        // The click handler reads the carts again, so a cart made meanwhile in the new-name
        // dialog (which reloads this list) maps to its favcartid too.
        final ArrayList<HashMap<String, String>> arrfavcatlist = dbshiv.getFavCarList();
        AdapterFavCartList adapterQty = new AdapterFavCartList(act,arrfavcatlist , R.layout.rowfavcartlist);

        // The adapter shows the carts as they were when the dialog opened, until the create-cart
        // dialog replaces it.
        lstfavcart.setAdapter(adapterQty);


        lstfavcart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // position indexes a freshly read cart list, and the message returned by the store
                // is shown as a toast.
                String Msg = dbshiv.ItemtoFavCart(dbshiv.getFavCarList().get(position).get("favcartid"),list_data.get("item_id"),list_data.get("item_name"),list_data.get("item_image"),list_data.get("qtyunit"));

                    // The heart icon reflects the store after the insert: unselected only when the
                    // item is in no favourite cart.
                    if(dbshiv.CheckExistfavItem2(list_data.get("item_id"))==0){
                        ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);
                    }else{
                        ic_fav.setBackgroundResource(R.drawable.icon_heartselect);
                    }
                Toast.makeText(context,Msg,Toast.LENGTH_LONG).show();
                dialog.dismiss();



            }
        });


        txtfavcartadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the name dialog on top of this one, using the adapter's context as the
                // Activity.
                customalertaddtofavname((Activity) context);
            }
        });




        dialog.show();

    }

    /**
     * Asks for a new favourite-cart name; the trimmed text, possibly empty, goes to CreateFavCart,
     * and the store's reply is shown as a toast.
     */
    public void customalertaddtofavname(final Activity act){

        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertaddfavtocart);
        TextView btnadd = (TextView) dialog.findViewById(R.id.btnadd);
        final EditText etfavcartname=(EditText) dialog.findViewById(R.id.etfavcartname);


        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cartname = etfavcartname.getText().toString().trim();
                String res = dbshiv.CreateFavCart(cartname);
                Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
                // refresh the favourite cart list if its dialog is open
                if(lstfavcart!=null) {
                    // A new adapter on a fresh read replaces the old one, so the new cart appears
                    // in the open list.
                    ArrayList<HashMap<String, String>> arrfavcatlist = dbshiv.getFavCarList();

                    AdapterFavCartList adapterQty = new AdapterFavCartList(act, arrfavcatlist, R.layout.rowfavcartlist);

                    lstfavcart.setAdapter(adapterQty);
                }
                // The dialog closes after every attempt, whatever the store replied.
                dialog.dismiss();
            }
        });



        dialog.show();

    }

    /**
     * Quantity-unit picker for one row: row is that row's view, pos its index in data, and curqty
     * the unit now shown, which the matching option is marked with. Picking an option rewrites the
     * item's unit and prices in place, redraws the row's price area, updates the cart row and
     * refreshes the home counters.
     */
    public void customalertqty(View row, Activity act, final ArrayList<HashMap<String, String>> data, final int pos, String curqty){

        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertquantity);
        TextView txtitemname = (TextView) dialog.findViewById(R.id.txtitemname);
        ListView lstqty = (ListView) dialog.findViewById(R.id.lstqty);
        final TextView txtprice = (TextView) row.findViewById(R.id.txtprice);
        final TextView txtsellingprice = (TextView) row.findViewById(R.id.txtsellingprice);
        ImageView itempic = (ImageView) row.findViewById(R.id.itempic);
        final TextView qtyunit = (TextView) row.findViewById(R.id.qtyunit);
        final TextView txtqty = (TextView) row.findViewById(R.id.txtqty);
        final TextView txtaddtocart = (TextView) row.findViewById(R.id.txtaddtocart);
        ImageView ic_fav = (ImageView) row.findViewById(R.id.ic_fav);
        final TextView txtsavers = (TextView) row.findViewById(R.id.txtsavers);
        ImageView btnminus = (ImageView) row.findViewById(R.id.btnminus);
        ImageView btnplus = (ImageView) row.findViewById(R.id.btnplus);
        final RelativeLayout rlmrp = (RelativeLayout) row.findViewById(R.id.rlmrp);
        // Rewires the row's buttons to this row and position before the dialog opens.
        btnminus.setOnClickListener(new btnMinus(row,pos));
        btnplus.setOnClickListener(new btnPlus(row,pos));

        final HashMap<String, String> list_data = data.get(pos);
        // Any exception from starting the image load is swallowed, so the dialog still opens.
        try {
            Picasso.with(context).load(list_data.get("item_image"))
                    .error(R.drawable.noimage)
                    .placeholder(R.drawable.loadingimage)
                    .into(itempic);
        } catch (Exception e) {

        }

        txtaddtocart.setOnClickListener(new btnPlus(row,pos));

        // A tap on the row body itself then counts as a plus.
        row.setOnClickListener(new btnPlus(row,pos));


        txtitemname.setText(data.get(pos).get("item_name"));


        // Quantity is read once, when the dialog opens, and text that is not an integer (an empty
        // label included) throws here before the dialog shows; this value is what is written to
        // the cart at selection time.
        final int qtyint = Integer.parseInt(txtqty.getText().toString());
        final ArrayList<HashMap<String, String>> quantityItems = new ArrayList<>();
        try {
            // Each element must hold sellingprice, mrp, qtyunit and item_id; malformed or missing
            // JSON, or a missing key, ends the loop in the catch, keeping only the options added
            // before the failure, possibly none.
            JSONArray obja=new JSONArray(list_data.get("quantitylist"));
            for(int k=0;k<obja.length();k++) {
                JSONObject jobj = obja.getJSONObject(k);
                HashMap<String,String> hm = new HashMap<>();
                hm.put("sellingprice", jobj.getString("sellingprice"));
                hm.put("mrp", jobj.getString("mrp"));
                hm.put("qtyunit", jobj.getString("qtyunit"));
                hm.put("item_id", jobj.getString("item_id"));
                // Exact text compare; with options "500 g" and "1 kg" and curqty "1 kg", only the
                // second gets selectstatus "true" for the adapter to highlight.
                if(jobj.getString("qtyunit").equals(curqty)){
                    hm.put("selectstatus", "true");
                }else {
                    hm.put("selectstatus", "false");
                }

                quantityItems.add(hm);
            }
        }catch (Exception e){

        }

        AdapterQtyGrocery adapterQty = new AdapterQtyGrocery(act,quantityItems , R.layout.rowsquantity);

        lstqty.setAdapter(adapterQty);

        lstqty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                HashMap<String, String> map = new HashMap<String, String>();
                map = quantityItems.get(position);
                // list_data is the same map object held in data, so the new unit and prices
                // persist for later binds and clicks on this row.
                list_data.put("qtyunit", map.get("qtyunit"));
                list_data.put("sellingprice", map.get("sellingprice"));
                list_data.put("mrp", map.get("mrp"));


                String selprice="";

                // The price used for the cart falls back to mrp when sellingprice is "", "0" or
                // "null"; for example, sellingprice "0" with mrp "120" gives "120".
                if(list_data.get("sellingprice").equals("")||list_data.get("sellingprice").equals("0")||list_data.get("sellingprice").equals("null")) {
                    selprice = list_data.get("mrp");
                }else{
                    selprice = list_data.get("sellingprice");
                }


                // With no cart row, the row just shows 0 and the add label, and no price math is
                // done.
                if(dbshiv.CheckExistitemCart(list_data.get("item_id")) ==0){

                    txtqty.setText("0");


                    txtaddtocart.setVisibility(View.VISIBLE);

                }else{
                    // The stored quantity must parse as an integer, or this throws inside the
                    // click handler.
                    int qty = Integer.parseInt(dbshiv.getItemQtybyId(list_data.get("item_id")));
                    float mrp=0;
                    if(list_data.get("sellingprice").equals("")||list_data.get("sellingprice").equals("0")||list_data.get("sellingprice").equals("null")) {
                        mrp = Float.parseFloat(list_data.get("mrp"));
                    }else{
                        mrp = Float.parseFloat(list_data.get("sellingprice"));
                    }

                    float amt = mrp*qty;


                    txtqty.setText(dbshiv.getItemQtybyId(list_data.get("item_id")));
                    txtaddtocart.setVisibility(View.GONE);

                }


                // Without a usable selling price, the MRP block and the savings text are hidden,
                // and both price labels show mrp.
                if(list_data.get("sellingprice").equals("")||list_data.get("sellingprice").equals("0")||list_data.get("sellingprice").equals("null")){
                    rlmrp.setVisibility(View.INVISIBLE);
                    txtsavers.setVisibility(View.INVISIBLE);
                    txtsellingprice.setText(list_data.get("mrp"));
                    txtprice.setText(list_data.get("mrp"));
                }else {

                    // The prices are compared as strings, so "100" and "100.0" count as different
                    // and show a saving of 0.
                    if(list_data.get("sellingprice").equals(list_data.get("mrp"))){
                        txtsavers.setVisibility(View.INVISIBLE);
                        rlmrp.setVisibility(View.INVISIBLE);
                    }else{
                        rlmrp.setVisibility(View.VISIBLE);
                        int d=0;
                        // The saving is truncated toward zero: mrp "120" and sellingprice "99.5"
                        // give 20.5, shown as "You save ₹ 20".
                        d=(int)(Double.parseDouble(list_data.get("mrp")) - Double.parseDouble(list_data.get("sellingprice")));
                        txtsavers.setText("You save ₹ "+String.valueOf(d));
                        txtsavers.setVisibility(View.VISIBLE);

                    }
                    String mrp = list_data.get("mrp");
                    String sp = list_data.get("sellingprice");

                    txtsellingprice.setText(sp);
                    txtprice.setText(mrp);
                }

                // The cart row takes the new unit's prices in both branches.
                dbshiv.updatCart(list_data.get("item_id"), list_data.get("mrp"), selprice, "" + qtyint);

                // The unit label is redrawn last, from the map just rewritten.
                qtyunit.setText(list_data.get("qtyunit"));

                // These home-screen labels are static views; each is updated only when set, so
                // this works when that screen has not been created.
                if(MainActivityRecide.txtqtycarthome!=null)
                    MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
                if(MainActivityRecide.txtamountbottomhome!=null)
                    MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
                if(MainActivityRecide.txtqtybottomhome!=null)
                    MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());




            }
        });


        dialog.show();

    }



    /**
     * Buy-now handler: clears the cart table, adds this item with the shown quantity plus one,
     * then opens the cart or the login screen.
     */
    private class btnbuynow implements View.OnClickListener {
        View cview;
        int pos;

        public btnbuynow(View cvw, int pos) {
            this.cview = cvw;
            this.pos = pos;
        }
        @Override
        public void onClick(View v) {

            HashMap<String, String> map = new HashMap<String, String>();
            map = data.get(pos);
            // buying now empties the cart before adding this item
            dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");

            TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
            TextView txtaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);
            // The shown text must be an integer; a blank label throws here.
            int qty = Integer.parseInt(txtqty.getText().toString().trim());

            qty = qty+1;
            // qty is at least 1 unless the shown value was negative, so the insert-or-update
            // branch is the normal path.
            if(qty<=0) {
                dbshiv.DeleteOneCart(map.get("item_id"));
            }
            else {
                if(dbshiv.CheckExistitemCart(map.get("item_id")) ==0){
                    String Msg1 = dbshiv.InsertItemCartgrocery(map.get("item_id"),map.get("item_name"),map.get("item_image"),map.get("section_id"),map.get("category_id"),map.get("remark"),map.get("mrp"),map.get("sellingprice"),map.get("qtyunit"),map.get("item_status"),""+qty);
                }else{
                    dbshiv.updatCart(map.get("item_id"),map.get("mrp"),map.get("sellingprice"),""+qty);
                }

            }

            // The row is redrawn from what the store now holds rather than from qty, so the label
            // and count match the stored cart.
            if(dbshiv.CheckExistitemCart(map.get("item_id")) ==0){
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cview.findViewById(R.id.rlbutton);

            }else{
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cview.findViewById(R.id.rlbutton);

            }


            // Only the exact stored string "true" counts as logged in; any other value sends the
            // user to ActivityLogin.
            if (new ProfileSessionManager(context).GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {

                Intent intent = new Intent(context,Fragmentcart.class);
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(context,ActivityLogin.class);
                context.startActivity(intent);
            }
            // The home counters are refreshed after the new screen is started, from the store's
            // totals.
            if(MainActivityRecide.txtqtycarthome!=null)
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            if(MainActivityRecide.txtamountbottomhome!=null)
                MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
            if(MainActivityRecide.txtqtybottomhome!=null)
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());


        }
    }
    /**
     * Decrements the shown quantity by one; a result of 0 or less deletes the cart row if one
     * exists, and anything higher inserts or updates it.
     */
    private class btnMinus implements View.OnClickListener {
        View cview;
        int pos;

        public btnMinus(View cvw, int pos) {
            this.cview = cvw;
            this.pos = pos;
        }
        @Override
        public void onClick(View v) {

            HashMap<String, String> map = new HashMap<String, String>();
            map = data.get(pos);

            TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
            TextView txtaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);
            // Unlike btnPlus, an empty label is not treated as 0 here, so the shown text must
            // already be an integer.
            int qty = Integer.parseInt(txtqty.getText().toString().trim());
            qty = qty-1;
            // For example, a shown 1 becomes 0 and deletes the row, while a shown 3 becomes 2 and
            // is written as the new quantity; a shown 0 with no cart row writes nothing.
            if(qty<=0) {
                if(dbshiv.CheckExistitemCart(map.get("item_id")) ==0){

                }
                else
                    dbshiv.DeleteOneCart(map.get("item_id"));
            }
            else {
                if(dbshiv.CheckExistitemCart(map.get("item_id")) ==0){
                    String Msg1 = dbshiv.InsertItemCartgrocery(map.get("item_id"),map.get("item_name"),map.get("item_image"),map.get("section_id"),map.get("category_id"),map.get("remark"),map.get("mrp"),map.get("sellingprice"),map.get("qtyunit"),map.get("item_status"),""+qty);
                }else{
                    dbshiv.updatCart(map.get("item_id"),map.get("mrp"),map.get("sellingprice"),""+qty);
                }

            }

            // Redraws from the store, so after a delete the add label returns and the count shows
            // whatever the store reports for a missing item.
            if(dbshiv.CheckExistitemCart(map.get("item_id")) ==0){
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cview.findViewById(R.id.rlbutton);

            }else{
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cview.findViewById(R.id.rlbutton);

            }
            if(MainActivityRecide.txtqtycarthome!=null)
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            if(MainActivityRecide.txtamountbottomhome!=null)
                MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
            if(MainActivityRecide.txtqtybottomhome!=null)
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            // A checkout screen's static item-count label is refreshed too, with an " Item"
            // suffix.
            if(ScrollViewShivcheckorg2.txtitemqty!=null)
                ScrollViewShivcheckorg2.txtitemqty.setText(dbshiv.getTotalItemCount()+" Item");

        }
    }
    /**
     * Increments the shown quantity by one, creating the cart row on the first tap and updating it
     * afterwards; this is also the add-to-cart label's handler.
     */
    private class btnPlus implements View.OnClickListener {
        View cview;
        int pos;

        public btnPlus(View cvw, int pos) {
            this.cview = cvw;
            this.pos = pos;
        }
        @Override
        public void onClick(View v) {

            HashMap<String, String> map = new HashMap<String, String>();
            map = data.get(pos);

            TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
            TextView txtaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);
            String tmpqty = txtqty.getText().toString().trim();
            // A blank label counts as 0, so tapping add on a row whose count was never set still
            // gives 1.
            if(tmpqty.equalsIgnoreCase(""))
                tmpqty="0";
            int qty = Integer.parseInt(tmpqty);

            qty = qty+1;
            // Only a shown value of -1 or less can reach 0 here; in every other case the insert or
            // update branch runs.
            if(qty<=0) {
                dbshiv.DeleteOneCart(map.get("item_id"));
            }
            else {
                // A shown 0 with no cart row inserts the item with quantity "1" and the map's
                // current unit and prices.
                if(dbshiv.CheckExistitemCart(map.get("item_id")) ==0){
                    String Msg1 = dbshiv.InsertItemCartgrocery(map.get("item_id"),map.get("item_name"),map.get("item_image"),map.get("section_id"),map.get("category_id"),map.get("remark"),map.get("mrp"),map.get("sellingprice"),map.get("qtyunit"),map.get("item_status"),""+qty);
                }else{
                    dbshiv.updatCart(map.get("item_id"),map.get("mrp"),map.get("sellingprice"),""+qty);
                }

            }

            // The row is redrawn from the store, so the label hides once the row exists.
            if(dbshiv.CheckExistitemCart(map.get("item_id")) ==0){
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cview.findViewById(R.id.rlbutton);

            }else{
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cview.findViewById(R.id.rlbutton);

            }
            if(MainActivityRecide.txtqtycarthome!=null)
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            if(MainActivityRecide.txtamountbottomhome!=null)
                MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
            if(MainActivityRecide.txtqtybottomhome!=null)
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            if(ScrollViewShivcheckorg2.txtitemqty!=null)
                ScrollViewShivcheckorg2.txtitemqty.setText(dbshiv.getTotalItemCount()+" Item");
        }
    }

    /**
     * Writes quantity "0" for the item, inserting or updating, whatever count the row shows, and
     * then hides the add label.
     */
    private class btnAddtocart implements View.OnClickListener {
        View cview;
        int pos;

        public btnAddtocart(View cvw, int pos) {
            this.cview = cvw;
            this.pos = pos;
        }
        @Override
        public void onClick(View v) {

            HashMap<String, String> map = new HashMap<String, String>();
            map = data.get(pos);

            TextView txtqty = (TextView) cview.findViewById(R.id.txtqty);
            TextView txtaddtocart = (TextView) cview.findViewById(R.id.txtaddtocart);
            // The shown text must still parse as an integer, or the handler throws before any
            // write.
            int qty = Integer.parseInt(txtqty.getText().toString().trim());

            if(dbshiv.CheckExistitemCart(map.get("item_id")) ==0){
                String Msg1 = dbshiv.InsertItemCartgrocery(map.get("item_id"),map.get("item_name"),map.get("item_image"),map.get("section_id"),map.get("category_id"),map.get("remark"),map.get("mrp"),map.get("sellingprice"),map.get("qtyunit"),map.get("item_status"),""+0);
            }else{
                dbshiv.updatCart(map.get("item_id"),map.get("mrp"),map.get("sellingprice"),""+0);
            }

            if(dbshiv.CheckExistitemCart(map.get("item_id")) ==0){
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

            }else{
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));

            }
            // After either branch, the label is hidden and the count re-read regardless of the
            // check just made.
            txtaddtocart.setVisibility(View.GONE);
            txtqty.setText(dbshiv.getItemQtybyId(map.get("item_id")));
            if(MainActivityDrawable.txtqtycarthome!=null)
                MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
            if(MainActivityRecide.txtamountbottomhome!=null)
                MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
            if(MainActivityRecide.txtqtybottomhome!=null)
                MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
            if(ScrollViewShivcheckorg2.txtitemqty!=null)
                ScrollViewShivcheckorg2.txtitemqty.setText(dbshiv.getTotalItemCount()+" Item");

        }
    }

    /**
     * Opens the quantity-unit dialog for this row, passing the unit now stored in the item's map
     * as the current selection.
     */
    private class btnSpinner implements View.OnClickListener {
        View cview;
        int pos;

        public btnSpinner(View cvw, int pos) {
            this.cview = cvw;
            this.pos = pos;
        }
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();
            map = data.get(pos);
            customalertqty(cview,(Activity) context,data,pos,map.get("qtyunit"));
        }
    }

    /**
     * Opens the favourite-cart dialog with this item's map and row view; the row view supplies the
     * heart icon to recolour.
     */
    private class BtnaddtoFav implements View.OnClickListener {
        View cview;
        int pos;

        public BtnaddtoFav(View cvw, int pos) {
            this.cview = cvw;
            this.pos = pos;
        }
        @Override
        public void onClick(View v) {

            HashMap<String, String> map = new HashMap<String, String>();
            map = data.get(pos);
            customalertfav((Activity) context,data.get(pos),cview);

        }
    }


    /**
     * Opens the details screen for this item, with no intent extras.
     */
    private class btndetails implements View.OnClickListener {
        View cview;
        int pos;

        public btndetails(View cvw, int pos) {
            this.cview = cvw;
            this.pos = pos;
        }
        @Override
        public void onClick(View v) {
            // The item map and row view are left in Helper's static fields and set before
            // startActivity, so they are in place when the next screen starts; each tap overwrites
            // them.
            Helper.cmap = data.get(pos);
            Helper.cview = cview;
            Intent it = new Intent(context,ActivityItemDetails.class);
            context.startActivity(it);

        }
    }
    @SuppressLint("NewApi")
    public String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }

}
