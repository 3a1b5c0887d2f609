/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (made by CameraUpdateFactory).
 * Why: maps is served only as an AndroidX build that the support-library code can't host, and it needs the
 * Play services app, which can't run here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this update: new target and zoom, tilt and bearing kept. */
    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition(target, zoom, camera.tilt, camera.bearing);
    }
}
