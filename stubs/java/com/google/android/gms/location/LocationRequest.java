/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationRequest.
 * Why: the fused location API needs the Play services app on the device, which can't run here. The
 * stand-in's fused location API passes the interval and the smallest displacement on to Android's
 * LocationManager.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** As in the real one, an hour until set. */
    long interval = 60 * 60 * 1000;
    long fastestInterval;
    int priority;
    float smallestDisplacement;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float smallestDisplacementMeters) {
        smallestDisplacement = smallestDisplacementMeters;
        return this;
    }
}
