package com.solrotra.sdk.oversea.na.module.pay.function.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that notifies its listener via a call to
 * {@link PurchasesUpdatedListener#onPurchasesUpdated()} whenever a broadcast is received.
 */

public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * Action of the broadcast telling that purchases have been updated.
     */
    public static final String PURCHASES_UPDATED_ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    private final PurchasesUpdatedListener listener;

    public IabBroadcastReceiver(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is never checked, so any broadcast delivered here fires the
        // callback. A null listener makes this a no-op.
        if (listener != null) {
            listener.onPurchasesUpdated();
        }
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated();
    }
}
