package com.melnolia.offerbar.base;

import android.content.Context;

/**
 * A screen a presenter drives. Views take their presenter under either name: attachPresenter
 * (what presenters call) hands it to setPresenter unless a view overrides attachPresenter itself.
 */
public interface BaseView<P> {

    default void attachPresenter(P presenter) {
        setPresenter(presenter);
    }

    default void setPresenter(P presenter) {
    }

    Context getContext();

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showToast(String message);
}
