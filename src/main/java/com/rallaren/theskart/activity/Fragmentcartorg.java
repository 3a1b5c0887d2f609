/*
 * Builds the cart screen for a single selected restaurant. It reads the cart rows from the local
 * DatabaseHandlershivgrocery store and the restaurant map from ProfileSessionManager, then shows
 * the items with taxes, delivery charge, discount and grand total. A bonanza percentage discount
 * and a promo-code discount are kept mutually exclusive through shared preference keys: whichever
 * one is applied, the keys of the other are reset. The view is set up in onCreateView, which calls
 * setValues when the cart is not empty. setValues fills the Helper statics and calls getRestStatus
 * when online; that request may empty the cart if the restaurant is closed. The totals are
 * computed again in onResume and after a successful bonanza request made from the confirmation
 * dialog.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.adapter.AdapterRestaurantCartListorg;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyEditText;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.helper.Cheeses;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment for the cart; its views are found once in onCreateView, and every total is rebuilt from
 * the database and preferences rather than kept in fields.
 */
public class Fragmentcartorg extends Fragment {
    View view;
    Activity act;
    CustomToast ct;
    String update = "false";
    MyEditText etremarks;
    MyButton btncheckoutnow;
    /**
     * Static, so these view references are shared by every instance of this class until
     * onDestroyView clears them.
     */
    public static LinearLayout lnpromo,lnpromovalue;
    public static RelativeLayout rlemptycart,rladdress,rlselectaddr,rlbonanza;
    public static MyTextView txtaddress,txtselectaddress,txthotelname,txttaxes,txtdeliverycharge,txtapplybonanja,txtapplycoupan,txtgrandtotalamt,
            txtpromodiscount,txttotalamount;
    ImageView ic_edit;
    MyTextView txtbonanzamessage;
    ListView lstcart;
    AdapterRestaurantCartListorg adcart;
    /**
     * Rows come from dbshiv.getItemCart(); the list is replaced, not changed in place, whenever
     * the cart is reloaded.
     */
    ArrayList<HashMap<String, String>> arrcartlist = new ArrayList<>();
    ProfileSessionManager profsession;
    /**
     * Integer running sum written only by getArrayListData; the variables named totalamount inside
     * other methods are separate local doubles.
     */
    int totalamount = 0;
    DatabaseHandlershivgrocery dbshiv;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params in the root XML are not resolved against
        // the container.
        view = inflater.inflate(R.layout.fragmentmycartorg, null);
        act=getActivity();

        profsession=new ProfileSessionManager(getActivity());
        ct=new CustomToast(getActivity());
        // Helper.from and Helper.currentpage are static values that other screens read; they are
        // set on every creation of this view.
        Helper.from="cart";
        Helper.currentpage="1";
        dbshiv=new DatabaseHandlershivgrocery(getActivity());

        // Every promo-code key is reset each time the view is created, so a promo chosen earlier
        // does not carry over into a new cart visit.
        profsession.SetSharedPreferences("selectedpromooffinorderin", "rs");
        profsession.SetSharedPreferences("selectedpromocodeid", "");
        profsession.SetSharedPreferences("selectedpromocodestatus", "false");
        profsession.SetSharedPreferences("selectedpromooffinorderrs", "0");
        profsession.SetSharedPreferences("selectedpromocode", "");
        profsession.SetSharedPreferences("selectedpromoaddtowalleters", "0");
        profsession.SetSharedPreferences("selectedpromoaddtowalletein", "rs");

        etremarks = (MyEditText) view.findViewById(R.id.etremarks);
        btncheckoutnow = (MyButton) view.findViewById(R.id.btncheckoutnow);
        rlbonanza= (RelativeLayout) view.findViewById(R.id.rlbonanza);
        txtbonanzamessage= (MyTextView) view.findViewById(R.id.txtbonanzamessage);

        lstcart = (ListView) view.findViewById(R.id.lstcart);
        lnpromo = (LinearLayout)view.findViewById(R.id.lnpromo);
        lnpromovalue = (LinearLayout) view.findViewById(R.id.lnpromovalue);

        rladdress = (RelativeLayout) view.findViewById(R.id.rladdress);
        rlselectaddr = (RelativeLayout) view.findViewById(R.id.rlselectaddr);
        txtselectaddress= (MyTextView) view.findViewById(R.id.txtselectaddress);
        txtaddress = (MyTextView) view.findViewById(R.id.txtaddress);
        ic_edit = (ImageView) view.findViewById(R.id.ic_edit);
        txttaxes = (MyTextView) view.findViewById(R.id.txttaxes);
        txtdeliverycharge = (MyTextView) view.findViewById(R.id.txtdeliverycharge);
        txtgrandtotalamt = (MyTextView) view.findViewById(R.id.txtgrandtotalamt);
        txtapplybonanja = (MyTextView) view.findViewById(R.id.txtapplybonanja);
        txtapplycoupan = (MyTextView) view.findViewById(R.id.txtapplycoupan);
        txtpromodiscount = (MyTextView) view.findViewById(R.id.txtpromodiscount);
        txttotalamount = (MyTextView) view.findViewById(R.id.txttotalamount);
        txthotelname = (MyTextView) view.findViewById(R.id.txthotelname);
        // txttotalamount is looked up a second time here; both lookups return the same view.
        txttotalamount = (MyTextView) view.findViewById(R.id.txttotalamount);
        rlemptycart = (RelativeLayout)view.findViewById(R.id.rlemptycart);

        // Uses the server bonanza flag stored by an earlier getRestStatus call; getRestStatus runs
        // again from setValues and updates these views when its response arrives.
        if(profsession.GetSharedPreferences("bonanzaserverstatus").equals("1"))
        {
            rlbonanza.setVisibility(View.VISIBLE);
            txtbonanzamessage.setVisibility(View.VISIBLE);

// to check bonanza selected or not display applied amount
            if(!profsession.GetSharedPreferences("bonanzaamt").equals("") && !profsession.GetSharedPreferences("bonanzaamt").equals("0"))
            {
                double totalamount=Double.parseDouble(dbshiv.getTotalAmount());
                double percentage=Double.parseDouble(profsession.GetSharedPreferences("bonanzaamt"));
                // Discount is a percentage of the cart subtotal, truncated to whole rupees, e.g.
                // subtotal 199 at 5 gives 9.95, stored as "9".
                int bonanzaamt= (int)((totalamount *percentage)/100);
                profsession.SetSharedPreferences("bonanzaamtapplied",""+bonanzaamt);
            }
            else
            {
                profsession.SetSharedPreferences("bonanzastatus","false");
                profsession.SetSharedPreferences("bonanzaamt","0");
                profsession.SetSharedPreferences("bonanzaamtapplied","0");
            }
        }
        else
        {
            rlbonanza.setVisibility(View.GONE);
            txtbonanzamessage.setVisibility(View.GONE);
            profsession.SetSharedPreferences("bonanzastatus","false");
            profsession.SetSharedPreferences("bonanzaamt","0");
            profsession.SetSharedPreferences("bonanzaamtapplied","0");
        }

        // The cart is treated as empty when no restaurant map is stored or the database item count
        // is "0"; setValues is skipped in that case because it needs the map.
        if(profsession.loadMap("selectedrestmap")==null || profsession.loadMap("selectedrestmap").isEmpty() || dbshiv.getTotalItemCount().equals("0"))
        {
            rlemptycart.setVisibility(View.VISIBLE);
        }
        else
        {
            setValues();
        }

        /* if promo code selected*/
        if(!profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("0") && !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals(""))
        {
            lnpromovalue.setVisibility(View.VISIBLE);
            lnpromo.setVisibility(View.GONE);
            txtpromodiscount.setText("₹ "+profsession.GetSharedPreferences("selectedpromooffinorderrs"));

            profsession.SetSharedPreferences("bonanzaamt", "0");
            profsession.SetSharedPreferences("bonanzaamtapplied", "0");
            profsession.SetSharedPreferences("bonanzastatus","false");


        }
        else if(!profsession.GetSharedPreferences("bonanzaamtapplied").equals("0") && !profsession.GetSharedPreferences("bonanzaamtapplied").equals(""))
        {
            lnpromovalue.setVisibility(View.VISIBLE);
            lnpromo.setVisibility(View.GONE);
            txtpromodiscount.setText("₹ "+profsession.GetSharedPreferences("bonanzaamtapplied"));

            profsession.SetSharedPreferences("selectedpromooffinorderin", "rs");
            profsession.SetSharedPreferences("selectedpromocodeid", "");
            profsession.SetSharedPreferences("selectedpromooffinorderrs", "0");
            profsession.SetSharedPreferences("selectedpromocode", "");
            profsession.SetSharedPreferences("selectedpromoaddtowalleters", "0");
            profsession.SetSharedPreferences("selectedpromoaddtowalletein", "rs");
        }
        else
        {
            if(profsession.GetSharedPreferences("selectedpromocodestatus").equals("true"))
            {
                lnpromovalue.setVisibility(View.VISIBLE);
                lnpromo.setVisibility(View.GONE);
                txtpromodiscount.setText("₹ "+profsession.GetSharedPreferences("selectedpromooffinorderrs"));

                profsession.SetSharedPreferences("bonanzaamt", "0");
                profsession.SetSharedPreferences("bonanzaamtapplied", "0");
                profsession.SetSharedPreferences("bonanzastatus","false");
            }
            else
            {
                // With no discount, the "apply" row (lnpromo) is shown and the value row is
                // hidden.
                lnpromovalue.setVisibility(View.GONE);
                lnpromo.setVisibility(View.VISIBLE);
                txtpromodiscount.setText("₹ 0");
            }
        }
        /* if promo code selected end*/


        /* if  address selected*/
        if(profsession.GetSharedPreferences("selectectedaddress").equals(""))
        {
            rlselectaddr.setVisibility(View.VISIBLE);
            rladdress.setVisibility(View.GONE);
        }
        else
        {
            txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
            rlselectaddr.setVisibility(View.GONE);
            rladdress.setVisibility(View.VISIBLE);
        }
        /* if  address selected end*/

        /********************** Select address ********************************/
        txtselectaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true"))
                {
                    Intent fp=new Intent(getActivity(), ActivityAddressList.class);
                    startActivity(fp);
                }
                else
                {
                    Helper.loginfrom="cart";
                    Intent fp=new Intent(getActivity(), ActivityLogin.class);
                    startActivity(fp);
                }
            }
        });
        // The edit icon follows the same login check and targets as the select-address text.
        ic_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true"))
                {
                    Intent fp=new Intent(getActivity(), ActivityAddressList.class);
                    startActivity(fp);
                }
                else
                {
                    Helper.loginfrom="cart";
                    Intent fp=new Intent(getActivity(), ActivityLogin.class);
                    startActivity(fp);
                }
            }
        });
        /********************** Select address end ********************************/

        /********************** BONANZA ********************************/
        txtapplybonanja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customalertconfirmation("If once you applied Bonanza offer then you not able to applied coupan code in same order",getActivity());
            }
        });
        /********************** BONANZA end ********************************/


        /********************** Coupan Code ********************************/
        txtapplycoupan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a bonanza is already applied the coupon screen is not opened, which keeps
                // the two discounts exclusive.
                if (profsession.GetSharedPreferences("bonanzastatus").equals("true"))
                {
                    Helper.customalert("You can not use coupan code after bonanza",getActivity());
                }
                else
                {

                    if (profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true"))
                    {
                        Intent fp = new Intent(getActivity(), ActivityPromocodeApply.class);
                        startActivity(fp);

                    }
                    else
                    {
                        Helper.loginfrom = "cart";
                        Intent fp = new Intent(getActivity(), ActivityLogin.class);
                        startActivity(fp);
                    }
                }
            }
        });
        /********************** Coupan code for end ********************************/




        try {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e)
        {

        }
        return view;
    }

    /**
     * Fills the Helper statics from the stored restaurant map, binds the cart list, computes the
     * totals, sizes the list and sets up checkout. The restaurant map must be stored before this
     * is called, because every lookup and Double.parseDouble here throws on a missing or
     * non-numeric value and nothing in this method catches it.
     */
    public void setValues()
    {
        Helper.selectedrestmap=profsession.loadMap("selectedrestmap");
        // The delivery charge is copied into preferences so that the total calculations and the
        // checkout can read it from one key.
        profsession.SetSharedPreferences("selectedorder_deliverycharege", Helper.selectedrestmap.get(Helper.Key_rest_delivery_charge));

        Helper.selectedrestcusin=Helper.selectedrestmap.get(Helper.Key_rest_cusine);
        Helper.selectedrestname=Helper.selectedrestmap.get(Helper.Key_rest_name);
        Helper.selectedrestreting=Helper.selectedrestmap.get(Helper.Key_rating);
        Helper.selectedrestminorder=Helper.selectedrestmap.get(Helper.Key_minorder);
        Helper.selectedrestrs=Helper.selectedrestmap.get(Helper.Key_rest_afforddable);
        Helper.selectedresttime=Helper.selectedrestmap.get(Helper.Key_delivery_time);
        Helper.selectedrestimagestr=Helper.selectedrestmap.get(Helper.Key_rest_image);
        Helper.selectedrestid=Helper.selectedrestmap.get(Helper.Key_rest_id);
        // Areas are stored as one comma-separated string, e.g. "a,b,c" becomes an array of three.
        Helper.restareaArr=Helper.selectedrestmap.get(Helper.Key_rest_areas).split(",");

        // The adapter gets the ListView as well, as its constructor requires.
        arrcartlist=dbshiv.getItemCart();
        adcart = new AdapterRestaurantCartListorg(getActivity(), arrcartlist, R.layout.rowcartorg2, lstcart);
        lstcart.setAdapter(adcart);

        /************* Calculate taxes**************************/
        double taxes=(Double.parseDouble(dbshiv.getTotalAmount())*Double.parseDouble(Helper.selectedrestmap.get(Helper.Key_rest_servicetax)))/100;

        // Both branches compute the same figures; the grand total is subtotal + tax + delivery −
        // (promo rupees + bonanza rupees), e.g. 500 + 25 + 30 − (0 + 50) = 505, shown truncated to
        // an int.
        if (Double.parseDouble(dbshiv.getTotalAmount()) >= Double.parseDouble(Helper.selectedrestmap.get(Helper.Key_minorder))) {
            double grandtotal = Double.parseDouble(dbshiv.getTotalAmount())
                    + taxes
                    + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"))
                    - (Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs")) + Double.parseDouble(profsession.GetSharedPreferences("bonanzaamtapplied")));
            txtgrandtotalamt.setText("₹ " + (int) grandtotal);

            txttaxes.setText("₹ " + (int)taxes);
            txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharege"));
            // The current delivery charge is saved under a second "org" key whenever the totals
            // are shown.
            profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
        }
        else {
            double grandtotal = Double.parseDouble(dbshiv.getTotalAmount())
                    + taxes
                    + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege")) -
                    (Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs")) + Double.parseDouble(profsession.GetSharedPreferences("bonanzaamtapplied")));
            txtgrandtotalamt.setText("₹ " + (int) grandtotal);

            txttaxes.setText("₹ " + (int)taxes);
            txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharege"));
            profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
        }



        /***********************************Calculate taxes end*****************************************/
        /* Calculate lst view height and set*/


        int size = 35; // height of one row in dp
        int singleitemheight = size;
        ViewGroup.LayoutParams params = lstcart.getLayoutParams();
        int totalheight = adcart.getCount() * singleitemheight;

        // Converts the dp total into pixels for the current display, because LayoutParams.height
        // is in pixels.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                totalheight,
                getResources().getDisplayMetrics());
        System.out.println("Result Hight " + height);

        params.height = (height);
        System.out.println("Result Hight2 " + totalheight);
        lstcart.setLayoutParams(params);
        /*Set List View Height End*/

        if(lstcart.getAdapter().getCount()<=0)
        {
            rlemptycart.setVisibility(View.VISIBLE);
        }
        else
        {
            rlemptycart.setVisibility(View.GONE);
        }
        txttotalamount.setText("₹ "+dbshiv.getTotalAmount());
        txthotelname.setText(Helper.selectedrestmap.get(Helper.Key_rest_name));


        // Checkout requires login and a saved address. It then recomputes the payable total with
        // discounts and compares it, not the raw subtotal, against the minimum order before
        // opening payment.
        btncheckoutnow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Helper.selectedrestmap=profsession.loadMap("selectedrestmap");
                // The trimmed remark is saved before any navigation, so it is stored even when the
                // user is sent to login or to the address list.
                profsession.SetSharedPreferences("remark",etremarks.getText().toString().trim());
                if(profsession.GetSharedPreferences("ormidcustomerloginstatus").equals("true"))
                {

                    if(profsession.GetSharedPreferences("selectectedaddress").equals(""))
                    {
                        Intent fp=new Intent(getActivity(), ActivityAddressList.class);
                        startActivity(fp);
                    }
                    else {
                        /*TO check minimum order*/

                        double taxes = (Double.parseDouble(dbshiv.getTotalAmount()) * Double.parseDouble(Helper.selectedrestmap.get(Helper.Key_rest_servicetax))) / 100;
                        double totalamount= Double.parseDouble(dbshiv.getTotalAmount())
                                + taxes
                                + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"))
                                - (Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs")) + Double.parseDouble(profsession.GetSharedPreferences("bonanzaamtapplied")));

                       // Example: a minimum of 200 with a subtotal of 210, 10 tax, 0 delivery and
                       // a 25 bonanza gives 195, so the alert is shown instead of payment.
                       if(totalamount>=Double.parseDouble(Helper.selectedrestmap.get(Helper.Key_minorder)))
                       {

                           Intent fp=new Intent(getActivity(), ActivityPaymentDetails.class);
                           startActivity(fp);
                       }
                       else
                       {
                           Helper.customalert("Min Order should be ₹ "+Helper.selectedrestmap.get(Helper.Key_minorder)+". for this restaurant",getActivity());

                       }
                    }


                }
                else
                {
                    Helper.loginfrom="cart";
                    Intent fp =new Intent(getActivity(), ActivityLogin.class);
                    startActivity(fp);
                }
            }
        });


        // Online, the restaurant's open and bonanza state is fetched. Offline, the cart table is
        // cleared and the empty view is shown, so no cart survives without a network check.
        if(profsession.isNetworkAvailable())
        {
            getRestStatus();
        }
        else
        {
            Helper.customalert("Please check internet connection", getActivity());
            dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
            arrcartlist=dbshiv.getItemCart();
            adcart = new AdapterRestaurantCartListorg(getActivity(), arrcartlist, R.layout.rowcartorg2, lstcart);
            lstcart.setAdapter(adcart);
            // rlemptycart is looked up again from this fragment's view before being shown.
            rlemptycart = (RelativeLayout)view.findViewById(R.id.rlemptycart);
            rlemptycart.setVisibility(View.VISIBLE);
        }

    }

    /************* On Resume ******************************/
    @Override
    public void onResume() {
        super.onResume();
        // Any exception, such as a parse of a missing restaurant value when the cart was empty, is
        // caught and ignored, so the views keep their previous figures.
        try
        {
        /* if promo code selected*/
        if(!profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("0") && !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals(""))
        {
            lnpromovalue.setVisibility(View.VISIBLE);
            lnpromo.setVisibility(View.GONE);
            txtpromodiscount.setText("₹ "+profsession.GetSharedPreferences("selectedpromooffinorderrs"));

        }
        else if(!profsession.GetSharedPreferences("bonanzaamtapplied").equals("0") && !profsession.GetSharedPreferences("bonanzaamtapplied").equals(""))
        {
            lnpromovalue.setVisibility(View.VISIBLE);
            lnpromo.setVisibility(View.GONE);
            txtpromodiscount.setText("₹ "+profsession.GetSharedPreferences("bonanzaamtapplied"));
        }
        else
        {
            lnpromovalue.setVisibility(View.GONE);
            lnpromo.setVisibility(View.VISIBLE);
            txtpromodiscount.setText("₹ 0");
        }
        /************* Calculate taxes**************************/
        double taxes=(Double.parseDouble(dbshiv.getTotalAmount())*Double.parseDouble(Helper.selectedrestmap.get(Helper.Key_rest_servicetax)))/100;

        if (Double.parseDouble(dbshiv.getTotalAmount()) >= Double.parseDouble(Helper.selectedrestmap.get(Helper.Key_minorder))) {
            double grandtotal = Double.parseDouble(dbshiv.getTotalAmount())
                    + taxes
                    + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"))
                    - (Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs")) + Double.parseDouble(profsession.GetSharedPreferences("bonanzaamtapplied")));
            txtgrandtotalamt.setText("₹ " + (int) grandtotal);
            txttaxes.setText("₹ " + (int)taxes);
            txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharege"));
            profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
        }
        else {
            double grandtotal = Double.parseDouble(dbshiv.getTotalAmount())
                    + taxes
                    + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege")) -
                    (Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs")) + Double.parseDouble(profsession.GetSharedPreferences("bonanzaamtapplied")));

            txtgrandtotalamt.setText("₹ " + (int) grandtotal);
            txttaxes.setText("₹ " + (int)taxes);
            txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharege"));
            profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
        }
       }
       catch (Exception e)
       {

       }
    }
    /**
     * The static view fields are cleared only if lnpromo still points into this fragment's own
     * view. This way a newer instance that has already put its views into the statics is not
     * wiped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null && lnpromo == view.findViewById(R.id.lnpromo)) {
            lnpromo = null;
            lnpromovalue = null;
            rlemptycart = null;
            rladdress = null;
            rlselectaddr = null;
            rlbonanza = null;
            txtaddress = null;
            txtselectaddress = null;
            txthotelname = null;
            txttaxes = null;
            txtdeliverycharge = null;
            txtapplybonanja = null;
            txtapplycoupan = null;
            txtgrandtotalamt = null;
            txtpromodiscount = null;
            txttotalamount = null;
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
     * Builds a list of maps from the first four entries of the Cheeses arrays and writes the sum
     * of their integer prices to txttotalamount, e.g. prices 10, 20, 30, 40 show " ₹ 100".
     * Integer.parseInt throws if any price is not a whole number.
     */
    public ArrayList<HashMap<String, String>> getArrayListData() {
        ArrayList<HashMap<String, String>> arrayUserChooce = new ArrayList<>();
        totalamount=0;
        for (int i = 0; i < 4; i++)
        {
            totalamount=totalamount+Integer.parseInt(Cheeses.price[i]);
            HashMap<String, String> hm = new HashMap<>();
            hm.put(Helper.Key_productname, Cheeses.productname[i]);
            hm.put(Helper.Key_productprice, Cheeses.price[i]);
            hm.put(Helper.Key_productdislke,Cheeses.dislike[i]);
            hm.put(Helper.Key_productlike, Cheeses.like[i]);
            hm.put(Helper.Key_productqty, Cheeses.qty[i]);
            arrayUserChooce.add(hm);

        }
        txttotalamount.setText(" ₹ " + totalamount);
        return arrayUserChooce;
    }

    /**
     * Local time formatted as yyyy-MM-dd'T'HH:mm:ss, sent as the timestamp query parameter of both
     * requests.
     */
    public String getTimestamp()
    {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        return strDate;
    }

    /********* Bonanza Web service *********/
    private void CheckMobileAccess()
    {
        final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        // The dialog can be cancelled with the back key but not by touching outside it; the
        // request goes on either way.
        pd.setCancelable(true);

        // All parameters, including the access token and customer id, go in the GET query string,
        // which Url.GetUrl builds.
        final String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.get_bonanza + "access_token=" + Helper.access_token + "&user_id=" + profsession.GetSharedPreferences("ormidcustomer_id")+ "&timestampcurrent="+getTimestamp());
        JsonObjectRequest jobj_req = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Userchoice", response.toString());
                if (response != null) {
                    try {
                        // Expects a JSON body of the form {"response":{"status","message",...}}; a
                        // missing field throws and falls into the catch, which only dismisses the
                        // progress dialog.
                        JSONObject jobjn = response.getJSONObject("response");

                        String status = jobjn.getString("status");
                        String message = jobjn.getString("message");

                        if (status.equals("1")) {

                            String bonanza = jobjn.getString("bonanza");
                            profsession.SetSharedPreferences("bonanzastatus","true");
                            profsession.SetSharedPreferences("bonanzaamt",bonanza);
                            profsession.SetSharedPreferences("bonanzamsg",message);
                            profsession.SetSharedPreferences("selectedpromooffinorderin", "rs");
                            profsession.SetSharedPreferences("selectedpromocodeid", "");
                            profsession.SetSharedPreferences("selectedpromocodestatus", "false");
                            profsession.SetSharedPreferences("selectedpromooffinorderrs", "0");
                            profsession.SetSharedPreferences("selectedpromocode", "");
                            profsession.SetSharedPreferences("selectedpromoaddtowalleters", "0");
                            profsession.SetSharedPreferences("selectedpromoaddtowalletein", "rs");

                            double totalamount=Double.parseDouble(dbshiv.getTotalAmount());
                            double percentage=Double.parseDouble(bonanza);
                            // Same truncating percentage as in onCreateView, e.g. subtotal 450 at
                            // 10 gives 45.
                            int bonanzaamt= (int)((totalamount *percentage)/100);
                            profsession.SetSharedPreferences("bonanzaamtapplied",""+bonanzaamt);

                            // A percentage that rounds down to 0 rupees on a small cart leaves the
                            // "apply" row visible.
                            if(profsession.GetSharedPreferences("bonanzaamtapplied").equals("0"))
                            {
                                lnpromovalue.setVisibility(View.GONE);
                                lnpromo.setVisibility(View.VISIBLE);
                                txtpromodiscount.setText("₹ 0");
                            }
                            else
                            {
                                lnpromovalue.setVisibility(View.VISIBLE);
                                lnpromo.setVisibility(View.GONE);
                                txtpromodiscount.setText("₹ "+profsession.GetSharedPreferences("bonanzaamtapplied"));
                            }
                            /************* Calculate taxes**************************/
                            double taxes=(Double.parseDouble(dbshiv.getTotalAmount())*Double.parseDouble(Helper.selectedrestmap.get(Helper.Key_rest_servicetax)))/100;

                            if (Double.parseDouble(dbshiv.getTotalAmount()) >= Double.parseDouble(Helper.selectedrestmap.get(Helper.Key_minorder))) {
                                double grandtotal = Double.parseDouble(dbshiv.getTotalAmount())
                                        + taxes
                                        + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege"))
                                        - (Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs")) + Double.parseDouble(profsession.GetSharedPreferences("bonanzaamtapplied")));
                                txtgrandtotalamt.setText("₹ " + (int) grandtotal);
                                txttaxes.setText("₹ " + (int)taxes);
                                txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharege"));
                                profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
                            }
                            else {
                                double grandtotal = Double.parseDouble(dbshiv.getTotalAmount())
                                        + taxes
                                        + Double.parseDouble(profsession.GetSharedPreferences("selectedorder_deliverycharege")) -
                                        (Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs")) + Double.parseDouble(profsession.GetSharedPreferences("bonanzaamtapplied")));

                                txtgrandtotalamt.setText("₹ " + (int) grandtotal);
                                txttaxes.setText("₹ " + (int)taxes);
                                txtdeliverycharge.setText("₹ " + profsession.GetSharedPreferences("selectedorder_deliverycharege"));
                                profsession.SetSharedPreferences("selectedorder_deliverycharegeorg", profsession.GetSharedPreferences("selectedorder_deliverycharege"));
                            }

                            /***********************************Calculate taxes end*****************************************/


                            customalert(message,getActivity());


                        }
                        else
                        {

                            Helper.customalert(message,getActivity());
                        }
                    } catch (Exception e) {
                        pd.dismiss();
                    }
                }
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error is only logged, and the progress dialog is closed; no
                // preferences are changed.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // The cached entry for this URL is removed before queueing, so a cached response is not
        // returned; the URL also carries the current timestamp.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        AppController.getInstance().addToRequestQueue(jobj_req, "jobj_req");
    }

    /******custom alert*********/
    public static void customalert(String message,Activity act) {

        final Dialog dialog = new Dialog(act);
        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertbonanja);
        MyTextView txttitle = (MyTextView) dialog.findViewById(R.id.txtmessage);
        txttitle.setText(message);

        Button btnok = (Button) dialog.findViewById(R.id.btnok);

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();


            }
        });

        dialog.show();
    }

    /**
     * Shows a two-button confirmation. Cancel only dismisses it; Proceed starts the bonanza
     * request and then dismisses the dialog, while the request goes on without it.
     */
    public void customalertconfirmation(final String message, Activity act) {

        final Dialog dialog = new Dialog(act);
        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alertconfirmation);
        MyTextView txttitle = (MyTextView) dialog.findViewById(R.id.txtmessage);
        txttitle.setText(message);

        Button btnno = (Button) dialog.findViewById(R.id.btnno);
        // The button labels are set in code, which overrides whatever text the layout holds.
        btnno.setText("Cancel");
        Button btnyes = (Button) dialog.findViewById(R.id.btnyes);
        btnyes.setText("Proceed");

        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();


            }
        });

        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CheckMobileAccess();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /* Get rest open*/
    private void getRestStatus() {
        final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);

        final String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.getrest_openstatus + "access_token=" + Helper.access_token+ "&hotel_id=" + Helper.selectedrestmap.get(Helper.Key_rest_id) +"&timestampcurrent=" + getTimestamp());
        JsonObjectRequest jobj_req = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Userchoice", response.toString());
                if (response != null) {
                    try {
                        JSONObject jobjn = response.getJSONObject("response");

                        String status = jobjn.getString("status");
                        String message = jobjn.getString("message");

                        if (status.equals("1")) {

                            // Helper.selectedrestisopen is a static string; "0" means closed here,
                            // and any other value leaves the cart as it is.
                            Helper.selectedrestisopen= jobjn.getString("isopen");
                            String serverbonanzastatus = jobjn.getString("bonanzastatus");


                            // The flag is saved first so that onCreateView can use it the next
                            // time the view is built.
                            profsession.SetSharedPreferences("bonanzaserverstatus",serverbonanzastatus);
                            if(profsession.GetSharedPreferences("bonanzaserverstatus").equals("1"))
                            {
                                rlbonanza.setVisibility(View.VISIBLE);
                                txtbonanzamessage.setVisibility(View.VISIBLE);

            // to check bonanza selected or not display applied amount
                                if(!profsession.GetSharedPreferences("bonanzaamt").equals("") && !profsession.GetSharedPreferences("bonanzaamt").equals("0"))
                                {
                                    double totalamount=Double.parseDouble(dbshiv.getTotalAmount());
                                    double percentage=Double.parseDouble(profsession.GetSharedPreferences("bonanzaamt"));
                                    int bonanzaamt= (int)((totalamount *percentage)/100);
                                    profsession.SetSharedPreferences("bonanzaamtapplied",""+bonanzaamt);
                                    lnpromo.setVisibility(View.GONE);
                                }
                                else
                                {
                                    profsession.SetSharedPreferences("bonanzastatus","false");
                                    profsession.SetSharedPreferences("bonanzaamt","0");
                                    profsession.SetSharedPreferences("bonanzaamtapplied","0");
                                }
                            }
                            else
                            {
                                // With no server bonanza, the "apply" row is shown and all bonanza
                                // state is reset, even one applied earlier.
                                lnpromo.setVisibility(View.VISIBLE);
                                rlbonanza.setVisibility(View.GONE);
                                txtbonanzamessage.setVisibility(View.GONE);
                                profsession.SetSharedPreferences("bonanzastatus","false");
                                profsession.SetSharedPreferences("bonanzaamt","0");
                                profsession.SetSharedPreferences("bonanzaamtapplied","0");

                            }

                         // A closed restaurant empties the cart table and shows the empty overlay,
                         // but the totals already shown are not recalculated here.
                         if(Helper.selectedrestisopen.equals("0"))
                            {
                                dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
                                arrcartlist=dbshiv.getItemCart();
                                adcart = new AdapterRestaurantCartListorg(getActivity(), arrcartlist, R.layout.rowcartorg2, lstcart);
                                lstcart.setAdapter(adcart);
                                rlemptycart = (RelativeLayout)view.findViewById(R.id.rlemptycart);
                                rlemptycart.setVisibility(View.VISIBLE);
                            }


                        }
                        else
                        {

                            // A status other than "1" is handled as if closed: the cart is cleared
                            // and the server message is shown.
                            Helper.selectedrestisopen= "0";
                            dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
                            arrcartlist=dbshiv.getItemCart();
                            adcart = new AdapterRestaurantCartListorg(getActivity(), arrcartlist, R.layout.rowcartorg2, lstcart);
                            lstcart.setAdapter(adcart);
                            rlemptycart = (RelativeLayout)view.findViewById(R.id.rlemptycart);
                            rlemptycart.setVisibility(View.VISIBLE);

                            Helper.customalert(message, getActivity());
                        }
                    } catch (Exception e) {
                        // A parse failure only dismisses the progress dialog; neither the cart nor
                        // the preferences are changed from that point on.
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
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // As in CheckMobileAccess, the cached response for this URL is dropped so the open state
        // is always fetched fresh.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        AppController.getInstance().addToRequestQueue(jobj_req, "jobj_req");
    }


}
