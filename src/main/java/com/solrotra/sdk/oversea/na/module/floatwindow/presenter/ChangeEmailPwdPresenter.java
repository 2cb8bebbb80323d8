/*
 * Resets the password of an email account. ApiUtils.getToken fetches a token, and if that
 * response's code is a success, the new password is posted to API_CHANGE_PWD. Each outcome is
 * reported both to the contract view and to UserManger.onResult, which receives 8001 with a
 * success message or 8002 with a failure message. Success also records a forget_pwd_success
 * tracking event.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.presenter;

import android.content.Context;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.ChangeEmailPwdContract;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;
import com.solrotra.sdk.oversea.na.module.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

public class ChangeEmailPwdPresenter implements ChangeEmailPwdContract.Presenter {

    private ChangeEmailPwdContract.View mView;

    /**
     * The context argument is accepted but not kept.
     */
    public ChangeEmailPwdPresenter(Context context, ChangeEmailPwdContract.View view) {
        mView = view;

    }

    @Override
    public void changePwd(final String email, final String pwd) {
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {
                // Unlike the binding presenters, the waiting state starts with the token request,
                // and 0 is passed to onFlowStar.
                mView.onFlowStar(0);
            }

            @Override
            public void onSuccess(int code, ResponseData response) {
                // The token response's own code is checked too; a non-success code there ends the
                // flow as a failure without posting the password.
                if (StatusCode.HTTP_SUCCESS == response.getCode()) {
                    String token = response.getData();
                    ApiService.getInstance().postRequest(ApiUrl.API_CHANGE_PWD, UserUtils.makeChangePwdParams(email, pwd, token), new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int ccode, ResponseData response) {

                            if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                // The view is told first, then UserManger with 8001 and the
                                // response data, then the tracking event is sent.
                                mView.onChangePwdSuccess();
                                UserManger.getInstance().onResult(8001, "account reset password success", response.getData());
                                RastarSdkTrack.getInstance().eventTracking("forget_pwd_success", null);
                            } else {
                                mView.onChangePwdFail(response.getMsg());
                                UserManger.getInstance().onResult(8002, "account reset password fail", response.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // The view receives throwable.toString(), which includes the exception
                            // class, while onResult receives getMessage(), which can be null.
                            mView.onChangePwdFail(throwable.toString());
                            UserManger.getInstance().onResult(8002, "account reset password fail", throwable.getMessage());
                            LogUtils.d("reset email password fail. exception -> " + throwable.toString());
                        }

                    });
                } else {
                    // A token reply with a non-success code is reported like a failed reset, with
                    // the server's message and 8002.
                    mView.onChangePwdFail(response.getMsg());
                    UserManger.getInstance().onResult(8002, "account reset password fail", response.getMsg());
                    LogUtils.d("reset email password fail. " + response.toString());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                mView.onChangePwdFail(throwable.toString());
                UserManger.getInstance().onResult(8002, "account reset password fail", throwable.getMessage());
                LogUtils.d("reset email password fail. exception -> " + throwable.toString());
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
