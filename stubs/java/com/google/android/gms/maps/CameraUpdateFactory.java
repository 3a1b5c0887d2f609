/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory.
 * Why: maps is served only as an AndroidX build that the support-library code can't host, and it needs the
 * Play services app, which can't run here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
