/*
 * Drives the SDK's account lifecycle: it picks a login path, runs network login and bind chains,
 * applies their results, and stores the account so it survives restarts. Every network path first
 * fetches a common token through ApiUtils.getToken, then posts a login, register or bind request,
 * and on success hands the parsed AccountInfo to handleLoginSuccess or handleBindSuccess. Those
 * handlers overwrite the accountInfo field of the SDK configuration and call writeAccountInfo,
 * which copies it to shared preferences and, when permitted, to an external-storage file;
 * readAccountInfo restores it from the same places. The class is a lazily created singleton, and
 * init must run before userLogin or userSwitchAccount so that mCallback and the preferences helper
 * exist.
 */
package com.solrotra.sdk.oversea.na.module.user;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.config.SDKConfiguration;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.framework.view.debug.DebugDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyze;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.BindInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;
import com.solrotra.sdk.oversea.na.module.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Holds the login callback, the dialog guard and the preferences helper; all account data itself
 * lives on the SDK configuration owned by the core.
 */
public class UserManger {

    /**
     * UserManger TAG
     */
    public static final String USER_MANAGER_TAG = "userManager : ";

    /**
     * Fixed file name under SDCardUtils.getDataPath(); only readAccountInfo uses it, as the
     * fallback when the per-package file is missing, and writeAccountInfo never writes it.
     */
    public static final String USER_FILE_NAME = ".rastar_games_account_info_storage";
    /**
     * Formatted with the app package name and appended to SDCardUtils.getShareDataPath(); for a
     * package "com.example.game" the suffix becomes "user/.com.example.game_account_info". Both
     * writeAccountInfo and readAccountInfo build the path this way, so they always agree.
     */
    public static final String USER_FILE_NAME_FORMAT = "user/.%s_account_info";

    /**
     * Account type passed to AccountManager.getAccountsByType by hasGoogleAccount to find Google
     * accounts on the device.
     */
    public static final String ACCOUNT_TYPE_GOOGLE = "com.google";

    /**
     * Login types drive handleLoginSuccess: they choose whether the welcome dialog appears and
     * which tracking event fires. They are numbered differently from the BIND_TYPE values, so
     * getLoginType must translate, e.g. BIND_TYPE_GP (2) becomes LOGIN_TYPE_GOOGLE (1).
     */
    public static final int LOGIN_TYPE_GOOGLE = 1;
    public static final int LOGIN_TYPE_FACEBOOK = 2;
    public static final int LOGIN_TYPE_EMAIL = 3;
    public static final int LOGIN_TYPE_GUEST = 4;
    public static final int LOGIN_TYPE_SILENT = 5;

    /**
     * GC 绑定
     */
    public static final int BIND_TYPE_GC = 1;

    /**
     * GP 绑定
     */
    public static final int BIND_TYPE_GP = 2;

    /**
     * FB 绑定
     */
    public static final int BIND_TYPE_FB = 3;

    /**
     * Checked by hadBoundAccount(int) against the email flag and by handleBindSuccess to pick the
     * email tracking event.
     */
    public static final int BIND_TYPE_EMAIL = 4;

    /**
     * Used only by getLoginType, which maps it to LOGIN_TYPE_GUEST.
     */
    public static final int BIND_TYPE_GUEST = 5;

    /**
     * Created on first getInstance call and never cleared, not even by dispose.
     */
    private static UserManger instance;

    /**
     * The same request code is used both to register the result handler and to start
     * RSLoginActivity, so the two must stay equal for the cancel handling to run.
     */
    private static final int RC_SIGIN_DIALOG = RSCallbackManagerImpl.RequestCodeOffset.RSLoginDialog.toRequestCode();

    /**
     * Set only by init; until then onResult drops results and userLogin and userSwitchAccount pass
     * null down to the login chains, which then skip their callback calls.
     */
    private RastarCallback mCallback;
    /**
     * Keeps a second RSLoginActivity from being launched while one is open; it is set and read on
     * the UI thread and cleared when the activity result arrives or the launch throws.
     */
    private boolean mLoginDialogShowing = false;

    /**
     * Preferences store named "rs_account_data", built in init; while it is null, writeAccountInfo
     * skips the preferences copy and readAccountInfo goes straight to the external file.
     */
    private SPHelper mAccountSPHelper = null;

    private UserManger() {
    }

    /**
     * The null check is repeated inside the class lock so that two threads which both saw a null
     * instance in getInstance still end up sharing one object.
     */
    private static UserManger create() {
        synchronized (UserManger.class) {
            if (instance == null) {
                instance = new UserManger();
            }
            return instance;
        }
    }

    /**
     * Skips the lock once the instance exists and falls back to the synchronized create() only
     * while it is still null.
     */
    public static UserManger getInstance() {
        return instance == null ? create() : instance;
    }

    /**
     * Uses the application context for the preferences helper so the store does not hold on to the
     * activity, then restores any saved account into the SDK configuration before a login is asked
     * for.
     */
    public void init(Activity app, RastarCallback callback) {
        mCallback = callback;
        mAccountSPHelper = new SPHelper(app.getApplicationContext(), "rs_account_data");
        readAccountInfo();
    }

    /**
     * Re-reads storage only when the core reports no current account, so an account restored by
     * init is not overwritten from disk. dealLoginFlow then decides between dialog, guest and
     * silent login.
     */
    public void userLogin(Activity activity) {
        LogUtils.d("userManager : userLogin");
        if (RastarSdkCore.getInstance().getCurrentAccountInfo() == null) {
            readAccountInfo();
        }

        dealLoginFlow(activity, mCallback);

    }

    /**
     * Logs out through RastarSdkUser first, then opens RSLoginActivity in switch mode; if the user
     * backs out, the cancel branch in showLoginDialog reports code 2006 through onResult.
     */
    public void userSwitchAccount(Activity activity) {
        LogUtils.d("userManager : userSwitchAccount");

        RastarSdkUser.getInstance().logout(mCallback);
        // 2: switch account dialog
        showLoginDialog(activity, RSLoginActivity.TYPE_SWITCH_ACCOUNT);
    }

    /**
     * 判断已绑定帐号
     *
     * @return true 已绑定, false 未绑定
     */
    public boolean hadBoundAccount() {
        // Walks account, user detail and bind info; any null link yields false. With all present,
        // true means at least one of the Google Play, email or Facebook flags is set; no other
        // bind flag is checked here.
        AccountInfo currentAccountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
        if (currentAccountInfo == null) {
            return false;
        } else {
            UserDetail userDetail = currentAccountInfo.getUserDetail();
            if (userDetail == null) {
                return false;
            } else {
                BindInfo bindInfo = userDetail.getBind_info();
                if (bindInfo == null) {
                    return false;
                } else {
                    return bindInfo.isGoogle_play() || bindInfo.isEmail() || bindInfo.isFace_book();
                }
            }
        }
    }

    /**
     * 判断已绑定帐号
     *
     * @return true 已绑定, false 未绑定
     */
    public boolean hadBoundAccount(int type) {
        // Same null chain as the no-argument overload, then tests one flag per type: BIND_TYPE_GP
        // checks Google Play, BIND_TYPE_FB checks Facebook and BIND_TYPE_EMAIL checks email. Every
        // other value, including BIND_TYPE_GC and BIND_TYPE_GUEST, returns false; e.g. type 3
        // returns isFace_book().
        AccountInfo currentAccountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
        if (currentAccountInfo == null) {
            return false;
        } else {
            UserDetail userDetail = currentAccountInfo.getUserDetail();
            if (userDetail == null) {
                return false;
            } else {
                BindInfo bindInfo = userDetail.getBind_info();
                if (bindInfo == null) {
                    return false;
                } else {
                    if (BIND_TYPE_GP == type) {
                        return bindInfo.isGoogle_play();
                    } else if (BIND_TYPE_FB == type) {
                        return bindInfo.isFace_book();
                    } else if (BIND_TYPE_EMAIL == type) {
                        return bindInfo.isEmail();
                    }
                    return false;
                }
            }
        }
    }

    /**
     * Parameter order is (code, msg, data) while RastarResult takes (code, data, msg), so the two
     * strings are swapped when building the result; callers such as handleBindSuccess pass the
     * message second and the account data third.
     */
    public void onResult(int code, String msg, String data) {
        if (mCallback != null) {
            mCallback.onResult(new RastarResult(code, data, msg));
        }
    }

    /**
     * Decision table: first login on this device with autoLogin off opens the login dialog; first
     * login with autoLogin on registers a guest and then tries to bind Google silently; any later
     * login goes straight to silent device login. The SDK configuration must be non-null here.
     */
    private void dealLoginFlow(Activity activity, RastarCallback callback) {
        boolean isFirstLogin = UserUtils.isDeviceFirstLogin(activity);

        SDKConfiguration sdkConfiguration = RastarSdkCore.getInstance().getSdkConfiguration();

        if (isFirstLogin && !sdkConfiguration.autoLogin) {
            // 1: login dialog
            showLoginDialog(activity, RSLoginActivity.TYPE_LOGIN);
        } else if (isFirstLogin) {
            guestRegisterLogin(activity, true, true, callback);
        } else {
            deviceSilentLogin(activity, true, callback);
        }

    }

    /**
     * Posts to the UI thread, registers the activity-result handler and then starts
     * RSLoginActivity for a result with the requested mode (TYPE_LOGIN or TYPE_SWITCH_ACCOUNT).
     */
    private void showLoginDialog(Activity activity, final int type) {
        RastarSdkCore.getInstance().runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The check and the set both happen inside the UI-thread runnable, so two
                        // posted calls cannot both pass and open two activities.
                        if (!mLoginDialogShowing) {
                            mLoginDialogShowing = true;
                            // The handler is registered before startActivityForResult, so it is
                            // already in place when the activity returns.
                            RSCallbackManager.getInstance().registerCallbackImpl(
                                    RC_SIGIN_DIALOG,
                                    new RSCallbackManagerImpl.Callback() {
                                        @Override
                                        public boolean onActivityResult(final int resultCode, final Intent data) {
                                            switch (resultCode) {
                                                // On cancel the dialog type is read back from the
                                                // result intent, defaulting to TYPE_LOGIN when there
                                                // is no data. A login cancel reports
                                                // SDK_LOGIN_CANCEL with "login account user
                                                // canceled"; any other type reports 2006 with the
                                                // switch message. The floating ball is shown again
                                                // in both cases.
                                                case Activity.RESULT_CANCELED:

                                                    int loginDialogType = RSLoginActivity.TYPE_LOGIN;
                                                    if (data != null) {
                                                        loginDialogType = data.getIntExtra(RSLoginActivity.EXTRA_LOGIN_DIALOG_TYPE, RSLoginActivity.TYPE_LOGIN);
                                                    }
                                                    String errorMsg = "login account user canceled";
                                                    if (loginDialogType != RSLoginActivity.TYPE_LOGIN) {
                                                        errorMsg = "switch account user canceled.";
                                                    }
                                                    LogUtils.d(errorMsg);

                                                    FloatWindowManager.getInstance().showFlowBall();

                                                    onResult(loginDialogType == RSLoginActivity.TYPE_LOGIN ? StatusCode.SDK_LOGIN_CANCEL : 2006, errorMsg, null);

                                                    break;
                                                // Other result codes report nothing from this
                                                // handler; only the guard flag is reset below.
                                                default:
                                                    break;
                                            }
                                            // Reset for every result code, so a later userLogin or
                                            // userSwitchAccount can open the dialog again.
                                            mLoginDialogShowing = false;
                                            return true;
                                        }
                                    });

                            try {
                                Intent intent = new Intent(activity, RSLoginActivity.class);
                                // The mode goes to RSLoginActivity as an int extra.
                                intent.putExtra("extra_login_dialog_type", type);
                                activity.startActivityForResult(intent, RC_SIGIN_DIALOG);
                                // Passing 0 for both animations starts the login screen without a
                                // transition.
                                activity.overridePendingTransition(0, 0);
                            } catch (Exception e) {
                                // If the launch throws, the guard is cleared so a later call can
                                // retry; the handler registered above stays in place.
                                mLoginDialogShowing = false;
                            }
                        }

                    }
                });
    }

    /**
     * Two-step chain: fetch a common token, then post API_ACCOUNT_REGISTER with
     * makeFirstLoginParams(token). isLoginFlow selects login or switch codes, messages and
     * tracking tags, and is passed to handleLoginSuccess inverted as isSwitchAccount. When
     * autoBindGoogle is true, a Google bind is tried after success. Each path calls a non-null
     * callback once.
     */
    public void guestRegisterLogin(final Activity act, final boolean isLoginFlow, final boolean autoBindGoogle, final RastarCallback callback) {
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {
                // Do nothing
            }

            @Override
            public void onSuccess(int requestCode, ResponseData response) {
                // A non-success token response reports SDK_LOGIN_FAIL and is tracked under
                // "error_login" whichever flow is running, and the register request is never sent.
                if (StatusCode.HTTP_SUCCESS != response.getCode()) {
                    String errorMsg = isLoginFlow ? "Login account with guest failed: Get common token failed" :
                            "Switch account with guest failed: Get common token failed.";
                    LogUtils.d(USER_MANAGER_TAG + errorMsg);

                    if (callback != null) {
                        callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL, null, errorMsg));
                    }

                    RastarSdkTrack.getInstance().collectError("error_login", "Get common token failed. " + errorMsg);
                    return;
                }

                // The token arrives as the response's data string and is passed straight into the
                // register parameters.
                String commonToken = response.getData();

                ApiService.getInstance().postRequest(
                        ApiUrl.API_ACCOUNT_REGISTER,
                        UserUtils.makeFirstLoginParams(commonToken),
                        new ApiCallback() {
                            @Override
                            public void onStart() {
                                // Do nothing
                            }

                            @Override
                            public void onSuccess(int requestCode, ResponseData response) {
                                // Success needs both an HTTP_SUCCESS code and a parseable
                                // AccountInfo; a success code with an unparseable body falls
                                // through to the failure text below.
                                if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                    AccountInfo accountInfo = UserHandle.getAccountInfoFromResponse(response);
                                    if (accountInfo != null) {
                                        // Account state is applied and saved before the caller is
                                        // notified, so the game sees a stored account when its
                                        // callback runs.
                                        handleLoginSuccess(
                                                act,
                                                accountInfo,
                                                LOGIN_TYPE_GUEST,
                                                !isLoginFlow);

                                        String successMsg = isLoginFlow ? "Login account with guest successfully." :
                                                "Switch account with guest successfully.";
                                        LogUtils.d(USER_MANAGER_TAG + successMsg);

                                        if (callback != null) {
                                            // Login reports SDK_LOGIN_SUCCESS and switch reports
                                            // 2004; in both cases the data is the account summary
                                            // built by makeUserOperateResult.
                                            callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_SUCCESS : 2004,
                                                    UserUtils.makeUserOperateResult(accountInfo), successMsg));
                                        }
                                        // The Google bind starts only after the caller already has
                                        // its result, so a bind failure never changes the reported
                                        // login outcome; a successful bind is reported separately
                                        // with code 2007 through handleBindSuccess.
                                        if (autoBindGoogle) {
                                            LogUtils.d(USER_MANAGER_TAG + "do silent bind google account flow.");
                                            dealBindGoogleAccountFlow(act);
                                        }
                                        return;
                                    }
                                }
                                // Builds the detail from the server response, e.g. code 500 and
                                // msg "busy" give "code : 500,\nmsg : busy". It also covers a
                                // success code with an unparseable account, where the detail shows
                                // the success code.
                                String result = String.format("code : %d,\nmsg : %s", response.getCode(), response.getMsg());

                                String errorMsg = isLoginFlow ? "Login account with guest failed.\n" + result :
                                        "Switch account with guest failed: \n" + result;
                                LogUtils.d(USER_MANAGER_TAG + errorMsg);

                                if (callback != null) {
                                    callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_FAIL : 2005, null, errorMsg));
                                }
                                // The debug dialog appears only when the server answered with a
                                // rejection; the network failure paths below only track the error.
                                if (isLoginFlow) {
                                    RastarSdkTrack.getInstance().collectError("error_login", errorMsg);
                                    DebugDialog.showDebugDialog(act, "error_login", errorMsg);
                                } else {
                                    RastarSdkTrack.getInstance().collectError("error_switch", errorMsg);
                                    DebugDialog.showDebugDialog(act, "error_switch", errorMsg);
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                String errorMsg = isLoginFlow ?
                                        "Login account with failed. exception ->" + throwable.toString() :
                                        "Switch account with failed. exception -> " + throwable.toString();
                                LogUtils.d(USER_MANAGER_TAG + errorMsg);

                                if (callback != null) {
                                    callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_FAIL : 2005, null, errorMsg));
                                }
                                if (isLoginFlow) {
                                    RastarSdkTrack.getInstance().collectError("error_login", errorMsg);
                                } else {
                                    RastarSdkTrack.getInstance().collectError("error_switch", errorMsg);
                                }
                            }
                        });
            }

            @Override
            public void onFailure(Throwable th) {
                String errorMsg = isLoginFlow ? "Login account with failed. exception ->" + th.toString() :
                        "Switch account with failed. exception -> " + th.toString();
                LogUtils.d(USER_MANAGER_TAG + errorMsg);

                if (callback != null) {
                    callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_FAIL : 2005, null, errorMsg));
                }
                if (isLoginFlow) {
                    RastarSdkTrack.getInstance().collectError("error_login", errorMsg);
                } else {
                    RastarSdkTrack.getInstance().collectError("error_switch", errorMsg);
                }
            }
        });
    }

    /**
     * Same token-then-request shape as guestRegisterLogin, but posts API_USER_SILENT_LOGIN with
     * makeSilentLoginParams, records LOGIN_TYPE_SILENT and never starts a Google bind.
     */
    public void deviceSilentLogin(final Activity act, final boolean isLoginFlow, final RastarCallback callback) {
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {
                // Do nothing
            }

            @Override
            public void onSuccess(int requestCode, ResponseData response) {
                // As in the guest path, a token failure reports SDK_LOGIN_FAIL and tracks
                // "error_login" for both login and switch.
                if (StatusCode.HTTP_SUCCESS != response.getCode()) {
                    String errorMsg = isLoginFlow ? "Login account with silent failed: Get common token failed" :
                            "Switch account with silent failed: Get common token failed.";
                    LogUtils.d(USER_MANAGER_TAG + errorMsg);

                    if (callback != null) {
                        callback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL, null, errorMsg));
                    }

                    RastarSdkTrack.getInstance().collectError("error_login", "Get common token failed. " + errorMsg);
                    return;
                }

                String commonToken = response.getData();

                ApiService.getInstance().postRequest(
                        ApiUrl.API_USER_SILENT_LOGIN,
                        UserUtils.makeSilentLoginParams(commonToken),
                        new ApiCallback() {
                            @Override
                            public void onStart() {
                                // Do nothing
                            }

                            @Override
                            public void onSuccess(int requestCode, ResponseData response) {
                                // Needs both a success code and a parseable account; otherwise it
                                // falls through to the failure report below.
                                if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                    AccountInfo accountInfo = UserHandle.getAccountInfoFromResponse(response);
                                    if (accountInfo != null) {
                                        // Success is stored and the welcome dialog is scheduled
                                        // before the caller hears about it, matching the guest
                                        // path.
                                        handleLoginSuccess(
                                                act,
                                                accountInfo,
                                                LOGIN_TYPE_SILENT,
                                                !isLoginFlow);

                                        String successMsg = isLoginFlow ? "Login account with silent successfully." :
                                                "Switch account with silent successfully.";
                                        LogUtils.d(USER_MANAGER_TAG + successMsg);
                                        if (callback != null) {
                                            callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_SUCCESS : 2004,
                                                    UserUtils.makeUserOperateResult(accountInfo), successMsg));
                                        }
                                        return;
                                    }
                                }

                                // Same detail format as the guest path, e.g. "code : 401,\nmsg :
                                // expired", prefixed with the silent login or switch message.
                                String result = String.format("code : %d,\nmsg : %s", response.getCode(), response.getMsg());
                                String errorMsg = isLoginFlow ? "Login account with silent failed.\n" + result :
                                        "Switch account with silent failed:\n" + result;
                                LogUtils.d(USER_MANAGER_TAG + errorMsg);

                                if (callback != null) {
                                    callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_FAIL : 2005, null, errorMsg));
                                }
                                // The debug dialog and "error_login" or "error_switch" tracking
                                // apply only to server rejections, not to network exceptions.
                                if (isLoginFlow) {
                                    RastarSdkTrack.getInstance().collectError("error_login", errorMsg);
                                    DebugDialog.showDebugDialog(act, "error_login", errorMsg);
                                } else {
                                    RastarSdkTrack.getInstance().collectError("error_switch", errorMsg);
                                    DebugDialog.showDebugDialog(act, "error_switch", errorMsg);
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                String errorMsg = isLoginFlow ?
                                        "Login account with silent failed. exception ->" + throwable.toString() :
                                        "Switch account with silent failed. exception -> " + throwable.toString();
                                LogUtils.d(USER_MANAGER_TAG + errorMsg);

                                if (callback != null) {
                                    callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_FAIL : 2005, null, errorMsg));
                                }
                                if (isLoginFlow) {
                                    RastarSdkTrack.getInstance().collectError("error_login", errorMsg);
                                } else {
                                    RastarSdkTrack.getInstance().collectError("error_switch", errorMsg);
                                }
                            }
                        });
            }

            @Override
            public void onFailure(Throwable th) {
                String errorMsg = isLoginFlow ?
                        "Login account with failed. exception ->" + th.toString() :
                        "Switch account with failed. exception -> " + th.toString();
                LogUtils.d(USER_MANAGER_TAG + errorMsg);

                if (callback != null) {
                    callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_FAIL : 2005, null, errorMsg));
                }
                if (isLoginFlow) {
                    RastarSdkTrack.getInstance().collectError("error_login", errorMsg);
                } else {
                    RastarSdkTrack.getInstance().collectError("error_switch", errorMsg);
                }
            }
        });
    }

    /**
     * Account login with a BIND_TYPE value in type and the provider's fields in data, which
     * makeLoginApiParams turns into the API_USER_LOGIN request. Unlike the guest and silent paths,
     * token failure honours isLoginFlow for both code and tracking tag, and network failures send
     * the caller the localized "rastar_sdk_network_exception" string instead of the exception
     * text.
     */
    public void loginRastar(final Activity act,
                            final int type,
                            final Bundle data,
                            final boolean isLoginFlow,
                            final RastarCallback callback) {
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {
                // Do nothing
            }

            @Override
            public void onSuccess(int requestCode, ResponseData response) {
                if (StatusCode.HTTP_SUCCESS != response.getCode()) {
                    String errorMsg = isLoginFlow ? "Login account failed: Get common token failed" :
                            "Switch account failed: Get common token failed.";
                    LogUtils.d(USER_MANAGER_TAG + errorMsg);

                    if (callback != null) {
                        callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_FAIL : 2005, null, errorMsg));
                    }

                    // The tracking tag follows the flow here, "error_login" for login and
                    // "error_switch" for switching.
                    RastarSdkTrack.getInstance().collectError(isLoginFlow ? "error_login" : "error_switch", "Get common token failed. " + errorMsg);
                    return;
                }

                String commonToken = response.getData();

                // The try wraps only the synchronous part, building parameters and posting, so a
                // JsonSyntaxException raised there is reported to the caller as a network error
                // without being tracked.
                try {
                    ApiService.getInstance().postRequest(
                            ApiUrl.API_USER_LOGIN,
                            UserUtils.makeLoginApiParams(data, commonToken, type),
                            new ApiCallback() {
                                @Override
                                public void onStart() {
                                    // Do nothing
                                }

                                @Override
                                public void onSuccess(int requestCode, ResponseData response) {
                                    if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                        AccountInfo accountInfo = UserHandle.getAccountInfoFromResponse(response);
                                        if (accountInfo != null) {
                                            // The bind type is translated for handleLoginSuccess,
                                            // e.g. BIND_TYPE_FB (3) becomes LOGIN_TYPE_FACEBOOK
                                            // (2). An unmapped value becomes -1, which still shows
                                            // the welcome dialog but fires no per-type tracking
                                            // event.
                                            handleLoginSuccess(act, accountInfo, UserManger.getLoginType(type), !isLoginFlow);

                                            // The server's message is passed through when
                                            // non-empty; otherwise a default login or switch text
                                            // is used.
                                            String successMsg = TextUtils.isEmpty(response.getMsg()) ?
                                                    isLoginFlow ? "Login account successfully." : "Switch account successfully."
                                                    : response.getMsg();
                                            LogUtils.d(successMsg);

                                            if (callback != null) {
                                                callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_SUCCESS : 2004,
                                                        UserUtils.makeUserOperateResult(accountInfo), successMsg));
                                            }
                                            return;
                                        }
                                    }
                                    String errorMsg = String.format("code : %d,\nmsg : %s",
                                            response.getCode(),
                                            response.getMsg());
                                    // The prefix is joined without a space, giving e.g. "Login
                                    // account failed.code : 401,\nmsg : bad password"; tracking
                                    // and the debug dialog add a further "account login fail. "
                                    // prefix.
                                    errorMsg = isLoginFlow ? "Login account failed." + errorMsg : "Switch account failed." + errorMsg;

                                    LogUtils.d(errorMsg);
                                    if (callback != null) {
                                        callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_FAIL : 2005, null, errorMsg));
                                    }
                                    if (isLoginFlow) {
                                        RastarSdkTrack.getInstance().collectError("error_login", "account login fail. " + errorMsg);
                                        DebugDialog.showDebugDialog(act, "error_login", "account login fail. " + errorMsg);
                                    } else {
                                        RastarSdkTrack.getInstance().collectError("error_switch", "account switch fail. " + errorMsg);
                                        DebugDialog.showDebugDialog(act, "error_switch", "account switch fail. " + errorMsg);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    String errorMsg = isLoginFlow ? "Login account failed. exception -> " + throwable.toString() :
                                            "Switch account failed. exception -> " + throwable.toString();
                                    LogUtils.d(errorMsg);

                                    if (callback != null) {
                                        // The caller gets only the localized network message,
                                        // while the exception detail goes to the log and to
                                        // tracking.
                                        callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_FAIL : 2005,
                                                null,
                                                ResourcesUtils.getString("rastar_sdk_network_exception", act)));
                                    }
                                    if (isLoginFlow) {
                                        RastarSdkTrack.getInstance().collectError("error_login", errorMsg);
                                    } else {
                                        RastarSdkTrack.getInstance().collectError("error_switch", errorMsg);
                                    }
                                }
                            });
                } catch (JsonSyntaxException e) {
                    // Logged only; unlike the request and token failure paths, this case is not
                    // sent to tracking.
                    LogUtils.d(isLoginFlow ? "Login account failed. exception -> " + e.toString() :
                            "Switch account failed. exception -> " + e.toString());

                    if (callback != null) {
                        callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_FAIL : 2005,
                                null,
                                ResourcesUtils.getString("rastar_sdk_network_exception", act)));
                    }
                }
            }

            @Override
            public void onFailure(Throwable th) {
                String errorMsg = isLoginFlow ? "Login account failed. exception -> " + th.toString() :
                        "Switch account failed. exception -> " + th.toString();
                LogUtils.d(errorMsg);

                if (callback != null) {
                    callback.onResult(new RastarResult(isLoginFlow ? StatusCode.SDK_LOGIN_FAIL : 2005,
                            null,
                            ResourcesUtils.getString("rastar_sdk_network_exception", act)));
                }
                if (isLoginFlow) {
                    RastarSdkTrack.getInstance().collectError("error_login", errorMsg);
                } else {
                    RastarSdkTrack.getInstance().collectError("error_switch", errorMsg);
                }
            }
        });
    }

    /**
     * Silent Google bind used after guest registration. Three preconditions are checked in order:
     * GET_ACCOUNTS permission, at least one Google account on the device, and an available Google
     * user component; each failure logs and returns without telling the caller. The rest runs on
     * the UI thread: Google login, token fetch, API_USER_BIND with BIND_TYPE_GP, then
     * handleBindSuccess.
     */
    private void dealBindGoogleAccountFlow(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
            LogUtils.e("Login Google", "Login Google failed: No GET_ACCOUNTS permission!");
            return;
        }

        // Reaches AccountManager only after the permission check above has passed.
        if (!hasGoogleAccount(activity)) {
            LogUtils.e("Login Google", "Login Google failed: No Google account in this devices!");
            return;
        }

        // The component factory returns null when no Google user component is available, which
        // ends the flow.
        final RSAbsUser ggUser = (RSAbsUser) RSComponentFactory.createComponent("GOOGLE", "USER");
        if (ggUser == null) {
            LogUtils.e("Login Google", "Login Google failed: google login not supported!");
            return;
        }

        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Logs in on the core's current activity rather than the activity passed in,
                // because the guest register callback that started this flow may arrive after that
                // activity has changed.
                ggUser.login(RastarSdkCore.getInstance().getActivity(), "", new RastarCallback() {
                    @Override
                    public void onResult(@NonNull RastarResult loginResult) {
                        switch (loginResult.code) {

                            // 登录成功
                            case StatusCode.SDK_LOGIN_SUCCESS:
                                try {
                                    Gson gson = new Gson();
                                    // Gson parses the Google login data as a raw map, and each
                                    // entry is copied into a Bundle as a string extra for
                                    // makeBindApiParams.
                                    Type type = new TypeToken<Map>() {
                                    }.getType();
                                    Map dataMap = gson.fromJson(loginResult.data, type);

                                    final Bundle data = new Bundle();

                                    for (Object obj : dataMap.entrySet()) {
                                        Map.Entry<String, String> entry = (Map.Entry<String, String>) obj;
                                        data.putString(entry.getKey(), entry.getValue());
                                    }

                                    ApiUtils.getToken(new ApiCallback() {
                                        @Override
                                        public void onStart() {
                                            // Do nothing
                                        }

                                        @Override
                                        public void onSuccess(int requestCode, ResponseData response) {
                                            // The token response code is not checked on this path;
                                            // the data is passed to the bind request as-is.
                                            String commonToken = response.getData();

                                            ApiService.getInstance().postRequest(
                                                    ApiUrl.API_USER_BIND,
                                                    UserUtils.makeBindApiParams(data, commonToken, UserManger.BIND_TYPE_GP),
                                                    new ApiCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            // Do nothing
                                                        }

                                                        @Override
                                                        public void onSuccess(int requestCode, ResponseData response) {
                                                            // A success code together with a parseable account
                                                            // completes the bind; anything else is only logged
                                                            // below.
                                                            if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                                                AccountInfo accountInfo = UserHandle.getAccountInfoFromResponse(response);
                                                                if (accountInfo != null) {
                                                                    // Stores and saves the bound account, then reports
                                                                    // 2007 to the game through onResult.
                                                                    UserManger.getInstance().handleBindSuccess(accountInfo, UserManger.BIND_TYPE_GP);
                                                                    return;
                                                                }
                                                            }
                                                            // Server rejections are logged but not tracked,
                                                            // while network failures below are also sent to
                                                            // tracking under "error_bind".
                                                            LogUtils.d("do silent bind google account fail. msg -> " + response.getMsg());
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable throwable) {
                                                            LogUtils.d("do silent bind google account fail. exception -> " + throwable.toString());
                                                            RastarSdkTrack.getInstance().collectError("error_bind", "do silent bind google account fail. exception -> " + throwable.toString());
                                                        }
                                                    }
                                            );
                                        }

                                        @Override
                                        public void onFailure(Throwable th) {
                                            // Do nothing
                                        }
                                    });

                                } catch (JsonSyntaxException e) {
                                    // Do nothing
                                }
                                break;

                            // 登录取消
                            case StatusCode.SDK_LOGIN_CANCEL:
                                break;

                            // 登录失败
                            default:
                                RastarSdkTrack.getInstance().collectError("error_bind", "google login fail. exception -> " + loginResult.toString());
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs in a fixed order. First, synchronously, it marks the core logged in, stores info on the
     * configuration and saves it; writeAccountInfo serializes that field, so the assignment must
     * come first. Then on the UI thread it shows the welcome dialog, the floating ball, enter-game
     * tracking, the core's onLoginSuccess, the pending-order query and the tracking events.
     */
    public void handleLoginSuccess(
            Context context,
            AccountInfo info,
            int loginType,
            boolean isSwitchAccount) {
        RastarSdkCore.getInstance().hadLogin = true;
        RastarSdkCore.getInstance().getSdkConfiguration().accountInfo = info;
        getInstance().writeAccountInfo();

        RastarSdkCore.getInstance().runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {

                        // Google logins skip the welcome dialog; every other type, including -1
                        // from an unmapped bind type, shows it.
                        if (loginType != LOGIN_TYPE_GOOGLE) {
                            LoginSuccessDialog loginSuccessDialog = new LoginSuccessDialog(RastarSdkCore.getInstance().getActivity(), loginType);
                            loginSuccessDialog.show();
                        }

                        // RastarSDKPoxy.showFloatBall is called only when autoShowFlowBall is set
                        // and the channel is not in only-channel-login mode; a missing channel
                        // config counts as allowed. FloatWindowManager.showFlowBall below runs in
                        // every case.
                        if (RastarSdkCore.getInstance().getSdkConfiguration().autoShowFlowBall) {
                            SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
                            if (channelConfig == null || !channelConfig.isOnlyChannelLogin()) {
                                RastarSDKPoxy.getInstance().showFloatBall();
                            }
                        }
                        RastarSdkTrack.getInstance().collectEnterGame();

                        FloatWindowManager.getInstance().showFlowBall();
                        RastarSdkCore.getInstance().onLoginSuccess(info);

                        // 触发查询订单
                        PayAnalyze.getInstance().queryOrderStatus();

                        // isFirstLogin reads the core's current account at the moment this
                        // runnable runs. Channel events: first login while switching sends
                        // "switch_vs_login_success", first login otherwise sends
                        // "vs_login_success", and any later login sends "login_success".
                        if (getInstance().isFirstLogin()) {
                            if (isSwitchAccount) {
                                RastarSdkTrack.getInstance().channelEventTracking("switch_vs_login_success", null);
                            } else {
                                RastarSdkTrack.getInstance().channelEventTracking("vs_login_success", null);
                            }
                        } else {
                            RastarSdkTrack.getInstance().channelEventTracking("login_success", null);
                        }

                        // One event per login type; guest splits on isSwitchAccount the same way
                        // as the channel events above, and -1 or any unlisted value sends nothing.
                        switch (loginType) {
                            case LOGIN_TYPE_GOOGLE:
                                RastarSdkTrack.getInstance().eventTracking("gp_login_success", null);

                                break;
                            case LOGIN_TYPE_FACEBOOK:
                                RastarSdkTrack.getInstance().eventTracking("fb_login_success", null);

                                break;
                            case LOGIN_TYPE_EMAIL:
                                RastarSdkTrack.getInstance().eventTracking("email_login_success", null);

                                break;
                            case LOGIN_TYPE_GUEST:
                                if (isSwitchAccount) {
                                    RastarSdkTrack.getInstance().eventTracking("switch_vs_login_success", null);
                                } else {
                                    RastarSdkTrack.getInstance().eventTracking("vs_login_success", null);
                                }

                                break;
                            case LOGIN_TYPE_SILENT:
                                RastarSdkTrack.getInstance().eventTracking("sl_login_success", null);
                                break;
                            default:
                                break;
                        }

                    }
                }
        );
    }

    /**
     * True when there is no current account at all, or when its getFirstLogin() value equals 0.
     */
    private boolean isFirstLogin() {
        AccountInfo accountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
        if (accountInfo == null)
            return true;
        return accountInfo.getFirstLogin() == 0;
    }

    /**
     * Replaces the stored account with the one returned by the bind and saves it, then on the UI
     * thread sends a per-type tracking event and reports 2007 with the account summary as data.
     * BIND_TYPE_GC and BIND_TYPE_GUEST get no tracking event but still get the 2007 report.
     */
    public void handleBindSuccess(final AccountInfo accountInfo, final int type) {
        LogUtils.d("handle bind success.");
        RastarSdkCore.getInstance().getSdkConfiguration().accountInfo = accountInfo;

        getInstance().writeAccountInfo();

        RastarSdkCore.getInstance().runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (type == BIND_TYPE_GP) {
                            LogUtils.d("handle bind success:Google");
                            RastarSdkTrack.getInstance().eventTracking("gp_bind_success", null);
                        } else if (type == BIND_TYPE_FB) {
                            LogUtils.d("handle bind success:Facebook");
                            RastarSdkTrack.getInstance().eventTracking("fb_bind_success", null);
                        } else if (type == BIND_TYPE_EMAIL) {
                            LogUtils.d("handle bind success:Email");
                            RastarSdkTrack.getInstance().eventTracking("email_bind_success", null);
                        }
                        // Arguments follow onResult's (code, msg, data) order, so the account
                        // summary ends up in the result's data field.
                        onResult(2007, "bind account success", UserUtils.makeUserOperateResult(accountInfo));
                    }
                }
        );
    }

    /**
     * Does nothing when the channel config says only channel login. Otherwise the account's
     * toString() text is stored twice: in preferences encoded with encodeSpecial, and in the
     * external file encoded with encodeLocalInfo. readAccountInfo decodes each with the matching
     * method and parses the result as AccountInfo JSON, so the two formats must stay in step.
     */
    public void writeAccountInfo() {
        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
        if (channelConfig != null && channelConfig.isOnlyChannelLogin()) {
            return;
        }
        String result = RastarSdkCore.getInstance().getSdkConfiguration().accountInfo.toString();
        LogUtils.d(USER_MANAGER_TAG + "writeAccountInfo");
        String encodeString = SDKUtils.encodeSpecial(result);
        // The preferences copy is skipped when init has not run, but the external file is still
        // attempted.
        if (mAccountSPHelper != null)
            mAccountSPHelper.put("account_info", encodeString);

        // The external copy requires WRITE_EXTERNAL_STORAGE as reported by RSPermissionManager for
        // the core's current activity; without it only a warning is logged.
        boolean hasSDCardWritePermission = RSPermissionManager.getInstance().hasPermission(RastarSdkCore.getInstance().getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
        if (hasSDCardWritePermission) {
            try {
                // 检测是否有sd卡
                if (SDCardUtils.isSDCardEnable()) {
                    String sDir = SDCardUtils.getShareDataPath();
                    String filePath = sDir + String.format(USER_FILE_NAME_FORMAT, AppUtils.getAppPackageName());
                    LogUtils.d(USER_MANAGER_TAG + "filePath -> " + filePath);
                    // The old file is deleted and recreated, and the write uses append false, so
                    // the file holds exactly one encoded account.
                    FileUtils.createFileByDeleteOldFile(filePath);
                    boolean isSuccessful = FileUtils.writeFileFromString(filePath, SDKUtils.encodeLocalInfo(result), false, "UTF-8");
                    if (isSuccessful) {
                        LogUtils.d("Write account info to SDCard success");
                    } else {
                        LogUtils.e("Write account info to SDCard failed");
                    }
                }
            } catch (Exception e) {
                LogUtils.e("Write account info to SDCard failed with exception: " + e.getMessage());
            }
        } else {
            LogUtils.w(USER_MANAGER_TAG + "Write account info to SDCard file failed: No SDCard write permission");
        }
    }

    /**
     * Restores the account into the SDK configuration and returns nothing. It tries preferences
     * first; if they are empty or hold bad JSON, it tries the per-package external file and, if
     * that file is absent, the fixed USER_FILE_NAME file. When every source fails, the
     * configuration keeps whatever account it already had.
     */
    public void readAccountInfo() {
        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();

        if (channelConfig != null && channelConfig.isOnlyChannelLogin()) {
            return;
        }

        boolean isExists = false;

        String result = null;

        if (mAccountSPHelper != null) {
            String info = mAccountSPHelper.getString("account_info", null);
            // Only non-empty text is decoded; an empty or missing value stays empty and skips
            // parsing.
            if (!TextUtils.isEmpty(info)) {
                info = SDKUtils.decodeSpecial(info);
            }
            result = info;
            if (!TextUtils.isEmpty(result)) {
                try {
                    LogUtils.d(USER_MANAGER_TAG + "Read account info from SP file success");
                    AccountInfo accountInfo = new Gson().fromJson(result, AccountInfo.class);
                    RastarSdkCore.getInstance().getSdkConfiguration().accountInfo = accountInfo;
                    // Set only after a successful parse, so a JsonSyntaxException leaves it false
                    // and the external file is tried next.
                    isExists = true;
                } catch (JsonSyntaxException e) {
                    LogUtils.e(USER_MANAGER_TAG + "Read account info from SP file failed with exception --> " + e.getLocalizedMessage());
                }
            }
        }
        if (isExists == false) {
            // Below API 16 (JELLY_BEAN) READ_EXTERNAL_STORAGE did not exist, so reading is allowed
            // outright; from 16 on the permission is checked through RSPermissionManager.
            boolean hasSDCardReadPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
            if (!hasSDCardReadPermission) {
                hasSDCardReadPermission = RSPermissionManager.getInstance().hasPermission(RastarSdkCore.getInstance().getActivity(), "android.permission.READ_EXTERNAL_STORAGE");
            }
            if (hasSDCardReadPermission) {
                try {
                    // 检测是否有sd卡
                    if (SDCardUtils.isSDCardEnable()) {
                        String path;
                        String info;
                        // Same path writeAccountInfo builds, so a file written by this app is
                        // found first.
                        String filePath = SDCardUtils.getShareDataPath() + String.format(USER_FILE_NAME_FORMAT, AppUtils.getAppPackageName());
                        if (FileUtils.isFileExists(filePath)) {
                            path = filePath;
                            LogUtils.d("path == " + path);
                            info = FileUtils.readFile2String(path, "UTF-8");
                        } else {
                            // Fallback to the fixed file name under the data path, which this
                            // class only reads.
                            path = SDCardUtils.getDataPath() + USER_FILE_NAME;
                            LogUtils.d("path == " + path);
                            info = FileUtils.readFile2String(path, "UTF-8");
                        }

                        // an empty file keeps the value read from SP
                        if (!TextUtils.isEmpty(info)) {
                            result = SDKUtils.decodeLocalInfo(info);
                        }
                        // A parse failure here is logged and leaves the configuration unchanged.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                LogUtils.d(USER_MANAGER_TAG + "Read account info from SP file success");
                                AccountInfo accountInfo = new Gson().fromJson(result, AccountInfo.class);
                                RastarSdkCore.getInstance().getSdkConfiguration().accountInfo = accountInfo;
                            } catch (JsonSyntaxException e) {
                                LogUtils.e(USER_MANAGER_TAG + "Read account info from SDCard file failed with exception --> " + e.getLocalizedMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catches path and file read errors so a broken external store never breaks
                    // init or userLogin.
                    LogUtils.e(USER_MANAGER_TAG + "Read account info from SDCard file failed with exception --> " + e.getLocalizedMessage());
                }
            } else {
                LogUtils.w(USER_MANAGER_TAG + "Read account info from SDCard file failed: No SDCard read permission");
            }
        }
    }

    public boolean hasGoogleAccount(@NonNull Context context) {
        // True only when getAccounts returns a non-null, non-empty array; a missing permission or
        // another error yields null there and so false here.
        Account[] accounts = getAccounts(context, ACCOUNT_TYPE_GOOGLE);
        return accounts != null && accounts.length > 0;
    }

    /**
     * Returns null for an empty type or when AccountManager throws, e.g. a SecurityException
     * without the accounts permission. Lint's MissingPermission warning is suppressed;
     * dealBindGoogleAccountFlow checks GET_ACCOUNTS before reaching this through hasGoogleAccount.
     */
    @Nullable
    @SuppressLint("MissingPermission")
    public Account[] getAccounts(@NonNull Context context, String accountType) {
        if (TextUtils.isEmpty(accountType))
            return null;
        Account[] accounts = null;
        try {
            AccountManager accountManager = AccountManager.get(context);
            accounts = accountManager.getAccountsByType(accountType);
        } catch (Exception e) {
            // Do nothing
        }
        return accounts;
    }

    /**
     * Translates bind types to login types: GP gives GOOGLE, FB gives FACEBOOK, EMAIL gives EMAIL
     * and GUEST gives GUEST. BIND_TYPE_GC and any unknown value give -1.
     */
    public static int getLoginType(int bindType) {
        int loginType = -1;
        switch (bindType) {
            case BIND_TYPE_GP:
                loginType = LOGIN_TYPE_GOOGLE;
                break;
            case BIND_TYPE_FB:
                loginType = LOGIN_TYPE_FACEBOOK;
                break;
            case BIND_TYPE_EMAIL:
                loginType = LOGIN_TYPE_EMAIL;
                break;
            case BIND_TYPE_GUEST:
                loginType = LOGIN_TYPE_GUEST;
                break;
        }
        return loginType;
    }

    /**
     * Leaves the singleton, its callback and the stored account untouched.
     */
    public void dispose() {
        // Do nothing.
    }
}
