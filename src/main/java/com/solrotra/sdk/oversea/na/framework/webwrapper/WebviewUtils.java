package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-url load bookkeeping for the web screens: when a load started and how often it was tried.
 */
public class WebviewUtils {

    private static final String SP_NAME = "rs_sdk_webview";
    private static final String KEY_LOAD_TIME = "load_time_";
    private static final String KEY_LOAD_COUNT = "load_count_";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Forgets every url's load time and count.
     */
    public static void clearWebviewPrefs(Context context) {
        getPreferences(context).edit().clear().apply();
    }

    public static void setUrlLoadTime(Context context, String url, long timeMillis) {
        getPreferences(context).edit().putLong(KEY_LOAD_TIME + url, timeMillis).apply();
    }

    /**
     * @return true when the url's load, started at the time setUrlLoadTime stored, has taken no
     * longer than timeoutMillis so far
     */
    public static boolean isLoadOneTime(Context context, String url, long timeoutMillis) {
        long startTime = getPreferences(context).getLong(KEY_LOAD_TIME + url, 0L);
        return System.currentTimeMillis() - startTime <= timeoutMillis;
    }

    /**
     * @return the stored load count of the url, 0 when none
     */
    public static int getUrlLoadCount(Context context, String url) {
        return getPreferences(context).getInt(KEY_LOAD_COUNT + url, 0);
    }

    public static void setUrlLoadCount(Context context, String url, int count) {
        getPreferences(context).edit().putInt(KEY_LOAD_COUNT + url, count).apply();
    }
}
