/*
 * Stand-in for Google Play services' com.google.android.gms.location.SettingsApi.
 * Why: the location settings check needs the Play services app on the device, which can't run here.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface SettingsApi {

    PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest locationSettingsRequest);
}
