// Stand-in for the IGAWorks SDK's IgawCommon: records the user id it is given and whether a
// session is running, in public static fields.
package com.igaworks;

import android.app.Activity;
import android.content.Context;

public final class IgawCommon {
    public static volatile String userId;
    public static volatile boolean sessionStarted;

    private IgawCommon() {
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void startSession(Activity activity) {
        sessionStarted = true;
    }

    public static void endSession() {
        sessionStarted = false;
    }
}
