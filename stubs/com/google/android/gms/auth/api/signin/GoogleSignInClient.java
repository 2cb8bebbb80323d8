// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in Intent starts the stand-in
// SignInHubActivity; signing out has nothing to clear.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, SignInHubActivity.class);
        if (options.serverClientId != null) {
            intent.putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        }
        return intent;
    }

    /**
     * Finishes at once and clears nothing, unlike the real client, which signs the account out
     * asynchronously.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
