/*
 * Stand-in for Google Play services' com.google.android.gms.location.places.Place (the old places API,
 * no longer served).
 * Why: the places API of this kind isn't served, and Play services need the Play services app, which can't
 * run here. The place comes from the stand-in's picker (places.ui.PlaceEntryActivity), where the user
 * types it.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getName();

    CharSequence getAddress();

    CharSequence getPhoneNumber();

    CharSequence getAttributions();

    LatLng getLatLng();
}
