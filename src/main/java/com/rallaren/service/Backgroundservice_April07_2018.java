/*
 * Service that polls the server every 5 s for one booking's status and broadcasts once the booking
 * reaches status 1, with no countdown or automatic accept. onStartCommand stores the booking id
 * and enables polling. A Timer thread started in onCreate calls gettingNewRequestStatus while a
 * positive user id is stored and polling is enabled. Reaching status 1 turns polling off until the
 * next start command, and onDestroy cancels the Timer.
 */
package com.rallaren.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.rallaren.utils.AndyUtils;
import com.rallaren.utils.AppController;
import com.rallaren.utils.ConstantVariable;
import com.rallaren.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Backgroundservice_April07_2018 extends Service {
    /**
     * Returned from onBind so clients in the same process can get this instance through
     * MyLocalBinder.
     */
    private final IBinder myBinder = new MyLocalBinder();
    Timer timer = new Timer();
    /**
     * The Timer waits 1000 ms, then runs every 5000 ms at a fixed rate.
     */
    int delay=1000,period=5000;
    int userID=0;
    int BookingId=0;
    /**
     * Volatile because the main thread writes it and the Timer thread reads it; false until the
     * first start command.
     */
    private volatile boolean isRunning;
    PreferenceHelper preferenceHelper;

    @Override
    public void onCreate() {
        this.isRunning = false;
        preferenceHelper=new PreferenceHelper(getApplicationContext());
        timer.scheduleAtFixedRate(new TimerTask() {

            public void run() {
                Log.e("Service", "Electrician Customer bg service running");
                try{
                  // Parsed from preferences on every tick; a missing or non-numeric id keeps the
                  // last value, and a value of 0 or less blocks polling.
                  userID=Integer.parseInt(preferenceHelper.getUserid());
                }
                catch(Exception ex)
                {
                    System.out.print(ex.getMessage());
                }
                if(AndyUtils.isNetworkAvailable(getApplicationContext())) {
                    if(userID>0) {
                        if(Backgroundservice_April07_2018.this.isRunning)
                        {
                            gettingNewRequestStatus();
                        }
                    }
                }
            }
        }, delay, period);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return myBinder;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        this.isRunning=true;
        Log.e("Service", "Electrician Customer bg service Started");
        try{
            // A null intent after a sticky restart, or a missing or non-numeric extra, is
            // swallowed and leaves BookingId unchanged (0 in a fresh instance).
            BookingId = Integer.parseInt(intent.getStringExtra("bookingID"));
        }catch(Exception ec) {}
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
        this.isRunning=false;
        // Cancelling the Timer stops all future ticks; a request already queued with Volley can
        // still deliver its response afterwards.
        timer.cancel();
        Log.e("Service", "electrician customer bg service stopped");
    }

    /**
     * Sends user_id and booking_id as POST form fields. The response must have a "status" of
     * "true" in any case and a "booking_status" that parses to 1 before anything happens.
     */
    private void gettingNewRequestStatus() {
        if(!AndyUtils.isNetworkAvailable(getApplicationContext())) return;
            AndyUtils.logShow("v","location url", ConstantVariable.BookingStatus_url);
        final StringRequest myReq = new StringRequest(
                Request.Method.POST,
                ConstantVariable.BookingStatus_url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AndyUtils.logShow("e","Booking status response", response);
                        int booking_status=0;
                        try{
                            JSONObject jobj=new JSONObject(response);
                            boolean status=Boolean.parseBoolean(jobj.getString("status"));
                            if(status)
                            {
                                try{
                                    booking_status=Integer.parseInt(jobj.getString("booking_status"));
                                }
                                catch(Exception ex)
                                {
                                    // A missing or non-integer booking_status counts as 0, which
                                    // leaves polling running.
                                    booking_status=0;
                                }
                            }
                        }
                        catch(Exception ex)
                        {
                            System.out.print(ex.getMessage());
                        }
                        if(booking_status == 1)
                        {

                            // Polling stops before the broadcast so later ticks send no further
                            // request; receivers get both values as strings.
                            Backgroundservice_April07_2018.this.isRunning=false;
                            final  Intent intent   = new Intent();
                            intent.setAction("com.rallaren.electrician_customer.intent.action.PROCESS_RESPONSE");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra("booking_status", String.valueOf(booking_status));
                            intent.putExtra("booking_id", String.valueOf(BookingId));
                            sendBroadcast(intent);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                    }
                }
        ) {
            //get parameters to pass in post request
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley encodes the request, so it carries the BookingId current at
                // send time.
                Map<String, String> MyData = new HashMap<String, String>();
                try{
                    MyData.put("user_id", preferenceHelper.getUserid()); //Add the data you'd like to send to the server.
                    MyData.put("booking_id", String.valueOf(BookingId));
                }catch(Exception ex)
                {
                    System.out.print(ex.getMessage());
                }
                AndyUtils.logShow("w", "location parameter", MyData.toString());
                return MyData;
            }
        };
        AppController.getInstance().addToRequestQueue(myReq);
    }

    public class MyLocalBinder extends Binder {
        public Backgroundservice_April07_2018 getService()
        {
            return Backgroundservice_April07_2018.this;
        }
    }

    /**
     * doInBackground does no work and returns null, so running this task only logs from
     * onPostExecute on the main thread.
     */
    class PostTripLocation extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Log.d("ridz driver service","Running...");
            } catch (Exception e) {
                System.out.print(e.getMessage());
            }
        }
    }

}
