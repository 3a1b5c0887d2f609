/*
 * Stand-in for Google Play services' com.google.android.gms.location.places.ui.PlaceAutocomplete (the old
 * places API, no longer served).
 * Why: the places API of this kind isn't served, and Play services need the Play services app, which can't
 * run here. IntentBuilder.build opens the stand-in's picker, PlaceEntryActivity (declared in the
 * manifest), where the user types the place; getPlace reads the chosen place from its result Intent. The
 * picker answers RESULT_OK or RESULT_CANCELED, never RESULT_ERROR.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;

    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static class IntentBuilder {

        public IntentBuilder(int mode) {
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlaceEntryActivity.class);
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        return PlaceEntryActivity.placeFrom(intent);
    }

    /** SUCCESS (0) when the Intent carries a place, otherwise an error (13) saying none was chosen. */
    public static Status getStatus(Context context, Intent intent) {
        if (PlaceEntryActivity.placeFrom(intent) != null) {
            return new Status(0);
        }
        return new Status(13, "No place was chosen.");
    }
}
