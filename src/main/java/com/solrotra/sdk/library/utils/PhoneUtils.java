package com.solrotra.sdk.library.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Phone facts, read through {@link Utils#getContext()}.
 */
public class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * The device's IMEI. Never throws: without READ_PHONE_STATE, without telephony, or when the
     * system refuses (Android 10+ keeps it for privileged apps), the result is "".
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI() {
        Context context = Utils.getContext();
        if (context == null) {
            return "";
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            // SecurityException on Android 10+, UnsupportedOperationException without telephony
            return "";
        }
    }
}
