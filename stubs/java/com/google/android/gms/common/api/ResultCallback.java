/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback.
 * Why: Play services need the Play services app on the device, which can't run here.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
