/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationListener.
 * Why: the fused location API needs the Play services app on the device, which can't run here.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
