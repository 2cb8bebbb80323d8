/*
 * Defines the MVP contract for a login chosen by an int type. The presenter starts that login, and
 * every view callback echoes the type for start, success, failure or cancel.
 */
package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface LoginContract {
    interface Presenter extends BasePresenter {
        void login(int loginType,boolean isLoginFlow);
    }

    interface View extends BaseView<Presenter> {
        void onLoginStar(int loginType);

        void onLoginSuccess(int loginType);

        void onLoginFailed(int loginType, String message);

        void onLoginCanceled(int loginType);
    }
}
