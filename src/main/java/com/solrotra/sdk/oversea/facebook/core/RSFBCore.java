/*
 * Initializes Facebook support for an activity: the Facebook SDK is initialized only when it
 * reports not yet initialized, so a repeated init skips that step, and then a new RSFBTrack is
 * initialized; dispose hands cleanup to a new RSFBUser.
 */
package com.solrotra.sdk.oversea.facebook.core;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.solrotra.sdk.oversea.facebook.track.RSFBTrack;
import com.solrotra.sdk.oversea.facebook.user.RSFBUser;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;

public class RSFBCore extends RSAbsCore {

    @Override
    public void init(Activity activity, String id, RastarCallback callback) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity);
        }

        new RSFBTrack().initialize(activity);
    }

    @Override
    public void dispose() {
        new RSFBUser().dispose();
    }
}
