/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsStatusCodes.
 * Why: the location settings check needs the Play services app on the device, which can't run here. The
 * codes are compile-time constants, with the real values, because the app switches on them.
 */
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
