/*
 * Defines the MVP contract for the reset-password submit step. The presenter sets a new password
 * for an email, and the view reports start, success, failure with a message, and tips.
 */
package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface ResetPwdSubmitContract {
    /**
     * Receives the email and the new password.
     */
    interface Presenter extends BasePresenter {
        void resetPwd(String email,String newPwd);
    }

    interface View extends BaseView<Presenter> {

        void onResetStar();
        void onResetSuccess();
        void onResetFail(String message);
        void showTips(String tips);
    }
}
