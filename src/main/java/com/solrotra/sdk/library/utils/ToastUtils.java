package com.solrotra.sdk.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts with the context of {@link Utils#getContext()}. The *Safe variants may be called from
 * any thread: they post the toast to the main thread.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Shows a short toast at once; call it on the main thread.
     */
    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShortSafe(final CharSequence text) {
        post(text, Toast.LENGTH_SHORT);
    }

    public static void showLongSafe(final CharSequence text) {
        post(text, Toast.LENGTH_LONG);
    }

    /**
     * @param resId a string resource id
     */
    public static void showLongSafe(final int resId) {
        post(Utils.getContext().getResources().getText(resId), Toast.LENGTH_LONG);
    }

    private static void post(final CharSequence text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show(text, duration);
            }
        });
    }

    private static void show(CharSequence text, int duration) {
        Toast.makeText(Utils.getContext(), text, duration).show();
    }
}
