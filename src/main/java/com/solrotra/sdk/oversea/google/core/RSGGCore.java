/*
 * Connects the SDK core to Google Play services. init sends the activity and callback to the
 * Google pay layer and does not use appId. dispose tears down the pay and user modules. Play
 * services availability is checked directly.
 */
package com.solrotra.sdk.oversea.google.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.solrotra.sdk.oversea.google.pay.RSGGPay;
import com.solrotra.sdk.oversea.google.user.RSGGUser;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;

public class RSGGCore extends RSAbsCore {

    @Override
    public void init(Activity activity, String appId, RastarCallback callback) {
        // RSGGPay keeps no state of its own and forwards every call to one shared RSGGPayImpl, so
        // this fresh instance sets up the same billing state that later pay and dispose calls use.
        RSGGPay rsggPay = new RSGGPay();
        rsggPay.initialize(activity, callback);
    }

    @Override
    public void dispose() {
        // Disposing a new RSGGPay still disposes the shared billing singleton, because each
        // RSGGPay method forwards to it.
        RSGGPay rsggPay = new RSGGPay();
        rsggPay.dispose();
        RSGGUser rsggUser = new RSGGUser();
        rsggUser.dispose();
    }

    @Override
    public void getGoogleAdvertisingID(Context context, RastarCallback callback) {
    }

    @Override
    public boolean isGooglePlayServiceAvailable(Context context) {
        // A null context counts as unavailable.
        return context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
