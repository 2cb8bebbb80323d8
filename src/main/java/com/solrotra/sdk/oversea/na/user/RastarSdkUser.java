/*
 * Routes user login, account switching and logout either to the SDK's own user flow or, when the
 * channel config says only channel login is allowed, to a channel-specific RSAbsUser that
 * RSComponentFactory builds under the "USER" key. A channel login or switch runs the channel
 * component on the UI thread. A success result from it carries JSON whose cch_login_data field is
 * forwarded: the class fetches a token through ApiUtils and posts both to API_CHANNEL_LOGIN. On a
 * verified response the account is stored in the core's sdkConfiguration and hadLogin is set,
 * which logout clears. Login and switch require isInitSuccess to be true, otherwise they answer
 * 1004.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.user.UserHandle;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.BindInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;
import com.solrotra.sdk.oversea.na.module.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RastarSdkUser extends RSAbsUser {
    /**
     * Lazily created singleton; dispose sets it back to null, so the next getInstance builds a
     * fresh object.
     */
    private static RastarSdkUser mInstance;

    public static RastarSdkUser getInstance() {
        RastarSdkUser rastarSdkUser;
        // Creation and read happen under the class lock, so concurrent first callers all receive
        // the same instance.
        synchronized (RastarSdkUser.class) {
            if (mInstance == null) {
                mInstance = new RastarSdkUser();
            }
            rastarSdkUser = mInstance;
        }
        return rastarSdkUser;
    }

    @Override // com.solrotra.sdk.oversea.na.user.RSAbsUser
    public void login(final Activity activity, final String loginParamsJson, final RastarCallback callback) {
        // Without a successful init, control falls through to the 1004 "please init first." result
        // below and no flow is started.
        if (RastarSdkCore.getInstance().isInitSuccess()) {
            SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
            // A missing config counts as not channel-only, so the SDK's own login flow is the
            // default; callback is not handed to userLogin on this path.
            if (channelConfig == null || !channelConfig.isOnlyChannelLogin()) {
                UserManger.getInstance().userLogin(activity);
                return;
            } else {
                // Channel-only mode: the channel component's result is routed through
                // onChannelLoginResult before it reaches callback.
                channelLogin(activity, channelConfig.getChannelName(), loginParamsJson, callback);
                return;
            }
        }
        LogUtils.d("user login fail, sdk not init.");
        if (callback != null) {
            callback.onResult(new RastarResult(1004, null, "please init first."));
        }
    }

    @Override // com.solrotra.sdk.oversea.na.user.RSAbsUser
    public void logout(RastarCallback callback) {
        // The login flag and online tracking are reset before the branch, so they are cleared even
        // when a channel component handles the rest of the logout.
        RastarSdkCore.getInstance().hadLogin = false;
        RastarSdkTrack.getInstance().stopTrackOnlineData();
        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
        // In channel-only mode the channel component answers the callback; if no component exists
        // for the channel name, no result is delivered at all.
        if (channelConfig != null && channelConfig.isOnlyChannelLogin()) {
            RSAbsUser absUser = (RSAbsUser) RSComponentFactory.createComponent(channelConfig.getChannelName(), "USER");
            if (absUser != null) {
                absUser.logout(callback);
                return;
            }
            return;
        }
        // Default flow: hides the floating ball and reports 2010 "Logout success" directly.
        FloatWindowManager.getInstance().hideFlowBall();
        if (callback != null) {
            callback.onResult(new RastarResult(2010, null, "Logout success"));
        }
    }

    @Override // com.solrotra.sdk.oversea.na.user.RSAbsUser
    public void switchAccount(final Activity activity, String switchParamsJson, final RastarCallback callback) {
        if (RastarSdkCore.getInstance().isInitSuccess()) {
            SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
            if (channelConfig == null || !channelConfig.isOnlyChannelLogin()) {
                // The decision is posted to the UI thread because it may open floating-window
                // views; callback is not used on this path.
                RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // A logged-in user gets a switch-account panel of the floating window, the
                        // user or guest variant chosen by UserManger's bound-account check; a user
                        // who has not logged in goes to UserManger's full switch flow.
                        if (RastarSdkCore.getInstance().hadLogin) {
                            if (UserManger.getInstance().hadBoundAccount()) {
                                RastarSdkCore.getInstance().openFlowWindow(RSFunctionViewType.RSUserTypeSwitchAccount);
                                return;
                            } else {
                                RastarSdkCore.getInstance().openFlowWindow(RSFunctionViewType.RSGuestTypeSwitchAccount);
                                return;
                            }
                        }
                        UserManger.getInstance().userSwitchAccount(activity);
                    }
                });
                return;
            } else {
                // Channel-only mode: the result passes through onChannelLoginResult, so a
                // successful switch also logs in with the SDK server.
                channelSwitchAccount(activity, channelConfig.getChannelName(), switchParamsJson, callback);
                return;
            }
        }
        LogUtils.d("user switch account fail, sdk not int.");
        if (callback != null) {
            callback.onResult(new RastarResult(1004, null, "please init first."));
        }
    }

    @Override // com.solrotra.sdk.oversea.na.user.RSAbsUser
    public void dispose() {
        // Releases the user manager's state and drops the singleton reference.
        UserManger.getInstance().dispose();
        mInstance = null;
    }

    public boolean hadBoundAccount() {
        // Returns true only when the current account has user detail with bind info and at least
        // one of the Google Play, email or Facebook bindings is set; a null anywhere along that
        // chain gives false.
        UserDetail userDetail;
        AccountInfo currentInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
        if (currentInfo == null || (userDetail = currentInfo.getUserDetail()) == null) {
            return false;
        }
        BindInfo bindInfo = userDetail.getBind_info();
        if (bindInfo == null) {
            return false;
        }
        if (bindInfo.isGoogle_play() || bindInfo.isEmail() || bindInfo.isFace_book()) {
            return true;
        }
        return false;
    }

    private void channelLogin(final Activity activity, String channelName, final String channelParamsJson, final RastarCallback callback) {
        final RSAbsUser rsAbsUser;
        // Looks the component up by channel name and "USER"; null means the channel has no user
        // component, reported as SDK_LOGIN_FAIL, e.g. "Unsupported login channel: foo" for a
        // channel named foo.
        RSAbsUser tempUser = (RSAbsUser) RSComponentFactory.createComponent(channelName, "USER");
        if (tempUser != null) {
            rsAbsUser = tempUser;
        } else {
            if (callback != null) {
                callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL, null, String.format("Unsupported login channel: %s", channelName)));
                return;
            }
            return;
        }
        // The channel login itself runs on the UI thread, while a lookup failure above is reported
        // on the caller's thread.
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                rsAbsUser.login(activity, channelParamsJson, new RastarCallback() {
                    @Override // com.solrotra.sdk.oversea.na.api.RastarCallback
                    public void onResult(@NonNull RastarResult result) {
                        RastarSdkUser.this.onChannelLoginResult(activity, result, callback);
                    }
                });
            }
        });
    }

    /**
     * Same steps as channelLogin, except that it calls the component's switchAccount.
     */
    private void channelSwitchAccount(final Activity activity, String channelName, final String channelParamsJson, final RastarCallback callback) {
        final RSAbsUser rsAbsUser;
        RSAbsUser tempUser = (RSAbsUser) RSComponentFactory.createComponent(channelName, "USER");
        if (tempUser != null) {
            rsAbsUser = tempUser;
        } else {
            if (callback != null) {
                callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL, null, String.format("Unsupported login channel: %s", channelName)));
                return;
            }
            return;
        }
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                rsAbsUser.switchAccount(activity, channelParamsJson, new RastarCallback() {
                    @Override // com.solrotra.sdk.oversea.na.api.RastarCallback
                    public void onResult(@NonNull RastarResult result) {
                        RastarSdkUser.this.onChannelLoginResult(activity, result, callback);
                    }
                });
            }
        });
    }

    private void onChannelLoginResult(@NonNull Activity activity, @NonNull RastarResult result, RastarCallback callback) {
        // Only SDK_LOGIN_SUCCESS is turned into a server login; any other result code passes to
        // callback unchanged.
        if (result.code == StatusCode.SDK_LOGIN_SUCCESS) {
            try {
                // result.data must be a JSON object string; a parse error becomes SDK_LOGIN_FAIL
                // "Login failed". A missing cch_login_data key yields an empty string from
                // optString, which is still sent.
                JSONObject jsonObject = new JSONObject(result.data);
                String cchLoginData = jsonObject.optString("cch_login_data");
                Map<String, String> channelParamsMap = new HashMap<>();
                channelParamsMap.put("cch_login_data", cchLoginData);
                channelLoginRastar(activity, channelParamsMap, callback);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL, null, "Login failed"));
                    return;
                }
                return;
            }
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    private void channelLoginRastar(final Activity activity, final Map<String, String> channelParamsMap, final RastarCallback callback) {
        // Two chained requests: first a token is fetched, then the channel params and that token
        // are posted to API_CHANNEL_LOGIN. Each failure point reports SDK_LOGIN_FAIL with its own
        // message, so callers can tell a token failure from a verification failure.
        ApiUtils.getToken(new ApiCallback() {
            @Override // com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback
            public void onStart() {
            }

            @Override // com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback
            public void onSuccess(int statusCode, ResponseData data) {
                // The data field of the token response is used as the token as it stands.
                String token = data.getData();
                try {
                    // The catch covers building the params and issuing the post; failures of the
                    // request itself arrive in the inner onFailure instead.
                    ApiService.getInstance().postRequest(ApiUrl.API_CHANNEL_LOGIN, UserUtils.makeChannelLoginApiParams(channelParamsMap, token), new ApiCallback() {
                        @Override // com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback
                        public void onStart() {
                        }

                        @Override // com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback
                        public void onSuccess(int loginStatusCode, ResponseData loginData) {
                            AccountInfo accountInfo;
                            // A code other than HTTP_SUCCESS, or a null AccountInfo from the
                            // handler, leads to the "Login verify Fail" result with loginData's
                            // string form as its data.
                            if (loginData.getCode() == StatusCode.HTTP_SUCCESS) {
                                accountInfo = UserHandle.getAccountInfoFromResponse(loginData);
                            } else {
                                accountInfo = null;
                            }
                            // The account is stored and the login flag set with or without a
                            // callback. The flag is set after the caller has received 2001 with
                            // the access token.
                            if (accountInfo != null) {
                                // The success result's data is the access token read back from the
                                // account just stored in the core's shared configuration.
                                RastarSdkCore.getInstance().sdkConfiguration.accountInfo = accountInfo;
                                if (callback != null) {
                                    callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_SUCCESS, RastarSdkCore.getInstance().sdkConfiguration.accountInfo.getAccess_token(), loginData.getMsg()));
                                }
                                RastarSdkCore.getInstance().hadLogin = true;
                                return;
                            }
                            if (callback != null) {
                                callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL, loginData.toString(), "Login verify Fail"));
                            }
                        }

                        @Override // com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback
                        public void onFailure(Throwable exception) {
                            LogUtils.d("Login account with channel failed. exception -> " + exception.toString());
                            if (callback != null) {
                                // On a network failure the exception message becomes the result
                                // data, and the log line keeps the full exception text.
                                callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL, exception.getMessage(), "Login verify Fail"));
                            }
                        }
                    });
                } catch (JsonSyntaxException e) {
                    LogUtils.d("Login account failed. exception -> " + e.toString());
                    if (callback != null) {
                        callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL, null, "Login account Fail: " + e.getLocalizedMessage()));
                    }
                }
            }

            @Override // com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback
            public void onFailure(Throwable exception) {
                if (callback != null) {
                    // The token failure message appends the exception's localized message after
                    // "Get token Fail: ".
                    callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL, null, "Get token Fail: " + exception.getLocalizedMessage()));
                }
            }
        });
    }
}
