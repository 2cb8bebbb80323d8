/*
 * Exposes the share interface of RSAbsShare by delegating both the URI-and-type share and the
 * content-object share to the RSFBShareImpl singleton, which handles login, dialog creation and
 * result reporting.
 */
package com.solrotra.sdk.oversea.facebook.share;

import android.app.Activity;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.share.RSAbsShare;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

public class RSFBShare extends RSAbsShare {

    @Override
    public void shareToFacebook(Activity activity, Uri sharedURI, int shareType, RastarCallback callback) {
        RSFBShareImpl.getInstance().shareToFacebook(activity, sharedURI, shareType, callback);
    }

    @Override
    public void share(Activity activity, RSShareContent shareContent, RastarCallback callback) {
        RSFBShareImpl.getInstance().share(activity, shareContent, callback);
    }
}
