/*
 * Handles two steps of recovering a password by email: sending a verification code to the address,
 * and checking the code entered for it. Both steps report through one set of three view methods
 * (onFlowStar, onFlowSuccess, onFlowFail), tagged with FLOW_SEND_VERIFICATION_CODE or
 * FLOW_VERIFY_EMAIL, so one view can follow both. Sending is a chain of four requests (token, bind
 * check, token, send), and each runs only inside the previous one's success callback. Verifying is
 * a token fetch followed by one post. Every request built here uses the purpose "forget_pwd".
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
import com.solrotra.sdk.oversea.na.module.user.contract.ResetPwdVerifyContract;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;
import com.solrotra.sdk.oversea.na.module.utils.ApiUtils;

public class ResetPwdVerifyPresenter implements ResetPwdVerifyContract.Presenter {

    /**
     * Context used only to look up the localized network-error string.
     */
    private Activity mActivity;
    private ResetPwdVerifyContract.View mView;

    public ResetPwdVerifyPresenter(Activity activity, ResetPwdVerifyContract.View view) {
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
     * 流程步骤 1：发送验证码邮件
     */
    @Override
    public void sendVerificationCode(final String email) {

        // onFlowStar for the send step fires here as the first token fetch starts, and again in
        // the send post's onStart, so the view sees this step begin twice.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData response) {

                // verify email
                String token = response.getData();

                // The bind check uses purpose "forget_pwd". A transport failure ends the step in
                // onFailure below with the network-error string.
                ApiService.getInstance().postRequest(
                        ApiUrl.API_USER_VERIFY_BIND_EMAIL,
                        UserUtils.makeVerifyEmailParams(email, token, "forget_pwd"),
                        new ApiCallback() {
                            @Override
                            public void onSuccess(int statusCode, ResponseData response) {

                                // verify success
                                if (response.getCode() == StatusCode.HTTP_SUCCESS) {

                                    // send vcode
                                    ApiUtils.getToken(new ApiCallback() {
                                        @Override
                                        public void onSuccess(int statusCode, ResponseData response) {

                                            // send
                                            String token = response.getData();

                                            // A fresh token from the second getToken is used here
                                            // instead of the one from the bind check.
                                            ApiService.getInstance().postRequest(
                                                    ApiUrl.API_SEND_CODE,
                                                    UserUtils.makeSendEmailApiParams(email, token, "forget_pwd"),
                                                    new ApiCallback() {
                                                        @Override
                                                        public void onSuccess(int statusCode, ResponseData response) {

                                                            // check result
                                                            if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                                                mView.onFlowSuccess(ResetPwdVerifyContract.View.FLOW_SEND_VERIFICATION_CODE, response.getMsg());
                                                            } else {
                                                                // A rejection of the send itself goes to showTips
                                                                // rather than onFlowFail, so the step gets no fail
                                                                // event in this case.
                                                                mView.showTips(response.getMsg());
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable exception) {
                                                            LogUtils.d("Send verification code fail when reset password. send email failure. exception -> " + exception.toString());
                                                            mView.onFlowFail(ResetPwdVerifyContract.View.FLOW_SEND_VERIFICATION_CODE, mActivity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mActivity)));
                                                        }

                                                        @Override
                                                        public void onStart() {
                                                            mView.onFlowStar(ResetPwdVerifyContract.View.FLOW_SEND_VERIFICATION_CODE);
                                                        }
                                                    }
                                            );
                                        }

                                        @Override
                                        public void onFailure(Throwable exception) {
                                            // Reached when the second token fetch fails; it logs
                                            // the same text as a failed send post.
                                            LogUtils.d("Send verification code fail when reset password. send email failure. exception -> " + exception.toString());
                                            mView.onFlowFail(ResetPwdVerifyContract.View.FLOW_SEND_VERIFICATION_CODE, mActivity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mActivity)));
                                        }

                                        @Override
                                        public void onStart() {
                                        }
                                    });
                                } else {
                                    mView.onFlowFail(ResetPwdVerifyContract.View.FLOW_SEND_VERIFICATION_CODE, response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                LogUtils.d("Verify bind email fail when reset password. exception -> " + exception.toString());
                                // Transport failure of the bind check; the view gets the localized
                                // string, not a server message.
                                mView.onFlowFail(ResetPwdVerifyContract.View.FLOW_SEND_VERIFICATION_CODE, mActivity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mActivity)));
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
                // The first token fetch failed, so neither the bind check nor the send is
                // attempted.
                mView.onFlowFail(ResetPwdVerifyContract.View.FLOW_SEND_VERIFICATION_CODE, mActivity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mActivity)));
            }

            @Override
            public void onStart() {
                mView.onFlowStar(ResetPwdVerifyContract.View.FLOW_SEND_VERIFICATION_CODE);
            }
        });
    }

    /**
     * 流程步骤 2：校验验证码
     */
    @Override
    public void verifyEmail(final String email, final String code) {

        // The code and the address are checked together by one post. Its onStart is empty, so
        // onFlowStar for this step is signalled once, from this token fetch.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData response) {

                // verify email
                String token = response.getData();

                // The server's verify-code endpoint decides whether the code matches; this
                // presenter only tests the response code for HTTP_SUCCESS.
                ApiService.getInstance().postRequest(
                        ApiUrl.API_VERIFY_CODE,
                        UserUtils.makeVerifyApiParams(email, code, token, "forget_pwd"),
                        new ApiCallback() {
                            @Override
                            public void onSuccess(int statusCode, ResponseData response) {
                                if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                    // On success the email itself, not the server message, is
                                    // passed as the second argument of onFlowSuccess.
                                    mView.onFlowSuccess(ResetPwdVerifyContract.View.FLOW_VERIFY_EMAIL, email);
                                } else {
                                    // A server rejection reports the server message under
                                    // FLOW_VERIFY_EMAIL.
                                    mView.onFlowFail(ResetPwdVerifyContract.View.FLOW_VERIFY_EMAIL, response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                LogUtils.d("verify email fail when reset password. exception -> " + exception.toString());
                                // Transport failure of the verify post reports the localized
                                // network-error string, looked up with type "string".
                                mView.onFlowFail(ResetPwdVerifyContract.View.FLOW_VERIFY_EMAIL, mActivity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mActivity)));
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
                // The token could not be fetched, so the code is never sent for checking.
                mView.onFlowFail(ResetPwdVerifyContract.View.FLOW_VERIFY_EMAIL, mActivity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mActivity)));
            }

            @Override
            public void onStart() {
                // Marks the start of the verify step as the token fetch begins.
                mView.onFlowStar(ResetPwdVerifyContract.View.FLOW_VERIFY_EMAIL);
            }
        });
    }
}
