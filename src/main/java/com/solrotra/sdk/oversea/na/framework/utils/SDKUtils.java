package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Common request values (time, language, time zone, device ids) and the reversible encodings of
 * stored data and of the uinfo wire field. The game-server stand-in uses the same encodings.
 */
public class SDKUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * @return the current time in seconds
     */
    public static long getTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * @return the system language with its region, e.g. "en-US", or just "en" when there is none
     */
    public static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + country;
    }

    /**
     * @return the id of the default time zone, e.g. "Asia/Seoul"
     */
    public static String getTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    /**
     * @return the SDK device id (the device_id request value)
     */
    public static String getDev(Context context) {
        return new DeviceIdUtil(context).getSDKDeviceId();
    }

    /**
     * @return an id of this app install, made once and kept in the app's preferences
     */
    public static String getAppDev(Context context) {
        SPHelper spHelper = SPHelper.newInstance(context, "rs_sdk_config");
        String appDev = spHelper.getString("app_device", "");
        if (TextUtils.isEmpty(appDev)) {
            appDev = UUID.randomUUID().toString().replace("-", "");
            spHelper.put("app_device", appDev);
        }
        return appDev;
    }

    /**
     * Encodes text for the wire and the preferences: Base64 of its UTF-8 bytes.
     */
    public static String encodeSpecial(String text) {
        return encode(text);
    }

    /**
     * Reverses encodeSpecial; "" for empty or malformed input.
     */
    public static String decodeSpecial(String text) {
        return decode(text);
    }

    /**
     * Encodes text stored in files on the shared storage: Base64 of its UTF-8 bytes.
     */
    public static String encodeLocalInfo(String text) {
        return encode(text);
    }

    /**
     * Reverses encodeLocalInfo; "" for empty or malformed input.
     */
    public static String decodeLocalInfo(String text) {
        return decode(text);
    }

    private static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    private static String decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return new String(Base64.decode(text.trim(), Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
