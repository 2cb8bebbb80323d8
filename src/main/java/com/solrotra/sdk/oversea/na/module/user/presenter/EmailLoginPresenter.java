/*
 * Drives email sign-in, either with a password or with an emailed verification code, and also
 * requests that code. Both login methods put the credentials in a Bundle, tell the view a request
 * has started, and hand off to the UserManger singleton. Its callback decides success and sends
 * the outcome both to the view and, through UserManger.onResult, up to the SDK's caller. Sending a
 * code is a chain of four nested requests: fetch a token, check the address at the bind-email
 * endpoint, fetch a fresh token, then post the send-code request. Each request runs only inside
 * the previous one's success callback, and every failure ends the chain with a view call.
 */
package com.solrotra.sdk.oversea.na.module.user.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.contract.EmailLoginContract;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;
import com.solrotra.sdk.oversea.na.module.utils.ApiUtils;

/**
 * 邮箱登录 Presenter
 */
public class EmailLoginPresenter implements EmailLoginContract.Presenter {

    /**
     * Used as the context for the login call and for looking up localized error strings; it is
     * held for the presenter's whole life.
     */
    private Activity mActivity;
    /**
     * Receives every progress, success and failure notice from the asynchronous requests below.
     */
    private EmailLoginContract.View mView;

    public EmailLoginPresenter(Activity activity, EmailLoginContract.View view) {
        mActivity = activity;
        mView = view;
    }

    /**
     * The presenter keeps no subscriptions, so both lifecycle hooks are empty.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    /**
     * The isLoginFlow flag is passed through to UserManger and also picks the code reported
     * upward. True reports SDK_LOGIN_SUCCESS and false reports 2004, whichever of the two success
     * codes the callback actually carried.
     */
    @Override
    public void emailLoginByPwd(String email, String password, final boolean isLoginFlow) {
        // The password travels under the key "pwd". emailLoginByCode uses "code" there instead, so
        // this key set is the only thing that differs in the request between the two modes.
        Bundle loginInfo = new Bundle();
        loginInfo.putString("email", email);
        loginInfo.putString("pwd", password);

        // Signals the start before the request goes out; the callback later ends it with
        // onLoginSuccess or onLoginFailed.
        mView.onLoginStar();
        UserManger.getInstance().loginRastar(mActivity, UserManger.BIND_TYPE_EMAIL, loginInfo, isLoginFlow, new RastarCallback() {

            @Override
            public void onResult(@NonNull RastarResult result) {

                // 2001: 登录成功，2004: 切换账号成功
                if (StatusCode.SDK_LOGIN_SUCCESS == result.code || 2004 == result.code) {
                    // Either success code counts. The view is told first, then the result goes up
                    // to the SDK caller with the server's msg and data unchanged.
                    mView.onLoginSuccess();

                    // Example: a switch-account call (isLoginFlow false) whose callback reports
                    // SDK_LOGIN_SUCCESS is still forwarded as 2004, because the flag chooses the
                    // code, not result.code.
                    UserManger.getInstance().onResult(
                            isLoginFlow ? StatusCode.SDK_LOGIN_SUCCESS : 2004,
                            result.msg,
                            result.data
                    );

                    // The same text is logged for both flows.
                    LogUtils.d("Switch account with email pwd success.");
                } else {
                    // In the login flow the logged text leaves out result.msg; only a
                    // switch-account failure appends it. The view receives result.msg either way.
                    String log = "Switch account with email pwd failed: ";
                    if (!isLoginFlow) {
                        log = "Switch account with email pwd failed: " + result.msg;
                    }

                    LogUtils.d(log);
                    mView.onLoginFailed(result.msg);
                }
            }
        });
    }

    /**
     * Follows the same path and result mapping as emailLoginByPwd. Only the Bundle key ("code"
     * instead of "pwd") and the log text differ.
     */
    @Override
    public void emailLoginByCode(String email, String code, final boolean isLoginFlow) {
        Bundle loginInfo = new Bundle();
        loginInfo.putString("email", email);
        loginInfo.putString("code", code);

        mView.onLoginStar();
        UserManger.getInstance().loginRastar(mActivity, UserManger.BIND_TYPE_EMAIL, loginInfo, isLoginFlow, new RastarCallback() {

            @Override
            public void onResult(@NonNull RastarResult result) {

                // 2001: 登录成功，2004: 切换账号成功
                if (StatusCode.SDK_LOGIN_SUCCESS == result.code || 2004 == result.code) {
                    mView.onLoginSuccess();

                    UserManger.getInstance().onResult(
                            isLoginFlow ? StatusCode.SDK_LOGIN_SUCCESS : 2004,
                            result.msg,
                            result.data
                    );

                    LogUtils.d("Switch account with email code success.");
                } else {
                    // As in the password login, result.msg is added to the log only when
                    // isLoginFlow is false.
                    String log = "Switch account with email code failed: ";
                    if (!isLoginFlow) {
                        log = "Switch account with email code failed: " + result.msg;
                    }

                    LogUtils.d(log);
                    mView.onLoginFailed(result.msg);
                }
            }
        });
    }

    /**
     * A fresh token is fetched before each of the two posts rather than reusing the first one. The
     * bind check is sent with purpose "forget_pwd" and the send step with "login".
     */
    @Override
    public void sendVerificationCode(final String email) {

        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData response) {

                // 获取Token成功，开始第二步请求，验证邮箱是否绑定过
                String vToken = response.getData();
                // Step two is the bind-email check. A transport failure lands in onFailure below,
                // which shows the localized network-error string rather than server text.
                ApiService.getInstance().postRequest(
                    ApiUrl.API_USER_VERIFY_BIND_EMAIL,
                    UserUtils.makeVerifyEmailParams(
                            email,
                            vToken,
                            "forget_pwd"
                    ),
                    new ApiCallback() {
                        @Override
                        public void onSuccess(int statusCode, ResponseData response) {

                            // Only HTTP_SUCCESS continues the chain. Any other code stops it, and
                            // the server message goes to onVerificationSendFailed.
                            if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                // 第二步 检查绑定邮箱的结果，成功，发送验证码
                                ApiUtils.getToken(new ApiCallback() {
                                    @Override
                                    public void onSuccess(int statusCode, ResponseData response) {

                                        // 获取Token成功并验证邮箱通过，开始第三步，发送验证码
                                        String vToken = response.getData();
                                        // Step four. This request's onStart is the only place in
                                        // the chain that calls onLoginStar, so the view's busy
                                        // state begins only when the send-code post starts.
                                        ApiService.getInstance().postRequest(
                                                ApiUrl.API_SEND_CODE,
                                                UserUtils.makeSendEmailApiParams(
                                                        email,
                                                        vToken,
                                                        "login"
                                                ),
                                                new ApiCallback() {
                                                    @Override
                                                    public void onSuccess(int statusCode, ResponseData response) {

                                                        // A server rejection here goes to showTips, not
                                                        // onVerificationSendFailed. The bind-check rejection
                                                        // above does the opposite, so the view receives the
                                                        // two kinds of refusal through different methods.
                                                        if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                                            mView.onVerificationSendSuccess(response.getMsg());
                                                        } else {
                                                            mView.showTips(response.getMsg());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Throwable exception) {
                                                        LogUtils.d("Login in email by verification. send email failure. exception -> " + exception.toString());
                                                        // Looks the string up by name with type "string";
                                                        // the other handlers in this chain use getStringID
                                                        // for the same name.
                                                        mView.onVerificationSendFailed(mActivity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mActivity)));
                                                    }

                                                    @Override
                                                    public void onStart() {
                                                        mView.onLoginStar();
                                                    }
                                                }
                                        );
                                    }

                                    @Override
                                    public void onFailure(Throwable exception) {
                                        // Reached when the second token fetch fails; the log text
                                        // is shared with the bind-check failure handler below.
                                        LogUtils.d("Verify bind email fail when login by vcode. exception -> " + exception.toString());
                                        mView.onVerificationSendFailed(mActivity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mActivity)));
                                    }

                                    @Override
                                    public void onStart() {
                                    }
                                });
                            } else {
                                mView.onVerificationSendFailed(response.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            LogUtils.d("Verify bind email fail when login by vcode. exception -> " + exception.toString());
                            mView.onVerificationSendFailed(mActivity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mActivity)));
                        }

                        @Override
                        public void onStart() {
                        }
                    }
                );

            }

            @Override
            public void onFailure(Throwable exception) {
                // The first token fetch failed, so none of the later requests are issued.
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                mView.onVerificationSendFailed(mActivity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mActivity)));
            }

            @Override
            public void onStart() {
            }
        });
    }
}
