package com.solrotra.sdk.oversea.na.bbs;

import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;

/**
 * Forwards the Naver community calls to the NAVER BBS component. The component is looked up on
 * every call; when none is configured, the call does nothing and reports nothing.
 */
public class RastarSdkBbs {

    private static RastarSdkBbs mInstance;

    /** The callback from setNaverCallback; each component gets it before a call. */
    private RastarCallback mNaverCallback;

    private RastarSdkBbs() {
    }

    public static RastarSdkBbs getInstance() {
        synchronized (RastarSdkBbs.class) {
            if (mInstance == null) {
                mInstance = new RastarSdkBbs();
            }
        }
        return mInstance;
    }

    /**
     * Keeps the callback for the component's results; it may be set before init and is handed to
     * the component with each later call.
     */
    public void setNaverCallback(RastarCallback callback) {
        mNaverCallback = callback;
    }

    public void startNaverHome(Context context) {
        RSAbsBbs bbs = getBbs();
        if (bbs != null) {
            bbs.startNaverHome(context);
        }
    }

    public void startNaverWidget(Context context) {
        RSAbsBbs bbs = getBbs();
        if (bbs != null) {
            bbs.startNaverWidget(context);
        }
    }

    public void stopNaverWidget(Context context) {
        RSAbsBbs bbs = getBbs();
        if (bbs != null) {
            bbs.stopNaverWidget(context);
        }
    }

    public void startNaverWrite(Context context) {
        RSAbsBbs bbs = getBbs();
        if (bbs != null) {
            bbs.startNaverWrite(context);
        }
    }

    public void startNaverImageWrite(Context context, String imageUrl) {
        RSAbsBbs bbs = getBbs();
        if (bbs != null) {
            bbs.startNaverImageWrite(context, imageUrl);
        }
    }

    public void startNaverVideoWrite(Context context, String videoUrl) {
        RSAbsBbs bbs = getBbs();
        if (bbs != null) {
            bbs.startNaverVideoWrite(context, videoUrl);
        }
    }

    public void stopNaver(Context context) {
        RSAbsBbs bbs = getBbs();
        if (bbs != null) {
            bbs.stopNaver(context);
        }
    }

    /**
     * @return the NAVER BBS component with the kept callback set, or null when none is configured
     */
    private RSAbsBbs getBbs() {
        RSAbsBbs bbs = (RSAbsBbs) RSComponentFactory
                .createComponent(SDKConstants.CHANNEL_NAVER, SDKConstants.MODULE_BBS);
        if (bbs != null) {
            bbs.setNaverCallback(mNaverCallback);
        }
        return bbs;
    }
}
