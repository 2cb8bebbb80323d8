/*
 * Base for payment implementations: subclasses must supply pay and dispose, while the billing
 * checks and the supplement-delivery hook do nothing by default.
 */
package com.solrotra.sdk.oversea.na.pay;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;

public abstract class RSAbsPay {

    public abstract void pay(@NonNull final Activity activity, @NonNull final PayInfo payInfo, RastarCallback callback);

    public void notifySupplementDelivery() {

    }

    public void isBillingSupportedAsync(Activity activity, RastarCallback callback){

    }

    /**
     * Reports billing as unavailable unless a subclass overrides it.
     */
    public boolean isBillingServiceAvailable(Context context){
        return false;
    }

    public abstract void dispose();

}
