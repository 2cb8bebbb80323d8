package com.solrotra.sdk.oversea.na.core;

import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;

/**
 * Creates channel components from the loaded channel configuration.
 */
public class RSComponentFactory {

    private static final String TAG = "RSComponentFactory";

    private RSComponentFactory() {
    }

    /**
     * Creates a new instance of the component that the configuration names for this channel and
     * module, through its public no-arg constructor.
     *
     * @param channel channel, e.g. "GOOGLE"
     * @param module  module, e.g. "USER"
     * @return the component, or null when none is configured or its class cannot be instantiated
     */
    public static Object createComponent(String channel, String module) {
        RSComponent component = RastarSdkCore.getInstance().getComponent(channel, module);
        if (component == null || TextUtils.isEmpty(component.getValue())) {
            return null;
        }
        try {
            return Class.forName(component.getValue()).getConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            LogUtils.e(TAG, "Create component " + component + " error: " + e);
            return null;
        }
    }
}
