/*
 * Adapter that fills subscription order rows and lets the user place or view holds on an item.
 * Each row is a string map read through Helper keys: it shows name, total, quantity, date range,
 * expiry, today's status and an image. The hold action stores the row in the static
 * Helper.cmapproduct and opens a dialog. Two date pickers write the shared fields fromdatefinal
 * and todatefinal, and the confirm button reads them together with Helper.cmapproduct to call
 * HoldOrder. HoldOrder sends a Volley GET, and on success closes the dialog kept in holddialog and
 * finishes the hosting activity. The context passed in is cast to Activity in click handlers and
 * responses, so it has to be an Activity.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecyclerviewItemsorderconfirmationrowsub extends
        RecyclerView.Adapter<RecyclerviewItemsorderconfirmationrowsub.ViewHolder> {

    /**
     * Cast to Activity when opening dialogs and handling the hold response, so a non-Activity
     * context here causes a ClassCastException on the first click.
     */
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> mList;
    DatabaseHandlershivgrocery dbshiv;
    ProfileSessionManager profsession;
    ListView lstfavcart;


    /**
     * Keeps the caller's list reference rather than a copy, so getItemCount and click handlers see
     * later changes to that list; the session manager is read later for the customer id sent with
     * a hold.
     */
    public RecyclerviewItemsorderconfirmationrowsub(final Context context,
                                                    ArrayList<HashMap<String, String>> mlst) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = mlst;
        dbshiv = new DatabaseHandlershivgrocery(context);
        profsession=new ProfileSessionManager(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies its layout params.
        View view = inflater.inflate(R.layout.rowsproductsconfirmationrnewsub,
                parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Binding reads from a copy of the row map, while the click handlers below read mList
        // directly at click time.
        final HashMap<String, String> tmpvalnew = new HashMap<>();
        tmpvalnew.clear();
        tmpvalnew.putAll(mList.get(position));
        viewHolder.txtproductname.setText(tmpvalnew.get(Helper.Key_h_item_name));
        // Values are concatenated as they are, so a missing key shows the text "null" rather than
        // failing.
        viewHolder.txttotalprice.setText("Total: ₹ "+tmpvalnew.get(Helper.Key_h_totalamount));
        viewHolder.txtqty.setText("Quantity "+tmpvalnew.get(Helper.Key_h_qty));
        viewHolder.txtqty.append(" "+tmpvalnew.get(Helper.Key_h_qtyunit));
        viewHolder.txtfrom.setText("From : "+tmpvalnew.get(Helper.Key_h_sub_from_date));

       // The expire status must be present, since equalsIgnoreCase on a missing value throws
       // NullPointerException; the match ignores case, so "expired" also counts.
       if(tmpvalnew.get(Helper.Key_h_expire_status).equalsIgnoreCase("Expired")){
           viewHolder.txttodate.setText("End : "+tmpvalnew.get(Helper.Key_h_sub_to_date)+" (Expired)");
           viewHolder.txttodate.setTextColor(Color.parseColor("#69030D"));
           // Both branches set colour and visibility because holders are recycled; setting only
           // one branch would let an expired row's hidden hold button stay hidden on a later
           // active row.
           viewHolder.txthold.setVisibility(View.GONE);
       }else{
           viewHolder.txttodate.setText("End : "+tmpvalnew.get(Helper.Key_h_sub_to_date));
           viewHolder.txttodate.setTextColor(Color.parseColor("#000000"));
           viewHolder.txthold.setVisibility(View.VISIBLE);
       }

        viewHolder.txttodaystatus.setText(tmpvalnew.get(Helper.Key_h_today_status));
       // Same presence rule as the expire status; any status other than "Hold" in any case is
       // shown green.
       if(tmpvalnew.get(Helper.Key_h_today_status).equalsIgnoreCase("Hold")){
           viewHolder.txttodaystatus.setTextColor(Color.parseColor("#69030D"));
       }else{
           viewHolder.txttodaystatus.setTextColor(Color.parseColor("#024005"));
       }

        try {
            // The hold list arrives as a JSON array in string form; the list button appears only
            // for a non-empty array, so "[]" gives length 0 and hides it, and a missing or
            // malformed value lands in the catch and also hides it.
            JSONArray jsonArray = new JSONArray(tmpvalnew.get(Helper.Key_h_holdlist));
            if (jsonArray.length() > 0) {
                viewHolder.txtholdlist.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtholdlist.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            viewHolder.txtholdlist.setVisibility(View.GONE);
        }


        // Picasso shows the placeholder while loading and the noimage drawable on failure; any
        // exception here also shows noimage.
        try {
            Picasso.with(context)
                    .load(tmpvalnew.get(Helper.Key_h_item_image))
                    .error(R.drawable.noimage)
                    .placeholder(R.drawable.loadingimage)
                    .into(viewHolder.itempic);
        } catch (Exception e) {
            Picasso.with(context).cancelRequest(viewHolder.itempic);
            viewHolder.itempic.setImageResource(R.drawable.noimage);
        }

        viewHolder.txthold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position captured at bind time picks the row from mList; the static
                // Helper.cmapproduct is what the dialog's confirm button later reads for booking
                // and item ids.
                Helper.cmapproduct=mList.get(position);

                // The row's subscription start and end dates are passed so the from-date picker
                // can limit its earliest day.
                customalerthold("Hold Item "+Helper.cmapproduct.get(Helper.Key_h_item_name),(Activity)context,Helper.cmapproduct.get(Helper.Key_h_sub_from_date),Helper.cmapproduct.get(Helper.Key_h_sub_to_date));
            }
        });
        viewHolder.txtholdlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Helper.cmapproduct=mList.get(position);
                // Also publishes the product name through Helper before the hold list dialog
                // opens.
                Helper.selected_productname = Helper.cmapproduct.get(Helper.Key_h_item_name);

                customalertholdlist("Hold List",(Activity)context,Helper.cmapproduct);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches view lookups once per inflated row so binding does no findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        MyTextView txtproductname,txttotalprice,txtqty,txtfrom,txttodate,txttodaystatus;
        MyTextView txthold,txtholdlist;
        TextView itemstatus;
        ImageView itempic;
        View vi;

        public ViewHolder(View v) {
            super(v);
            vi = v;
            txtproductname = (MyTextView) vi.findViewById(R.id.txtname);
            txttotalprice = (MyTextView) vi.findViewById(R.id.txttotalprice);
            txtqty = (MyTextView) vi.findViewById(R.id.txtqty);
            txtfrom = (MyTextView) vi.findViewById(R.id.txtfrom);
            txttodate = (MyTextView) vi.findViewById(R.id.txttodate);
            txttodaystatus = (MyTextView) vi.findViewById(R.id.txttodaystatus);
            txthold = (MyTextView) vi.findViewById(R.id.txthold);
            txtholdlist = (MyTextView) vi.findViewById(R.id.txtholdlist);
            itempic = (ImageView) vi.findViewById(R.id.itempic);
            itemstatus = (TextView)vi.findViewById(R.id.itemstatus);

        }
    }


    /**
     * Selected hold dates in yyyy-MM-dd form, empty meaning not chosen yet; string comparison on
     * this form matches date order, which the from picker relies on.
     */
    String fromdatefinal="",todatefinal="";
    /**
     * Last hold dialog opened, kept so the network response can close it on success.
     */
    private Dialog holddialog;
    /**
     * Formats now as yyyy-MM-dd and parses it back, giving today at midnight in the default time
     * zone; a parse failure is swallowed and null is returned.
     */
    public Date getCurrentDate(){
        String currentdate = "";
        Date date1 = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date date = new Date();
        currentdate = dateFormat.format(date);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date1 = sdf.parse(currentdate);
        }catch (Exception e){

        }
        return date1;
    }

    /**
     * Appends a midnight time to a yyyy-MM-dd string and returns its epoch milliseconds in the
     * default time zone; the input must be in that form.
     */
    public long getDateTimeinMillies(String settingdate){
        Date date=null;
        long timeInMilliseconds=0;
        String mystring = settingdate+" 00:00:00";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = f.parse(mystring);
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeInMilliseconds = date.getTime();

        return timeInMilliseconds;
    }

    /**
     * Parses yyyy-MM-dd into a Date, printing the stack trace and returning null if parsing fails.
     */
    public Date ConvertStringtoDate(String datetime){
        Date date1 = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date1 = sdf.parse(datetime);
        }catch (Exception e){
            e.printStackTrace();
        }
        return date1;
    }

    /**
     * Builds the hold dialog: the user picks a from date, then a to date, adds an optional comment
     * and confirms; nothing is sent until both dates are chosen.
     */
    public void customalerthold(String msg, final Activity act,String lastfromdate,String lasttodate) {
        // Cleared on each opening so picks from an earlier dialog do not carry over into this one.
        fromdatefinal="";todatefinal="";
        final Dialog yesnodialog = new Dialog(act);
        // Stored in the field so HoldOrder's response handler can dismiss it.
        holddialog = yesnodialog;
        yesnodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        yesnodialog.setContentView(R.layout.custom_holdproduct);
        MyTextView message = (MyTextView) yesnodialog.findViewById(R.id.txtmessage);
        message.setText(msg);

        final EditText etholdfromdate = (EditText)yesnodialog.findViewById(R.id.etholdfromdate);
        final EditText etholdtodate = (EditText)yesnodialog.findViewById(R.id.etholdtodate);
        final EditText etholdcomment = (EditText)yesnodialog.findViewById(R.id.etholdcomment);

        Button button1 = (Button) yesnodialog.findViewById(R.id.btnno);
        Button button2 = (Button) yesnodialog.findViewById(R.id.btnyes);


        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String holdcomment = etholdcomment.getText().toString().trim();

                // Checks the from date before the to date; the comment may be empty and is sent as
                // such.
                if(fromdatefinal.equalsIgnoreCase("")){
                    Helper.customalert("Please select from date",act);
                }else if(todatefinal.equalsIgnoreCase("")){
                    Helper.customalert("Please select to date",act);
                } else{
                    // Booking and item ids come from the row stored on click, and the user id from
                    // the session key "ormidcustomer_id".
                    HoldOrder(fromdatefinal,todatefinal,Helper.cmapproduct.get(Helper.Key_h_booking_id),Helper.cmapproduct.get(Helper.Key_h_item_id),holdcomment,profsession.GetSharedPreferences("ormidcustomer_id"));
                }
            }
        });

        etholdfromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date regardless of any earlier pick.
                final java.util.Calendar c = java.util.Calendar.getInstance();
                DatePickerDialog dat = new DatePickerDialog(act, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        SimpleDateFormat dateFormatnew = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                        // Two formats are used: dd-MM-yyyy is shown in the field, and yyyy-MM-dd
                        // is stored for sending and comparing.
                        fromdatefinal=dateFormatnew.format(c.getTime());
                        etholdfromdate.setText(dateFormat.format(c.getTime()));
                        // A to date earlier than the new from date is cleared; for example a to
                        // date on the 5th and a new from date on the 10th of the same month
                        // compare negative, so the user must pick the to date again.
                        if(todatefinal.compareTo(fromdatefinal) < 0){
                            todatefinal="";
                            etholdtodate.setText("");
                        }

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                Date selectedDateAdv;
                // If the subscription starts after today, holds may begin no earlier than its
                // start; otherwise the earliest day is today. The start date must be in yyyy-MM-dd
                // form for this check.
                selectedDateAdv = ConvertStringtoDate(lastfromdate);
                if(selectedDateAdv.after(getCurrentDate())){
                    dat.getDatePicker().setMinDate(getDateTimeinMillies(lastfromdate));
                }else{
                    dat.getDatePicker().setMinDate(System.currentTimeMillis());
                }
                dat.show();

            }
        });

        etholdtodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The to picker opens only after a from date exists, because its minimum day comes
                // from fromdatefinal.
                if(fromdatefinal.equalsIgnoreCase("")){
                    Helper.customalert("Please select from date first.",act);
                }else {
                    final java.util.Calendar c = java.util.Calendar.getInstance();
                    DatePickerDialog dat = new DatePickerDialog(act, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                            SimpleDateFormat dateFormatnew = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                            todatefinal = dateFormatnew.format(c.getTime());
                            etholdtodate.setText(dateFormat.format(c.getTime()));

                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                    // The minimum is midnight of the from date, so a one-day hold with equal from
                    // and to dates is allowed.
                    dat.getDatePicker().setMinDate(getDateTimeinMillies(fromdatefinal));
                    dat.show();
                }
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; the date fields are reset the next time it
                // opens.
                yesnodialog.dismiss();
            }
        });
        yesnodialog.show();
    }

    /**
     * Turns the row's hold list JSON into maps of from date, to date and comment and shows them
     * through RecyclerviewHold. The parameter named context hides the field, so the dialog uses
     * the passed activity while the adapter and layout manager use this.context. If parsing fails
     * or an entry lacks any of the three keys, no adapter is set and the dialog opens empty.
     */
    public void customalertholdlist(String msg, final Activity context,HashMap<String,String> prdtmap) {
        final Dialog yesnodialog = new Dialog(context);
        yesnodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        yesnodialog.setContentView(R.layout.custom_hollist);
        MyTextView message = (MyTextView) yesnodialog.findViewById(R.id.txtmessage);
        message.setText(msg);

        final RecyclerView recyclerhold = (RecyclerView) yesnodialog.findViewById(R.id.recyclerhold);
        try{
            ArrayList<HashMap<String,String>> arrholdlist = new ArrayList<>();
            String holdlist = prdtmap.get(Helper.Key_h_holdlist);

            JSONArray jsonArray = new JSONArray(holdlist);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String,String> mp = new HashMap<>();

                mp.put(Helper.Key_h_hold_fromdate,jsonObject.getString("fromdate"));
                mp.put(Helper.Key_h_hold_todate,jsonObject.getString("todate"));
                mp.put(Helper.Key_h_hold_comment,jsonObject.getString("comment"));
                
                arrholdlist.add(mp);
            }
            RecyclerviewHold abuddy = new RecyclerviewHold(this.context,arrholdlist);
            recyclerhold.setLayoutManager(new LinearLayoutManager(this.context,LinearLayoutManager.VERTICAL,false));
            recyclerhold.setAdapter(abuddy);
        }catch (Exception e){

        }

        Button button1 = (Button) yesnodialog.findViewById(R.id.btnno);
        Button button2 = (Button) yesnodialog.findViewById(R.id.btnyes);

        // Both buttons only dismiss, since the list is read-only.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesnodialog.dismiss();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesnodialog.dismiss();
            }
        });
        yesnodialog.show();
    }


    /**
     * Local time without zone, in the form yyyy-MM-dd'T'HH:mm:ss; HoldOrder sends it as
     * timestampcurrent.
     */
    public String getTimestamp(){
        SimpleDateFormat timestamp = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        Date date1 = new Date();
        String v2 = timestamp.format(date1);
        return v2;
    }

    /**
     * Current local time of day in 24-hour HH:mm:ss form.
     */
    public String getCurrentTime(){
        SimpleDateFormat curenttime = new SimpleDateFormat(
                "HH:mm:ss");
        Date date1 = new Date();
        String v2 = curenttime.format(date1);
        return v2;
    }

    /**
     * Sends the hold request as a GET with all values in the query string; only the comment is
     * URI-encoded, so the dates and ids are sent as given.
     */
    private void HoldOrder(String fromdate,String todate,String booking_id,String item_id,String comment,String user_id) {
        // The progress dialog stays up until the success or error listener dismisses it.
        final CustomProgressDialog pd = new CustomProgressDialog(context);
        pd.show();

        String Url_get = ServiceList.RootIp+ServiceList.hold_product+"fromdate="+fromdate+"&todate="+todate+"&booking_id="+booking_id+"&item_id="+item_id+"&comment="+Uri.encode(comment)+"&user_id="+user_id+"&timestampcurrent="+getTimestamp();
        final String urlweb = Url.GetUrl(Url_get);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Userchoice", response.toString());
                Log.d("url", urlweb);
                pd.dismiss();

                try {
                    String strcheckvallogin;

                    if (response != null) {
                        // Expects a body shaped like {"response":{"status":...,"message":...}}; a
                        // missing key throws and falls through to the generic alert below.
                        JSONObject jsonObjectdata = response.getJSONObject("response");

                        strcheckvallogin = jsonObjectdata.getString("status");

                        String msg = jsonObjectdata.getString("message");

                        // Success needs the exact string "1"; any other status shows the server's
                        // message instead.
                        if (strcheckvallogin.equals("1")) {

                            // On success the activity is finished rather than the row updated, so
                            // the caller screen has to reload to show the new hold.
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            if (holddialog != null && holddialog.isShowing()) {
                                holddialog.dismiss();
                            }
                            ((Activity)context).finish();
                        } else {
                            Helper.customalert(msg,((Activity)context));
                        }
                    } else {
                        // Reached only if Volley delivers a null response.
                        pd.dismiss();
                        Helper.customalert("Something went wrong..",((Activity)context));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                    Helper.customalert("Something went wrong..",((Activity)context));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error closes the progress dialog and shows a generic
                // message.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
                Helper.customalert("Something went wrong..",((Activity)context));
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sets a JSON Content-Type even though this GET carries no body.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Drops any cached response for this exact URL so the request goes to the server instead
        // of reusing a stored reply.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);

        // Queued under the tag "jobj_req"; the response and error listeners run once the request
        // completes.
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                "jobj_req");
    }
}
