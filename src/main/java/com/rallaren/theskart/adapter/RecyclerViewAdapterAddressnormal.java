/*
 * Lists saved addresses for display and deletion only: rows get no tap handler, and the delete
 * icon is the one control wired. Binding shows the label, then area and city, then building,
 * street and landmark. A delete click stores the row's id and position in shared fields and sends
 * a GET to the delete endpoint with a timestamp. On status "1", it removes the entry at that
 * position from Helper.ArrAddresslist, starts ActivityAddressListNormal anew and finishes the
 * current activity.
 */
package com.rallaren.theskart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.ActivityAddressListNormal;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecyclerViewAdapterAddressnormal extends RecyclerView.Adapter<RecyclerViewHoldersAddress>{
    private Context context;
    ArrayList<HashMap<String,String>> data;
    String selectedaddress="";
    Activity act;
    int selectedpos=0;
    public RecyclerViewAdapterAddressnormal(Context context, ArrayList<HashMap<String,String>> data) {
        this.context = context;
        this.data = data;
        // The cast requires an Activity context; act is the activity finished after a successful
        // delete.
        act=(Activity)this.context;
    }

    @Override
    public RecyclerViewHoldersAddress onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowsaddress, null);
        RecyclerViewHoldersAddress rcv = new RecyclerViewHoldersAddress(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHoldersAddress holder, final int position) {
        final HashMap<String,String> hmp=new HashMap<>();
        hmp.putAll(data.get(position));
        holder.txtaddrlabel.setText(hmp.get(Helper.Key_label));
        // Area and city share one line; for example, area "East" and city "Central" give "East,
        // Central".
        holder.txtaddresscityarea.setText(hmp.get(Helper.Key_areaname)+", "+hmp.get(Helper.Key_cityname));

        holder.txtaddress.setText(hmp.get(Helper.Key_buildingno)+", "+hmp.get(Helper.Key_streatlocality)+", "+hmp.get(Helper.Key_landmark));
        // Only the delete icon gets a listener here; its visibility is left as the layout sets it.
        holder.ic_delete.setOnClickListener(new btndelete(position));
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Default time zone, 24-hour clock, to the second; appended to the delete URL.
     */
    public String getTimestamp()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date currentTime = new Date();
        return sdf.format(currentTime);
    }
    /**
     * Records the row's id and position in the adapter fields that getDeleteAddress reads, then
     * starts the request.
     */
    private class btndelete implements View.OnClickListener
    {
        int pos=0;
        public btndelete(int pos)
        {
            this.pos=pos;
        }

        @Override
        public void onClick(View v) {
            HashMap<String,String> hmp=new HashMap<>();
            hmp.putAll(data.get(pos));
            selectedaddress=hmp.get(Helper.Key_address_id);
            selectedpos=pos;
            getDeleteAddress();
        }
    }
    /**
     * The dialog stays up until a reply or an error arrives; Back can cancel it, but a touch
     * outside cannot.
     */
    private void getDeleteAddress()
    {
        final CustomProgressDialog pd = new CustomProgressDialog(context);
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);

        String urlweb= ServiceList.RootIp+ServiceList.deleteaddress+"id="+selectedaddress+"&timestampcurrent="+getTimestamp();

        final String finalUrlweb1 = urlweb;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, Url.GetUrl(urlweb), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Userchoice", response.toString());
                        Log.d("url", finalUrlweb1);
                        if(response!=null)
                        {
                            try {
                                // The "response" value is a JSON string holding status and
                                // message, so it is parsed a second time.
                                String str=response.getString("response");
                                JSONObject jobj= new JSONObject(str);
                                String message=jobj.getString("message");
                                if(jobj.getString("status").equals("1"))
                                {
                                    new CustomToast(context).showToastSuccess(message);
                                    // Removal targets the static Helper.ArrAddresslist by
                                    // selectedpos, so that list and the rows shown here must be in
                                    // the same order for the right entry to go.
                                    Helper.ArrAddresslist.remove(selectedpos);
                                    Intent intent = new Intent(context, ActivityAddressListNormal.class);
                                    context.startActivity(intent);
                                    act.finish();
                                }
                                else
                                {
                                    new CustomToast(context).showToastError(message);
                                }
                            }
                            catch (Exception ex)
                            {
                                Log.e("Userchoice", "Delete response could not be read", ex);
                                new CustomToast(context).showToastError("Unable to delete address");
                                pd.dismiss();
                            }
                        }
                        // Runs for every reply that reached this listener, whether or not it
                        // parsed, and closes the dialog.
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; no toast is shown.
                        VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                        pd.dismiss();
                    }
                }) {

            /**
             * * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };

        // Removes the cache entry for the raw URL string before the request is queued.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "jobj_req");
    }


}
