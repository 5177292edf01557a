// Stand-in for Google Play services' exception for a recoverable Play services error. Nothing
// here throws it: without Play services nothing can be repaired.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    private GooglePlayServicesRepairableException() {
    }
}
