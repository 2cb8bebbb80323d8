// Stand-in for Google Play services' GoogleApiAvailability: Play services always report
// available, so the error helpers are never needed and there is no error dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public String getErrorString(int errorCode) {
        return errorCode == ConnectionResult.SUCCESS ? "SUCCESS" : "UNKNOWN_ERROR_CODE(" + errorCode + ")";
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /**
     * No error can be resolved here, so there is no dialog.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
