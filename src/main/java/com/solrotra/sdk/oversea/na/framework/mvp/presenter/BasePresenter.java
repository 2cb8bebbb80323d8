package com.solrotra.sdk.oversea.na.framework.mvp.presenter;

/**
 * Base of the MVP presenters: the view subscribes it when shown and unsubscribes it when gone.
 */
public interface BasePresenter {

    void subscribe();

    void unSubscribe();
}
