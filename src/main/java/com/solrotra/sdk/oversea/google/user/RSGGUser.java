/*
 * Thin user-module adapter. Login, logout and dispose each forward to the single shared
 * RSGGUserImpl instance, so all sign-in state lives there, however many RSGGUser objects exist.
 */
package com.solrotra.sdk.oversea.google.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

public class RSGGUser extends RSAbsUser {
    @Override
    public void login(Activity activity, String userInfo, RastarCallback rastarCallback) {
        RSGGUserImpl.getInstance().login(activity, userInfo, rastarCallback);
    }

    @Override
    public void logout(RastarCallback rastarCallback) {
        RSGGUserImpl.getInstance().logout(rastarCallback);
    }

    @Override
    public void dispose() {
        RSGGUserImpl.getInstance().dispose();
    }
}
