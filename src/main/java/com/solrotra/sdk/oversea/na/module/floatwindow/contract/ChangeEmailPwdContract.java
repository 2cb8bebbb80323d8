/*
 * Declares the view and presenter pair for changing the password of an email account. changePwd
 * takes the email and a password, and the view gets start, success, failure-with-message and tip
 * callbacks.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface ChangeEmailPwdContract {
    interface View extends BaseView<Presenter> {
        void onChangePwdSuccess();
        void onChangePwdFail(String errorMsg);
        void onFlowStar(int accountCase);
        void showTip(String tip);
    }

    interface Presenter extends BasePresenter {
        void changePwd(String email, String pwd);

    }
}
