package com.solrotra.sdk.oversea.na.module.floatwindow.floatutils.util;

import android.content.Context;
import android.view.WindowManager;

/**
 * Picks the window type of the float ball.
 */
public class SmartFloatUtil {

    private SmartFloatUtil() {
    }

    /**
     * The ball is a panel over the activity's window, added through the activity's WindowManager
     * like the hide dialog and the under view; this type needs no overlay permission.
     *
     * @param context the activity the ball belongs to
     * @return {@link WindowManager.LayoutParams#TYPE_APPLICATION_PANEL}
     */
    public static int askType(Context context) {
        return WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
    }
}
