package com.solrotra.sdk.library.utils;

import android.content.Context;

/**
 * Holds the application context that the other utils of this package work with.
 * {@link #init(Context)} must run before any of them is used.
 */
public class Utils {

    private static Context sContext;

    private Utils() {
    }

    /**
     * Keeps the application context of the given context (an Activity may be passed).
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * @return the application context given to {@link #init(Context)}, or null before init and
     * after {@link #dispose()}
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * Drops the kept context.
     */
    public static void dispose() {
        sContext = null;
    }
}
