package com.solrotra.sdk.oversea.na.framework.mvp.view;

/**
 * Base of the MVP views; the presenter hands itself to its view through setPresenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
