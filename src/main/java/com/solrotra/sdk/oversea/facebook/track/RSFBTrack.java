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
    }

    @Override
    public void eventTracking(Context context, String eventName, @Nullable Map<String,Object> params) {
    }

    @Override
    public void dispose() {
        // Only disposal reaches the shared RSFBTrackImpl; initialize and eventTracking here record
        // nothing.
        RSFBTrackImpl.getInstance().dispose();
    }
}
