/*
 * Sends events to AppsFlyer after renaming them: known event names and parameter keys are swapped
 * for AppsFlyer names from two lookup tables filled once in the private constructor, while unknown
 * ones pass through unchanged. Callers reach the single instance through getInstance, and
 * eventTracking builds a fresh parameter map on each call, so the caller's map is not modified.
 */
package com.solrotra.sdk.oversea.appsflyer.track;

import android.content.Context;
import android.support.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.solrotra.sdk.oversea.na.track.RSAbsTrack;

import java.util.HashMap;
import java.util.Map;

class RSAFTrackImpl extends RSAbsTrack {

    private static RSAFTrackImpl mInstance = null;

    private Map<String, String> mEventTypeMap = new HashMap<>();
    private Map<String, String> mParameterNameMap = new HashMap<>();

    private RSAFTrackImpl() {
        initEventTypeMap();
        initParameterNameMap();
    }

    public static RSAFTrackImpl getInstance() {
        synchronized (RSAFTrackImpl.class) {
            if (mInstance == null) {
                mInstance = new RSAFTrackImpl();
            }
            return mInstance;
        }
    }

    /**
     * Example: eventTracking(ctx, "rs_purchase", {rs_revenue=9.99, level=3}) sends af_purchase
     * with {af_revenue=9.99, level=3}. A null or empty eventValue sends an empty map, not null. If
     * the input holds both a key and its target, such as msg and af_param_1, one value overwrites
     * the other depending on map iteration order.
     */
    @Override
    public void eventTracking(Context context, String eventName, @Nullable Map<String, Object> eventValue) {

        // 转换对应的 eventName
        if (mEventTypeMap.containsKey(eventName)) {
            eventName = mEventTypeMap.get(eventName);
        }

        Map<String, Object> tmpValues = new HashMap<>();
        if (eventValue != null && !eventValue.isEmpty()) {
            for (Map.Entry<String, Object> entry : eventValue.entrySet()) {
                if (mParameterNameMap.containsKey(entry.getKey())) {
                    tmpValues.put(mParameterNameMap.get(entry.getKey()), entry.getValue());
                } else {
                    tmpValues.put(entry.getKey(), entry.getValue());
                }
            }
        }


        AppsFlyerLib.getInstance().trackEvent(context, eventName, tmpValues);
    }

    @Override
    public void dispose() {
        // do nothing
    }

    private void initEventTypeMap() {
        mEventTypeMap.put("login", "af_login");
        mEventTypeMap.put("rs_purchase", "af_purchase");
    }

    private void initParameterNameMap() {
        mParameterNameMap.put("rs_revenue", "af_revenue");
        mParameterNameMap.put("rs_currency", "af_currency");
        mParameterNameMap.put("rs_content_type", "af_content_type");
        mParameterNameMap.put("msg", "af_param_1");
    }
}
