/*
 * Shows each item of the subscription cart and lets the user delete it, then recomputes the
 * first-order promo and the cart totals. Rows come from the map list given to the constructor, but
 * quantities and prices are read from the local database handler, so they follow the stored cart.
 * A delete removes the item from the database and puts a freshly built adapter on the same
 * RecyclerView. It then writes promo and delivery values to shared preferences through the session
 * manager and updates static views of the subscription cart fragment. The promo step runs before
 * the totals step because the grand total subtracts the discount it stores.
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
import com.rallaren.theskart.activity.Fragmentcartsubscription;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class Recyclerviewcarteditsubscription  extends RecyclerView.Adapter<Recyclerviewcarteditsubscription.ViewHolder> {
    LayoutInflater inflater;
    Context context;
    /**
     * The list this adapter is shown in, kept so that a delete can set a new adapter and layout
     * manager on it.
     */
    RecyclerView rview;
    int isdelete=0;
    float cost=0,sp=0;
    DatabaseHandlershivgrocery dbshiv;
    ProfileSessionManager profsession;
    String category_id;
    float counts=0;
    String oId;
    int countshiv=0;
    /**
     * Row data; each map is read for item_id, item_name, sellingprice and number_of_days.
     */
    ArrayList<HashMap<String, String>> mList;

    /**
     * bannerList is stored by reference as the row data; rvprolist should be the RecyclerView
     * showing this adapter, since a delete sets a new adapter on it.
     */
    public Recyclerviewcarteditsubscription(Context context, ArrayList<HashMap<String, String>> bannerList, RecyclerView rvprolist){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.rview=rvprolist;
        this.dbshiv = new DatabaseHandlershivgrocery(context);
        this.profsession = new ProfileSessionManager(context);
        this.mList=bannerList;

    }

    @Override
    public Recyclerviewcarteditsubscription.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rowcartorgedit2sub, parent, false);
        Recyclerviewcarteditsubscription.ViewHolder viewHolder = new Recyclerviewcarteditsubscription.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Recyclerviewcarteditsubscription.ViewHolder holder, int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map = mList.get(position);
        holder.txtproductname.setText(map.get("item_name"));
        // An item missing from the subscription cart shows quantity "0", and its price text is left
        // empty.
        holder.txtprice.setText("");
        if (dbshiv.CheckExistitemCartsub(map.get("item_id"))==0){
            holder.txtqty.setText("0");
        }else {

                // Quantity comes from the database, not from the row map, so it reflects the
                // stored cart.
                holder.txtqty.setText(dbshiv.getItemQtybyId_Sub(map.get("item_id")));

            // Price is shown only when sellingprice is neither empty nor the text "null";
            // otherwise the field stays empty from the reset above.
            if (!map.get("sellingprice").equalsIgnoreCase("")&&!map.get("sellingprice").equalsIgnoreCase("null")){
                // Only the quantity is cast to int before multiplying, so the result is a double:
                // quantity "2", sellingprice "25" and number_of_days "3" give 2 × 25.0 × 3.0 =
                // 150.0, shown as "150.0".
                holder.txtprice.setText(((int) Double.parseDouble(dbshiv.getItemQtybyId_Sub(map.get("item_id")))*Double.parseDouble(map.get("sellingprice"))*Double.parseDouble(map.get("number_of_days")))+"");
            }

        }
        holder.txtnoofday.setText(map.get("number_of_days")+" Days");
        // The listener keeps the position from this bind and uses it to index this adapter's
        // mList.
        holder.ic_delete.setOnClickListener(new btndelete(holder.vi,position));
    }

    @Override
    public int getItemCount() {
        return mList.size();

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View vi;
        MyTextView txtproductname,txtnoofday,txtprice,txtqty;
        ImageView ic_delete,btnminus,btnplus;
        public ViewHolder(View convertView) {
            super(convertView);
            vi=convertView;
            ic_delete=(ImageView) vi.findViewById(R.id.ic_delete);
            txtproductname=(MyTextView) vi.findViewById(R.id.txtproductname);
            txtprice=(MyTextView) vi.findViewById(R.id.txtprice);
            txtnoofday=(MyTextView) vi.findViewById(R.id.txtnoofday);
            txtqty=(MyTextView) vi.findViewById(R.id.txtqty);
            btnminus=(ImageView) vi.findViewById(R.id.btnminus);
            btnplus=(ImageView) vi.findViewById(R.id.btnplus);

        }

    }

    /**
     * Click handler for one row's delete icon, holding the row view and the position it was bound
     * at.
     */
    private class btndelete implements View.OnClickListener {
        View cview;
        int pos;

        public btndelete(View v, int position) {
            this.cview = v;
            this.pos = position;

        }

        @Override
        public void onClick(View arg0) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The item_id is taken from this adapter's list at the bound position, before the
            // database row is removed.
            map = mList.get(pos);
            dbshiv.DeleteOneCart_sub(map.get("item_id"));
            Toast.makeText(context, "item has been removed from cart", Toast.LENGTH_SHORT).show();
            GridLayoutManager mlayoutmanager = new GridLayoutManager(context, 1);
            // Instead of changing mList and notifying, a new adapter is built from the database's
            // current subscription cart and set on the same RecyclerView with a one-column grid,
            // so the removed row disappears.
            Recyclerviewcarteditsubscription rcareditadapter = new Recyclerviewcarteditsubscription(context, dbshiv.getItemCart_Sub(), rview);
            rview.setLayoutManager(mlayoutmanager);
            rview.setAdapter(rcareditadapter);



            // The first-order promo is reconsidered only when fs_status is "1" and totalorder is
            // "0". This runs before the totals below so that the grand total uses the discount
            // stored here.
            if (profsession.GetSharedPreferences("fs_status").equals("1")&&profsession.GetSharedPreferences("totalorder").equals("0")){
                String firstminorder=profsession.GetSharedPreferences("fs_selectedpromo_minorder");
                String total=dbshiv.getTotalAmount_sub();

                // If the remaining total still reaches the promo's minimum order, the promo is
                // reapplied: with a minimum of "500", a total of "650" reapplies it and a total of
                // "450" clears it.
                if (Double.parseDouble(profsession.GetSharedPreferences("fs_selectedpromo_minorder"))<=Double.parseDouble(dbshiv.getTotalAmount_sub())){
                    applyfirstpromo();
                }else {

                    // Below the minimum, the selected promo is cleared to a flat ("rs") zero
                    // discount with status "false", and the fragment shows the promo entry row
                    // instead of the discount row.
                    profsession.SetSharedPreferences("selectedpromooffinorderin","rs");
                    profsession.SetSharedPreferences("selectedpromocodeid", "");
                    profsession.SetSharedPreferences("selectedpromocodestatus", "false");
                    profsession.SetSharedPreferences("selectedpromooffinorderrs", "0");
                    profsession.SetSharedPreferences("selectedpromocode", "");
                    profsession.SetSharedPreferences("selectedpromoaddtowalleters", "0");
                    profsession.SetSharedPreferences("selectedpromoaddtowalletein", "rs");
                    Fragmentcartsubscription.lnpromovalue.setVisibility(View.GONE);
                    Fragmentcartsubscription.lnpromo.setVisibility(View.VISIBLE);
                    Fragmentcartsubscription.txtpromodiscount.setText("\u20B9 "+"0");
                }
            }

            // Totals are recomputed only when the fragment's four total views exist.
            if (Fragmentcartsubscription.txtgrandtotalamt!=null&&Fragmentcartsubscription.txttaxes!=null&&Fragmentcartsubscription.txtdeliverycharge!=null&&Fragmentcartsubscription.txttotalamount!=null){
                if(Double.parseDouble(dbshiv.getTotalAmount_sub())<Double.parseDouble(profsession.GetSharedPreferences("minorder"))){                  // normal delivery charge
                    // Under the minimum order, the configured delivery charge is copied into
                    // selectedorder_deliverycharegeorg so the shown and stored charges match, and
                    // the message gets a red background.
                    profsession.SetSharedPreferences("selectedorder_deliverycharegeorg",profsession.GetSharedPreferences("selectedorder_deliverycharege"));
                    Fragmentcartsubscription.txtdeliverycharge.setText("\u20B9 "+profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"));
                    Fragmentcartsubscription.txtdlmessage.setText(profsession.GetSharedPreferences("minordermessage"));
                    Fragmentcartsubscription.txtdlmessage.setBackgroundColor(Color.parseColor("#BC1E12"));
                    // Grand total is cart total plus delivery charge minus promo discount,
                    // truncated to int: 400 + 30 − 50 = 380. Taxes are always shown as zero.
                    double grandtotal=Double.parseDouble(dbshiv.getTotalAmount_sub())+0+Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                    Fragmentcartsubscription.txtgrandtotalamt.setText("\u20B9 "+(int)grandtotal);
                    Fragmentcartsubscription.txttaxes.setText("\u20B9 "+(int)0);
                    Fragmentcartsubscription.txttotalamount.setText("\u20B9 "+dbshiv.getTotalAmount_sub());
                }else{                                                                      // 0 delivery charge

                    Fragmentcartsubscription.txtdeliverycharge.setText("Free");
                    Fragmentcartsubscription.txtdlmessage.setText(profsession.GetSharedPreferences("minordermessagecongratulation"));
                    Fragmentcartsubscription.txtdlmessage.setBackgroundColor(Color.parseColor("#056602"));
                    // From the minimum order up, the stored delivery charge is zeroed, so the
                    // grand total is just the cart total minus the discount, e.g. 600 − 50 = 550.
                    profsession.SetSharedPreferences("selectedorder_deliverycharegeorg","0");
                    double grandtotal=Double.parseDouble(dbshiv.getTotalAmount_sub())+0+Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharegeorg"))-Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                    Fragmentcartsubscription.txtgrandtotalamt.setText("\u20B9 "+(int)grandtotal);
                    Fragmentcartsubscription.txttaxes.setText("\u20B9 "+(int)0);
                    Fragmentcartsubscription.txttotalamount.setText("\u20B9 "+dbshiv.getTotalAmount_sub());

                }

            }

            // An empty cart (total at or below zero) shows the empty-cart layout and overrides the
            // delivery charge text set above with zero.
            if (Double.parseDouble(dbshiv.getTotalAmount_sub())<=0){
                Fragmentcartsubscription.rlemptycart.setVisibility(View.VISIBLE);
                Fragmentcartsubscription.txtdeliverycharge.setText("\u20B9 "+"0");

            }

        }
    }


    /**
     * Copies the first-order promo stored under the fs_ keys into the selected-promo keys, turns
     * its value into a rupee discount and updates the fragment's promo views. A delete calls it
     * after the same minimum check.
     */
    public void applyfirstpromo() {
        // The minimum order is checked again, so calling this below the minimum changes nothing.
        if(Double.parseDouble(profsession.GetSharedPreferences("fs_selectedpromo_minorder"))<=Double.parseDouble(dbshiv.getTotalAmount_sub())){
            profsession.SetSharedPreferences("selectedpromocodeid",profsession.GetSharedPreferences("fs_selectedpromocodeid"));
            profsession.SetSharedPreferences("selectedpromocode",profsession.GetSharedPreferences("fs_selectedpromocode"));
            profsession.SetSharedPreferences("selectedpromoaddtowalleters",profsession.GetSharedPreferences("fs_selectedpromo_addtowallate_rs"));
            // The discount is zeroed first and the server value is kept in
            // selectedpromooffinorderrs_server; one branch below then sets the real discount.
            profsession.SetSharedPreferences("selectedpromooffinorderrs","0");
            profsession.SetSharedPreferences("selectedpromooffinorderrs_server",profsession.GetSharedPreferences("fs_selectedpromo_offinorder_rs"));
            profsession.SetSharedPreferences("selectedpromoaddtowalletein",profsession.GetSharedPreferences("fs_selectedpromo_addtowallate_in"));
            profsession.SetSharedPreferences("selectedpromooffinorderin",profsession.GetSharedPreferences("fs_selectedpromo_offinorder_in"));
            Helper.isapplypromo="true";
            // A "rs" type means the server value is a flat amount used as is.
            if(profsession.GetSharedPreferences("selectedpromooffinorderin").equals("rs")){
                profsession.SetSharedPreferences("selectedpromooffinorderrs",profsession.GetSharedPreferences("selectedpromooffinorderrs_server"));
            }else {
                // Any other type is taken as a percentage of the cart total, truncated to int: a
                // 10 percent promo on a total of 455 gives 45.
                int discounts = (int) (Double.parseDouble(dbshiv.getTotalAmount_sub()) * Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs_server")) / 100);
                profsession.SetSharedPreferences("selectedpromooffinorderrs", discounts + "");
            }
            // With a non-zero discount, the discount row is shown, the bonanza values are reset to
            // zero and false, and the promo is marked applied.
            if (!profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("0")&&!profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("")){

                if (Fragmentcartsubscription.lnpromovalue!=null){
                    Fragmentcartsubscription.lnpromovalue.setVisibility(View.VISIBLE);
                    Fragmentcartsubscription.lnpromo.setVisibility(View.GONE);
                    Fragmentcartsubscription.txtpromodiscount.setText("\u20B9 "+profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                }

                if (Fragmentcartsubscription.lnpromovalue!=null){
                    Fragmentcartsubscription.lnpromovalue.setVisibility(View.VISIBLE);
                    Fragmentcartsubscription.lnpromo.setVisibility(View.GONE);
                    Fragmentcartsubscription.txtpromodiscount.setText("\u20B9 "+profsession.GetSharedPreferences("selectedpromooffinorderrs"));

                }
                profsession.SetSharedPreferences("bonanzaamt", "0");
                profsession.SetSharedPreferences("bonanzaamtapplied", "0");
                profsession.SetSharedPreferences("bonanzastatus", "false");
                profsession.SetSharedPreferences("selectedpromocodestatus","true");
            }else {
                // A zero or empty discount still marks the promo applied and shows the discount
                // row with that value.
                profsession.SetSharedPreferences("selectedpromocodestatus","true");
                if (Fragmentcartsubscription.lnpromovalue!=null){
                    Fragmentcartsubscription.lnpromovalue.setVisibility(View.VISIBLE);
                    Fragmentcartsubscription.lnpromo.setVisibility(View.GONE);
                    Fragmentcartsubscription.txtpromodiscount.setText("\u20B9 "+profsession.GetSharedPreferences("selectedpromooffinorderrs"));

                }
            }


        }


    }


}
