/*
 * Base for the Facebook features, giving each subclass instance its own CallbackManager for
 * routing dialog results and two checks on the SDK's current access token.
 */
package com.solrotra.sdk.oversea.facebook.core;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;

public class RSFacebook {

    // 读权限
    protected static final String[] READ_PERMISSION = new String[]{"public_profile"};
    protected final CallbackManager mFBCallbackManager = CallbackManager.Factory.create();

    /**
     * 检查 AccessToken 是否拥有对应的权限
     *
     * @param permission 权限
     * @return 是否拥有
     */
    protected boolean hasPermission(String permission) {

        boolean hasPermission = false;

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null) {
            if (accessToken.getPermissions().contains(permission)) {
                hasPermission = true;
            }
        }

        return hasPermission;
    }

    /**
     * 检查 AccessToken 是否过期
     *
     * @return 是否过期
     */
    protected boolean isTokenExpires() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // The comparison is strict: with an expiry of 1000 ms, a clock reading 1000 still counts
        // as valid and 1001 as expired; no token at all counts as expired.
        return accessToken == null || System.currentTimeMillis() > accessToken.getExpires().getTime();
    }
}
