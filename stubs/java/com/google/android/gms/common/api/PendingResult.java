/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult.
 * Why: Play services need the Play services app on the device, which can't run here. The stand-ins that
 * answer through it (LocationServices) deliver the result to the callback on the main thread.
 */
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
