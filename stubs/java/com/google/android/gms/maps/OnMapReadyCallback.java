/*
 * Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback.
 * Why: maps is served only as an AndroidX build that the support-library code can't host, and it needs the
 * Play services app, which can't run here.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
