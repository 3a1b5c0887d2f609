/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (what GoogleMap.addMarker answers).
 * Why: maps is served only as an AndroidX build that the support-library code can't host, and it needs the
 * Play services app, which can't run here. It keeps the options it was added with.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
