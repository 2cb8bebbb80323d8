/*
 * Defines the MVP contract for email login. The presenter logs in by password or by emailed code
 * and sends codes. The view gets login start, success and failure, code-send results and tips.
 */
package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface EmailLoginContract {
    interface Presenter extends BasePresenter {
        /**
         * EmailLoginFragment passes true for isLoginFlow only when its type is TYPE_LOGIN.
         */
        void emailLoginByPwd(String email, String password,boolean isLoginFlow);
        /**
         * EmailLoginFragment passes trimmed email and code and the same login-flow flag as for
         * password login.
         */
        void emailLoginByCode(String email,String code,boolean isLoginFlow);
        void sendVerificationCode(String email);
    }

    interface View extends BaseView<Presenter> {
        void showTips(String tips);
        void onLoginStar();
        void onLoginSuccess();
        void onLoginFailed(String message);
        void onVerificationSendSuccess(String message);
        void onVerificationSendFailed(String message);
    }
}
