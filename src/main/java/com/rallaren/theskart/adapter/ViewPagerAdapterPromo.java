/*
 * Lets the customer lower the current order's payable amount in one of two ways: a promo code
 * checked against a web service, or part of a stored promotional balance. Both ways sit on two
 * pages of one pager. instantiateItem inflates the same layout for each page, shows one section
 * per page, and attaches the two click listeners. Those listeners and the network callback read
 * and write shared profile preference keys. They also write static fields and views of
 * ActivityBillingdetails, so that screen's views must already exist. The keys
 * "selectedorderpaybypromotionalcash" and "selectedpromocodeid" keep one order from taking both a
 * code and the balance.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.ActivityBillingdetails;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyEditText;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each page's key object is its inflated root view. isViewFromObject and destroyItem cast that
 * object to LinearLayout, so the root of rowspromoviewpager must be a LinearLayout.
 */
public class ViewPagerAdapterPromo extends PagerAdapter {

    /**
     * Used for inflation, toasts and the progress dialog, and cast to Activity for the Helper
     * alerts, so the adapter must be constructed with an Activity.
     */
    private Context mContext;

    ProfileSessionManager profsession;

    /**
     * Source of the cart total as a string; the percent discounts and the minimum-order check
     * parse it with Double.parseDouble.
     */
    DatabaseHandlershivgrocery dbshiv;
    /**
     * These widget fields are shared by both pages. They are reassigned on every inflation and
     * every click, so the response callback acts on whatever page they last pointed to.
     */
    MyButton btnapply, btnusedprmotional ;
    /**
     * Trimmed text from the code box, set in BtnClickApply before each request and appended raw to
     * the request URL.
     */
    String promocode ;
    MyEditText etpromocode;
    MyTextView txtpramotioanlcash ;



    /**
     * The session and database helpers are created once and reused by every page and listener.
     */
    public ViewPagerAdapterPromo(Context context) {
        mContext = context;

        profsession=new ProfileSessionManager(mContext);

        dbshiv=new DatabaseHandlershivgrocery(mContext);
    }

    @Override
    public int getCount() {
        // The count is fixed at two. instantiateItem treats position 0 as the balance page and
        // every other position as the code page.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // ViewPager matches pages by identity, and instantiateItem returns the view itself as the
        // key.
        return view == ((LinearLayout) object);
    }


    /**
     * Amount of balance chosen by the last balance click. It persists between clicks and starts at
     * 0.0.
     */
    double usablepromotionalbalance=0.0;
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with attachToRoot false so that the addView call below attaches the page
        // exactly once.
        View view = inflater.inflate(R.layout.rowspromoviewpager, container, false);
        LinearLayout lnpromocode = (LinearLayout) view.findViewById(R.id.lnpromocode);
        LinearLayout lnpramotionalbalance = (LinearLayout) view.findViewById(R.id.lnpramotionalbalance);
        btnapply = (MyButton) view.findViewById(R.id.btnapply);
        etpromocode = (MyEditText) view.findViewById(R.id.etpromocode);
        txtpramotioanlcash = (MyTextView) view.findViewById(R.id.txtpramotioanlcash);
        btnusedprmotional = (MyButton) view.findViewById(R.id.btnusedprmotional);

        // page 0 shows the promotional balance, page 1 the promo code entry
        if (position == 0) {
            lnpromocode.setVisibility(View.GONE);
            lnpramotionalbalance.setVisibility(View.VISIBLE);
        } else {
            lnpromocode.setVisibility(View.VISIBLE);
            lnpramotionalbalance.setVisibility(View.GONE);
        }
        // Set on both pages, although only page 0 shows it. The stored balance string is shown
        // exactly as saved.
        txtpramotioanlcash.setText("Prmotional Cash \u20B9 " + profsession.GetSharedPreferences("pramotionalbalance"));
        // Each listener keeps its page position and root view, so it can look up that page's own
        // widgets when clicked.
        btnapply.setOnClickListener(new BtnClickApply(position, view));
        btnusedprmotional.setOnClickListener(new BtnClickPrmotionalcash(position, view));

        container.addView(view);


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView from instantiateItem for the same key object.
        container.removeView((LinearLayout) object);
    }


    /**get time stamp*/
    public String getTimestamp() {
        String timesstamp;
        // No locale or zone is given, so the device defaults apply, and the output has no offset
        // suffix. Because the seconds change, each request URL differs from the last.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date d = new Date();
        timesstamp = s.format(d);
        return timesstamp;
    }

    String urlweb;
    /**
     * Sends the entered code to the check service. On status "1" it locks the code box and applies
     * the discount to the billing totals. A minimum order from the server is enforced against the
     * local cart total.
     */
    private void makeJsonObjgetpromocode() {
        final CustomProgressDialog pd=new CustomProgressDialog(mContext);
        // The dialog can't be cancelled, so the user waits until the success, exception or error
        // path dismisses it.
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);

        // Query values are appended in this order: user id, code, selected city id, the fixed
        // promotype value, then the timestamp. None of them is encoded here.
        urlweb=	ServiceList.RootIp+ServiceList.e_getcheckpromocode+"user_id="+profsession.GetSharedPreferences("ormidcustomer_id")
                +"&promo_code="+promocode+"&city_id="+profsession.GetSharedPreferences("selectectedcityid")+"&promotype=1&timestampcurrent="+getTimestamp();
        // A GET with a null body. Url.GetUrl wraps the built string before Volley uses it.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, Url.GetUrl(urlweb), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Userchoice", response.toString());
                        Log.d("url", urlweb);
                        if (response != null) {
                            try {
                                // The expected shape is an object "response" holding "status",
                                // "message" and, on success, an array "data". A missing key
                                // throws, and the catch below only dismisses the dialog.
                                JSONObject jobj = response.getJSONObject("response");
                                String status = jobj.getString("status");
                                String message = jobj.getString("message");
                                if (status.equals("1")) {
                                    JSONArray jarraydata = jobj.getJSONArray("data");
                                    // Every element of data runs the whole flow below. Each
                                    // element that yields a discount subtracts it from the shared
                                    // totals again.
                                    for (int i = 0; i < jarraydata.length(); i++) {
                                        JSONObject jobjdata = jarraydata.getJSONObject(i);
                                        // Records that no promotional cash pays this order, which
                                        // the apply listener reads as "0".
                                        profsession.SetSharedPreferences("selectedorderpaybypromotionalcash","0");
                                        // The current label is kept before it becomes "Applied",
                                        // so the minimum-order rejection can restore it.
                                        CharSequence applytext = btnapply.getText();
                                        btnapply.setFocusable(false);
                                        btnapply.setFocusableInTouchMode(false);
                                        btnapply.setClickable(false);
                                        btnapply.setText("Applied");
                                        etpromocode.setText(jobjdata.getString("promo_code"));
                                        etpromocode.setFocusable(false);
                                        etpromocode.setFocusableInTouchMode(false);

                                        // An empty value, "null", "0" or "0.0" means no minimum
                                        // and takes the else branch. For example, "250" with a
                                        // cart total of "300" passes because 250 <= 300, while a
                                        // total of "200" is rejected.
                                        if (!jobjdata.getString("minimumorder").equals("") && !jobjdata.getString("minimumorder").equals("null") && !jobjdata.getString("minimumorder").equals("0") && !jobjdata.getString("minimumorder").equals("0.0")) {
                                            if (Double.parseDouble(jobjdata.getString("minimumorder")) <= Double.parseDouble(dbshiv.getTotalAmount())) {
                                                // The promo fields go to preferences first, and the
                                                // discount code below reads them back from there
                                                // instead of from jobjdata.
                                                profsession.SetSharedPreferences("selectedpromocodeid",jobjdata.getString("promo_id"));
                                                profsession.SetSharedPreferences("selectedpromocode",jobjdata.getString("promo_code"));
                                                profsession.SetSharedPreferences("selectedpromoaddtowalleters",jobjdata.getString("add_to_wallete_rs"));
                                                profsession.SetSharedPreferences("selectedpromooffinorderrs",jobjdata.getString("off_in_order_rs"));
                                                profsession.SetSharedPreferences("selectedpromoaddtowalletein",jobjdata.getString("add_to_wallate_in"));
                                                profsession.SetSharedPreferences("selectedpromooffinorderin",jobjdata.getString("off_in_order_in"));

                                                // A discount is applied only when the off amount is
                                                // a real value. If it is blank, "null" or "N/A", the
                                                // promo fields are saved but the totals and toast
                                                // are left untouched in this branch.
                                                if (profsession.GetSharedPreferences("selectedpromooffinorderrs") != null && !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("")
                                                        && !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("null") && !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("N/A")) {
                                                    // Only the exact string "percent" selects the
                                                    // percentage path; any other value is treated as a
                                                    // fixed amount.
                                                    if (profsession.GetSharedPreferences("selectedpromooffinorderin").equals("percent")) {
                                                        // offinpercent
                                                        double amt = Double.parseDouble(dbshiv.getTotalAmount()) * Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs")) / 100;
                                                        // The cast truncates toward zero. A total of 333 at
                                                        // 10 percent gives 33.3, so 33 is taken off.
                                                        int amti = (int) amt;
                                                        // These are static fields on the billing screen.
                                                        // Payable goes down and paid goes up by the same
                                                        // whole amount, so their sum stays constant.
                                                        ActivityBillingdetails.skippayableamt = ActivityBillingdetails.skippayableamt - amti;
                                                        ActivityBillingdetails.totalpaidamt = ActivityBillingdetails.totalpaidamt + amti;
                                                        ActivityBillingdetails.txtpromodiscount.setText("\u20B9 " + String.valueOf(amti));
                                                        // The discount is stored as a whole-number string,
                                                        // for example "33".
                                                        profsession.SetSharedPreferences("selectedorderpromodiscount", "" + amti);
                                                        ActivityBillingdetails.promodiscountcheck = amti;
                                                        // Marks the billing screen's promo entry as applied
                                                        // and disables it, so it can't be reopened for a
                                                        // second code.
                                                        ActivityBillingdetails.txtapplypromolabel.setText("Applied");
                                                        ActivityBillingdetails.txtapplypromo.setClickable(false);
                                                        ActivityBillingdetails.txtapplypromo.setFocusable(false);
                                                        ActivityBillingdetails.txtapplypromo.setFocusableInTouchMode(false);
                                                        ActivityBillingdetails.txtapplypromo.setEnabled(false);
                                                        ActivityBillingdetails.txtapplypromolabel.setClickable(false);
                                                        ActivityBillingdetails.txtapplypromolabel.setFocusable(false);
                                                        ActivityBillingdetails.txtapplypromolabel.setFocusableInTouchMode(false);
                                                        ActivityBillingdetails.txtapplypromolabel.setEnabled(false);
                                                        // The grand total shows the payable amount after the
                                                        // subtraction.
                                                        ActivityBillingdetails.txtgroundtotal.setText("\u20B9 " + ActivityBillingdetails.skippayableamt);
                                                        ActivityBillingdetails.lnpromodescount.setVisibility(View.VISIBLE);

                                                        new CustomToast(mContext).showToastSuccess(message);


                                                    } else {
                                                        //off in fixed amount
                                                        int amt = (int) Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                                                        ActivityBillingdetails.skippayableamt = ActivityBillingdetails.skippayableamt - amt;
                                                        ActivityBillingdetails.totalpaidamt = ActivityBillingdetails.totalpaidamt + amt;
                                                        ActivityBillingdetails.txtpromodiscount.setText("\u20B9 " + String.valueOf(amt));
                                                        ActivityBillingdetails.txtpromodescountlabel.setText("Promo Discount ");
                                                        profsession.SetSharedPreferences("selectedorderpromodiscount", "" + amt);
                                                        ActivityBillingdetails.promodiscountcheck = amt;
                                                        ActivityBillingdetails.txtapplypromolabel.setText("Applied");
                                                        ActivityBillingdetails.txtapplypromo.setClickable(false);
                                                        ActivityBillingdetails.txtapplypromo.setFocusable(false);
                                                        ActivityBillingdetails.txtapplypromo.setFocusableInTouchMode(false);
                                                        ActivityBillingdetails.txtapplypromo.setEnabled(false);
                                                        ActivityBillingdetails.txtapplypromolabel.setClickable(false);
                                                        ActivityBillingdetails.txtapplypromolabel.setFocusable(false);
                                                        ActivityBillingdetails.txtapplypromolabel.setFocusableInTouchMode(false);
                                                        ActivityBillingdetails.txtapplypromolabel.setEnabled(false);
                                                        ActivityBillingdetails.txtgroundtotal.setText("\u20B9 " + ActivityBillingdetails.skippayableamt);
                                                        ActivityBillingdetails.lnpromodescount.setVisibility(View.VISIBLE);

                                                        new CustomToast(mContext).showToastSuccess(message);

                                                    }
                                                }

                                            } else {
                                                // When the cart is below the minimum, the button
                                                // label and the code box are unlocked so another
                                                // code can be tried. Nothing has been written to
                                                // preferences at this point.
                                                btnapply.setFocusable(true);
                                                btnapply.setClickable(true);
                                                btnapply.setText(applytext);
                                                etpromocode.setFocusable(true);
                                                etpromocode.setFocusableInTouchMode(true);
                                                // The alert quotes the server's minimum exactly as
                                                // sent.
                                                Helper.customalerterror("This promocode valid for minimum order of Rs. "+ jobjdata.getString ("minimumorder"), (Activity) mContext);
                                            }

                                        } else {
                                            // With no minimum, the same six promo fields are
                                            // stored and the billing screen is marked applied
                                            // before the off amount is checked.
                                            profsession.SetSharedPreferences("selectedpromocodeid",jobjdata.getString("promo_id"));
                                            profsession.SetSharedPreferences("selectedpromocode",jobjdata.getString("promo_code"));
                                            profsession.SetSharedPreferences("selectedpromoaddtowalleters",jobjdata.getString("add_to_wallete_rs"));
                                            profsession.SetSharedPreferences("selectedpromooffinorderrs",jobjdata.getString("off_in_order_rs"));
                                            profsession.SetSharedPreferences("selectedpromoaddtowalletein",jobjdata.getString("add_to_wallate_in"));
                                            profsession.SetSharedPreferences("selectedpromooffinorderin",jobjdata.getString("off_in_order_in"));
                                            ActivityBillingdetails.txtapplypromo.setFocusable(false);
                                            ActivityBillingdetails.txtapplypromolabel.setText("Applied");
                                            // The billing screen's promo field shows the code the
                                            // server returned.
                                            ActivityBillingdetails.txtapplypromo.setText(jobjdata.getString("promo_code"));

                                            if (profsession.GetSharedPreferences("selectedpromooffinorderrs") != null && !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("")
                                                    && !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("null") && !profsession.GetSharedPreferences("selectedpromooffinorderrs").equals("N/A")) {
                                                if (profsession.GetSharedPreferences("selectedpromooffinorderin").equals("percent")) {
                                                    // offinpercent
                                                    double amt = Double.parseDouble(dbshiv.getTotalAmount()) * Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs")) / 100;
                                                    int amti = (int) amt;
                                                    ActivityBillingdetails.skippayableamt = ActivityBillingdetails.skippayableamt - amti;
                                                    ActivityBillingdetails.totalpaidamt = ActivityBillingdetails.totalpaidamt + amti;
                                                    ActivityBillingdetails.txtpromodiscount.setText("\u20B9 " + String.valueOf(amti));
                                                    ActivityBillingdetails.txtpromodescountlabel.setText("Promo Discount ");
                                                    profsession.SetSharedPreferences("selectedorderpromodiscount", "" + amti);
                                                    ActivityBillingdetails.promodiscountcheck = amti;
                                                    ActivityBillingdetails.txtapplypromolabel.setText("Applied");
                                                    ActivityBillingdetails.txtapplypromo.setClickable(false);
                                                    ActivityBillingdetails.txtapplypromo.setFocusable(false);
                                                    ActivityBillingdetails.txtapplypromo.setFocusableInTouchMode(false);
                                                    ActivityBillingdetails.txtapplypromo.setEnabled(false);
                                                    ActivityBillingdetails.txtapplypromolabel.setClickable(false);
                                                    ActivityBillingdetails.txtapplypromolabel.setFocusable(false);
                                                    ActivityBillingdetails.txtapplypromolabel.setFocusableInTouchMode(false);
                                                    ActivityBillingdetails.txtapplypromolabel.setEnabled(false);
                                                    ActivityBillingdetails.txtgroundtotal.setText("\u20B9 " + ActivityBillingdetails.skippayableamt);
                                                    ActivityBillingdetails.lnpromodescount.setVisibility(View.VISIBLE);


                                                } else {
                                                    //off in fixed amount
                                                    int amt = (int) Double.parseDouble(profsession.GetSharedPreferences("selectedpromooffinorderrs"));
                                                    ActivityBillingdetails.skippayableamt = ActivityBillingdetails.skippayableamt - amt;
                                                    ActivityBillingdetails.totalpaidamt = ActivityBillingdetails.totalpaidamt + amt;
                                                    ActivityBillingdetails.txtpromodiscount.setText("\u20B9 " + String.valueOf(amt));
                                                    ActivityBillingdetails.txtpromodescountlabel.setText("Promo Discount ");
                                                    profsession.SetSharedPreferences("selectedorderpromodiscount", "" + amt);
                                                    ActivityBillingdetails.promodiscountcheck = amt;
                                                    ActivityBillingdetails.txtapplypromolabel.setText("Applied");
                                                    ActivityBillingdetails.txtapplypromo.setClickable(false);
                                                    ActivityBillingdetails.txtapplypromo.setFocusable(false);
                                                    ActivityBillingdetails.txtapplypromo.setFocusableInTouchMode(false);
                                                    ActivityBillingdetails.txtapplypromo.setEnabled(false);
                                                    ActivityBillingdetails.txtapplypromolabel.setClickable(false);
                                                    ActivityBillingdetails.txtapplypromolabel.setFocusable(false);
                                                    ActivityBillingdetails.txtapplypromolabel.setFocusableInTouchMode(false);
                                                    ActivityBillingdetails.txtapplypromolabel.setEnabled(false);
                                                    ActivityBillingdetails.txtgroundtotal.setText("\u20B9 " + ActivityBillingdetails.skippayableamt);
                                                    ActivityBillingdetails.lnpromodescount.setVisibility(View.VISIBLE);

                                                }
                                            }

                                            // In this branch the success toast shows even when the
                                            // off amount was blank and no discount was applied.
                                            new CustomToast(mContext).showToastSuccess(message);

                                        }


                                    }

                                } else {
                                    // The server's message is shown when status isn't "1"; no
                                    // preferences or totals change.
                                    new CustomToast(mContext).showToastError(message);
                                }

                            } catch (Exception e) {

                                // Parse and number errors end here. The dialog is dismissed again
                                // after the try block as well.
                                pd.dismiss();
                            }

                        }
                        pd.dismiss();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged. The dialog is closed, and the user sees no
                // message.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();

            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds a JSON content-type header to a body-less GET.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };

        // Removes any cache entry stored under urlweb before queueing, so a stored response for
        // that key isn't reused.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Queued on the app-wide request queue under the tag "jobj_req".
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");

    }

    /**
     * Checks whether promotional cash is already paying this order, then sends the typed code for
     * checking.
     */
    class BtnClickApply implements View.OnClickListener {
        int cpos;
        View cview;

        BtnClickApply(int cpos, View cview) {
            this.cpos = cpos;
            this.cview = cview;
        }

        @Override
        public void onClick(View v) {
            // Points the shared widget fields at this page's widgets before the request, because
            // the response callback updates them.
            etpromocode = (MyEditText) cview.findViewById(R.id.etpromocode);
            txtpramotioanlcash = (MyTextView) cview.findViewById(R.id.txtpramotioanlcash);
            btnusedprmotional = (MyButton) cview.findViewById(R.id.btnusedprmotional);
            btnapply = (MyButton) cview.findViewById(R.id.btnapply);

            // A value of "0" or an empty string means no balance is in use. Any other value must
            // parse as a number.
            if (profsession.GetSharedPreferences("selectedorderpaybypromotionalcash").equals("0") || profsession.GetSharedPreferences("selectedorderpaybypromotionalcash").equals("")) {

                etpromocode = (MyEditText) cview.findViewById(R.id.etpromocode);
                promocode= etpromocode.getText().toString().trim();
                // An empty code after trimming only shows a prompt and sends no request.
                if (promocode.equals("")){
                    Toast.makeText(mContext,"Please enter promocode",Toast.LENGTH_LONG).show();
                }else {
                    makeJsonObjgetpromocode();
                }
            }else{

                // For example, "120.0" blocks the code, while "0.0" or a negative value lets it
                // through.
                if (Double.parseDouble(profsession.GetSharedPreferences("selectedorderpaybypromotionalcash")) > 0) {
                    Toast.makeText(mContext, "Can not use promocode and Pramotional balance both in same order", Toast.LENGTH_LONG).show();
                }else{
                    etpromocode = (MyEditText) cview.findViewById(R.id.etpromocode);
                    promocode= etpromocode.getText().toString().trim();
                    if (promocode.equals("")){
                        Toast.makeText(mContext,"Please enter promocode",Toast.LENGTH_LONG).show();
                    }else {
                        makeJsonObjgetpromocode();
                    }
                }
            }

        }
    }

    /**
     * Spends promotional balance on the order if the city allows it and no code is applied. The
     * amount is capped by a percent of the cart.
     */
    class BtnClickPrmotionalcash implements View.OnClickListener {
        int cpos;
        View cview;

        BtnClickPrmotionalcash(int cpos, View cview) {
            this.cpos = cpos;
            this.cview = cview;
        }

        @Override
        public void onClick(View v) {


            // Rebinds the shared fields to this page's widgets. btnapply is not rebound here, so
            // it keeps its last assignment.
            etpromocode = (MyEditText) cview.findViewById(R.id.etpromocode);
            txtpramotioanlcash = (MyTextView) cview.findViewById(R.id.txtpramotioanlcash);
            btnusedprmotional = (MyButton) cview.findViewById(R.id.btnusedprmotional);

            // Only "1" lets the balance be used; any other value shows the city alert.
            if (ActivityBillingdetails.promotionalisused.equals("1")) {

                // A stored code id other than "0" or "" means a code is already applied, so the
                // balance is refused.
                if (profsession.GetSharedPreferences("selectedpromocodeid").equals("0") || profsession.GetSharedPreferences("selectedpromocodeid").equals("")) {



                    // The stored balance must parse as a number and be above zero.
                    if (Double.parseDouble(profsession.GetSharedPreferences("pramotionalbalance")) > 0.0) {
                        // The cap is the cart total times promotionalpercent over 100, and the
                        // usable amount is the smaller of balance and cap. For example, a 500 cart
                        // at 10 percent caps at 50: a balance of 30 uses 30, and a balance of 80
                        // uses 50.
                        double discount = Double.parseDouble(dbshiv.getTotalAmount()) * Double.parseDouble(ActivityBillingdetails.promotionalpercent) / 100;
                        if (Double.parseDouble(profsession.GetSharedPreferences("pramotionalbalance")) >= discount) {
                            usablepromotionalbalance = discount;
                        } else {
                            usablepromotionalbalance = Double.parseDouble(profsession.GetSharedPreferences("pramotionalbalance"));
                        }
                        // The button is disabled once an amount is chosen, so the balance can't be
                        // applied twice.
                        btnusedprmotional.setClickable(false);
                        btnusedprmotional.setFocusable(false);
                        btnusedprmotional.setFocusableInTouchMode(false);
                        btnusedprmotional.setEnabled(false);
                    }else{
                        Toast.makeText(mContext, "You don't have sufficient balance in your promotional wallet", Toast.LENGTH_LONG).show();
                        return;
                    }
                }else{
                    Toast.makeText(mContext, "Can not use promocode and Pramotional balance both in same order", Toast.LENGTH_LONG).show();
                    return;
                }



                // Clears every stored promo-code field and sets the code discount to "0", so the
                // order carries only the balance.
                profsession.SetSharedPreferences("selectedpromocodeid","");
                profsession.SetSharedPreferences("selectedpromocodeid","");
                profsession.SetSharedPreferences("selectedpromocode","");
                profsession.SetSharedPreferences("selectedpromoaddtowalleters","");
                profsession.SetSharedPreferences("selectedpromooffinorderrs","");
                profsession.SetSharedPreferences("selectedpromoaddtowalletein","");
                profsession.SetSharedPreferences("selectedpromooffinorderin","");
                profsession.SetSharedPreferences("selectedorderpromodiscount","0");

                // If the usable amount covers the whole payable, exactly the payable is charged to
                // the balance and payable becomes 0. For example, payable 40 with usable 50 stores
                // "40", shows balance minus 40, and leaves payable at 0.
                if(usablepromotionalbalance>=ActivityBillingdetails.skippayableamt){
                    // balance >= billamount

                    profsession.SetSharedPreferences("selectedorderpaybypromotionalcash", "" + ActivityBillingdetails.skippayableamt);

                    // The remaining balance shown is truncated to an int. The stored
                    // "pramotionalbalance" preference isn't changed here.
                    txtpramotioanlcash.setText("Pramotional Cash \u20B9 " + (int) (Double.parseDouble(profsession.GetSharedPreferences("pramotionalbalance")) -ActivityBillingdetails.skippayableamt));
                    int disamt1 = ActivityBillingdetails.skippayableamt;
                    ActivityBillingdetails.skippayableamt = ActivityBillingdetails.skippayableamt - disamt1;
                    ActivityBillingdetails.totalpaidamt = ActivityBillingdetails.totalpaidamt + disamt1;
                    ActivityBillingdetails.txtpromodiscount.setText("\u20B9 " + String.valueOf(disamt1));
                    ActivityBillingdetails.txtpromodescountlabel.setText("Pramotional Wallet ");
                    ActivityBillingdetails.promodiscountcheck = disamt1;
                    ActivityBillingdetails.txtapplypromolabel.setText("Applied");
                    ActivityBillingdetails.txtapplypromo.setClickable(false);
                    ActivityBillingdetails.txtapplypromo.setFocusable(false);
                    ActivityBillingdetails.txtapplypromo.setFocusableInTouchMode(false);
                    ActivityBillingdetails.txtapplypromo.setEnabled(false);
                    ActivityBillingdetails.txtapplypromolabel.setClickable(false);
                    ActivityBillingdetails.txtapplypromolabel.setFocusable(false);
                    ActivityBillingdetails.txtapplypromolabel.setFocusableInTouchMode(false);
                    ActivityBillingdetails.txtapplypromolabel.setEnabled(false);
                    ActivityBillingdetails.txtgroundtotal.setText("\u20B9 " + ActivityBillingdetails.skippayableamt);
                    ActivityBillingdetails.lnpromodescount.setVisibility(View.VISIBLE);

                    btnusedprmotional.setClickable(false);
                    // btnapply is the shared field from the last inflation or apply click, not a
                    // lookup from this page.
                    btnapply.setClickable(false);
                    btnusedprmotional.setClickable(false);
                    btnusedprmotional.setFocusable(false);
                    btnusedprmotional.setFocusableInTouchMode(false);
                    btnusedprmotional.setEnabled(false);

                }else{
                    // balance < bill

                    profsession.SetSharedPreferences("selectedorderpaybypromotionalcash", "" + usablepromotionalbalance);

                    int disamt1 = ActivityBillingdetails.skippayableamt;

                    txtpramotioanlcash.setText("Pramotional Cash \u20B9 " + (int) (Double.parseDouble(profsession.GetSharedPreferences("pramotionalbalance")) - usablepromotionalbalance));
                    btnusedprmotional.setClickable(false);

                    // The cast truncates: 30.6 usable takes 30 off payable, while the preference
                    // keeps 30.6.
                    int disamt = (int) usablepromotionalbalance;
                    ActivityBillingdetails.skippayableamt = ActivityBillingdetails.skippayableamt - disamt;
                    ActivityBillingdetails.totalpaidamt = ActivityBillingdetails.totalpaidamt + disamt;
                    ActivityBillingdetails.txtpromodiscount.setText("\u20B9 " + String.valueOf(disamt));
                    ActivityBillingdetails.promodiscountcheck = disamt;
                    ActivityBillingdetails.txtapplypromolabel.setText("Applied");
                    ActivityBillingdetails.txtapplypromo.setClickable(false);
                    ActivityBillingdetails.txtapplypromo.setFocusable(false);
                    ActivityBillingdetails.txtapplypromo.setFocusableInTouchMode(false);
                    ActivityBillingdetails.txtapplypromo.setEnabled(false);
                    ActivityBillingdetails.txtapplypromolabel.setClickable(false);
                    ActivityBillingdetails.txtapplypromolabel.setFocusable(false);
                    ActivityBillingdetails.txtapplypromolabel.setFocusableInTouchMode(false);
                    ActivityBillingdetails.txtapplypromolabel.setEnabled(false);
                    // The grand total shows payable after the balance is taken off.
                    ActivityBillingdetails.txtgroundtotal.setText("\u20B9 " + ActivityBillingdetails.skippayableamt);
                    ActivityBillingdetails.lnpromodescount.setVisibility(View.VISIBLE);
                    ActivityBillingdetails.txtpromodescountlabel.setText("Pramotional Wallet ");
                    btnusedprmotional.setClickable(false);
                    btnusedprmotional.setFocusable(false);
                    btnusedprmotional.setFocusableInTouchMode(false);
                    btnusedprmotional.setEnabled(false);

                }


            } else {
                // Shown when the billing screen's flag isn't "1". It needs mContext to be an
                // Activity.
                Helper.customalert("Not applicable promotional ballance in your selected city", (Activity) mContext);

            }


        }
    }
}
