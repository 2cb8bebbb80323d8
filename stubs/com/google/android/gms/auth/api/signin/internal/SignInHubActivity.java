// Stand-in for Google Sign-In's SignInHubActivity (the account chooser): signs in a stand-in user
// at once and finishes with RESULT_OK and the account in the result's extras, or with
// RESULT_CANCELED when a test has set cancelNext.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    /** The stand-in user's account id; a test may set another one. */
    public static String userId = "109876543210987654321";
    public static String displayName = "Stand-in Player";
    /** Set by a test: the next sign-in is cancelled (the switch then clears itself). */
    public static boolean cancelNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cancelNext) {
            cancelNext = false;
            setResult(RESULT_CANCELED);
        } else {
            // An ID token only when the options asked for one (a server client id).
            String idToken = getIntent().hasExtra(EXTRA_SERVER_CLIENT_ID) ? "stand-in-id-token-" + userId : null;
            Intent data = new Intent();
            data.putExtra(EXTRA_ACCOUNT, new GoogleSignInAccount(userId, displayName, idToken));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
