/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsRequest.
 * Why: the location settings check needs the Play services app on the device, which can't run here. The
 * stand-in's check answers success whatever is asked, so the request carries nothing.
 */
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }

    private LocationSettingsRequest() {
    }
}
