/*
 * Every call reopens the private "rs_sdk_common_data" file through getPreferences, so callers pass
 * only a non-null Context and get their own default back for a missing key.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static get/set of String and boolean values in one private preferences file.
 */
public class SharedPreferencesUtils {

    private static final String SP_NAME = "rs_sdk_common_data";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() changes the in-memory values at once and writes to disk in the background, so a
     * later get already sees the new value.
     */
    public static void setStringData(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getStringData(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setBooleanData(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanData(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }
}
