// Stand-in for the Facebook SDK's FacebookActivity (login and share dialogs): finishes at once.
// A login returns RESULT_OK with the stand-in user's token (granting the asked permissions) and
// profile, whose link comes only with the user_link permission, as Facebook gives it; a share
// returns RESULT_OK with a post id "<user id>_<n>". When a test has set cancelNext, it returns
// RESULT_CANCELED instead.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class FacebookActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_SHARE = "share";
    public static final String EXTRA_ACCESS_TOKEN = "accessToken";
    public static final String EXTRA_PROFILE = "profile";
    public static final String EXTRA_POST_ID = "postId";

    /** The stand-in user's id; a test may set another one. The token is "stand-in-fb-token-" + id. */
    public static String userId = "10000000000000001";
    /** Set by a test: the next login or share is cancelled (the switch then clears itself). */
    public static boolean cancelNext;

    private static int postCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cancelNext) {
            cancelNext = false;
            setResult(RESULT_CANCELED);
        } else if (getIntent().getBooleanExtra(EXTRA_SHARE, false)) {
            Intent data = new Intent();
            data.putExtra(EXTRA_POST_ID, userId + "_" + (++postCount));
            setResult(RESULT_OK, data);
        } else {
            ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            Date expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
            Intent data = new Intent();
            data.putExtra(EXTRA_ACCESS_TOKEN, new AccessToken("stand-in-fb-token-" + userId, userId,
                    permissions == null ? new ArrayList<String>() : permissions, expires));
            data.putExtra(EXTRA_PROFILE, new Profile(userId, "Stand-in", null, "User", "Stand-in User",
                    permissions == null || !permissions.contains("user_link") ? null
                            : Uri.parse("https://www.facebook.com/app_scoped_user_id/" + userId + "/")));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
