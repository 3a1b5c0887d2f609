/*
 * Shows the user's saved addresses as a list and turns a tap into one of two server calls. Binding
 * a row fills in its label, its landmark and a composed address line, and fixes the position that
 * row's two click listeners will act on. Tapping a row stores that row's id and position in the
 * shared fields selectedaddress and selectedpos, then asks the server through checkAddress. On
 * status "1", SelectAddr copies the row into static Helper fields and shared preferences,
 * refreshes whichever cart screens have views, and finishes the hosting activity. Tapping the
 * delete icon uses the same two fields and sends a delete request; on success it reopens the list
 * activity and finishes the current one.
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
import com.rallaren.theskart.activity.ActivityAddressList;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.activity.Fragmentcartorg;
import com.rallaren.theskart.activity.Fragmentcartsubscription;
import com.rallaren.theskart.fragment.CustomToast;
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

public class RecyclerViewAdapterAddress extends RecyclerView.Adapter<RecyclerViewHoldersAddress>{
    private Context context;
    ProfileSessionManager profsession;
    ArrayList<HashMap<String,String>> data;
    /**
     * Id of the row clicked last. A click listener writes it just before starting the request that
     * puts it in the URL.
     */
    String selectedaddress="";
    Activity act;
    /**
     * Position of the row clicked last; a successful delete reply removes the entry at this index
     * from data.
     */
    int selectedpos=0;
    public RecyclerViewAdapterAddress(Context context, ArrayList<HashMap<String,String>> data) {
        this.context = context;
        this.data = data;
        profsession = new ProfileSessionManager(context);
        // The context must be an Activity, or this cast throws ClassCastException; act is the
        // activity finished after a successful delete.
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
        // Binds from a copy of the row map, so reading it here leaves the list entry untouched.
        final HashMap<String,String> hmp=new HashMap<>();
        hmp.putAll(data.get(position));
        holder.txtaddrlabel.setText(hmp.get(Helper.Key_label));
        holder.txtaddresscityarea.setText(hmp.get(Helper.Key_landmark));

        // A key missing from the map prints as the text "null", because HashMap.get returns null
        // and string concatenation writes it out as is.
        holder.txtaddress.setText("Building Name - "+hmp.get(Helper.Key_buildingno)+", "+"Street - "+hmp.get(Helper.Key_streatlocality)+", "+"City - "+hmp.get(Helper.Key_cityname)+", "+"State - "+hmp.get(Helper.Key_state)+", "+"Phone No. - "+hmp.get(Helper.Key_phone));
        holder.rladdress.setBackgroundResource(R.drawable.imgdesignsmall);
        // Each listener captures the bind-time position and reads data at that index when it is
        // clicked.
        holder.ic_delete.setOnClickListener(new btndelete(position));
        holder.ic_delete.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(new btnselect(position));
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Row tap: records the row's id and position, then starts the server check. The selection
     * itself is applied only when checkAddress gets status "1".
     */
    private class btnselect implements View.OnClickListener
    {
        int pos=0;
        public btnselect(int pos)
        {
            this.pos=pos;
        }

        @Override
        public void onClick(View v) {
            HashMap<String,String> hmp=new HashMap<>();
            hmp.putAll(data.get(pos));
            selectedaddress=hmp.get(Helper.Key_address_id);
            selectedpos=pos;
            checkAddress(pos);
        }
    }
    /**
     * Delete-icon tap: records the same two fields as a row tap, then sends the delete request for
     * that id.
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
     * Makes the row at pos the current address. checkAddress calls it after a status "1" reply.
     * The static Helper fields carry the parts to other screens in the same process, and the three
     * preference entries keep the coordinates and a one-line text form. It ends by finishing the
     * activity, so it closes the address list.
     */
    public void SelectAddr(int pos)
    {
        Helper.selectedaddressid=data.get(pos).get(Helper.Key_address_id);
        Helper.selected_addr_locality=data.get(pos).get(Helper.Key_streatlocality);
        Helper.selected_addr_buildingno=data.get(pos).get(Helper.Key_buildingno);
        Helper.selected_addr_landmark=data.get(pos).get(Helper.Key_landmark);
        Helper.selected_addr_label=data.get(pos).get(Helper.Key_label);
        Helper.selected_addr_cityname=data.get(pos).get(Helper.Key_cityname);
        Helper.selected_latitude=data.get(pos).get(Helper.Key_latitude);
        Helper.selected_longitude=data.get(pos).get(Helper.Key_longitude);
        Helper.selected_gpsaddress=data.get(pos).get(Helper.Key_gpsaddress);
        Helper.selected_state=data.get(pos).get(Helper.Key_state);
        Helper.selected_phone=data.get(pos).get(Helper.Key_phone);
        profsession.SetSharedPreferences("selectectedlat",Helper.selected_latitude);
        profsession.SetSharedPreferences("selectectedlong",Helper.selected_longitude);
        // The stored text joins the fields with labels and puts the GPS address on a second line.
        // The cart screens below display this text.
        profsession.SetSharedPreferences("selectectedaddress", "Building No. - "+data.get(pos).get(Helper.Key_buildingno)
        +", Streat Locality- "+""+data.get(pos).get(Helper.Key_streatlocality)
        +", Landmark- "+""+data.get(pos).get(Helper.Key_landmark)
        +", City - "+""+data.get(pos).get(Helper.Key_cityname)
        +", State- "+""+data.get(pos).get(Helper.Key_state)
        +", Phone No. - "+""+data.get(pos).get(Helper.Key_phone)+",\n"+
        "Gps Address - "+""+data.get(pos).get(Helper.Key_gpsaddress)+"");



        // A cart screen is updated only when its static txtaddress is not null. Since the value
        // just stored always contains its label text, the non-empty branch is the one taken: the
        // text is set, rlselectaddr is hidden and rladdress is shown.
        if(Fragmentcart.txtaddress!=null)
        {
            if( profsession.GetSharedPreferences("selectectedaddress").equals(""))
            {
                Fragmentcart.rlselectaddr.setVisibility(View.VISIBLE);
                Fragmentcart.rladdress.setVisibility(View.GONE);
            }
            else
            {
                Fragmentcart.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
                Fragmentcart.rlselectaddr.setVisibility(View.GONE);
                Fragmentcart.rladdress.setVisibility(View.VISIBLE);
            }
        }
        // The same steps repeat for each of the other two cart screens. Each one is checked on its
        // own, so any combination of them can be refreshed.
        if(Fragmentcartorg.txtaddress!=null)
        {
            if( profsession.GetSharedPreferences("selectectedaddress").equals(""))
            {
                Fragmentcartorg.rlselectaddr.setVisibility(View.VISIBLE);
                Fragmentcartorg.rladdress.setVisibility(View.GONE);
            }
            else
            {
                Fragmentcartorg.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
                Fragmentcartorg.rlselectaddr.setVisibility(View.GONE);
                Fragmentcartorg.rladdress.setVisibility(View.VISIBLE);
            }
        }
        if(Fragmentcartsubscription.txtaddress!=null)
        {
            if( profsession.GetSharedPreferences("selectectedaddress").equals(""))
            {
                Fragmentcartsubscription.rlselectaddr.setVisibility(View.VISIBLE);
                Fragmentcartsubscription.rladdress.setVisibility(View.GONE);
            }
            else
            {
                Fragmentcartsubscription.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
                Fragmentcartsubscription.rlselectaddr.setVisibility(View.GONE);
                Fragmentcartsubscription.rladdress.setVisibility(View.VISIBLE);
            }
        }

        ((Activity)context).finish();
    }
    /**
     * Formats the current time in the device's default time zone as year-month-day, a literal T,
     * then hours:minutes:seconds on a 24-hour clock. Because it is appended to each request URL,
     * two requests sent in different seconds have different URLs.
     */
    public String getTimestamp()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date currentTime = new Date();
        return sdf.format(currentTime);
    }

    /**
     * Sends a GET that deletes the address whose id is in selectedaddress. A progress dialog stays
     * up until a reply or an error arrives; Back can cancel it, but a touch outside cannot. On
     * status "1", the row at selectedpos is dropped from data, and a new list activity is started
     * while this one finishes. The list is therefore shown by a new activity, not by notifying
     * this adapter.
     */
    private void getDeleteAddress()
    {
        final CustomProgressDialog pd = new CustomProgressDialog(context);
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);

        // Url.GetUrl is applied to this string for the request itself, while the raw string is
        // logged and used as the cache key below.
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
                                // The reply nests its payload: the top-level "response" value is
                                // itself a JSON string, which is parsed again to reach status and
                                // message.
                                String str=response.getString("response");
                                JSONObject jobj= new JSONObject(str);
                                String message=jobj.getString("message");
                                // Status is compared as the string "1"; any other value shows the
                                // server's message as an error and keeps the list as it is.
                                if(jobj.getString("status").equals("1"))
                                {
                                    new CustomToast(context).showToastSuccess(message);
                                    // Removes by index, so selectedpos must still be the clicked
                                    // row's position when the reply arrives.
                                    data.remove(selectedpos);
                                    Intent intent = new Intent(context, ActivityAddressList.class);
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
                                // A missing key or unparsable body ends here with an error toast,
                                // and the dialog is closed.
                                Log.e("Userchoice", "Delete address reply not usable", ex);
                                new CustomToast(context).showToastError("Could not delete the address. Please try again.");
                                pd.dismiss();
                            }
                        }
                        // Reached after success, after a status other than "1" and after the catch
                        // path alike, so the dialog closes whenever a reply arrived.
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure is only logged and the dialog closed; the user
                        // sees no toast.
                        VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                        pd.dismiss();
                    }
                }) {

            /**
             * * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only a Content-Type header is sent; the GET carries no body.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };

        // Removes the cache entry stored under the raw URL string before the request is queued.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "jobj_req");
    }

    /**
     * Sends a check request for the address in selectedaddress, together with the customer id
     * stored in preferences under "ormidcustomer_id". The reply is unpacked the same way as the
     * delete reply. Status "1" shows the message as a success and calls SelectAddr; any other
     * status shows it as an error and selects nothing.
     */
    private void checkAddress( final int pos)
    {
        final CustomProgressDialog pd = new CustomProgressDialog(context);
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);

        String urlweb= ServiceList.RootIp+ServiceList.check_address+"addressid="+selectedaddress+"&user_id="+profsession.GetSharedPreferences("ormidcustomer_id")+"&timestampcurrent="+getTimestamp();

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
                                String str=response.getString("response");
                                JSONObject jobj= new JSONObject(str);
                                String message=jobj.getString("message");
                                if(jobj.getString("status").equals("1"))
                                {
                                    new CustomToast(context).showToastSuccess(message);
                                   // pos is this method's final parameter, not selectedpos, so a
                                   // later click cannot change which row this reply selects.
                                   SelectAddr(pos);
                                }
                                else
                                {
                                    new CustomToast(context).showToastError(message);
                                }
                            }
                            catch (Exception ex)
                            {
                                Log.e("Userchoice", "Check address reply not usable", ex);
                                new CustomToast(context).showToastError("Could not check the address. Please try again.");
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
             * * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };

        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "jobj_req");
    }
}
