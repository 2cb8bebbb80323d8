/*
 * Singleton entry point for sharing that extends RSAbsShare but only forwards work. Both share
 * paths first check that RastarSdkCore reports a successful init. They then get the platform
 * component from RSComponentFactory under the "SHARE" kind and run its method on the UI thread. If
 * either check fails, code 3002 goes to the callback, when there is one, and nothing is
 * dispatched.
 */
package com.solrotra.sdk.oversea.na.share;

import android.app.Activity;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

public class RastarSdkShare extends RSAbsShare{

    /**
     * It is created eagerly when the class loads, so getInstance needs no locking.
     */
    private final static RastarSdkShare mInstance = new RastarSdkShare();

    private RastarSdkShare() {
        super();
    }

    public static RastarSdkShare getInstance() {
        return mInstance;
    }

    /**
     * Nothing is held here to release, because the platform components are fetched on each call.
     */
    @Override
    public void dispose() {

    }

    @Override
    public void shareToFacebook(final Activity activity,final Uri uri, final int shareType,final RastarCallback callback) {
        if (!RastarSdkCore.getInstance().isInitSuccess()){
            if (callback != null) {
                callback.onResult(new RastarResult<String>(3002, null, "Sdk not initialize!"));
            }
            return;
        }
        final RSAbsShare fbShare = (RSAbsShare) RSComponentFactory.createComponent("FACEBOOK", "SHARE");
        // This uses the same code 3002 as the not-initialized case but an empty message, so only
        // the message tells the two apart.
        if (fbShare == null){
            if (callback != null) {
                callback.onResult(new RastarResult<String>(3002, null, ""));
            }
            return;
        }
        // The work is posted to the UI thread, so the method returns before sharing starts, and
        // results arrive only through the callback.
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                fbShare.shareToFacebook(activity, uri, shareType, callback);
            }
        });
    }

    /**
     * Share you content to other platform
     *
     * @param content share content
     * @param type which platform you want to share to
     * @param callback callback
     */
    public void share(final Activity activity, final RSShareContent content, String type, final RastarCallback callback) {
        if (!RastarSdkCore.getInstance().isInitSuccess()){
            if (callback != null) {
                callback.onResult(new RastarResult<String>(3002, null, "Sdk not initialize!"));
            }
            return;
        }
        // type is used directly as the platform key; an unsupported key "X" gives the message
        // "Share platform X not supported".
        final RSAbsShare share = (RSAbsShare) RSComponentFactory.createComponent(type, "SHARE");
        if (share == null){
            if (callback != null) {
                callback.onResult(new RastarResult<String>(3002, null, String.format("Share platform %s not supported" , type)));
            }
            return;
        }
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                share.share(activity, content, callback);
            }
        });
    }
}
