package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts, read through {@link Utils#getContext()}.
 */
public class DeviceUtils {

    /** What Android reports instead of the real address since 6.0. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    private DeviceUtils() {
    }

    /**
     * @return the device model (Build.MODEL), trimmed; "" if unknown
     */
    public static String getModel() {
        String model = Build.MODEL;
        return model == null ? "" : model.trim();
    }

    /**
     * @return Settings.Secure.ANDROID_ID
     */
    public static String getAndroidID() {
        return Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Wi-Fi MAC address (needs ACCESS_WIFI_STATE).
     *
     * @return the address, or "" when the system does not tell it
     */
    @SuppressWarnings("deprecation")
    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) Utils.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        WifiInfo info = wifi.getConnectionInfo();
        if (info == null) {
            return "";
        }
        String mac = info.getMacAddress();
        if (mac == null || HIDDEN_MAC.equals(mac)) {
            return "";
        }
        return mac;
    }
}
