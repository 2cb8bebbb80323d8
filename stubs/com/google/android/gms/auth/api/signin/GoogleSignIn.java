// Stand-in for Google Sign-In's GoogleSignIn: makes clients and reads the account back from the
// stand-in sign-in activity's result; a result without one fails with SIGN_IN_CANCELLED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : (GoogleSignInAccount) data.getSerializableExtra(SignInHubActivity.EXTRA_ACCOUNT);
        if (account == null) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        return Tasks.forResult(account);
    }
}
