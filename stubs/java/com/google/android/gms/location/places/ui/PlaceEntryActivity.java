/*
 * Part of the stand-in for Google Play services' place picker and place autocomplete (the old places API,
 * no longer served); this activity is the stand-in's own, it has no counterpart in the real API.
 * Why: the places API of this kind isn't served, and Play services need the Play services app, which can't
 * run here. PlacePicker and PlaceAutocomplete open this small picker: the user types a place name, an
 * address, a latitude and a longitude and presses OK; the result Intent (RESULT_OK) carries the place,
 * which PlacePicker.getPlace / PlaceAutocomplete.getPlace read back. Back answers RESULT_CANCELED. Its
 * screen is built in code (four EditTexts and an OK button, in that order), so it needs no resources.
 * It must be declared in the manifest.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceEntryActivity extends Activity {

    private static final String EXTRA_NAME = "com.google.android.gms.location.places.ui.NAME";
    private static final String EXTRA_ADDRESS = "com.google.android.gms.location.places.ui.ADDRESS";
    private static final String EXTRA_LATITUDE = "com.google.android.gms.location.places.ui.LATITUDE";
    private static final String EXTRA_LONGITUDE = "com.google.android.gms.location.places.ui.LONGITUDE";

    private EditText name, address, latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        int text = InputType.TYPE_CLASS_TEXT;
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        name = field(layout, "Place name", text);
        address = field(layout, "Address", text);
        latitude = field(layout, "Latitude", number);
        longitude = field(layout, "Longitude", number);

        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose();
            }
        });
        layout.addView(ok);

        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        layout.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return field;
    }

    /** Answers the place when both coordinates are numbers; otherwise marks the field and stays. */
    private void choose() {
        Double lat = number(latitude);
        Double lng = number(longitude);
        if (lat == null) {
            latitude.setError("Enter the latitude as a number");
            return;
        }
        if (lng == null) {
            longitude.setError("Enter the longitude as a number");
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_NAME, name.getText().toString().trim());
        data.putExtra(EXTRA_ADDRESS, address.getText().toString().trim());
        data.putExtra(EXTRA_LATITUDE, lat.doubleValue());
        data.putExtra(EXTRA_LONGITUDE, lng.doubleValue());
        setResult(RESULT_OK, data);
        finish();
    }

    private static Double number(EditText field) {
        try {
            return Double.valueOf(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The place a result Intent of this activity carries, or null when it carries none. */
    static Place placeFrom(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_LATITUDE) || !data.hasExtra(EXTRA_LONGITUDE)) {
            return null;
        }
        return new ChosenPlace(data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_ADDRESS),
                new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0), data.getDoubleExtra(EXTRA_LONGITUDE, 0)));
    }

    private static final class ChosenPlace implements Place {

        private final String name;
        private final String address;
        private final LatLng latLng;

        ChosenPlace(String name, String address, LatLng latLng) {
            this.name = name == null ? "" : name;
            this.address = address == null ? "" : address;
            this.latLng = latLng;
        }

        @Override
        public CharSequence getName() {
            return name;
        }

        @Override
        public CharSequence getAddress() {
            return address;
        }

        /** A typed place has no phone number. */
        @Override
        public CharSequence getPhoneNumber() {
            return "";
        }

        /** A typed place has no third-party attributions. */
        @Override
        public CharSequence getAttributions() {
            return null;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }
    }
}
