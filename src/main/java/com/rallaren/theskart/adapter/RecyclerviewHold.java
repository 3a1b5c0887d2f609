/*
 * Lists a product's holds in a RecyclerView and offers a dialog for placing a new hold. Each row
 * shows the shared selected product name plus the from date, to date and comment from its own map.
 * customalerthold opens the dialog, whose two date fields fill fromdatefinal and todatefinal; the
 * Yes button checks both before calling HoldOrder. HoldOrder sends the hold as a GET request
 * through the Volley queue held by AppController. On a status of "1" it shows the server message
 * and finishes the activity passed in as the adapter's context.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RecyclerviewHold extends RecyclerView.Adapter<RecyclerviewHold.ViewHolder> {
    LayoutInflater inflater;
    Context context;
    ArrayList<HashMap<String, String>> mList;
    ListView lstfavcart;

    /**
     * Dates chosen in the hold dialog, stored as yyyy-MM-dd, where an empty string means not yet
     * chosen. Both are reset each time customalerthold opens, and the Yes button and the to-date
     * field test them for emptiness.
     */
    String fromdatefinal = "";
    String todatefinal = "";
    ProfileSessionManager profsession;
    DatabaseHandlershivgrocery dbshiv;

    public RecyclerviewHold(Context context, ArrayList<HashMap<String, String>> mList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = mList;
        dbshiv = new DatabaseHandlershivgrocery(context);
        profsession = new ProfileSessionManager(context);
    }

    @Override
    public RecyclerviewHold.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = inflater.inflate(R.layout.rowsholdlist, viewGroup, false);

        RecyclerviewHold.ViewHolder viewHolder = new RecyclerviewHold.ViewHolder(v);
        return viewHolder;

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View vi;
        MyTextView txtproductname, txtcomment, txtfrom, txttodate;


        public ViewHolder(View vi) {
            super(vi);
            this.vi = vi;

            txtproductname = (MyTextView) vi.findViewById(R.id.txtname);
            txtcomment = (MyTextView) vi.findViewById(R.id.txtcomment);
            txtfrom = (MyTextView) vi.findViewById(R.id.txtfrom);
            txttodate = (MyTextView) vi.findViewById(R.id.txttodate);


        }

    }

    @Override
    public void onBindViewHolder(RecyclerviewHold.ViewHolder holder, final int position) {

        final HashMap<String, String> data = mList.get(position);

        // Every row shows the same name, taken from the shared Helper.selected_productname rather
        // than from the row's map; only the dates and comment differ per row.
        holder.txtproductname.setText(Helper.selected_productname);
        holder.txtfrom.setText("Hold From : " + data.get(Helper.Key_h_hold_fromdate));
        holder.txttodate.setText("Hold To : " + data.get(Helper.Key_h_hold_todate));
        holder.txtcomment.setText("Comment : " + data.get(Helper.Key_h_hold_comment));


    }


    @Override
    public int getItemCount() {

        return mList.size();
    }

    /**
     * Formats the current time as yyyy-MM-dd and parses it back, which drops the time of day and
     * yields local midnight today, for comparison with the earliest allowed start date.
     */
    public Date getCurrentDate() {
        Date today = null;
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        try {
            today = (formatter.parse(formatter.format(new Date())));
        } catch (Exception e) {
        }
        return today;
    }

    /**
     * Appends midnight to a yyyy-MM-dd string and parses it with the full pattern, giving the
     * epoch milliseconds of local midnight on that day, the form DatePicker.setMinDate takes.
     */
    public long getDateTimeinMillies(String date) {
        date = date + " " + "00:00:00";
        Date convertedDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            convertedDate = dateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertedDate.getTime();
    }

    /**
     * Parses a yyyy-MM-dd string to a Date at local midnight; on a parse failure the stack trace
     * is printed and null is returned.
     */
    public Date ConvertStringtoDate(String date) {
        Date convertedDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        try {
            convertedDate = dateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * Builds and shows the hold dialog, with msgshow as its message text. fromdate, in yyyy-MM-dd,
     * is the earliest day the from picker offers when that day lies after today. Both selections
     * start empty on each call, so values from an earlier dialog do not carry over.
     */
    public void customalerthold(final String msgshow, final Activity act, final String fromdate, final String todate) {
        fromdatefinal = "";
        todatefinal = "";

        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_holdproduct);
        final MyTextView txtmessage = (MyTextView) dialog.findViewById(R.id.txtmessage);
        txtmessage.setText(msgshow);

        final EditText etholdfromdate = (EditText) dialog.findViewById(R.id.etholdfromdate);
        final EditText etholdtodate = (EditText) dialog.findViewById(R.id.etholdtodate);
        final EditText etholdcomment = (EditText) dialog.findViewById(R.id.etholdcomment);

        Button btnNo = (Button) dialog.findViewById(R.id.btnno);
        Button btnYes = (Button) dialog.findViewById(R.id.btnyes);

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String comment = etholdcomment.getText().toString().trim();
                // Both dates must be chosen before the request is sent, but the comment may be
                // empty. Booking and item ids come from the shared Helper.cmapproduct map, and the
                // user id comes from the saved session preference.
                if (fromdatefinal.equalsIgnoreCase("")) {
                    Helper.customalert("Please select from date", act);
                } else if (todatefinal.equalsIgnoreCase("")) {
                    Helper.customalert("Please select to date", act);
                } else {
                    HoldOrder(fromdatefinal, todatefinal, Helper.cmapproduct.get(Helper.Key_h_booking_id), Helper.cmapproduct.get(Helper.Key_h_item_id), comment, profsession.GetSharedPreferences("ormidcustomer_id"));

                }
            }
        });

        etholdfromdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(act,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Picker months are zero-based like Calendar.MONTH, so they are
                                // set directly; picking March passes 2.
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                // The field shows dd-MM-yyyy to the user, while the stored value
                                // uses yyyy-MM-dd for the request and for comparisons.
                                SimpleDateFormat sim = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                SimpleDateFormat sim_final = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


                                fromdatefinal = sim_final.format(calendar.getTime());
                                etholdfromdate.setText(sim.format(calendar.getTime()));
                                // yyyy-MM-dd strings are fixed width and year first, so string
                                // order matches date order. A to-date of the 4th sorts before a
                                // new from-date of the 9th of the same month and is cleared. An
                                // empty to-date also compares lower, so clearing it changes
                                // nothing.
                                if (todatefinal.compareTo(fromdatefinal) < 0) {
                                    todatefinal = "";
                                    etholdtodate.setText("");
                                }

                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                // The earliest selectable from-date is midnight of the given fromdate when that
                // day is after today; otherwise it is the current moment, which disables past
                // days.
                if (ConvertStringtoDate(fromdate).after(getCurrentDate())) {
                    datePickerDialog.getDatePicker().setMinDate(getDateTimeinMillies(fromdate));
                } else {
                    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                }


                datePickerDialog.show();
            }
        });


        etholdtodate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The to-date picker needs a chosen from-date, because its minimum is derived from
                // it.
                if (fromdatefinal.equalsIgnoreCase("")) {
                    Helper.customalert("Please select from date first.", act);
                } else {
                    final Calendar calendar = Calendar.getInstance();
                    DatePickerDialog datePickerDialog = new DatePickerDialog(act,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.MONTH, monthOfYear);
                                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    SimpleDateFormat sim = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                    SimpleDateFormat sim_final = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


                                    todatefinal = sim_final.format(calendar.getTime());
                                    etholdtodate.setText(sim.format(calendar.getTime()));

                                }
                            },
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );

                    // The minimum is midnight of the chosen from-date, so the to-date may equal
                    // the from-date.
                    datePickerDialog.getDatePicker().setMinDate(getDateTimeinMillies(fromdatefinal));
                    datePickerDialog.show();
                }
            }
        });


        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public String getTimestamp() {
        // Local time with no zone or milliseconds, for example yyyy-MM-ddTHH:mm:ss with a literal
        // T, sent as timestampcurrent.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Shows a progress dialog, sends the hold parameters as a query string in a GET request, and
     * dismisses the dialog on every outcome. The adapter's context must be an Activity, because
     * both the success and failure paths cast it to one.
     */
    private void HoldOrder(final String fromdate, final String todate, final String booking_id, final String item_id, final String comment, final String user_id) {
        final CustomProgressDialog pd = new CustomProgressDialog(context);
        pd.show();
        // Only the comment is URI-encoded; the dates and ids are appended as given. The built
        // string is then passed through Url.GetUrl before use.
        final String urlweb = ServiceList.RootIp +
                ServiceList.hold_product + "fromdate=" + fromdate + "&todate=" + todate + "&booking_id=" + booking_id + "&item_id=" + item_id + "&comment=" + Uri.encode(comment) + "&user_id=" + user_id + "&timestampcurrent=" + getTimestamp();
        final String url = Url.GetUrl(urlweb);


        // Creating volley request obj
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("Userchoice", response.toString());
                        Log.d("url", url);
                        pd.dismiss();
                        String message = "";
                        String status;

                        try {

                            if (response != null) {


                                // The reply must hold a response object with status and message; a
                                // missing key throws, and the catch below answers with the generic
                                // alert.
                                JSONObject jsonobject = response.getJSONObject("response");
                                status = jsonobject.getString("status");
                                message = jsonobject.getString("message");

                                // Status "1" shows the server message as a long toast and closes
                                // the activity. Any other status shows the server message in an
                                // alert and leaves the screen open.
                                if (status.equals("1")) {

                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                    ((Activity) context).finish();

                                } else {
                                    Helper.customalert(message, (Activity) context);
                                }
                            } else {
                                pd.dismiss();
                                Helper.customalert("Something went wrong..", (Activity) context);
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                            pd.dismiss();

                            Helper.customalert("Something went wrong..", (Activity) context);
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors log the message, close the progress dialog and show the
                // generic alert.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
                Helper.customalert("Something went wrong..", (Activity) context);
            }


        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };

        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        // The request is queued under the jobj_req tag after the cached entry for this URL has
        // been dropped, so the reply comes from the server rather than from Volley's cache.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }


}
