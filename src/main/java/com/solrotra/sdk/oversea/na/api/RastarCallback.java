package com.solrotra.sdk.oversea.na.api;

import android.support.annotation.NonNull;

/**
 * Receives every result that the SDK reports to the game (init, login, pay, share, ...).
 */
public interface RastarCallback {

    void onResult(@NonNull RastarResult result);
}
