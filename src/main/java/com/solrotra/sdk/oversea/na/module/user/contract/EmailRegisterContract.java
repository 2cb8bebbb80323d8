/*
 * Defines the MVP contract for email registration. The presenter registers with email, password,
 * code and a login-flow flag, and sends verification codes. The view gets start, success, failure,
 * code-send results and tips.
 */
package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * 邮箱注册契约
 */
public interface EmailRegisterContract {
    interface Presenter extends BasePresenter {
        void emailRegister(String email, String password,String code,boolean isLoginFlow);

        void sendVerificationCode(String email);
    }

    interface View extends BaseView<Presenter> {
        void showTips(String tips);

        void onRegisterStar();

        void onRegisterSuccess();

        void onRegisterFailed(String message);

        void onVerificationSendSuccess(String message);

        void onVerificationSendFailed(String message);
    }
}
