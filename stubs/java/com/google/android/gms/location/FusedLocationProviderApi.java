/*
 * Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi.
 * Why: the fused location API needs the Play services app on the device, which can't run here. The
 * stand-in (LocationServices.FusedLocationApi) reads Android's LocationManager instead.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface FusedLocationProviderApi {

    Location getLastLocation(GoogleApiClient client);

    PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);
}
