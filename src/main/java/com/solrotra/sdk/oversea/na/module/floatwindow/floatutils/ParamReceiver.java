/*
 * Implementers receive their arguments packed into an Android Bundle through one method.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.floatutils;

import android.os.Bundle;

/**
 * 用来接收传参
 */
public interface ParamReceiver {
    void onParamReceive(Bundle bundle);
}
