/*
 * Declares the view and presenter pair for requesting a verification code, binding an email
 * address and moving a binding to another address. The view reports progress through start,
 * success, failure and tip callbacks.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface BindEmailContract {
    /**
     * Interface fields are implicitly public static final. These two distinct codes, 1 and 2, are
     * the values named for the flowType argument of onFlowFail.
     */
    int FLOW_TYPE_SEND_CODE=1;
    int FLOW_TYPE_BIND_EMAIL=2;
    interface View extends BaseView<Presenter> {
        void onSendSuccess(String sendMsg);
        void onBindSuccess();
        void onFlowFail(int flowType);
        void onFlowStar();
        void showBindTip(String bindTip);
    }

    interface Presenter extends BasePresenter {
        void getVerificationCode(String email,String type);

        /**
         * Takes the address, the code sent to it and a password together, so one call carries the
         * whole bind step.
         */
        void binding(String emailAccount, String emailAccountCode,String emailPwd);
        /**
         * Moves the binding from oldEmail to email, with the code sent to email.
         */
        void changeBinding(final String oldEmail,String email,final String code,String pwd);

    }
}
