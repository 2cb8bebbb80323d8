// Stand-in for the Facebook SDK's AccessToken: the stand-in user's token, set as current by a
// stand-in login and cleared by logOut.
package com.facebook;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the current token only in a static field, unlike the Facebook SDK, which also caches it
 * and tells AccessTokenTrackers.
 */
public final class AccessToken implements Serializable {
    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final HashSet<String> permissions;
    private final Date expires;

    AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = new HashSet<>(permissions);
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Date getExpires() {
        return expires;
    }
}
