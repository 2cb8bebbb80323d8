package com.solrotra.sdk.oversea.na.framework.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message the user must confirm: title, text and one OK button.
 */
public class TipsDialog {

    /**
     * Shows the dialog; it closes only through its button, which then calls listener.
     */
    public static void showTipsDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, listener)
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
