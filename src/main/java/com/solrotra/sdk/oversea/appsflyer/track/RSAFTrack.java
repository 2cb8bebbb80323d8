/*
 * Exposes the track interface of RSAbsTrack by passing each event and the dispose call straight to
 * the lazily created RSAFTrackImpl singleton, which does the actual AppsFlyer reporting.
 */
package com.solrotra.sdk.oversea.appsflyer.track;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solrotra.sdk.oversea.na.track.RSAbsTrack;

import java.util.Map;

public class RSAFTrack extends RSAbsTrack {

    @Override
    public void eventTracking(Context context, String eventName, @Nullable Map<String, Object> eventValue) {
        RSAFTrackImpl.getInstance().eventTracking(context, eventName, eventValue);
    }

    @Override
    public void dispose() {
        RSAFTrackImpl.getInstance().dispose();
    }
}
