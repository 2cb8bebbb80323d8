/*
 * Connects the LiveOps push module to the SDK core lifecycle. Each override builds a fresh
 * RSLOPush, which forwards to the shared RSLOPushImpl singleton, so these short-lived objects hold
 * no state of their own. init must run before onResume or onNewIntent have any effect, because
 * both depend on the activity that init stores.
 */
package com.solrotra.sdk.oversea.liveops.core;

import android.app.Activity;
import android.content.Intent;

import com.solrotra.sdk.oversea.liveops.push.RSLOPush;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;

public class RSLOCore extends RSAbsCore {
    @Override
    public void init(Activity activity, String appKey, RastarCallback rastarCallback) {
        // Only the activity is passed on; appKey and rastarCallback are not used, and super.init
        // is not called.
        new RSLOPush().init(activity);
    }

    @Override
    public void onResume() {
        // The base class runs first in onResume, onPause and onNewIntent, and the push module runs
        // after it.
        super.onResume();
        new RSLOPush().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        new RSLOPush().onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        new RSLOPush().onNewIntent(intent);
    }

    @Override
    public void dispose() {
        // Clears the activity held by the push singleton; super.dispose is not called here.
        new RSLOPush().dispose();
    }
}
