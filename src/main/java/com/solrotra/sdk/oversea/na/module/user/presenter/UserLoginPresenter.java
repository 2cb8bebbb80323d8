/*
 * Runs the Google, Facebook and guest login flows for the login screen and reports each stage to
 * the view. login dispatches on the login type, and every path first records a tracking event. The
 * Google and Facebook paths get a platform user component from RSComponentFactory, copy the JSON
 * it returns into a Bundle, and pass that to loginRastar, which runs the SDK login through
 * UserManger. The guest path goes straight to UserManger and chooses between guest registration
 * and a silent device login. On success, each flow notifies the view first and then forwards the
 * result to UserManger.onResult.
 */
package com.solrotra.sdk.oversea.na.module.user.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.contract.LoginContract;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

public class UserLoginPresenter implements LoginContract.Presenter {

    /**
     * The host activity is passed to every platform and UserManger login call, and is used to
     * resolve string resources by name.
     */
    private Activity mActivity;
    /**
     * Receives the start, success, failure and cancel notifications from all of the callbacks
     * below.
     */
    private LoginContract.View mView;

    public UserLoginPresenter(Activity activity, LoginContract.View view) {

        this.mActivity = activity;
        this.mView = view;
    }

    /**
     * This method and unSubscribe are empty because the presenter sets up nothing that needs
     * starting or releasing.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void login(final int loginType, boolean fromLogin) {

        // Any type other than Google, Facebook or guest falls through to default, so nothing runs
        // and the view gets no callback.
        switch (loginType) {

            case UserManger.LOGIN_TYPE_GOOGLE:

                googleLogin(fromLogin);
                break;

            case UserManger.LOGIN_TYPE_FACEBOOK:

                faceBookLogin(fromLogin);
                break;

            case UserManger.LOGIN_TYPE_GUEST:

                guestLogin(fromLogin);
                break;

            default:
                break;
        }
    }

    /**
     * google登录
     */
    public void googleLogin(final boolean isFromLogin) {

        // Each flow records its own tracking event before doing anything else: gp_login here,
        // fb_login and vs_login in the other two flows.
        RastarSdkTrack.getInstance().eventTracking("gp_login", null);

        // The component is looked up by platform name and module name. A null result is reported
        // as a failure, using the platform-failed format string filled with the Google account
        // label.
        RSAbsUser rsAbsUser = (RSAbsUser) RSComponentFactory.createComponent(
                "GOOGLE",
                "USER");

        if (rsAbsUser == null) {

            LogUtils.e("Login Google", "Login Google failed: google login not supported!");
            mView.onLoginFailed(UserManger.LOGIN_TYPE_GOOGLE, String.format(
                    ResourceUtils.getStringByName("rastar_sdk_login_platform_failed_format", mActivity),
                    ResourceUtils.getStringByName("rastar_sdk_google_account", mActivity)));
        } else {

            rsAbsUser.login(mActivity, "", new RastarCallback() {

                @Override
                public void onResult(@NonNull RastarResult result) {

                    // The result code picks the outcome: success continues to the SDK login,
                    // cancel is passed to the view, and any other code is a failure.
                    switch (result.code) {

                        case StatusCode.SDK_LOGIN_SUCCESS:

                            try {

                                Gson gson = new Gson();
                                Type gsonType = new TypeToken<Map>() {
                                }.getType();

                                // result.data is parsed as a JSON object. A malformed payload
                                // throws JsonSyntaxException, which the catch below reports as a
                                // network exception.
                                Map<String, String> map = gson.fromJson(result.data, gsonType);
                                Bundle params = new Bundle();

                                // Each entry is copied into the Bundle as a string. For example,
                                // {"id_token":"a"} becomes params id_token="a", which is one of
                                // the keys that UserUtils.makeLoginApiParams checks for.
                                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                                while (iterator.hasNext()) {

                                    Map.Entry<String, String> entry = iterator.next();
                                    params.putString(entry.getKey(), entry.getValue());
                                }

                                // 走login流程
                                loginRastar(UserManger.BIND_TYPE_GP, params, isFromLogin);

                            } catch (JsonSyntaxException e) {

                                mView.onLoginFailed(UserManger.LOGIN_TYPE_GOOGLE,
                                        ResourceUtils.getStringByName("rastar_sdk_network_exception", mActivity));
                            }

                            break;

                        case StatusCode.SDK_LOGIN_CANCEL:

                            mView.onLoginCanceled(UserManger.LOGIN_TYPE_GOOGLE);
                            break;

                        default:

                            // Any code other than success or cancel gets the same platform-failed
                            // message that is used when the component is missing.
                            mView.onLoginFailed(UserManger.LOGIN_TYPE_GOOGLE,
                                    String.format(
                                            ResourceUtils.getStringByName("rastar_sdk_login_platform_failed_format", mActivity),
                                            ResourceUtils.getStringByName("rastar_sdk_google_account", mActivity)
                                    ));
                            break;
                    }
                }
            });
        }
    }

    /**
     * facebook登录
     */
    public void faceBookLogin(final boolean isFromLogin) {

        RastarSdkTrack.getInstance().eventTracking("fb_login", null);

        RSAbsUser rsAbsUser = (RSAbsUser) RSComponentFactory.createComponent(
                "FACEBOOK",
                "USER");

        // When no Facebook component is produced, the method returns without calling the view.
        if (rsAbsUser == null) {
            return;
        }

        rsAbsUser.login(mActivity, "", new RastarCallback() {

            @Override
            public void onResult(@NonNull RastarResult result) {

                switch (result.code) {

                    case StatusCode.SDK_LOGIN_SUCCESS:

                        try {

                            Gson gson = new Gson();
                            // The same flattening as the Google path, but here the map type is
                            // declared as String to String.
                            Type gsonType = new TypeToken<Map<String, String>>() {
                            }.getType();

                            Map<String, String> map = gson.fromJson(result.data, gsonType);
                            Bundle params = new Bundle();

                            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                            while (iterator.hasNext()) {

                                Map.Entry<String, String> entry = iterator.next();
                                params.putString(entry.getKey(), entry.getValue());
                            }

                            // 走login流程
                            loginRastar(UserManger.BIND_TYPE_FB, params, isFromLogin);

                        } catch (JsonSyntaxException e) {

                            // The log text tells a first login apart from an account switch, based
                            // on isFromLogin.
                            LogUtils.d((isFromLogin ? "Login account with facebook failed. exception -> "
                                    : "Switch account with facebook failed. exception -> ") + e.toString());

                            mView.onLoginFailed(UserManger.LOGIN_TYPE_FACEBOOK,
                                    mActivity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mActivity)));
                        }

                        break;

                    case StatusCode.SDK_LOGIN_CANCEL:

                        mView.onLoginCanceled(UserManger.LOGIN_TYPE_FACEBOOK);
                        break;

                    default:

                        // Unlike the Google path, an unknown code here is reported with the
                        // network-exception string, not the platform-failed format.
                        LogUtils.d(isFromLogin ? "Login account with facebook failed: login to facebook failed"
                                : "Switch account with facebook failed: login to facebook failed");

                        mView.onLoginFailed(UserManger.LOGIN_TYPE_FACEBOOK,
                                mActivity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mActivity)));
                        break;
                }
            }
        });
    }

    /**
     * 游客登录
     */
    private void guestLogin(final boolean isFromLogin) {

        RastarSdkTrack.getInstance().eventTracking("vs_login", null);

        // A device with no stored account info, or an account that is already bound, goes through
        // guest registration. Otherwise the device's silent login runs.
        if (UserUtils.isDeviceFirstLogin(mActivity) || UserManger.getInstance().hadBoundAccount()) {

            // 游客静默注册
            mView.onLoginStar(UserManger.LOGIN_TYPE_GUEST);
            // The third argument is passed as false. The callback treats codes the same way as
            // loginRastar does, but forwards result.code unchanged.
            UserManger.getInstance().guestRegisterLogin(mActivity, isFromLogin, false, new RastarCallback() {

                @Override
                public void onResult(@NonNull RastarResult result) {

                    // Both SDK_LOGIN_SUCCESS and 2004 count as success. The view is told before
                    // UserManger.onResult receives the data.
                    if (StatusCode.SDK_LOGIN_SUCCESS == result.code
                            || 2004 == result.code) {

                        mView.onLoginSuccess(UserManger.LOGIN_TYPE_GUEST);
                        UserManger.getInstance().onResult(result.code, result.msg, result.data);
                    } else {

                        mView.onLoginFailed(UserManger.LOGIN_TYPE_GUEST, mActivity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mActivity)));
                    }
                }
            });
        } else {

            // 进行设备登陆
            mView.onLoginStar(UserManger.LOGIN_TYPE_SILENT);
            UserManger.getInstance().deviceSilentLogin(mActivity, isFromLogin, new RastarCallback() {

                @Override
                public void onResult(@NonNull RastarResult result) {

                    if (StatusCode.SDK_LOGIN_SUCCESS == result.code
                            || 2004 == result.code) {

                        // This branch reports LOGIN_TYPE_SILENT to the view rather than
                        // LOGIN_TYPE_GUEST, even though it was entered through guest login.
                        mView.onLoginSuccess(UserManger.LOGIN_TYPE_SILENT);
                        UserManger.getInstance().onResult(result.code, result.msg, result.data);
                    } else {

                        mView.onLoginFailed(UserManger.LOGIN_TYPE_SILENT, mActivity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mActivity)));
                    }
                }
            });
        }
    }

    /**
     * 使用Rastar SDK登录
     *
     * @param bindType  平台登录方式
     * @param params    平台登录的参数
     */
    private void loginRastar(final int bindType, final Bundle params, final boolean isFromLogin) {

        // The view receives UserManger.getLoginType(bindType), not the bind type itself.
        mView.onLoginStar(UserManger.getLoginType(bindType));
        // bindType selects the platform, and params holds the Bundle built from the platform's
        // JSON result.
        UserManger.getInstance().loginRastar(mActivity, bindType, params, isFromLogin, new RastarCallback() {

            @Override
            public void onResult(@NonNull RastarResult result) {

                if (StatusCode.SDK_LOGIN_SUCCESS == result.code
                        || 2004 == result.code) {

                    mView.onLoginSuccess(UserManger.getLoginType(bindType));
                    // The forwarded code comes from isFromLogin, not from the result. true sends
                    // SDK_LOGIN_SUCCESS and false sends 2004, whichever of the two success codes
                    // actually arrived.
                    UserManger.getInstance().onResult(isFromLogin ? StatusCode.SDK_LOGIN_SUCCESS
                            : 2004, result.msg, result.data);
                } else {

                    // On failure the server's own message is shown directly, instead of a local
                    // string resource.
                    mView.onLoginFailed(UserManger.getLoginType(bindType), result.msg);
                }
            }
        });
    }
}
