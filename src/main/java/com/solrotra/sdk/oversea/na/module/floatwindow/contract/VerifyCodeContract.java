/*
 * Declares the view and presenter pair for a verification-code step: the presenter requests a code
 * and checks one, both keyed by a type string. The view gets separate success and failure
 * callbacks for sending and for verifying, plus a start callback.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface VerifyCodeContract {
    interface View extends BaseView<Presenter> {
        /**
         * 发送验证码成功
         */
        void onSendCodeSuccess(String tip);

        /**
         * 发送验证码失败
         *
         * @param error
         */
        void onSendCodeFail(String error);

        /**
         * 验证成功
         *
         * @param msg
         */
        void onVerifySuccess(String msg);

        /**
         * 验证失败
         *
         * @param error
         */
        void onVerifyFail(String error);

        /**
         * 验证开始
         */
        void onStarFlow();
    }

    /**
     * Unlike the presenter in BindEmailContract, neither method here takes an email address, only
     * a type and, for the check, the code.
     */
    interface Presenter extends BasePresenter {
        /**
         * 发送验证码
         *
         * @param type
         */
        void getVerificationCode(String type);
        void emailCheck(String type, String code);
    }
}
