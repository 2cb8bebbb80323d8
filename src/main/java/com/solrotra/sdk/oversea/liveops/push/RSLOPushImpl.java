/*
 * Wraps the IgawLiveOps and IgawCommon calls behind a lazily created singleton that remembers the
 * activity given to init. init tags the user with the SDK device id when one exists, initializes
 * LiveOps and applies a fixed notification option. onResume starts the tracking session and
 * onPause ends it. The stored activity gates the resume, new-intent and targeting calls, and
 * dispose clears it.
 */
package com.solrotra.sdk.oversea.liveops.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceIdUtil;

final class RSLOPushImpl {
    /**
     * Assigned only inside getInstance and never reset. dispose clears mActivity but keeps this
     * object, so it lives as long as the class is loaded.
     */
    private static RSLOPushImpl mInstance = null;
    /**
     * Activity from the most recent init; null before init and after dispose.
     */
    private Activity mActivity;

    private RSLOPushImpl() {
    }

    static RSLOPushImpl getInstance() {
        // Checking and assigning under the class lock means concurrent first callers all get the
        // same instance.
        synchronized (RSLOPushImpl.class) {
            if (mInstance == null) {
                mInstance = new RSLOPushImpl();
            }
            return mInstance;
        }
    }

    public void init(Activity activity) {

        mActivity = activity;
        LogUtils.d("RSLOPushImpl.init()");
        String userId = new DeviceIdUtil(activity).getSDKDeviceId();
        // If the device id is null or empty, no user id is set, but LiveOps is still initialized
        // below.
        if (!TextUtils.isEmpty(userId)) {
            IgawCommon.setUserId(activity, userId);
            LogUtils.d("RSLOPushImpl: setUserId - userId = " + userId);
        }
        IgawLiveOps.initialize(activity);
        // Applies a fixed option right after initialize. A later setNotificationOption call
        // reaches the same LiveOps method with the caller's values.
        IgawLiveOps.setNotificationOption(activity, 1, -1);

    }

    public void onResume(){
        if(mActivity != null){
            // resume runs before startSession. Both calls are skipped entirely when init has not
            // run.
            IgawLiveOps.resume(mActivity);
            IgawCommon.startSession(mActivity);
        }
    }

    public void onNewIntent(Intent intent){
        if(mActivity != null){
            IgawLiveOps.onNewIntent(mActivity,intent);
        }
    }

    public void onPause(){
        IgawCommon.endSession();
    }

    public void enableService(Context context, boolean enable){
        IgawLiveOps.enableService(context, enable);
    }

    public void setTargetUserDate(Context context,String identity,String targetValue){
        if(mActivity != null){
            // The context parameter is ignored in favour of the stored activity's application
            // context. flush is called right after each single targeting pair is set.
            IgawLiveOps.setTargetingData(mActivity.getApplicationContext(),identity,targetValue);
            IgawLiveOps.flush(mActivity.getApplicationContext());
        }
    }

    public void setNotificationOption(Context context,int type,int option){
        IgawLiveOps.setNotificationOption(context,type,option);
    }

    public void requestPopupResources(Context context, final RastarCallback callback){
        IgawLiveOps.requestPopupResource(context, new LiveOpsPopupResourceEventListener() {
            /**
             * 이 Method를 통해, 요청한 LivePopup 정보를 수신합니다.
             * @param isReceivePopupResource 요청한 LivePopup 정보 수신에 대한 결과입니다.
             */
            @Override
            public void onReceiveResource(boolean isReceivePopupResource) {
                Log.d("liveops", "isReceivePopupResource? :: " + isReceivePopupResource);
                // The callback must be non-null, since it is invoked without a check. It always
                // gets code 200 and "success"; the received flag only appears in the message text,
                // for example "isReceivePopupResource ==false".
                callback.onResult(new RastarResult(200,"isReceivePopupResource ==" + isReceivePopupResource,"success"));


            }
            });
    }

    public void setNotificationIconStyle(Context context,String smallIcon, String color, int visibility){
        IgawLiveOps.setNotificationIconStyle(context,smallIcon,color,visibility);
    }

    public void dispose(){
        // Only the activity reference is dropped; init must run again before the gated calls work.
        mActivity = null;
    }

    public void setNormalClientPushEvent(Context context, int timeDelayType, String time, int dayRepeat, boolean repeat){
        IgawLiveOps.setNormalClientPushEvent(context,timeDelayType,time,dayRepeat,repeat);
    }
}
