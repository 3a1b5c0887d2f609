/*
 * Runs as a started and bindable service that polls the server every 5 s for the status of one
 * booking, and accepts the booking itself if a 30 s countdown runs out first. onStartCommand
 * stores the booking id, turns polling on and starts the countdown; a Timer thread calls
 * gettingNewRequestStatus while the stored user id is positive and polling is on. A status of 1
 * stops polling, flags the countdown to stop and broadcasts the result; otherwise the countdown's
 * onFinish posts an accept through acceptingBooking. BookingId and isRunning are shared between
 * the main thread, the Timer thread and Volley's request threads.
 */
package com.rallaren.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Backgroundservice extends Service {
    /**
     * Returned from onBind so clients in the same process can reach this instance, e.g. to call
     * startCounterTimer or stopCounterTimer.
     */
    private final IBinder myBinder = new MyLocalBinder();
    Timer timer = new Timer();
    /**
     * The first poll comes 1000 ms after onCreate, then one every 5000 ms at a fixed rate.
     */
    int delay=1000,period=5000;
    int userID=0;
    /**
     * Volatile because onStartCommand writes it on the main thread while Volley reads it on
     * another thread when it builds request parameters.
     */
    volatile int BookingId=0;
    /**
     * False until onStartCommand runs, so Timer ticks after onCreate send nothing; set false again
     * at booking status 1 or in onDestroy.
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
                    // Reread on every tick so a user id stored in preferences takes effect; a
                    // value that doesn't parse keeps the previous userID.
                    userID=Integer.parseInt(preferenceHelper.getUserid());
                }
                catch(Exception ex)
                {
                    System.out.print(ex.getMessage());
                }
                if(AndyUtils.isNetworkAvailable(getApplicationContext())) {
                    if(userID>0) {
                        if(Backgroundservice.this.isRunning)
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
        // Every start command turns polling back on, even after an earlier status 1 turned it off.
        this.isRunning=true;
        Log.e("Service", "Electrician Customer bg service Started");
        try{
            // After a sticky restart the intent can be null; the resulting exception is swallowed,
            // BookingId stays 0 and no countdown starts.
            BookingId = Integer.parseInt(intent.getStringExtra("bookingID"));
            // A new 30 s countdown, replacing any earlier one, starts only once a booking id has
            // been read, so no accept is sent for booking 0.
            startCounterTimer(30);
        }catch(Exception ec) {}
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
        // Cancelling the Timer ends polling; stopCounterTimer only sets a flag, so the countdown
        // stops at its next tick.
        timer.cancel();
        stopCounterTimer();
        this.isRunning=false;
        Log.e("Service", "electrician customer bg service stopped");
    }

    private boolean isCanceled = false;
    private CountDownTimer counterTimer;
    /**
     * Counts down timerTime seconds in 1 s ticks and calls acceptingBooking with BookingId when
     * the time runs out.
     */
    public void startCounterTimer(long timerTime) {
        if (counterTimer != null)
            counterTimer.cancel();
        // Reset so that a countdown started after stopCounterTimer is not cancelled on its first
        // tick.
        isCanceled = false;
        counterTimer = new CountDownTimer(timerTime * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Cancellation is lazy: stopCounterTimer only sets isCanceled, and the timer
                // itself is cancelled here on the next tick.
                if (isCanceled)
                    cancel();
                else {
                    // Formats mm:ss from the remaining time, e.g. 29000 ms gives minutes 0 − 0 = 0
                    // and seconds 29 − 0 = 29, logged as "00:29".
                    Log.e("counter", String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))

                    ));
                }
            }

            public void onFinish() {
                // Time is up: accept the booking
                acceptingBooking(String.valueOf(BookingId));
                stopCounterTimer();
            }
        }.start();
    }

    public void stopCounterTimer() {
        isCanceled = true;
    }

    /**
     * POSTs the stored user id and BookingId to the booking status endpoint. Something happens
     * only when "status" parses to true and "booking_status" parses to the integer 1.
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
                            // Boolean.parseBoolean is true only for "true" in any case; any other
                            // value, or a missing key (which throws), leaves booking_status at 0.
                            boolean status=Boolean.parseBoolean(jobj.getString("status"));
                            if(status)
                            {
                                try{
                                    booking_status=Integer.parseInt(jobj.getString("booking_status"));
                                }
                                catch(Exception ex)
                                {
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
                            // Stops further polls and flags the countdown before telling
                            // receivers, through an implicit broadcast with category DEFAULT, that
                            // the booking reached status 1; both extras are strings.
                            Backgroundservice.this.isRunning=false;
                            stopCounterTimer();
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
                // Volley calls getParams when it encodes the body, so BookingId is read at send
                // time, not when the request was queued.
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

    /**
     * To accept booking
     *
     * @param Booking_id
     */
    private void acceptingBooking(final String Booking_id) {
        // Without a network the accept is skipped, and because the countdown has already ended, it
        // is not tried again.
        if (!AndyUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }
        AndyUtils.logShow("v", "accept booking url",
                ConstantVariable.AcceptBooking_url);

        final StringRequest postBookingDetailsRequest = new StringRequest(
                Request.Method.POST,
                ConstantVariable.AcceptBooking_url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AndyUtils.logShow("e", "accept Booking response", response);
                        boolean success=false;
                        try{
                            JSONObject jobj=new JSONObject(response);
                            success=Boolean.parseBoolean(jobj.getString("status"));
                        }
                        catch(Exception ex)
                        {
                            System.out.print(ex.getMessage());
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

                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("waker_id", "0");
                    params.put("booking_id", Booking_id);
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }
                AndyUtils.logShow("w", "Accept Booking request parameter",
                        params.toString());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(postBookingDetailsRequest);
    }

    /**
     * getService hands the live service instance to bound clients, so they share its booking id
     * and timers.
     */
    public class MyLocalBinder extends Binder {
        public Backgroundservice getService()
        {
            return Backgroundservice.this;
        }
    }

}
