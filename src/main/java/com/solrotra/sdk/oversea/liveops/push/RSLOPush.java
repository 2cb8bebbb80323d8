/*
 * Adapts the abstract push API to the LiveOps backend. Every method passes its arguments unchanged
 * to RSLOPushImpl.getInstance(), so any number of RSLOPush objects act on one shared state.
 * onResume, onPause and onNewIntent are extra entry points that are not overrides; the core calls
 * them from its lifecycle. Some calls only take effect between init and dispose, because the
 * implementation checks its stored activity.
 */
package com.solrotra.sdk.oversea.liveops.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.push.RSAbsPush;

public class RSLOPush extends RSAbsPush {

    @Override
    public void init(Activity activity) {
        RSLOPushImpl.getInstance().init(activity);
    }

    @Override
    public void enableLiveOpsService(Context context, boolean enable) {
        RSLOPushImpl.getInstance().enableService(context, enable);
    }

    @Override
    public void setLiveOpsTargetUserDate(Context context, String key, String value) {
        // The context argument is not used downstream: the pair is sent through the application
        // context of the activity stored by init. It is silently dropped before init or after
        // dispose.
        RSLOPushImpl.getInstance().setTargetUserDate(context, key, value);
    }

    @Override
    public void setLiveOpsNotificationOption(Context context, int type, int option) {
        RSLOPushImpl.getInstance().setNotificationOption(context, type, option);
    }

    @Override
    public void requestLiveOpsPopupResources(Context context, RastarCallback callback) {
        RSLOPushImpl.getInstance().requestPopupResources(context, callback);
    }

    @Override
    public void dispose() {
        // Only drops the stored activity in the singleton. Afterwards onResume, onNewIntent and
        // targeting calls do nothing until init runs again.
        RSLOPushImpl.getInstance().dispose();
    }

    public void onResume() {
        RSLOPushImpl.getInstance().onResume();
    }

    public void onPause() {
        // Ends the session without checking for an activity, unlike onResume.
        RSLOPushImpl.getInstance().onPause();
    }

    public void onNewIntent(Intent intent) {
        RSLOPushImpl.getInstance().onNewIntent(intent);
    }

    @Override
    public void setLiveOpsNotificationIconStyle(Context context, String smallIcon, String color, int visibility) {
        RSLOPushImpl.getInstance().setNotificationIconStyle(context, smallIcon, color, visibility);
    }

    @Override
    public void setLiveOpsNormalClientPushEvent(Context context, int timeDelayType, String time, int dayRepeat, boolean repeat) {
        RSLOPushImpl.getInstance().setNormalClientPushEvent(context, timeDelayType, time, dayRepeat, repeat);
    }
}
