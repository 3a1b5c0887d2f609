/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationServices (API,
 * FusedLocationApi, SettingsApi of the pre-17 API).
 * Why: the fused location provider and the settings check need the Play services app on the device, which
 * can't run here. Instead:
 * - FusedLocationApi.getLastLocation answers the newest last known position of Android's LocationManager
 *   (a Robolectric run sets it with ShadowLocationManager);
 * - requestLocationUpdates sends that last known position (if any) to the listener, then every update of
 *   LocationManager's enabled providers (passive left out), on the main thread, as long as the client stays
 *   connected; a new request for the same listener replaces the previous one, as in the real API;
 * - SettingsApi.checkLocationSettings answers SUCCESS through the ResultCallback, on the main thread.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocation();

    public static final SettingsApi SettingsApi = new Settings();

    private LocationServices() {
    }

    private static final class FusedLocation implements FusedLocationProviderApi {

        /** Each listener's current forwarder from LocationManager. */
        private final Map<LocationListener, android.location.LocationListener> forwarders =
                new HashMap<LocationListener, android.location.LocationListener>();

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client);
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            return last;
        }

        @Override
        public synchronized PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            final LocationManager manager = locationManager(client);
            android.location.LocationListener previous = forwarders.remove(listener);
            if (previous != null) {
                manager.removeUpdates(previous);
            }
            final android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    synchronized (FusedLocation.this) {
                        if (forwarders.get(listener) != this) {
                            return;
                        }
                        if (!client.isConnected()) {
                            forwarders.remove(listener);
                            manager.removeUpdates(this);
                            return;
                        }
                    }
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            forwarders.put(listener, forwarder);
            for (String provider : manager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    manager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, forwarder, Looper.getMainLooper());
                }
            }
            final Location last = getLastLocation(client);
            if (last != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        forwarder.onLocationChanged(last);
                    }
                });
            }
            return answer(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        private static LocationManager locationManager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    private static final class Settings implements SettingsApi {

        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest locationSettingsRequest) {
            return answer(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS)));
        }
    }

    /** Delivers a ready result to the callback on the main thread. */
    private static <R extends Result> PendingResult<R> answer(final R result) {
        return new PendingResult<R>() {
            @Override
            public void setResultCallback(final ResultCallback<? super R> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        };
    }
}
