/*
 * Submits a new password for an email account: it fetches a token, then posts the change-password
 * request with the email, new password and token. Results go to the view. On success or transport
 * failure they also go up through UserManger.onResult with the codes 8001 and 8002. A server
 * rejection or a failed token fetch reaches only the view.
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
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.contract.ResetPwdSubmitContract;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;
import com.solrotra.sdk.oversea.na.module.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

/**
 * Keeps no state beyond the activity and view, so each resetPwd call stands on its own.
 */
public class ResetPwdSubmitPresenter implements ResetPwdSubmitContract.Presenter {

    private Activity mActivity;
    private ResetPwdSubmitContract.View mView;

    public ResetPwdSubmitPresenter(Activity activity, ResetPwdSubmitContract.View view) {
        mActivity = activity;
        mView = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    @Override
    public void resetPwd(final String email, final String newPwd) {

        // onStart of the token fetch signals onResetStar before any network result. The inner
        // post's onStart is empty, so the view is told once per call.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData response) {
                String vToken = response.getData();

                ApiService.getInstance().postRequest(
                        ApiUrl.API_CHANGE_EMAIL_PWD,
                        UserUtils.makeChangePwdParams(email, newPwd, vToken),
                        new ApiCallback() {
                            @Override
                            public void onSuccess(int statusCode, ResponseData response) {
                                // On HTTP_SUCCESS the view is told first, then the caller receives
                                // 8001 with the server's data, then a "forget_pwd_success"
                                // tracking event is sent.
                                if (response.getCode() == StatusCode.HTTP_SUCCESS) {
                                    mView.onResetSuccess();
                                    // 8001: 重置密码成功
                                    UserManger.getInstance().onResult(8001, "account reset password success", response.getData());
                                    RastarSdkTrack.getInstance().eventTracking("forget_pwd_success", null);
                                } else {
                                    // A server rejection only shows a tip; no 8002 is sent for it.
                                    // The caller hears 8002 only when the post itself fails in
                                    // transport.
                                    mView.showTips(response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                // 8002: 重置密码失败
                                UserManger.getInstance().onResult(8002, "account reset password fail", exception.getMessage());
                                // The caller has already received 8002 with the exception message;
                                // the view gets the localized network-error string instead.
                                LogUtils.d("reset email password fail. exception -> " + exception.toString());
                                mView.onResetFail(mActivity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mActivity)));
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
                // A failed token fetch reaches only the view; no 8002 goes upward here.
                mView.onResetFail(mActivity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mActivity)));
            }

            @Override
            public void onStart() {
                mView.onResetStar();
            }
        });
    }

}
