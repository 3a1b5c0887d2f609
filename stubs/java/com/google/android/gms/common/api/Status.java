/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Status.
 * Why: Play services need the Play services app on the device, which can't run here. Only what the app
 * calls: the status code, the message and startResolutionForResult. It is a Result of its own, as the real
 * one is (the fused location API answers with one).
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public final class Status implements Result {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /** The real one starts the status's resolution; no stand-in status carries one, so nothing starts. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
