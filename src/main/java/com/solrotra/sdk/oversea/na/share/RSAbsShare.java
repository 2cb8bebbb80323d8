package com.solrotra.sdk.oversea.na.share;

import android.app.Activity;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

/**
 * Base class for share components. shareToFacebook must be implemented; dispose and share are
 * empty defaults, so a component without them ignores the call.
 */
public abstract class RSAbsShare {

    public RSAbsShare() {
    }

    public void dispose() {

    }

    public abstract void shareToFacebook(Activity activity, Uri sharedURI, int shareType, RastarCallback callback);

    public void share(Activity activity, RSShareContent shareContent, RastarCallback callback) {

    }
}
