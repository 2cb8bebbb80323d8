/*
 * Links the signed-in account to a Google or Facebook identity. Each bind method logs in through a
 * third-party user component and turns the JSON login data into a Bundle. It then runs bindAccount
 * on mHandler's thread, and bindAccount fetches a token and posts the bind request. The outcome
 * reaches the contract view through bindStar, bindSuccess, bindFail or bindCanceled, and a
 * successful bind also updates UserManger. The two providers report differently: the Google path
 * reports cancels and malformed data, and the Facebook path reports neither.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.BindAccountContract;
import com.solrotra.sdk.oversea.na.module.user.UserHandle;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;
import com.solrotra.sdk.oversea.na.module.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import java.lang.reflect.Type;
import java.util.Map;

public class BindAccountPresenter implements BindAccountContract.Presenter {

    /**
     * Bound to the looper of the constructing thread, so the presenter must be created on a thread
     * that has one. Login results are handed back to that thread before the bind request starts.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    private Activity                    mActivity;
    private BindAccountContract.View    mView;

    public BindAccountPresenter(Activity activity, BindAccountContract.View view) {
        mActivity = activity;
        mView = view;
    }

    @Override
    public void bindGoogleAccount() {
        // If no Google user component can be created, the call ends after a log entry and makes no
        // view callback.
        RSAbsUser user = (RSAbsUser) RSComponentFactory.createComponent("GOOGLE", "USER");
        if (user == null) {
            LogUtils.e("Login Google", "Login Google failed: google login not supported!");
            return;
        }
        user.login(mActivity, "", new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult result) {
                switch (result.code) {
                    case StatusCode.SDK_LOGIN_SUCCESS:
                        //登录google成功
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<Map>() {}.getType();
                            // The JSON object's keys become Bundle keys, e.g.
                            // {"k1":"v1","k2":"v2"} gives two string entries, which are then
                            // passed on to makeBindApiParams.
                            Map<String, String> map = gson.fromJson(result.data, type);
                            final Bundle data = new Bundle();
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                data.putString(entry.getKey(), entry.getValue());
                            }
                            // Parsing happens on the login callback's thread; only the bind call
                            // is posted to mHandler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    bindAccount(data, UserManger.BIND_TYPE_GP);
                                }
                            });
                        } catch (JsonSyntaxException e) {
                            // A malformed login payload is reported to the view as the generic
                            // network-exception string.
                            mView.bindFail(mActivity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mActivity)));
                        }
                        break;
                    case StatusCode.SDK_LOGIN_CANCEL:
                        mView.bindCanceled();
                        break;
                    // Any other login result ends the flow without a view callback.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void bindFacebookAccount() {
        // A missing Facebook component returns with neither a log entry nor a view callback.
        RSAbsUser user = (RSAbsUser) RSComponentFactory.createComponent("FACEBOOK", "USER");
        if (user == null) {
            return;
        }
        user.login(mActivity, "", new RastarCallback() {
            @Override
            public void onResult(@NonNull final RastarResult result) {
                // Only success is acted on; cancel and error codes produce no view callback.
                if (result.code == StatusCode.SDK_LOGIN_SUCCESS) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the Google path, parsing runs inside the posted Runnable on
                            // mHandler's thread, and a malformed payload ends the flow without a
                            // view callback.
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<Map<String, String>>() {}.getType();
                                Map<String, String> map = gson.fromJson(result.data, type);
                                Bundle data = new Bundle();
                                for (Map.Entry<String, String> entry : map.entrySet()) {
                                    data.putString(entry.getKey(), entry.getValue());
                                }
                                bindAccount(data, UserManger.BIND_TYPE_FB);
                            } catch (JsonSyntaxException e) {

                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * 绑定账号
     *
     * @param data 第三方用户数据data
     */
    private void bindAccount(final Bundle data, final int bindType) {
        // Two requests in sequence: a token is fetched first, then it is sent with the third-party
        // data and the bind type to API_USER_BIND.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ResponseData response) {
                String token = response.getData();
                ApiService.getInstance().postRequest(ApiUrl.API_USER_BIND,
                        UserUtils.makeBindApiParams(data, token, bindType),
                        new ApiCallback() {
                            @Override
                            public void onStart() {
                                // bindStar fires when the bind request starts, not when the token
                                // request does, so the view gets no start signal while the token
                                // is being fetched.
                                mView.bindStar(bindType);
                            }

                            @Override
                            public void onSuccess(int code, ResponseData bindResponse) {

                                // Success needs both a success code and account info parsed from
                                // the response. If either is missing, the code falls through to
                                // bindFail with the server's message.
                                if (bindResponse.getCode() == StatusCode.HTTP_SUCCESS) {
                                    AccountInfo info = UserHandle.getAccountInfoFromResponse(bindResponse);
                                    if (info != null) {
                                        // The stored account is updated before bindSuccess runs.
                                        UserManger.getInstance().handleBindSuccess(info, bindType);
                                        mView.bindSuccess(bindType);
                                        return;
                                    }
                                }
                                mView.bindFail(bindResponse.getMsg());
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                // Only the Google and Facebook types are reported to the view; a
                                // request failure for any other bind type is neither logged nor
                                // reported.
                                if (bindType == UserManger.BIND_TYPE_GP) {
                                    LogUtils.d("bind google play to server. exception -> " + throwable.toString());
                                    mView.bindFail(mActivity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mActivity)));
                                } else if (bindType == UserManger.BIND_TYPE_FB) {
                                    LogUtils.d("bind facebook to server. exception -> " + throwable.toString());
                                    mView.bindFail(mActivity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mActivity)));
                                }
                            }

                        });
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("get Token Fail. exception -> " + throwable.toString());
                // A token failure shows the same network-exception text as a failed bind request.
                mView.bindFail(mActivity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mActivity)));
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
