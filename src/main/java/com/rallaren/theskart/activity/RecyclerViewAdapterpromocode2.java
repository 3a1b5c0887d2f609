/*
 * Lists promo codes, each row backed by a map of strings, and applies a chosen code through the
 * server. onBindViewHolder shows the code, its image and its message. Four views in each row
 * toggle a details section, and a Copy button puts the code on the clipboard.
 * makeJsonObjgetpromocode sends selectedpromocode and the customer id to the server with a Volley
 * GET. For each entry returned, it checks the minimum order against the cart total from the
 * database. An accepted entry is stored in shared preferences, locks the static input and button
 * of ActivityPromocodeApply, and finishes the activity. The constructor requires the context to be
 * an Activity, since the toast helper and the finish call both use it.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecyclerViewAdapterpromocode2 extends RecyclerView.Adapter<RecyclerViewHoldersPromocode> {

    ImageView selectedimageview;
    String selectedurl;
    private Context context;
    ArrayList<HashMap<String, String>> data;
    /**
     * Sent as the promo_code query parameter. It starts empty.
     */
    String selectedpromocode = "";
    ProfileSessionManager profsession;
    DatabaseHandlershivgrocery dbshiv;
    CustomToast ct;
    Activity activity;

    public RecyclerViewAdapterpromocode2(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
        // Throws ClassCastException when the adapter is built with a context that is not an
        // Activity.
        activity = (Activity) this.context;
        ct = new CustomToast(activity);
        profsession = new ProfileSessionManager(context);
        dbshiv = new DatabaseHandlershivgrocery(context);

    }


    @Override
    public RecyclerViewHoldersPromocode onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflating against the parent without attaching lets the RecyclerView apply the row's
        // layout params.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowspromocodeapply, parent, false);
        final RecyclerViewHoldersPromocode mh = new RecyclerViewHoldersPromocode(view);
        return mh;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHoldersPromocode holder, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map = data.get(position);
        holder.txtpromoapply.setText(map.get(Helper.Key_promo_code));
        // Each bind resets the arrow to the closed icon, because holders are recycled between
        // rows.
        holder.imgopenclose.setImageResource(R.drawable.ic_dropdownoffer);
        String strimage = map.get(Helper.Key_promo_image);
        // Picasso rejects an empty or blank string path, so a null or blank image becomes null.
        // Picasso then makes no request and leaves the placeholder.
        Picasso.with(context)
                .load(strimage == null || strimage.trim().length() == 0 ? null : strimage)
                .error(R.drawable.noimage)
                .placeholder(R.drawable.loadingimage)
                .into(holder.imgproduct);
        // The code row shows only for a code longer than one character that is not the literal
        // "null": "A" is hidden and "SAVE10" is shown. The value must not be null, since length()
        // is called on it first.
        if (map.get(Helper.Key_promo_code).length() > 1 && !map.get(Helper.Key_promo_code).equals("") && !map.get(Helper.Key_promo_code).equals("null")) {
            holder.lnpromo.setVisibility(View.VISIBLE);
        } else {
            holder.lnpromo.setVisibility(View.GONE);
        }
        holder.txtpromocode.setText(map.get(Helper.Key_promo_code));
        // The message uses the same rule as the code: more than one character and not the literal
        // "null".
        if (map.get(Helper.Key_prmo_message).length() > 1 && !map.get(Helper.Key_prmo_message).equals("") && !map.get(Helper.Key_prmo_message).equals("null")) {
            holder.txtpromomessage.setText(map.get(Helper.Key_prmo_message));
            holder.txtpromomessage.setVisibility(View.VISIBLE);
        } else {
            holder.txtpromomessage.setVisibility(View.GONE);
        }
        // layoutf1 is hidden on every bind. The section the listeners toggle is layoutf2, which
        // the bind does not reset.
        holder.layoutf1.setVisibility(View.GONE);
        // holder.vi is passed as the row's root so that the listener can find layoutf2 and the
        // arrow inside the same row. All four views toggle the same section.
        holder.layoutf1.setOnClickListener(new onClickf1(holder.vi, position));
        holder.lblpromocode.setOnClickListener(new onClickf1(holder.vi, position));
        holder.txtdetails.setOnClickListener(new onClickf1(holder.vi, position));
        holder.status.setOnClickListener(new onClickf1(holder.vi, position));
        holder.btncopy.setText("Copy");
        // Copy copies the code from the row the button was bound to, read again from data when
        // clicked.
        holder.btncopy.setOnClickListener(new RowClick(holder.vi, position));
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    private class RowClick implements View.OnClickListener {
        int pos;
        View cview;

        public RowClick(View cview, int pos) {
            this.cview = cview;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {


            HashMap<String, String> map = new HashMap<>();
            map = data.get(pos);
            // Below API 11 the older text clipboard is used. Newer versions get a ClipData
            // labelled "Copied Text". Both branches show the same success toast.
            if (Build.VERSION.SDK_INT < 11) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(map.get(Helper.Key_promo_code));

                ct.showToastSuccess(map.get(Helper.Key_promo_code) + " Text copied to Clipboar");


            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", map.get(Helper.Key_promo_code));
                clipboard.setPrimaryClip(clip);
                ct.showToastSuccess(map.get(Helper.Key_promo_code) + " Text copied to Clipboar");
            }
        }
    }

    /**
     * The open or closed state lives only in the visibility of layoutf2. Each click looks the
     * child views up again from the row root and flips that visibility along with the arrow icon.
     */
    private class onClickf1 implements View.OnClickListener {
        int pos;
        View cview;


        public onClickf1(View cview, int pos) {
            this.cview = cview;
            this.pos = pos;
        }

        @Override
        public void onClick(final View v) {
            TextView lblpromocode = (TextView) cview.findViewById(R.id.lblpromocode);
            LinearLayout layotf1 = (LinearLayout) cview.findViewById(R.id.layoutf1);
            RelativeLayout layoutf2 = (RelativeLayout) cview.findViewById(R.id.layoutf2);
            ImageView imgopenclose = (ImageView) cview.findViewById(R.id.imgopenclose);
            if (layoutf2.getVisibility() == View.VISIBLE) {
                layoutf2.setVisibility(View.GONE);
                imgopenclose.setImageResource(R.drawable.ic_dropdownoffer);
            } else {

                layoutf2.setVisibility(View.VISIBLE);
                imgopenclose.setImageResource(R.drawable.ic_dropdownofferclose);

            }
        }
    }

    /**
     * Formats device local time with no zone and no milliseconds. It is called twice for the URL,
     * so both values can differ if a second passes between the calls.
     */
    public String getTimestamp() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date today = new Date();
        String s = dateFormatter.format(today);
        return s;
    }

    private void makeJsonObjgetpromocode() {
        // The dialog can be closed with back but not by touching outside it. Both the success
        // listener and the error listener dismiss it.
        final CustomProgressDialog pd = new CustomProgressDialog((Activity) context);
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);

        String urlwebraw = ServiceList.RootIp + ServiceList.e_getcheckpromocode;
        // The query is appended directly after ServiceList.RootIp plus e_getcheckpromocode, so
        // that string must already end where a query parameter can begin. The values are
        // concatenated without URL encoding.
        urlwebraw = urlwebraw + "user_id=" + profsession.GetSharedPreferences("ormidcustomer_id") + "&promo_code=" + selectedpromocode + "&promotype=1&imie=" + getTimestamp() + "&timestampcurrent=" + getTimestamp();

        final String urlweb = Url.GetUrl(urlwebraw);
        // Removing any cached entry for this URL, and doing it again just before queuing, makes
        // Volley fetch a fresh answer instead of replaying an earlier one.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        AppController.getInstance().DeletelCacheFromSomeURL(urlweb);
        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.GET,
                urlweb, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Userchoice", response.toString());
                Log.d("url", urlweb);
                AppController.getInstance().getRequestQueue().getCache().remove(response.toString());


                if (response != null) {
                    try {
                        // The reply must have the shape
                        // {"response":{"status","message","data":[...]}}. A missing key or a wrong
                        // type throws JSONException, and the catch below only dismisses the
                        // dialog.
                        JSONObject responses = response.getJSONObject("response");
                        String status = responses.getString("status");
                        String message = responses.getString("message");
                        // Only status "1" is success. Any other status shows the server's message
                        // as an error toast.
                        if (status.equals("1")) {
                            JSONArray myarray = responses.getJSONArray("data");
                            // finish() does not leave the loop, so later entries are still
                            // checked. Each entry that is accepted writes the preferences again,
                            // and the last one wins.
                            for (int d = 0; d < myarray.length(); d++) {
                                JSONObject mainjsonobj = myarray.getJSONObject(d);
                                // The "all" branch and the branch for other categories run
                                // identical checks and updates, so forcategories does not change
                                // the outcome here.
                                if (mainjsonobj.getString("forcategories").equals("all")) {
                                    // A minimumorder of "", "null", "0" or "0.0" means no minimum,
                                    // and the code applies at once. "0.00" is not in that list, so
                                    // it is parsed and compared, and it passes for any cart total
                                    // of zero or more.
                                    if (!mainjsonobj.getString("minimumorder").equals("") && !mainjsonobj.getString("minimumorder").equals("null") && !mainjsonobj.getString("minimumorder").equals("0") && !mainjsonobj.getString("minimumorder").equals("0.0")) {
                                        // Both sides are parsed as doubles. With a minimum of
                                        // "500", a cart total of "450" fails and shows the minimum
                                        // order alert, while "600" applies the code. A value that
                                        // cannot be parsed throws NumberFormatException, which the
                                        // outer catch takes.
                                        if (Double.parseDouble(mainjsonobj.getString("minimumorder")) <= Double.parseDouble(dbshiv.getTotalAmount())) {
                                            // The promo id, the code and the four amount fields
                                            // are saved under the selectedpromo keys in the
                                            // session preferences.
                                            profsession.SetSharedPreferences("selectedpromocodeid", mainjsonobj.getString("promo_id"));
                                            profsession.SetSharedPreferences("selectedpromocode", mainjsonobj.getString("promo_code"));
                                            profsession.SetSharedPreferences("selectedpromoaddtowalleters", mainjsonobj.getString("add_to_wallete_rs"));
                                            profsession.SetSharedPreferences("selectedpromooffinorderrs", mainjsonobj.getString("off_in_order_rs"));
                                            profsession.SetSharedPreferences("selectedpromoaddtowalletein", mainjsonobj.getString("add_to_wallate_in"));
                                            profsession.SetSharedPreferences("selectedpromooffinorderin", mainjsonobj.getString("off_in_order_in"));
                                            // These are static fields of ActivityPromocodeApply,
                                            // so that screen must already have set them, or this
                                            // throws. Locking the field and the button stops a
                                            // second apply.
                                            ActivityPromocodeApply.etpromocode.setFocusable(false);
                                            ActivityPromocodeApply.etpromocode.setFocusableInTouchMode(false);
                                            ActivityPromocodeApply.btnapplynew.setFocusable(false);
                                            ActivityPromocodeApply.btnapplynew.setFocusableInTouchMode(false);
                                            ActivityPromocodeApply.btnapplynew.setClickable(false);
                                            ActivityPromocodeApply.btnapplynew.setText("Applied");
                                            // Both flags are set to the string "true", not to a
                                            // boolean.
                                            ActivityPromocodeApply.promoApply = "true";
                                            Helper.isapplypromo = "true";
                                            ActivityPromocodeApply.promomessage.setText(mainjsonobj.getString("prmo_message"));
                                            ActivityPromocodeApply.promomessage.setVisibility(View.VISIBLE);
                                            ct.showToastSuccess(message);
                                            // Closes the Activity that was passed in as this
                                            // adapter's context.
                                            activity.finish();
                                        } else {
                                            // The alert shows the minimumorder text as the server
                                            // sent it.
                                            Helper.customalerterror("This promocode valid for minimum order of Rs. " + mainjsonobj.getString("minimumorder"), activity);
                                        }
                                    } else {
                                        profsession.SetSharedPreferences("selectedpromocodeid", mainjsonobj.getString("promo_id"));
                                        profsession.SetSharedPreferences("selectedpromocode", mainjsonobj.getString("promo_code"));
                                        profsession.SetSharedPreferences("selectedpromoaddtowalleters", mainjsonobj.getString("add_to_wallete_rs"));
                                        profsession.SetSharedPreferences("selectedpromooffinorderrs", mainjsonobj.getString("off_in_order_rs"));
                                        profsession.SetSharedPreferences("selectedpromoaddtowalletein", mainjsonobj.getString("add_to_wallate_in"));
                                        profsession.SetSharedPreferences("selectedpromooffinorderin", mainjsonobj.getString("off_in_order_in"));
                                        ActivityPromocodeApply.etpromocode.setFocusable(false);
                                        ActivityPromocodeApply.etpromocode.setFocusableInTouchMode(false);
                                        ActivityPromocodeApply.btnapplynew.setFocusable(false);
                                        ActivityPromocodeApply.btnapplynew.setFocusableInTouchMode(false);
                                        ActivityPromocodeApply.btnapplynew.setClickable(false);
                                        ActivityPromocodeApply.btnapplynew.setText("Applied");
                                        ActivityPromocodeApply.promoApply = "true";
                                        Helper.isapplypromo = "true";
                                        ActivityPromocodeApply.promomessage.setText(mainjsonobj.getString("prmo_message"));
                                        ActivityPromocodeApply.promomessage.setVisibility(View.VISIBLE);
                                        ct.showToastSuccess(message);
                                        activity.finish();
                                    }
                                } else {
                                    // Same minimum order rule as the "all" branch: "", "null", "0"
                                    // and "0.0" mean no minimum, and otherwise the parsed minimum
                                    // must not exceed the cart total.
                                    if (!mainjsonobj.getString("minimumorder").equals("") && !mainjsonobj.getString("minimumorder").equals("null") && !mainjsonobj.getString("minimumorder").equals("0") && !mainjsonobj.getString("minimumorder").equals("0.0")) {
                                        if (Double.parseDouble(mainjsonobj.getString("minimumorder")) <= Double.parseDouble(dbshiv.getTotalAmount())) {
                                            profsession.SetSharedPreferences("selectedpromocodeid", mainjsonobj.getString("promo_id"));
                                            profsession.SetSharedPreferences("selectedpromocode", mainjsonobj.getString("promo_code"));
                                            profsession.SetSharedPreferences("selectedpromoaddtowalleters", mainjsonobj.getString("add_to_wallete_rs"));
                                            profsession.SetSharedPreferences("selectedpromooffinorderrs", mainjsonobj.getString("off_in_order_rs"));
                                            profsession.SetSharedPreferences("selectedpromoaddtowalletein", mainjsonobj.getString("add_to_wallate_in"));
                                            profsession.SetSharedPreferences("selectedpromooffinorderin", mainjsonobj.getString("off_in_order_in"));
                                            ActivityPromocodeApply.etpromocode.setFocusable(false);
                                            ActivityPromocodeApply.etpromocode.setFocusableInTouchMode(false);
                                            ActivityPromocodeApply.btnapplynew.setFocusable(false);
                                            ActivityPromocodeApply.btnapplynew.setFocusableInTouchMode(false);
                                            ActivityPromocodeApply.btnapplynew.setClickable(false);
                                            ActivityPromocodeApply.btnapplynew.setText("Applied");
                                            ActivityPromocodeApply.promoApply = "true";
                                            Helper.isapplypromo = "true";
                                            ActivityPromocodeApply.promomessage.setText(mainjsonobj.getString("prmo_message"));
                                            ActivityPromocodeApply.promomessage.setVisibility(View.VISIBLE);
                                            ct.showToastSuccess(message);
                                            activity.finish();
                                        } else {
                                            Helper.customalerterror("This promocode valid for minimum order of Rs. " + mainjsonobj.getString("minimumorder"), activity);
                                        }
                                    } else {
                                        // With no minimum, the code is applied without comparing
                                        // it to the cart total.
                                        profsession.SetSharedPreferences("selectedpromocodeid", mainjsonobj.getString("promo_id"));
                                        profsession.SetSharedPreferences("selectedpromocode", mainjsonobj.getString("promo_code"));
                                        profsession.SetSharedPreferences("selectedpromoaddtowalleters", mainjsonobj.getString("add_to_wallete_rs"));
                                        profsession.SetSharedPreferences("selectedpromooffinorderrs", mainjsonobj.getString("off_in_order_rs"));
                                        profsession.SetSharedPreferences("selectedpromoaddtowalletein", mainjsonobj.getString("add_to_wallate_in"));
                                        profsession.SetSharedPreferences("selectedpromooffinorderin", mainjsonobj.getString("off_in_order_in"));
                                        ActivityPromocodeApply.etpromocode.setFocusable(false);
                                        ActivityPromocodeApply.etpromocode.setFocusableInTouchMode(false);
                                        ActivityPromocodeApply.btnapplynew.setFocusable(false);
                                        ActivityPromocodeApply.btnapplynew.setFocusableInTouchMode(false);
                                        ActivityPromocodeApply.btnapplynew.setClickable(false);
                                        ActivityPromocodeApply.btnapplynew.setText("Applied");
                                        ActivityPromocodeApply.promoApply = "true";
                                        Helper.isapplypromo = "true";
                                        ActivityPromocodeApply.promomessage.setText(mainjsonobj.getString("prmo_message"));
                                        ActivityPromocodeApply.promomessage.setVisibility(View.VISIBLE);
                                        ct.showToastSuccess(message);
                                        activity.finish();
                                    }

                                }


                            }
                        } else {
                            // The server's message is shown as it is, whatever the status value
                            // was.
                            ct.showToastError(message);
                        }
                    } catch (Exception e) {
                        // The dismiss after the try also runs, so every call to onResponse closes
                        // the dialog.
                        pd.dismiss();
                    }
                }

                pd.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error is only logged and the dialog closed. No message is
                // shown to the user.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                // hide the progress dialog
                pd.dismiss();
            }
        })

        {

            @Override

            public Map<String, String> getHeaders() throws AuthFailureError {
                // The only header sent is a JSON Content-Type, even though the GET has no body.
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json");

                return headers;

            }
        };


        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // The request is queued under the tag "jobj_req". Its listeners run on the main thread
        // once Volley has an answer.
        AppController.getInstance().addToRequestQueue(jsonobj, "jobj_req");

    }


}
