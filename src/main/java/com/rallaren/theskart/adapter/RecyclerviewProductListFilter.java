/*
 * Shows product rows from a list of string maps and ties each row to a local cart and favourites
 * store held in dbshiv. Binding reads each row's map for names, prices and image, then asks the
 * database whether the item is a favourite and whether it is in the cart. Click listeners capture
 * the row's view and position; the plus, minus, add and buy-now handlers write the cart table,
 * re-read the quantity into the row and refresh the static home counters on MainActivityRecide
 * when they are non-null. Three dialogs choose a favourite cart, name a new one or switch the
 * item's quantity unit. The constructor's context must be an Activity, because several handlers
 * cast it to one.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RecyclerView adapter over a list of maps; each map is one product keyed by strings such as
 * item_id, item_name, mrp, sellingprice, qtyunit, remark, item_image and quantitylist.
 */
public class RecyclerviewProductListFilter extends RecyclerView.Adapter<RecyclerviewProductListFilter.ViewHolder> {
    LayoutInflater inflater;
    Context context;
    ArrayList<HashMap<String, String>> data;
    String getCategoryid;
    int isdelete = 0;
    float cost = 0;
    float sp = 0;
    DatabaseHandlershivgrocery dbshiv;
    float counts = 0;
    /**
     * Set by customalertfav to the open favourite-cart list, and read by customalertaddtofavname
     * so that a newly created favourite cart appears in that list; it stays null until the
     * favourite dialog has been opened once.
     */
    ListView lstfavcart;
    int countshiv = 0;
    String oId, category_id;
    int selectedposition = 0;
    private final ArrayList<Integer> selected = new ArrayList<Integer>();

    /**
     * The list is stored by reference, not copied, so maps edited later by the quantity-unit
     * dialog are the caller's own maps, and getItemCount follows the caller's list size.
     */
    public RecyclerviewProductListFilter(Context context1, ArrayList<HashMap<String, String>> data, int position, String getCategoryid) {
        inflater = LayoutInflater.from(context1);
        this.context = context1;
        this.data = data;
        selectedposition = position;
        this.getCategoryid = getCategoryid;
        // The starting position is recorded in selected and selectedposition; no other code shown
        // here reads them.
        selected.add(position);
        // One database handler is created per adapter and shared by binding, every click listener
        // and every dialog.
        dbshiv = new DatabaseHandlershivgrocery(context1);
    }

    @Override
    public RecyclerviewProductListFilter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.rowsitemlist, viewGroup, false);
        RecyclerviewProductListFilter.ViewHolder holder = new RecyclerviewProductListFilter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerviewProductListFilter.ViewHolder holder, final int position) {
        // The new map is replaced at once by the row's own map, so writes made elsewhere to
        // data.get(position) show up on the next bind.
        HashMap<String, String> item = new HashMap<String, String>();
        item = data.get(position);

        holder.txtproductname.setText(item.get("item_name"));
        holder.txtprice.setText((item.get("mrp")));
        holder.txtsellingprice.setText(item.get("sellingprice"));
        holder.txtsavers.setText(item.get("discountpercent") + " % Off");
        // The description line is hidden when remark is an empty string or the literal text
        // "null", which is how a missing server value arrives; otherwise the remark is shown.
        if (item.get("remark").equals("") || item.get("remark").equals("null")) {
            holder.txtdescription.setVisibility(View.GONE);
        } else {
            holder.txtdescription.setVisibility(View.VISIBLE);
            holder.txtdescription.setText((item.get("remark")));
        }
        // This first quantity is overwritten by the cart check below, which forces "0" for items
        // not in the cart; txtqty must always hold an integer string, because the plus, minus,
        // buy-now and add handlers parse it with Integer.parseInt.
        holder.txtqty.setText("" + dbshiv.getItemQtybyId(item.get("item_id")));

        holder.qtyunit.setText(item.get("qtyunit"));
        Picasso.with(context).load(item.get("item_image"))
                .error(R.drawable.noimage).placeholder(R.drawable.loadingimage)
                .into(holder.itempic);

        // A result of 0 from CheckExistfavItem2 means the item is in no favourite cart, so the
        // empty heart is shown; any other result shows the filled heart.
        if (dbshiv.CheckExistfavItem2((item.get("item_id"))) == 0) {
            holder.ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);
        } else {
            holder.ic_fav.setBackgroundResource(R.drawable.icon_heartselect);
        }

        // A result of 0 means the item has no cart row: the add-to-cart label is shown over the
        // rounded green background. Otherwise the label is hidden, the square green background is
        // used, and the stored quantity is shown.
        if (dbshiv.CheckExistitemCart(item.get("item_id")) == 0) {
            holder.txtqty.setText("0");
            holder.txtaddtocart.setVisibility(View.VISIBLE);
            holder.rlbutton.setBackgroundResource(R.drawable.btngreenradius);
        } else {
            holder.rlbutton.setBackgroundResource(R.drawable.btngreen);
            holder.txtaddtocart.setVisibility(View.GONE);
            holder.txtqty.setText(dbshiv.getItemQtybyId(item.get("item_id")));
        }
        // customalertqty installs an add-to-cart listener on the row's root view; clearing it here
        // stops a recycled view from carrying that listener onto another product.
        holder.vi.setOnClickListener(null);
        // Each listener keeps the position seen at bind time and looks it up in data when clicked,
        // so the click acts on whatever map sits at that index at that moment.
        holder.btnplus.setOnClickListener(new btnPlus(holder.vi, position));
        holder.txtbuynow.setOnClickListener(new btnbuynow(holder.vi, position));
        holder.btnminus.setOnClickListener(new btnMinus(holder.vi, position));
        holder.txtaddtocart.setOnClickListener(new btnAddtocart(holder.vi, position));
        holder.qtyunit.setOnClickListener(new btnSpinner(holder.vi, position));
        holder.itempic.setOnClickListener(new btndetails(holder.vi, position));
        holder.txtproductname.setOnClickListener(new btndetails(holder.vi, position));
        holder.ic_fav.setOnClickListener(new BtnaddtoFav(holder.vi, position));
    }

    /**
     * Opens the item details screen for the tapped picture or name.
     */
    private class btndetails implements View.OnClickListener {
        View cView;
        int pos;

        public btndetails(View cview, int pos) {
            this.cView = cview;
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            // The row's map is handed over through the static Helper.cmap field, which must be set
            // before the activity is started.
            Helper.cmap = data.get(pos);
            Intent intent = new Intent(context, ActivityItemDetails.class);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the favourite-cart picker for this row's item, passing the row view so the heart icon
     * can be repainted after a choice.
     */
    private class BtnaddtoFav implements View.OnClickListener {
        View cView;
        int pos;

        public BtnaddtoFav(View cview, int pos) {
            this.cView = cview;
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> fragValue = new HashMap<String, String>();
            fragValue = data.get(pos);
            customalertfav((Activity) context, data.get(pos), cView);
        }
    }


    /**
     * Opens the quantity-unit picker, passing the unit currently stored in the row's map so that
     * it can be marked as selected.
     */
    private class btnSpinner implements View.OnClickListener {
        View cView;
        int pos;

        public btnSpinner(View cview, int pos) {
            this.cView = cview;
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> fragValue = new HashMap<String, String>();
            fragValue = data.get(pos);
            customalertqty(cView, (Activity) context, data, pos, fragValue.get("qtyunit"));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Caches the row's views once per inflated layout; vi is the row root, which the click
     * handlers search again for the same ids, including rlmrp, which is not cached here.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View vi;
        TextView txtproductname, txtdescription, qtyunit, txtprice, txtqty, txtsellingprice, txtsavers, txtbuynow, txtaddtocart;
        ImageView btnminus, btnplus, itempic, ic_fav;
        RelativeLayout rlbutton;


        public ViewHolder(View itemView) {
            super(itemView);
            this.vi = itemView;
            this.txtproductname = (TextView) itemView.findViewById(R.id.txtproductname);
            this.txtdescription = (TextView) itemView.findViewById(R.id.txtdescription);
            this.qtyunit = (TextView) itemView.findViewById(R.id.qtyunit);
            this.txtprice = (TextView) itemView.findViewById(R.id.txtprice);
            this.txtqty = (TextView) itemView.findViewById(R.id.txtqty);
            this.txtsellingprice = (TextView) itemView.findViewById(R.id.txtsellingprice);
            this.txtsavers = (TextView) itemView.findViewById(R.id.txtsavers);
            this.rlbutton = (RelativeLayout) itemView.findViewById(R.id.rlbutton);
            this.txtbuynow = (TextView) itemView.findViewById(R.id.txtbuynow);
            this.txtaddtocart = (TextView) itemView.findViewById(R.id.txtaddtocart);
            this.btnminus = (ImageView) itemView.findViewById(R.id.btnminus);
            this.btnplus = (ImageView) itemView.findViewById(R.id.btnplus);
            this.itempic = (ImageView) itemView.findViewById(R.id.itempic);
            this.ic_fav = (ImageView) itemView.findViewById(R.id.ic_fav);

        }
    }


    /**
     * Lists the stored favourite carts in a dialog; picking one adds this item to that cart,
     * repaints the row's heart from the database and shows the message returned by the store.
     */
    public void customalertfav(final Activity act, final HashMap<String, String> fragValue, final View cview) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertfavcartnames);

        TextView txtitemname = (TextView) dialog.findViewById(R.id.txtitemname);
        txtitemname.setText((fragValue.get("item_name")));

        // Kept in a field rather than a local so that the new-favourite-cart dialog opened from
        // here can refresh this same list.
        lstfavcart = (ListView) dialog.findViewById(R.id.lstqty);
        final TextView txtfavcartadd = (TextView) dialog.findViewById(R.id.txtfavcartadd);
        final ImageView ic_fav = (ImageView) cview.findViewById(R.id.ic_fav);

        ImageView imgback = (ImageView) dialog.findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ArrayList<HashMap<String, String>> arrfavcatlist = new ArrayList<HashMap<String, String>>();
        arrfavcatlist.clear();
        // The adapter gets its own list filled from getFavCarList, so later database changes show
        // only when a new adapter is set.
        arrfavcatlist.addAll(dbshiv.getFavCarList());
        AdapterFavCartList adapter = new AdapterFavCartList(act, arrfavcatlist, R.layout.rowfavcartlist);
        lstfavcart.setAdapter(adapter);

        lstfavcart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                HashMap<String, String> fav = new HashMap<String, String>();
                // The tapped index i is looked up in a fresh getFavCarList result, not in
                // arrfavcatlist; this picks the right cart only while the stored list keeps the
                // order it had when the adapter was built.
                fav = dbshiv.getFavCarList().get(i);
                String favcartname = fav.get("favcartid");
                String msg = dbshiv.ItemtoFavCart(favcartname, fragValue.get("item_id"), fragValue.get("item_name"), fragValue.get("item_image"), fragValue.get("qtyunit"));
                // The heart is repainted from the database after the insert rather than set
                // directly, so it reflects whether the item now belongs to any favourite cart.
                if (dbshiv.CheckExistfavItem2(fragValue.get("item_id")) == 0) {
                    ic_fav.setBackgroundResource(R.drawable.icon_heartunselect);
                } else {
                    ic_fav.setBackgroundResource(R.drawable.icon_heartselect);
                }
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        txtfavcartadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the name dialog on top of this one; the picker stays open and is refreshed
                // through lstfavcart once the cart is created.
                customalertaddtofavname((Activity) context);
            }
        });
        dialog.show();
    }

    /**
     * Asks for a favourite-cart name, creates the cart with the trimmed text, and shows the
     * store's message as a toast.
     */
    public void customalertaddtofavname(final Activity act) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertaddfavtocart);
        TextView btnadd = (TextView) dialog.findViewById(R.id.btnadd);
        final EditText etfavcartname = (EditText) dialog.findViewById(R.id.etfavcartname);
        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String favname = etfavcartname.getText().toString().trim();
                String msg = dbshiv.CreateFavCart(favname);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                // Only the most recently opened favourite picker is refreshed, because lstfavcart
                // holds just the last list that was set; when no picker has been opened, the cart
                // is created without any list refresh.
                if (lstfavcart != null) {
                    ArrayList<HashMap<String, String>> arrfavcatlist = new ArrayList<HashMap<String, String>>();
                    arrfavcatlist.clear();
                    arrfavcatlist.addAll(dbshiv.getFavCarList());
                    AdapterFavCartList adapter = new AdapterFavCartList(act, arrfavcatlist, R.layout.rowfavcartlist);
                    lstfavcart.setAdapter(adapter);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lets the user switch the product's quantity unit; the chosen unit's prices are written into
     * the row's map, the row view is repainted, and the cart row is repriced.
     */
    public void customalertqty(final View cView, final Activity act, final ArrayList<HashMap<String, String>> data, final int pos, String selectedqtyunit) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertquantity);
        TextView txtitemname = (TextView) dialog.findViewById(R.id.txtitemname);
        txtitemname.setText(data.get(pos).get("item_name"));


        final ListView lstqty = (ListView) dialog.findViewById(R.id.lstqty);
        // All of these views are found inside the row view passed in, so the dialog repaints that
        // row directly without a rebind.
        final TextView txtprice = (TextView) cView.findViewById(R.id.txtprice);
        final TextView txtsellingprice = (TextView) cView.findViewById(R.id.txtsellingprice);
        final ImageView itempic = (ImageView) cView.findViewById(R.id.itempic);
        TextView qtyunit1 = (TextView) cView.findViewById(R.id.qtyunit);
        TextView txtaddtocart = (TextView) cView.findViewById(R.id.txtaddtocart);
        ImageView ic_fav = (ImageView) cView.findViewById(R.id.ic_fav);

        final TextView qtyunit = qtyunit1;
        final TextView txtqty = (TextView) cView.findViewById(R.id.txtqty);
        final TextView txtsavers = (TextView) cView.findViewById(R.id.txtsavers);
        ImageView btnminus = (ImageView) cView.findViewById(R.id.btnminus);
        ImageView btnplus = (ImageView) cView.findViewById(R.id.btnplus);
        final TextView txtaddtocart1 = txtaddtocart;
        final RelativeLayout rlmrp = (RelativeLayout) cView.findViewById(R.id.rlmrp);
        // The plus and minus buttons are rebound to the same view and position, so they keep
        // acting on this row after the dialog.
        btnminus.setOnClickListener(new btnMinus(cView, pos));
        btnplus.setOnClickListener(new btnPlus(cView, pos));
        final HashMap<String, String> fragValue = data.get(pos);

        try {

            // A failure while loading the image is swallowed so that the dialog still opens.
            Picasso.with(context).load(fragValue.get("item_image")).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).into(itempic);
        } catch (Exception e) {
        }
        txtaddtocart1.setOnClickListener(new btnAddtocart(cView, pos));
        // From now on a tap anywhere on the row adds the item to the cart; onBindViewHolder clears
        // this listener when the view is reused.
        cView.setOnClickListener(new btnAddtocart(cView, pos));
        // The quantity shown when the dialog opens is captured here and later written to the cart
        // when a unit is picked, so the cart count keeps this value across unit changes.
        final int qtyint = Integer.parseInt(txtqty.getText().toString());
        final ArrayList<HashMap<String, String>> arrqtylist = new ArrayList<HashMap<String, String>>();
        try {
            // quantitylist holds a JSON array of objects with sellingprice, mrp, qtyunit and
            // item_id; each becomes a map, and selectstatus is "true" only for the entry whose
            // qtyunit equals the current unit. If parsing fails, the entries read before the
            // failure are kept, which may leave the list empty.
            JSONArray qtyarray = new JSONArray(((fragValue.get("quantitylist"))));
            for (int i = 0; i < qtyarray.length(); i++) {
                JSONObject itemobject = qtyarray.getJSONObject(i);
                HashMap<String, String> prolistarr = new HashMap<String, String>();
                prolistarr.put("sellingprice", itemobject.getString("sellingprice"));
                prolistarr.put("mrp", itemobject.getString("mrp"));
                prolistarr.put("qtyunit", itemobject.getString("qtyunit"));
                prolistarr.put("item_id", itemobject.getString("item_id"));
                if (itemobject.getString("qtyunit").equals(selectedqtyunit)) {
                    prolistarr.put("selectstatus", "true");
                } else {
                    prolistarr.put("selectstatus", "false");
                }
                arrqtylist.add(prolistarr);
            }
        } catch (Exception e) {
        }
        AdapterQtyGrocery adapter = new AdapterQtyGrocery(act, arrqtylist, R.layout.rowsquantity);
        lstqty.setAdapter(adapter);
        lstqty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen unit's qtyunit, sellingprice and mrp are copied into fragValue, which
                // is the same map object stored in data, so later binds and cart handlers use the
                // new unit. item_id is not copied, so the row keeps its own id.
                dialog.dismiss();
                HashMap<String, String> fdata = arrqtylist.get(position);
                fragValue.put("qtyunit", fdata.get("qtyunit"));
                fragValue.put("sellingprice", fdata.get("sellingprice"));
                fragValue.put("mrp", fdata.get("mrp"));
                // The price sent to the cart falls back to mrp when sellingprice is "", "0" or
                // "null"; for example, sellingprice "0" with mrp "120" gives sp "120".
                String sp;
                if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0") || fragValue.get("sellingprice").equals("null")) {
                    sp = fragValue.get("mrp");
                } else {
                    sp = fragValue.get("sellingprice");
                }
                // The row's cart display is refreshed for the new unit: "0" with the add label
                // when the item has no cart row, otherwise the stored quantity with the label
                // hidden.
                if (dbshiv.CheckExistitemCart(fragValue.get("item_id")) == 0) {
                    txtqty.setText("0");
                    txtaddtocart1.setVisibility(View.VISIBLE);
                } else {
                    Integer.parseInt(dbshiv.getItemQtybyId(fragValue.get("item_id")));
                    if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0") || fragValue.get("sellingprice").equals("null")) {
                        Double.parseDouble(fragValue.get("mrp"));
                    } else {
                        Double.parseDouble(fragValue.get("sellingprice"));
                    }
                    txtqty.setText(dbshiv.getItemQtybyId(fragValue.get("item_id")));
                    txtaddtocart1.setVisibility(View.GONE);
                }
                // When there is no usable selling price, the MRP block and savings text are hidden
                // and the MRP fills both price fields.
                if (fragValue.get("sellingprice").equals("") || fragValue.get("sellingprice").equals("0") || fragValue.get("sellingprice").equals("null")) {
                    rlmrp.setVisibility(View.INVISIBLE);
                    txtsavers.setVisibility(View.INVISIBLE);
                    txtsellingprice.setText(fragValue.get("mrp"));
                    txtprice.setText(fragValue.get("mrp"));
                } else {
                    // Prices are compared as strings, so "99" and "99.0" count as different and
                    // would show a savings line.
                    if (fragValue.get("sellingprice").equals(fragValue.get("mrp"))) {
                        txtsavers.setVisibility(View.INVISIBLE);
                        rlmrp.setVisibility(View.INVISIBLE);
                    } else {
                        rlmrp.setVisibility(View.VISIBLE);
                        // The saving is MRP minus selling price, truncated by the int cast; for
                        // example, mrp 120 and sellingprice 99.5 give 20.5, shown as "You save ₹
                        // 20".
                        int saveprice = (int) (Double.parseDouble(fragValue.get("mrp")) - Double.parseDouble(fragValue.get("sellingprice")));
                        txtsavers.setText("You save ₹ " + String.valueOf(saveprice));
                        txtsavers.setVisibility(View.VISIBLE);
                    }

                    String mrp = fragValue.get("mrp");
                    String sp1 = fragValue.get("sellingprice");
                    txtsellingprice.setText(sp1);
                    txtprice.setText(mrp);
                }
                // The cart row is repriced, and the row's unit label updated, for either price
                // case.
                dbshiv.updatCart(fragValue.get("item_id"), fragValue.get("mrp"), sp, "" + qtyint);
                qtyunit.setText(fragValue.get("qtyunit"));
                // Each home counter is refreshed only when that static view exists, so this also
                // works when the home screen has not created them.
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
     * Lowers the row's quantity by one and writes the result to the cart table, then repaints the
     * row from the database.
     */
    private class btnMinus implements View.OnClickListener {
        View cView;
        int pos;

        public btnMinus(View cview, int pos) {
            this.cView = cview;
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> fragValue = new HashMap<String, String>();
            fragValue = data.get(pos);
            TextView txtqty = (TextView) cView.findViewById(R.id.txtqty);
            TextView txtaddtocart = (TextView) cView.findViewById(R.id.txtaddtocart);
            // The count is taken from the displayed text, not from the database, so it must match
            // the stored quantity for the step to be exact.
            int qtyint = Integer.parseInt(txtqty.getText().toString().trim());
            qtyint = qtyint - 1;
            // When the count reaches 0 or below, the cart row is deleted if present; for example,
            // a shown "1" becomes 0 and removes the item.
            if (qtyint <= 0) {
                if (dbshiv.CheckExistitemCart((String) fragValue.get("item_id")) != 0) {
                    dbshiv.DeleteOneCart(fragValue.get("item_id"));
                }
            } else {
                // A positive count with no cart row inserts a new row with that count; otherwise
                // the existing row's quantity and prices are updated.
                if (dbshiv.CheckExistitemCart((String) fragValue.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery(fragValue.get("item_id"), fragValue.get("item_name"), fragValue.get("item_image"), fragValue.get("section_id"), fragValue.get("category_id"), fragValue.get("remark"), fragValue.get("mrp"), fragValue.get("sellingprice"), fragValue.get("qtyunit"), fragValue.get("item_status"), "" + qtyint);
                } else {
                    dbshiv.updatCart((String) fragValue.get("item_id"), fragValue.get("mrp"), fragValue.get("sellingprice"), "" + qtyint);
                }
            }

            // The label, quantity text and background are set from the database state after the
            // write, not from qtyint, so the row shows what was stored.
            if (dbshiv.CheckExistitemCart((String) fragValue.get("item_id")) == 0) {
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId((String) fragValue.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cView.findViewById(R.id.rlbutton);
                rlbutton.setBackgroundResource(R.drawable.btngreenradius);
            } else {
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId((String) fragValue.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cView.findViewById(R.id.rlbutton);
                rlbutton.setBackgroundResource(R.drawable.btngreen);
            }
            // The header count, bottom amount and bottom count are re-read from the database so
            // the home screen matches the cart after each change.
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
     * Raises the row's quantity by one; for example, a shown "0" becomes 1 and, with no cart row
     * yet, inserts the item with quantity "1".
     */
    private class btnPlus implements View.OnClickListener {
        View cView;
        int pos;

        public btnPlus(View cview, int pos) {
            this.cView = cview;
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> fragValue = new HashMap<String, String>();
            fragValue = data.get(pos);
            TextView txtqty = (TextView) cView.findViewById(R.id.txtqty);
            TextView txtaddtocart = (TextView) cView.findViewById(R.id.txtaddtocart);
            int qtyint = Integer.parseInt(txtqty.getText().toString().trim());

            qtyint = qtyint + 1;
            // This branch runs only when the displayed count was negative before the increment.
            if (qtyint <= 0) {
                dbshiv.DeleteOneCart(fragValue.get("item_id"));
            } else {
                if (dbshiv.CheckExistitemCart((String) fragValue.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery(fragValue.get("item_id"), fragValue.get("item_name"), fragValue.get("item_image"), fragValue.get("section_id"), fragValue.get("category_id"), fragValue.get("remark"), fragValue.get("mrp"), fragValue.get("sellingprice"), fragValue.get("qtyunit"), fragValue.get("item_status"), "" + qtyint);
                } else {
                    dbshiv.updatCart((String) fragValue.get("item_id"), fragValue.get("mrp"), fragValue.get("sellingprice"), "" + qtyint);
                }
            }
            // As in btnMinus, the row is repainted from the stored cart state rather than from the
            // computed count.
            if (dbshiv.CheckExistitemCart((String) fragValue.get("item_id")) == 0) {
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId((String) fragValue.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cView.findViewById(R.id.rlbutton);
                rlbutton.setBackgroundResource(R.drawable.btngreenradius);
            } else {
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId((String) fragValue.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cView.findViewById(R.id.rlbutton);
                rlbutton.setBackgroundResource(R.drawable.btngreen);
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
     * Clears the cart, puts this item in it, then opens the cart screen for a logged-in user or
     * the login screen otherwise.
     */
    private class btnbuynow implements View.OnClickListener {
        View cView;
        int pos;

        public btnbuynow(View cview, int pos) {
            this.cView = cview;
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> fragValue = new HashMap<String, String>();
            fragValue = data.get(pos);
            // Buy now empties the cart before adding this item
            dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");

            TextView txtqty = (TextView) cView.findViewById(R.id.txtqty);
            TextView txtaddtocart = (TextView) cView.findViewById(R.id.txtaddtocart);
            // The count is read from the row, which still shows the value from before the cart was
            // cleared; for example, a shown "2" gives 3, inserted as a new row if the clear
            // removed this item.
            int qtyint = Integer.parseInt(txtqty.getText().toString().trim());

            qtyint = qtyint + 1;
            if (qtyint <= 0) {
                dbshiv.DeleteOneCart(fragValue.get("item_id"));
            } else {
                if (dbshiv.CheckExistitemCart((String) fragValue.get("item_id")) == 0) {
                    dbshiv.InsertItemCartgrocery(fragValue.get("item_id"), fragValue.get("item_name"), fragValue.get("item_image"), fragValue.get("section_id"), fragValue.get("category_id"), fragValue.get("remark"), fragValue.get("mrp"), fragValue.get("sellingprice"), fragValue.get("qtyunit"), fragValue.get("item_status"), "" + qtyint);
                } else {
                    dbshiv.updatCart((String) fragValue.get("item_id"), fragValue.get("mrp"), fragValue.get("sellingprice"), "" + qtyint);
                }
            }
            if (dbshiv.CheckExistitemCart((String) fragValue.get("item_id")) == 0) {
                txtaddtocart.setVisibility(View.VISIBLE);
                txtqty.setText(dbshiv.getItemQtybyId((String) fragValue.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cView.findViewById(R.id.rlbutton);
                rlbutton.setBackgroundResource(R.drawable.btngreenradius);
            } else {
                txtaddtocart.setVisibility(View.GONE);
                txtqty.setText(dbshiv.getItemQtybyId((String) fragValue.get("item_id")));
                RelativeLayout rlbutton = (RelativeLayout) cView.findViewById(R.id.rlbutton);
                rlbutton.setBackgroundResource(R.drawable.btngreen);
            }

            ProfileSessionManager profileSessionManager;
            profileSessionManager = new ProfileSessionManager(context);

            // Login state is the preference ormidcustomerloginstatus; only the exact string "true"
            // counts as logged in.
            if (profileSessionManager.GetSharedPreferences("ormidcustomerloginstatus").equals("true")) {
                Intent intent = new Intent(context, Fragmentcart.class);
                context.startActivity(intent);

            } else {
                Intent intent = new Intent(context, ActivityLogin.class);
                context.startActivity(intent);

            }

            // The counters are updated after startActivity, which only queues the new screen, so
            // they reflect the cart holding just this item.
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
     * Puts the item in the cart with quantity "1" when it has no cart row; an existing row is left
     * unchanged.
     */
    private class btnAddtocart implements View.OnClickListener {
        View cView;
        int pos;

        public btnAddtocart(View cview, int pos) {
            this.cView = cview;
            this.pos = pos;


        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> fragValue = new HashMap<String, String>();
            fragValue = data.get(pos);

            TextView txtqty = (TextView) cView.findViewById(R.id.txtqty);
            TextView txtaddtocart = (TextView) cView.findViewById(R.id.txtaddtocart);
            int qtyin = Integer.parseInt(txtqty.getText().toString().trim());
            if (dbshiv.CheckExistitemCart((String) fragValue.get("item_id")) == 0) {
                dbshiv.InsertItemCartgrocery(fragValue.get("item_id"), fragValue.get("item_name"), fragValue.get("item_image"), fragValue.get("section_id"), fragValue.get("category_id"), fragValue.get("remark"), fragValue.get("mrp"), fragValue.get("sellingprice"), fragValue.get("qtyunit"), fragValue.get("item_status"), "1");
            }
            // The add label is hidden and the quantity is re-read from the database, so a second
            // tap leaves the stored quantity as it was.
            txtaddtocart.setVisibility(View.GONE);
            txtqty.setText(dbshiv.getItemQtybyId((String) fragValue.get("item_id")));
            // The home counters are refreshed from the database in the same way as after the plus
            // and minus steps.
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
