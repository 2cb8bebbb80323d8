// Stand-in for Google Play services' GooglePlayServicesRepairableException: declared by the
// advertising id lookup, never thrown since Play services always report available.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
