/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult.
 * Why: Play services need the Play services app on the device, which can't run here. Only what the app
 * calls: SUCCESS (compared with GooglePlayServicesUtil's answer) and getErrorCode(). The stand-in's
 * GoogleApiClient always connects, so no failure result is ever handed out.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
