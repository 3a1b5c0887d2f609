/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api.
 * Why: Play services need the Play services app on the device, which can't run here. Here it is only the
 * token that GoogleApiClient.Builder.addApi takes (LocationServices.API); it carries nothing.
 */
package com.google.android.gms.common.api;

public final class Api {
}
