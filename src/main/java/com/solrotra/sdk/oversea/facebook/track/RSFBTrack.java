/*
 * Exposes Facebook event tracking through the RSAbsTrack interface. It forwards initialize,
 * eventTracking and dispose to the one shared RSFBTrackImpl, so every RSFBTrack object drives the
 * same logger. initialize must run before eventTracking.
 */
package com.solrotra.sdk.oversea.facebook.track;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solrotra.sdk.oversea.na.track.RSAbsTrack;

import java.util.Map;

/**
 * facebook 数据追踪
 */

public class RSFBTrack extends RSAbsTrack {

    public void initialize(Context context) {
        RSFBTrackImpl.getInstance().initialize(context);
    }

    @Override
    public void eventTracking(Context context, String eventName, @Nullable Map<String,Object> params) {
        RSFBTrackImpl.getInstance().eventTracking(context, eventName, params);
    }

    @Override
    public void dispose() {
        RSFBTrackImpl.getInstance().dispose();
    }
}
