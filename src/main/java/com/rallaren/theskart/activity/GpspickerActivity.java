/*
 * Opens the Google Play services place picker when the screen is first created and makes the
 * chosen place the app's current location. On an OK result it copies the place name, address and
 * coordinates into Helper's static fields and the session preferences, and sets the search type to
 * "nearby". If ActivityAddAddress has its static et_gps field set, it fills that screen's fields
 * too. The activity then finishes, so it lives for a single pick.
 */
package com.rallaren.theskart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

public class GpspickerActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to recognise the picker's result.
     */
    private static final int PLACE_PICKER_REQUEST = 1;

    private TextView mAttributions;
    ProfileSessionManager profsession;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_place_picker);

        profsession = new ProfileSessionManager(GpspickerActivity.this);

        mAttributions = (TextView) findViewById(R.id.textView3);

        // On recreation the first instance has already started the picker, so it is not launched a
        // second time.
        if (savedInstanceState != null) {
            return;
        }

        try {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            Intent intent = builder.build(GpspickerActivity.this);
            startActivityForResult(intent, PLACE_PICKER_REQUEST);

        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick finishes the activity; any other request code goes to super.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
            Place place = PlacePicker.getPlace(GpspickerActivity.this, data);
            place.getName();
            place.getAddress();
            // A null attribution becomes the empty string before it is shown below.
            String attributions = (String) place.getAttributions();
            if (attributions == null) {
                attributions = "";
            }
            LatLng mylatlong = place.getLatLng();
            double lati = mylatlong.latitude;
            double longi = mylatlong.longitude;
            Helper.currentaddressgps = place.getName().toString();
            Helper.gpsaddress = place.getAddress().toString();
            Helper.latitude = lati;
            Helper.longitude = longi;

            profsession.SetSharedPreferences("searchtype","nearby");
            // Coordinates are stored as text, so a latitude of 12.5 becomes "12.5".
            profsession.SetSharedPreferences("selectectedlat",""+Helper.latitude);
            profsession.SetSharedPreferences("selectectedlong",""+Helper.longitude);
            Helper.currentaddress = Helper.currentaddressgps;
            profsession.SetSharedPreferences("selectectedgpscity",Helper.currentaddressgps);
            // Clearing the selected city leaves the GPS place as the only selected location.
            profsession.SetSharedPreferences("selectectedcity","");


            // Runs only while ActivityAddAddress's static field is set; otherwise only Helper and
            // the session are updated.
            if(ActivityAddAddress.et_gps!=null){
                ActivityAddAddress.latitude = Helper.latitude;
                ActivityAddAddress.longitude = Helper.longitude;
                ActivityAddAddress.et_gps.setText(Helper.currentaddressgps);
                ActivityAddAddress.gpsaddress = Helper.gpsaddress;
            }
            // finish() does not return early, so the attribution text is still set on the closing
            // screen.
            finish();
            mAttributions.setText(Html.fromHtml(attributions));

        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == PLACE_PICKER_REQUEST) {
                finish();
            }
        }
    }
}
