/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Result.
 * Why: Play services need the Play services app on the device, which can't run here. The answer type of
 * PendingResult and ResultCallback (LocationSettingsResult is one).
 */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
