/*
 * Stand-in for Google Play services' com.google.android.gms.location.places.ui.PlacePicker (the old
 * places API, no longer served).
 * Why: the places API of this kind isn't served, and Play services need the Play services app, which can't
 * run here. IntentBuilder.build opens the stand-in's picker, PlaceEntryActivity (declared in the
 * manifest), where the user types the place; getPlace reads the chosen place from its result Intent.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

public class PlacePicker {

    public static class IntentBuilder {

        public IntentBuilder() {
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlaceEntryActivity.class);
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        return PlaceEntryActivity.placeFrom(intent);
    }
}
