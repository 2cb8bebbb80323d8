/*
 * Shares a link, photo or video to Facebook through the SDK's ShareDialog and reports the outcome
 * to a RastarCallback. Both public entry points first check the current access token; if it is
 * missing or past expiry they log in through RSFBUser and continue only on login success,
 * otherwise they report 3003. A share type (1 link, 2 photo, 3 video) or the runtime class of an
 * RSShareContent picks one of three dialog builders. Each builder registers a FacebookCallback on
 * the inherited mFBCallbackManager under RC_FB_SHARE, the same code the constructor registers with
 * RSCallbackManager, and then shows the dialog through InternalAPI.runOnUIThread.
 */
package com.solrotra.sdk.oversea.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.facebook.core.RSFacebook;
import com.solrotra.sdk.oversea.facebook.user.RSFBUser;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;
import com.solrotra.sdk.oversea.na.share.model.RSSharePhotoContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareVideoContent;

/**
 * 分享到 Facebook
 */
class RSFBShareImpl extends RSFacebook {

    private static final String LOG_TAG = "RSFBShareImpl: ";
    /**
     * Created lazily by getInstance; since the constructor is private, this one instance is the
     * only one, so the request-code registration in the constructor runs once.
     */
    private static RSFBShareImpl mInstance = null;

    /**
     * Request code used both for the registration with RSCallbackManager and for every dialog
     * callback registration below; the forwarder passes this same code to mFBCallbackManager,
     * which is how a dialog result reaches the FacebookCallback.
     */
    private static final int RC_FB_SHARE = RSCallbackManagerImpl.RequestCodeOffset.FBShare.toRequestCode();

    /**
     * Registers a forwarder that hands activity results for RC_FB_SHARE to mFBCallbackManager and
     * returns whether that manager consumed them.
     */
    private RSFBShareImpl() {
        RSCallbackManager.getInstance().registerCallbackImpl(RC_FB_SHARE, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return mFBCallbackManager.onActivityResult(RC_FB_SHARE, resultCode, data);
            }
        });
    }

    /**
     * Synchronizes on the class so concurrent first calls still construct a single instance and do
     * not register a second forwarder.
     */
    static RSFBShareImpl getInstance() {
        synchronized (RSFBShareImpl.class) {
            if (mInstance == null) {
                mInstance = new RSFBShareImpl();
            }

            return mInstance;
        }
    }

    /**
     * Shares sharedURI as the kind named by shareType. With a valid token it shares at once;
     * otherwise it logs in first and resumes the same share only when the login reports
     * SDK_LOGIN_SUCCESS.
     */
    public void shareToFacebook(final Activity activity, final Uri sharedURI, final int shareType, final RastarCallback callback) {

        if (!this.isTokenExpires()) {
            this.doShare(activity, sharedURI, shareType, callback);
        } else {
            RSFBUser fbUser = new RSFBUser();
            fbUser.login(activity, "", new RastarCallback() {
                @Override
                public void onResult(@NonNull RastarResult result) {
                    // Cancel and every other non-success code are both reported as 3003, told
                    // apart only by the message; callback may be null, so each report is guarded.
                    switch (result.code) {
                        case StatusCode.SDK_LOGIN_SUCCESS: { // 登录成功
                            // Resumes with the activity, URI, type and callback captured when the
                            // share was first requested.
                            RSFBShareImpl.this.doShare(activity, sharedURI, shareType, callback);
                        }
                        break;
                        case StatusCode.SDK_LOGIN_CANCEL: { // 用户取消登录
                            if (callback != null) {
                                callback.onResult(new RastarResult(3003, null, "Share user canceled."));
                            }
                        }
                        break;
                        default: { // Facebook 登录失败
                            if (callback != null) {
                                callback.onResult(new RastarResult(3003, null, "Share to facebook failed: login to facebook failed.."));
                            }
                        }
                        break;
                    }
                }
            });
        }
    }

    /**
     * Same token check and login fallback as shareToFacebook, but the content object rather than a
     * type code decides the kind of share.
     */
    public void share(final Activity activity, final RSShareContent shareContent, final RastarCallback callback) {
        if (!this.isTokenExpires()) {
            this.doShare(activity, shareContent, callback);
        } else {
            RSFBUser fbUser = new RSFBUser();
            fbUser.login(activity, "", new RastarCallback() {
                @Override
                public void onResult(@NonNull RastarResult result) {
                    // The outcome mapping matches shareToFacebook: success resumes the share,
                    // cancel and any failure both report 3003 with different messages.
                    switch (result.code) {
                        case StatusCode.SDK_LOGIN_SUCCESS: { // 登录成功
                            RSFBShareImpl.this.doShare(activity, shareContent, callback);
                        }
                        break;
                        case StatusCode.SDK_LOGIN_CANCEL: { // 用户取消登录
                            if (callback != null) {
                                callback.onResult(new RastarResult(3003, null, "Share user canceled."));
                            }
                        }
                        break;
                        default: { // Facebook 登录失败
                            if (callback != null) {
                                callback.onResult(new RastarResult(3003, null, "Share to facebook failed: login to facebook failed.."));
                            }
                        }
                        break;
                    }
                }
            });
        }
    }

    /**
     * Maps shareType to a builder: 1 link, 2 photo, 3 video. Any other value, for example 0 or 4,
     * reports 3002 and shows no dialog.
     */
    private void doShare(final Activity activity, final Uri sharedURI, final int shareType, final RastarCallback callback) {
        // 1: link, 2: photo, 3: video
        switch (shareType) {
            case 1: {
                this.shareURLToFacebook(activity, sharedURI, callback);
            }
            break;
            case 2: {
                this.shareImageToFacebook(activity, sharedURI, callback);
            }
            break;
            case 3: {
                this.shareVideoToFacebook(activity, sharedURI, callback);
            }
            break;
            default: {
                if (callback != null) {
                    callback.onResult(new RastarResult(3002, null, "Unknown share type."));
                }
            }
            break;
        }
    }

    /**
     * Picks the builder by the runtime class of shareContent and pulls out the matching URI. A
     * null shareContent fails every instanceof test and so reports 3002, as does any subclass not
     * listed here.
     */
    private void doShare(Activity activity, RSShareContent shareContent, RastarCallback callback) {
        if (shareContent instanceof RSShareLinkContent) {
            this.shareURLToFacebook(activity, ((RSShareLinkContent) shareContent).getLinkUri(), callback);
        } else if (shareContent instanceof RSSharePhotoContent) {
            this.shareImageToFacebook(activity, ((RSSharePhotoContent) shareContent).getPhotoUri(), callback);
        } else if (shareContent instanceof RSShareVideoContent) {
            this.shareVideoToFacebook(activity, ((RSShareVideoContent) shareContent).getVideoUri(), callback);
        } else {
            if (callback != null) {
                callback.onResult(new RastarResult(3002, null, "Unknown share type."));
            }
        }
    }

    /**
     * Shows a link share dialog for linkUri. When ShareDialog.canShow rejects link content, no
     * dialog is built and 3004 is reported instead.
     */
    private void shareURLToFacebook(Activity activity, Uri linkUri, final RastarCallback callback) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // Content and dialog are final so the Runnable posted below can reach them.
            final ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(linkUri)
                    .build();
            final ShareDialog shareDialog = new ShareDialog(activity);
            // The callback is registered before the dialog is shown, so an outcome delivered under
            // RC_FB_SHARE finds it.
            shareDialog.registerCallback(mFBCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (callback != null) {
                        // On success the SDK's result object is serialized with Gson and carried
                        // as the data of a 3001 result.
                        callback.onResult(new RastarResult(3001, new Gson().toJson(result), "Share to facebook success"));
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onResult(new RastarResult(3003, null, "Share user canceled."));
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    if (callback != null) {
                        // The exception text goes both to the caller and, with the same wording,
                        // to InternalAPI.trackingErrorLog2RS under the tag error_share.
                        callback.onResult(new RastarResult(3003, null, String.format("Share to facebook error: %s", e.toString())));
                    }

                    InternalAPI.trackingErrorLog2RS("error_share", String.format("Share to facebook error: %s", e.toString()));
                }
            }, RC_FB_SHARE);
            // Showing happens in a Runnable handed to InternalAPI.runOnUIThread, after the
            // callback registration above has finished.
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    shareDialog.show(shareLinkContent);
                }
            });
        } else {
            if (callback != null) {
                // Reported with 3004 and no data; the message names the Facebook app as the
                // missing requirement.
                callback.onResult(new RastarResult(3004, null, "You need to install Facebook app to share link."));
            }
        }
    }

    /**
     * Same flow as shareURLToFacebook for a single photo: the builder's canShow check, callback
     * registration under RC_FB_SHARE, then a posted show, with 3004 when photos cannot be shown.
     */
    private void shareImageToFacebook(Activity activity, Uri photoUri, final RastarCallback callback) {
        if (ShareDialog.canShow(SharePhotoContent.class)) {

            LogUtils.d(LOG_TAG, "Share photo to Facebook");

            // photoUri is passed as the photo's image URL, and the content holds just this one
            // photo.
            SharePhoto sharePhoto = new SharePhoto.Builder().setImageUrl(photoUri).build();
            final SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
            final ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(mFBCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (callback != null) {
                        callback.onResult(new RastarResult(3001, new Gson().toJson(result), "Share to facebook success"));
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onResult(new RastarResult(3003, null, "Share user canceled."));
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    if (callback != null) {
                        callback.onResult(new RastarResult(3003, null, String.format("Share to facebook error: %s", e.toString())));
                    }

                    // As with links, a photo error is reported to the caller as 3003 and also
                    // logged through trackingErrorLog2RS.
                    InternalAPI.trackingErrorLog2RS("error_share", String.format("Share to facebook error: %s", e.toString()));
                }
            }, RC_FB_SHARE);

            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    shareDialog.show(sharePhotoContent);
                }
            });

        } else {
            LogUtils.d(LOG_TAG + "You need to install Facebook app to share photo.");
            if (callback != null) {
                callback.onResult(new RastarResult(3004, null, "You need to install Facebook app to share photo."));
            }
        }
    }

    /**
     * Same flow again for a video, with the same result codes: 3001 success, 3003 cancel or error,
     * 3004 when video content cannot be shown.
     */
    private void shareVideoToFacebook(Activity activity, Uri videoUri, final RastarCallback callback) {
        if (ShareDialog.canShow(ShareVideoContent.class)) {

            // videoUri is set as the video's local URL, unlike the photo path, which sets an image
            // URL.
            ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(videoUri).build();
            final ShareVideoContent shareVideoContent = new ShareVideoContent.Builder().setVideo(shareVideo).build();

            LogUtils.d(LOG_TAG, "Share video to facebook");

            final ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(mFBCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (callback != null) {
                        callback.onResult(new RastarResult(3001, new Gson().toJson(result), "Share to facebook success"));
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onResult(new RastarResult(3003, null, "Share user canceled."));
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    if (callback != null) {
                        callback.onResult(new RastarResult(3003, null, String.format("Share to facebook error: %s", e.toString())));
                    }

                    // The tracking log uses the error_share tag for every content type, so link,
                    // photo and video errors are not told apart there.
                    InternalAPI.trackingErrorLog2RS("error_share", String.format("Share to facebook error: %s", e.toString()));
                }
            }, RC_FB_SHARE);

            // As in the other builders, show runs only after registerCallback, so the video
            // outcome reaches the callback registered above.
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    shareDialog.show(shareVideoContent);
                }
            });

        } else {
            LogUtils.d(LOG_TAG + "You need to install Facebook app to share video.");
            if (callback != null) {
                callback.onResult(new RastarResult(3004, null, "You need to install Facebook app to share video."));
            }
        }
    }
}
