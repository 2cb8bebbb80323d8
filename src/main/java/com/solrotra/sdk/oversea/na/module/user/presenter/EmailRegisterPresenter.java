/*
 * Runs the email sign-up screen: it requests a verification code for an address, then registers
 * the account with address, password and code. Both methods start from ApiUtils.getToken and make
 * each later request inside the previous one's success callback, so a failure at any step ends the
 * chain with a view call. A successful registration is treated as a login. The account parsed from
 * the response goes to UserManger.handleLoginSuccess, and the outcome is reported upward through
 * UserManger.onResult. Every transport failure shows the localized network-error string, and every
 * server rejection shows the server's own message.
 */
package com.solrotra.sdk.oversea.na.module.user.presenter;

import android.app.Activity;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.UserHandle;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.contract.EmailRegisterContract;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;
import com.solrotra.sdk.oversea.na.module.utils.ApiUtils;

/**
 * 邮箱注册流程 Presenter
 */
public class EmailRegisterPresenter implements EmailRegisterContract.Presenter {

    /**
     * Context for string lookups and for handleLoginSuccess; held for the presenter's whole life.
     */
    private Activity mActivity;
    private EmailRegisterContract.View mView;

    public EmailRegisterPresenter(Activity activity, EmailRegisterContract.View view) {
        mActivity = activity;
        mView = view;
    }

    /**
     * No subscriptions are kept, so both lifecycle hooks are empty.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    /**
     * Uses the same four-request chain as the code request in EmailLoginPresenter (token, bind
     * check, token, send). Here the bind check is sent with purpose "bind", and the send step with
     * "login".
     */
    @Override
    public void sendVerificationCode(final String email) {

        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData response) {

                // 获取Token成功，开始第二步请求，验证邮箱是否绑定过
                String vToken = response.getData();
                // Checks the address with purpose "bind". A transport failure here ends in
                // onFailure below with the network-error string.
                ApiService.getInstance().postRequest(
                        ApiUrl.API_USER_VERIFY_BIND_EMAIL,
                        UserUtils.makeVerifyEmailParams(
                                email,
                                vToken,
                                "bind"
                        ),
                        new ApiCallback() {
                            @Override
                            public void onSuccess(int statusCode, ResponseData response) {

                                // Only HTTP_SUCCESS goes on to the second token fetch. Any other
                                // code ends the chain, and the server message goes to
                                // onVerificationSendFailed.
                                if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                    // 第二步 检查绑定邮箱的结果，成功，发送验证码
                                    ApiUtils.getToken(new ApiCallback() {
                                        @Override
                                        public void onSuccess(int statusCode, ResponseData response) {

                                            // 获取Token成功并验证邮箱通过，开始第三步，发送验证码
                                            String vToken = response.getData();
                                            // A fresh token from the second getToken is used for
                                            // the send post instead of the first one.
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

                                                            // Both server refusals in this chain, at the bind
                                                            // check and at the send, reach the view through
                                                            // onVerificationSendFailed. The login presenter
                                                            // sends the second one to showTips instead.
                                                            if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                                                mView.onVerificationSendSuccess(response.getMsg());
                                                            } else {
                                                                mView.onVerificationSendFailed(response.getMsg());
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable exception) {
                                                            LogUtils.d("Login in email by verification. send email failure. exception -> " + exception.toString());
                                                            mView.onVerificationSendFailed(mActivity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mActivity)));
                                                        }

                                                        @Override
                                                        public void onStart() {
                                                            // This is the only onStart in the chain that signals
                                                            // the view, so the busy state appears only as the
                                                            // send-code post begins.
                                                            mView.onRegisterStar();
                                                        }
                                                    }
                                            );
                                        }

                                        @Override
                                        public void onFailure(Throwable exception) {
                                            // Reached when the second token fetch fails; it shares
                                            // its log text with the bind-check failure handler
                                            // below.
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
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                // The first token fetch failed, so no request to the server's email endpoints is
                // made.
                mView.onVerificationSendFailed(mActivity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mActivity)));
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 邮箱注册流程，直接注册
     * @param email 邮箱
     * @param password 密码
     * @param vcode 验证码
     * @param isLoginFlow 是否为登录流程（否则为切换账号）
     */
    @Override
    public void emailRegister(final String email, final String password, final String vcode, final boolean isLoginFlow) {

        // A single token fetch comes before the register post. Unlike sendVerificationCode, this
        // chain signals onRegisterStar from the token fetch's onStart, before any token arrives.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData response) {
                // makeEmailRegisterParams takes the token first, before email, code and password.
                // Every other parameter builder in these presenters takes the email first and the
                // token after it.
                String vToken = response.getData();

                // 获取token成功，开始请求注册
                ApiService.getInstance().postRequest(
                        ApiUrl.API_EMAIL_REGISTER,
                        UserUtils.makeEmailRegisterParams(
                                vToken,
                                email,
                                vcode,
                                password
                        ),
                        new ApiCallback() {
                            @Override
                            public void onSuccess(int statusCode, ResponseData response) {

                                // Only HTTP_SUCCESS enters the success path; any other code
                                // reports the server message through onRegisterFailed.
                                if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                    // 注册流程完成，获取用户信息
                                    AccountInfo accountInfo = UserHandle.getAccountInfoFromResponse(response);

                                    // When getAccountInfoFromResponse returns null, the call
                                    // counts as a failure even though the server answered
                                    // HTTP_SUCCESS. Neither the view's success callback nor
                                    // handleLoginSuccess nor the upward result is run.
                                    if (accountInfo == null) {
                                        mView.onRegisterFailed(response.getMsg());
                                        return;
                                    }

                                    // 注册成功并且用户信息获取到了
                                    mView.onRegisterSuccess();

                                    // The fourth argument is the inverse of isLoginFlow, so a
                                    // switch-account registration passes true here and a login
                                    // registration passes false.
                                    UserManger.getInstance().handleLoginSuccess(
                                            mActivity,
                                            accountInfo,
                                            UserManger.LOGIN_TYPE_EMAIL,
                                            !isLoginFlow
                                    );

                                    // The message follows the flow. Example: isLoginFlow false
                                    // sends code 2004 with the switch-account text, and true sends
                                    // SDK_LOGIN_SUCCESS with the login text.
                                    String message =  "Login account with email password successfully.";

                                    if (!isLoginFlow) {
                                        message = "Switch account with email password successfully.";
                                    }

                                    // The payload is built from accountInfo through
                                    // UserUtils.makeUserOperateResult, not from the server's raw
                                    // data as in the login presenter.
                                    UserManger.getInstance().onResult(
                                            isLoginFlow ? StatusCode.SDK_LOGIN_SUCCESS : 2004,
                                            message,
                                            UserUtils.makeUserOperateResult(accountInfo)
                                    );
                                } else {
                                    mView.onRegisterFailed(response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                // Failure of the register post itself. The token-fetch failure
                                // below logs the same text, so the two cannot be told apart in the
                                // log.
                                LogUtils.d("Register account with email password failed. exception -> " + exception.toString());
                                mView.onRegisterFailed(mActivity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mActivity)));
                            }

                            @Override
                            public void onStart() {

                            }
                        }
                );
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("Register account with email password failed. exception -> " + exception.toString());
                // The token could not be fetched, so no registration request is sent.
                mView.onRegisterFailed(mActivity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mActivity)));
            }

            @Override
            public void onStart() {
                // Fires as the token fetch starts, the first step of registration. The register
                // post's own onStart is empty, so the view is told once.
                mView.onRegisterStar();
            }
        });

    }
}
