/*
 * Declares the view and presenter pair for linking the current account to Facebook or Google. The
 * view's callbacks cover a bind starting, succeeding with a login type, failing with a message,
 * being cancelled, and a bind-status change.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface BindAccountContract {
    interface View extends BaseView<Presenter> {
        void changeBindStatus();

        void bindSuccess(int loginType);

        void bindFail(String errMsg);

        void bindCanceled();

        void bindStar(int loginType);
    }

    interface Presenter extends BasePresenter {
        void bindFacebookAccount();

        void bindGoogleAccount();
    }
}
