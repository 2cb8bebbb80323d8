package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;

/**
 * Base class for user components. login, logout and dispose must be implemented; switchAccount is
 * an empty default, so a component without it ignores the call and reports nothing.
 */
public abstract class RSAbsUser {

    public RSAbsUser() {
    }

    public abstract void login(Activity activity, String params, RastarCallback callback);

    public abstract void logout(RastarCallback callback);

    public abstract void dispose();

    public void switchAccount(Activity activity, String params, RastarCallback callback) {

    }
}
