/*
 * Runs Facebook login and reports the outcome to a RastarCallback as a RastarResult. The single
 * instance's constructor registers a handler for Facebook's login request code with
 * RSCallbackManager, so activity results are forwarded to the inherited mFBCallbackManager. login
 * attaches a FacebookCallback to that manager, ends any current session, then starts a
 * read-permission login on the UI thread. On success the token, user id and, when available,
 * profile names are serialized to JSON. If the profile is not yet loaded, a ProfileTracker defers
 * the callback until the profile changes. Cancel and error outcomes map to their own status codes.
 */
package com.solrotra.sdk.oversea.facebook.user;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.facebook.core.RSFacebook;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook 登录授权
 */

class RSFBUserImpl extends RSFacebook {

    private final static String LOG_TAG = "RSFBUserImpl : ";

    private static RSFBUserImpl mInstance;

    /**
     * The request code Facebook's SDK uses for its login activity; registering under it routes
     * that activity's result back to this class.
     */
    private final static int RC_FB_LOGIN = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();

    static RSFBUserImpl getInstance() {
        synchronized (RSFBUserImpl.class) {
            if (mInstance == null) {
                mInstance = new RSFBUserImpl();
            }
        }

        return mInstance;
    }

    private RSFBUserImpl() {
        super();
        // Runs once, because the private constructor is only reached from the guarded getInstance.
        RSCallbackManager.getInstance().registerCallbackImpl(RC_FB_LOGIN, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // Returns whether the Facebook callback manager handled the result.
                return mFBCallbackManager.onActivityResult(RC_FB_LOGIN, resultCode, data);
            }
        });
    }

    public void login(final Activity activity, final RastarCallback callback) {
        // Must be registered before the login starts at the runOnUIThread step, so the result has
        // a receiver.
        LoginManager.getInstance().registerCallback(mFBCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // A null result or token falls to the else branch and is reported as a login
                // failure.
                if (loginResult != null && loginResult.getAccessToken() != null) {

                    // With a null callback, a successful login produces no result at all.
                    if (callback != null) {

                        final AccessToken accessToken = loginResult.getAccessToken();

                        // Declared final so the anonymous ProfileTracker can fill the same map
                        // later.
                        final Map<String, Object> accountInfo = new HashMap<>();

                        accountInfo.put("access_token", accessToken.getToken());
                        accountInfo.put("id", accessToken.getUserId());

                        Profile profile = Profile.getCurrentProfile();
                        if (profile != null) {

                            LogUtils.d(LOG_TAG + "updateCallback. profile != null");
                            LogUtils.d(LOG_TAG + "updateCallback. accessToken != null");

                            accountInfo.put("first_name", profile.getFirstName());
                            accountInfo.put("last_name", profile.getLastName());
                            accountInfo.put("middle_name", profile.getMiddleName());
                            accountInfo.put("name", profile.getName());
                            // Gson leaves out null map values by default, so a profile without a
                            // middle name or link yields JSON without those keys.
                            accountInfo.put("link_uri", profile.getLinkUri() == null ? null : profile.getLinkUri().toString());

                            // Code 2001 means success. The JSON always holds access_token and id,
                            // and holds the profile names and any link_uri when a profile is
                            // available.
                            callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_SUCCESS, new Gson().toJson(accountInfo), "Login facebook error: result data is null"));
                        } else {

                            // 当前资料尚未加载，等待资料变更后再回调
                            new ProfileTracker() {
                                // A ProfileTracker starts tracking when constructed, so this fires
                                // on the next profile change. A null new profile still reports
                                // success, with only access_token and id.
                                @Override
                                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                    if (currentProfile != null) {

                                        LogUtils.d(LOG_TAG + "updateCallback. profile != null");
                                        LogUtils.d(LOG_TAG + "updateCallback. accessToken != null");

                                        accountInfo.put("first_name", currentProfile.getFirstName());
                                        accountInfo.put("last_name", currentProfile.getLastName());
                                        accountInfo.put("middle_name", currentProfile.getMiddleName());
                                        accountInfo.put("name", currentProfile.getName());
                                        accountInfo.put("link_uri", currentProfile.getLinkUri() == null ? null : currentProfile.getLinkUri().toString());

                                    }
                                    callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_SUCCESS, new Gson().toJson(accountInfo), "Login facebook error: result data is null"));


                                    // Stopping after the first change keeps later profile updates
                                    // from invoking the callback a second time.
                                    if (isTracking()) {
                                        stopTracking();
                                    }
                                }
                            };

                        }

                    }
                } else {
                    if (callback != null) {
                        // Failure is reported to the callback first, then shown in the debug
                        // dialog and logged.
                        callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL, null, "Login facebook error: result data is null"));
                    }
                    InternalAPI.showDebugDialog(activity, "error_login", "Login facebook error: result data is null");
                    InternalAPI.trackingErrorLog2RS("error_share", "Login facebook error: result data is null");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // A user cancel returns a null data payload.
                    callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_CANCEL, null, "Login facebook user canceled."));
                }
            }

            @Override
            public void onError(FacebookException error) {
                // The debug dialog is only shown when a callback exists, while the error log below
                // is always sent.
                if (callback != null) {
                    String errorMsg = String.format("Login facebook error: %s", error.toString());
                    callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL, null, errorMsg));
                    InternalAPI.showDebugDialog(activity, "error_login", errorMsg);
                }
                InternalAPI.trackingErrorLog2RS("error_share", String.format("Login facebook error: %s", error.toString()));
            }
        });
        // 先登出当前会话，再重新发起登录
        LoginManager.getInstance().logOut();
        // Registration and logout run on the caller's thread, while the login UI is launched on
        // the UI thread with the inherited READ_PERMISSION list.
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(READ_PERMISSION));
            }
        });
    }

    /**
     * Ends the Facebook session only; no callback is invoked here.
     */
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public void dispose() {

    }
}
