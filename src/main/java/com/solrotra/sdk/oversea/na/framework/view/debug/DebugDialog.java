package com.solrotra.sdk.oversea.na.framework.view.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;

/**
 * Shows SDK errors to the developer in a plain dialog while the SDK's debug switch
 * (RastarSdkCore.DEBUG_STATUS) is on; does nothing otherwise.
 */
public class DebugDialog {

    /**
     * @param type the error kind, used as the title (e.g. "error_init")
     * @param msg  the details
     */
    public static void showDebugDialog(final Context context, final String type, final String msg) {
        if (!RastarSdkCore.DEBUG_STATUS || !(context instanceof Activity)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(context)
                        .setTitle(type)
                        .setMessage(msg)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
