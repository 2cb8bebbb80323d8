/*
 * Runs a two-step verification-code flow for the float window and reports each outcome to the
 * view. Both public requests first fetch a token with ApiUtils.getToken, then post to the
 * send-code or verify-code endpoint with that token. The view gets onStarFlow only when the second
 * request starts, then exactly one success or fail callback. A reply whose code is not
 * StatusCode.HTTP_SUCCESS leads to the fail callback with the server message. A network failure at
 * either step leads to the fail callback with the localized network-exception string. subscribe
 * and unSubscribe are empty, so the presenter keeps no state beyond the context and view.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.presenter;

import android.content.Context;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.VerifyCodeContract;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;
import com.solrotra.sdk.oversea.na.module.utils.ApiUtils;

public class VerifyCodePresenter implements VerifyCodeContract.Presenter {


    /**
     * Used only to look up the localized network-exception text when a request fails.
     */
    private Context mContext;

    private VerifyCodeContract.View mView;

    public VerifyCodePresenter(Context context, VerifyCodeContract.View view){
        mContext = context;
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
    @Override
    public void getVerificationCode(final String type){
        // The token request's onStart is empty, so the view sees no progress until the token has
        // arrived and the send request begins.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, final ResponseData responseData) {
                // The token is read from the data field of the first reply and passed with type to
                // build the send-code parameters; the first argument is null on this path.
                String token = responseData.getData();
               ApiService.getInstance().postRequest(ApiUrl.API_SEND_CODE, UserUtils.makeSendEmailApiParams(null, token,type), new ApiCallback() {
                   @Override
                   public void onStart() {
                       mView.onStarFlow();
                   }

                   @Override
                   public void onSuccess(int statusCode, ResponseData responseData) {
                       // A completed request can still carry a failure code. Both branches forward
                       // the server's message text to the view.
                       if(responseData.getCode() == StatusCode.HTTP_SUCCESS){
                           mView.onSendCodeSuccess(responseData.getMsg());
                       }else{
                           mView.onSendCodeFail(responseData.getMsg());
                       }
                   }

                   @Override
                   public void onFailure(Throwable exception) {
                       LogUtils.d("unbind email. code send failure. exception -> " + exception.toString());
                       // Failures of the token step and of the send step produce the same message,
                       // so the view cannot tell which step failed.
                       String exception_msg = ResourcesUtils.getString("rastar_sdk_network_exception",mContext);
                       mView.onSendCodeFail(exception_msg);
                   }
               });
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("unbind email. code send failure. exception -> " + exception.toString());
                String exception_msg = ResourcesUtils.getString("rastar_sdk_network_exception",mContext);
                mView.onSendCodeFail(exception_msg);
            }
        });
    }

    @Override
    public void emailCheck(final String type,final String verificationCode) {
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                final String token = responseData.getData();
                // Follows the same token-then-request chain as getVerificationCode. The parameters
                // here also carry the code the user entered, together with the token and type.
                ApiService.getInstance().postRequest(ApiUrl.API_VERIFY_CODE, UserUtils.makeVerifyApiParams(null,verificationCode,token,type), new ApiCallback() {
                    @Override
                    public void onStart() {
                        mView.onStarFlow();
                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData responseData) {
                        if(responseData.getCode() == StatusCode.HTTP_SUCCESS){
                            // On success the view receives the reply's data field, not its message
                            // as in the send-code path.
                            mView.onVerifySuccess(responseData.getData());
                        }else{
                            mView.onVerifyFail(responseData.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        LogUtils.d("unbind email. email verify failure. exception -> " + exception.toString());
                        mView.onVerifyFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception","string",mContext)));
                    }
                });
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                // A token failure ends the verify flow with the same network-exception text as a
                // failure of the verify request itself.
                mView.onVerifyFail(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception","string",mContext)));
            }
        });
    }

}
