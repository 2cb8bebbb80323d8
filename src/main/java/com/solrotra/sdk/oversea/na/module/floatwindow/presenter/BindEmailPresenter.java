/*
 * Drives binding, or changing the binding of, an email address on the signed-in account, reporting
 * to the contract view. Each server call first fetches a token with ApiUtils.getToken and then
 * posts a request built by UserUtils, so each operation is a chain of nested callbacks. Sending a
 * verification code takes four calls: token, verify email, a second token, send code. Binding and
 * changing a binding take two. Every failure path shows a tip and then calls onFlowFail with its
 * flow type, and a successful bind updates UserManger before notifying the view.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.presenter;

import android.content.Context;
import android.os.Bundle;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.BindEmailContract;
import com.solrotra.sdk.oversea.na.module.user.UserHandle;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;
import com.solrotra.sdk.oversea.na.module.utils.ApiUtils;

public class BindEmailPresenter implements BindEmailContract.Presenter {
    /**
     * Used only to resolve the network-exception string when a step fails.
     */
    private Context         mContext;
    private BindEmailContract.View mView;

    public BindEmailPresenter(Context context, BindEmailContract.View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void getVerificationCode(final String email, final String type) {
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ResponseData response) {
                String token = response.getData();
                ApiService.getInstance().postRequest(ApiUrl.API_USER_VERIFY_BIND_EMAIL, UserUtils.makeVerifyEmailParams(email, token, "bind"), new ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int ccode, ResponseData response) {
                        // A non-success verify code stops the chain here: no code is sent, and the
                        // server's message is shown as the tip.
                        if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                            // A fresh token is fetched for the second request; the token from the
                            // verify step is not reused.
                            ApiUtils.getToken(new ApiCallback() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(int code, ResponseData response) {
                                    String token = response.getData();
                                    ApiService.getInstance().postRequest(ApiUrl.API_SEND_CODE, UserUtils.makeSendEmailApiParams(email, token, type), new ApiCallback() {
                                        // onFlowStar fires only when the send-code request starts,
                                        // so the view gets no waiting state during the verify and
                                        // token steps.
                                        @Override
                                        public void onStart() {
                                            //开启等待页面
                                            mView.onFlowStar();
                                        }

                                        @Override
                                        public void onSuccess(int ccode, ResponseData response) {

                                            // The server message is passed on in both branches: to
                                            // onSendSuccess on success, or as the tip on failure.
                                            if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                                mView.onSendSuccess(response.getMsg());
                                            } else {
                                                //提示发送验证码失败
                                                mView.showBindTip(response.getMsg());
                                                mView.onFlowFail(BindEmailContract.FLOW_TYPE_SEND_CODE);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable throwable) {
                                            LogUtils.d("send email failure. exception -> " + throwable.toString());
                                            //提示网络异常
                                            mView.showBindTip(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                                            mView.onFlowFail(BindEmailContract.FLOW_TYPE_SEND_CODE);
                                        }

                                    });
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    // A failure of the second token fetch is handled like the
                                    // first, as a send-code flow failure.
                                    LogUtils.d("get Token Fail. exception -> " + throwable.toString());
                                    mView.showBindTip(ResourcesUtils.getString("rastar_sdk_network_exception", mContext));
                                    mView.onFlowFail(BindEmailContract.FLOW_TYPE_SEND_CODE);
                                }
                            });
                        } else {
                            mView.showBindTip(response.getMsg());
                            mView.onFlowFail(BindEmailContract.FLOW_TYPE_SEND_CODE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // This is a failure of the verify request itself, separate from the
                        // non-success code handled above; both end as a send-code flow failure.
                        LogUtils.d("Verify bind email fail when bind or change bind email. exception -> " + throwable.toString());
                        mView.showBindTip(ResourcesUtils.getString("rastar_sdk_network_exception", mContext));
                        mView.onFlowFail(BindEmailContract.FLOW_TYPE_SEND_CODE);
                    }
                });

            }

            @Override
            public void onFailure(Throwable throwable) {
                // The first token fetch failing ends the whole chain before the verify request is
                // made.
                LogUtils.d("get Token Fail. exception -> " + throwable.toString());
                mView.showBindTip(ResourcesUtils.getString("rastar_sdk_network_exception", mContext));
                mView.onFlowFail(BindEmailContract.FLOW_TYPE_SEND_CODE);
            }
        });

    }

    @Override
    public void binding(final String email, final String verificationCode, final String pwd) {
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ResponseData response) {
                String token = response.getData();
                // The address, password and emailed code go in under the keys email, pwd and
                // vcode; makeBindApiParams builds the request from them with the email bind type.
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                bundle.putString("pwd", pwd);
                bundle.putString("vcode", verificationCode);
                // The waiting state starts with the bind request, after the token has arrived.
                ApiService.getInstance().postRequest(ApiUrl.API_USER_BIND, UserUtils.makeBindApiParams(bundle, token, UserManger.BIND_TYPE_EMAIL), new ApiCallback() {
                    @Override
                    public void onStart() {
                        //开启等待页面
                        mView.onFlowStar();
                    }

                    @Override
                    public void onSuccess(int ccode, ResponseData response) {
                        // As in the other bind flows, success needs both a success code and
                        // parseable account info. Otherwise the server message is shown and the
                        // bind-email flow fails.
                        if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                            AccountInfo info = UserHandle.getAccountInfoFromResponse(response);
                            if (info != null) {
                                // The stored account is updated before onBindSuccess runs.
                                UserManger.getInstance().handleBindSuccess(info, UserManger.BIND_TYPE_EMAIL);
                                mView.onBindSuccess();
                                return;
                            }
                        }
                        //提示绑定失败
                        mView.showBindTip(response.getMsg());
                        mView.onFlowFail(BindEmailContract.FLOW_TYPE_BIND_EMAIL);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtils.d("binding email failure. exception -> " + throwable.toString());
                        //提示网络异常
                        mView.showBindTip(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                        mView.onFlowFail(BindEmailContract.FLOW_TYPE_BIND_EMAIL);
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                //提示网络异常
                mView.showBindTip(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                mView.onFlowFail(BindEmailContract.FLOW_TYPE_BIND_EMAIL);
            }
        });
    }

    @Override
    public void changeBinding(final String oldEmail, final String email, final String code, final String pwd) {
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int responseCode, ResponseData response) {
                String token = response.getData();
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                bundle.putString("pwd", pwd);
                bundle.putString("vcode", code);
                // Same keys as binding plus old_email, filled from oldEmail, posted to
                // API_CHANGE_BIND through makeChangeBindApiParams.
                bundle.putString("old_email", oldEmail);
                ApiService.getInstance().postRequest(ApiUrl.API_CHANGE_BIND, UserUtils.makeChangeBindApiParams(bundle, token, UserManger.BIND_TYPE_EMAIL), new ApiCallback() {
                    @Override
                    public void onStart() {
                        //开启等待页面
                        mView.onFlowStar();
                    }

                    @Override
                    public void onSuccess(int ccode, ResponseData response) {
                        // A successful change is recorded exactly like a new email bind, with
                        // BIND_TYPE_EMAIL, and reported through onBindSuccess.
                        if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                            AccountInfo info = UserHandle.getAccountInfoFromResponse(response);
                            if (info != null) {
                                UserManger.getInstance().handleBindSuccess(info, UserManger.BIND_TYPE_EMAIL);
                                mView.onBindSuccess();
                                return;
                            }
                        }
                        //提示绑定失败
                        mView.showBindTip(response.getMsg());
                        // Change failures report FLOW_TYPE_BIND_EMAIL, the same flow type binding
                        // uses, so the flow type alone does not separate a failed change from a
                        // failed bind.
                        mView.onFlowFail(BindEmailContract.FLOW_TYPE_BIND_EMAIL);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtils.d("binding email failure. exception -> " + throwable.toString());
                        //提示网络异常
                        mView.showBindTip(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                        mView.onFlowFail(BindEmailContract.FLOW_TYPE_BIND_EMAIL);
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("get Token Fail. exception -> " + throwable.toString());
                mView.showBindTip(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                // A token failure ends changeBinding before the change request is sent, and it is
                // reported as the same bind-email flow failure.
                mView.onFlowFail(BindEmailContract.FLOW_TYPE_BIND_EMAIL);
            }
        });
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
