/*
 * A thin pay facade: each method passes its arguments unchanged to the single RSGGPayImpl
 * instance, so any number of RSGGPay objects share one billing state. initialize has to run before
 * dispose, because disposal writes out the purchase queue that initialize creates.
 */
package com.solrotra.sdk.oversea.google.pay;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.RSAbsPay;

public class RSGGPay extends RSAbsPay {

    /**
     * Not part of the RSAbsPay overrides below, so callers must hold an RSGGPay, not just an
     * RSAbsPay, to reach it.
     */
    public void initialize(final Activity activity, final RastarCallback callback) {
        RSGGPayImpl.getInstance().initialize(activity, callback);
    }

    @Override
    public void pay(@NonNull Activity activity, @NonNull PayInfo payInfo, RastarCallback callback) {
        RSGGPayImpl.getInstance().pay(activity, payInfo, callback);
    }

    @Override
    public void dispose() {
        RSGGPayImpl.getInstance().dispose();
    }

    @Override
    public void notifySupplementDelivery() {
        RSGGPayImpl.getInstance().notifySupplementDelivery();
    }

    @Override
    public boolean isBillingServiceAvailable(Context context) {
        return RSGGPayImpl.getInstance().isBillingServiceAvailable(context);
    }
}
