package com.solrotra.sdk.oversea.na.bbs;

import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;

/**
 * Base class for BBS (community board) components. Every hook is an empty default, so a component
 * without that feature ignores the call.
 */
public abstract class RSAbsBbs {

    public RSAbsBbs() {
    }

    /** Gives the component the callback for its results. */
    public void setNaverCallback(RastarCallback callback) {

    }

    public void startNaverHome(Context context) {

    }

    public void startNaverWidget(Context context) {

    }

    public void stopNaverWidget(Context context) {

    }

    public void startNaverWrite(Context context) {

    }

    public void startNaverImageWrite(Context context, String imageUrl) {

    }

    public void startNaverVideoWrite(Context context, String videoUrl) {

    }

    public void stopNaver(Context context) {

    }
}
