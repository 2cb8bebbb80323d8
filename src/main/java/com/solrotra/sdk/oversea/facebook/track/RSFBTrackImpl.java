/*
 * Sends purchase events to the Facebook App Events logger through one lazily created shared
 * instance. initialize builds the logger from a Context and must come before eventTracking, which
 * otherwise dereferences a null logger. Only the event name rs_purchase is acted on: its revenue
 * and currency are read from the params map and passed to logPurchase. Every other event name, and
 * a null map, does nothing.
 */
package com.solrotra.sdk.oversea.facebook.track;

import android.content.Context;
import android.support.annotation.Nullable;

import com.facebook.appevents.AppEventsLogger;
import com.solrotra.sdk.oversea.na.track.RSAbsTrack;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * facebook 数据采集
 */

class RSFBTrackImpl extends RSAbsTrack {

    private AppEventsLogger facebookLogger;
    private static RSFBTrackImpl mInstance;

    /**
     * Creation is guarded by the class lock, so concurrent first calls still produce a single
     * instance.
     */
    public static RSFBTrackImpl getInstance() {
        synchronized (RSFBTrackImpl.class) {
            if (mInstance == null) {
                mInstance = new RSFBTrackImpl();
            }
        }
        return mInstance;
    }

    private RSFBTrackImpl() {
        initEventTypeMap();
        initParameterNameMap();
    }

    public void initialize(Context context) {
        // 创建 Facebook 事件记录器
        facebookLogger = AppEventsLogger.newLogger(context);
    }

    @Override
    public void eventTracking(Context context, String eventName, @Nullable Map<String,Object> params) {

        /* financial */
        if ("rs_purchase".equals(eventName)) {
            /* financial: purchase */

            if (params != null) {
                // The value is turned into text and then parsed, so both numbers and numeric
                // strings work: 9.99 or "9.99" becomes BigDecimal 9.99. A missing key gives the
                // text "null", and parseDouble throws NumberFormatException.
                BigDecimal revenue = BigDecimal.valueOf(Double.parseDouble(String.valueOf(params.get("rs_revenue"))));
                // rs_currency must be an ISO 4217 code such as USD, or Currency.getInstance throws
                // IllegalArgumentException, as it also does when the key is missing.
                Currency currency = Currency.getInstance(String.valueOf(params.get("rs_currency")));

                facebookLogger.logPurchase(revenue, currency);

            }
        }
        /* financial end */
    }


    @Override
    public void dispose() {

    }


    private Map<String, String> mEventTypeMap = new HashMap<>();

    /**
     * 初始化EventType的映射
     */
    private void initEventTypeMap() {

    }

    private Map<String, String> mParameterNameMap = new HashMap<>();

    /**
     * 初始化ParameterName的映射
     */
    private void initParameterNameMap() {

    }


}
