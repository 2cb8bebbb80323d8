package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.os.Handler;
import android.os.Looper;

/**
 * One main-thread handler for web page timers (e.g. load timeouts).
 */
public class WebViewHandler {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }
}
