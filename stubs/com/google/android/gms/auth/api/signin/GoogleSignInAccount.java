// Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in stand-in user, carried in the
// sign-in activity's result Intent.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String displayName;
    private final String idToken;

    public GoogleSignInAccount(String id, String displayName, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Null unless the options asked for an ID token.
     */
    public String getIdToken() {
        return idToken;
    }
}
