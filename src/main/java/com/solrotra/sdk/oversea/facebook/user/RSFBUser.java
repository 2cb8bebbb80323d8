/*
 * Adapts the RSAbsUser login interface to Facebook by delegating login, logout and dispose to the
 * shared RSFBUserImpl, which holds all the login wiring.
 */
package com.solrotra.sdk.oversea.facebook.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

public class RSFBUser extends RSAbsUser {

    @Override
    public void login(Activity activity, String scope, RastarCallback callback) {

        RSFBUserImpl.getInstance().login(activity, callback);
    }

    @Override
    public void logout(RastarCallback callback) {
        RSFBUserImpl.getInstance().logout();
    }

    @Override
    public void dispose() {
        RSFBUserImpl.getInstance().dispose();
    }

}
