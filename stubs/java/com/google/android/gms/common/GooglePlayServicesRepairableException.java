/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException (a checked exception).
 * Why: Play services need the Play services app on the device, which can't run here. The place pickers'
 * IntentBuilder.build declares it, as the real one does, so that the callers' catch clauses compile; the
 * stand-in never throws it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
