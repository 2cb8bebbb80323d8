/*
 * Defines the MVP contract for reset verification. The presenter sends a code to an email and
 * checks email plus code. The view's start, success and failure callbacks take an action constant
 * naming which step ran.
 */
package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface ResetPwdVerifyContract {
    interface Presenter extends BasePresenter {
        void sendVerificationCode(String email);
        void verifyEmail(String email,String code);
    }

    interface View extends BaseView<Presenter> {
        int FLOW_SEND_VERIFICATION_CODE = 1;
        int FLOW_VERIFY_EMAIL = 2;
        void onFlowStar(int action);

        void onFlowSuccess(int action,String message);

        void onFlowFail(int action,String message);

        void showTips(String tips);
    }
}
