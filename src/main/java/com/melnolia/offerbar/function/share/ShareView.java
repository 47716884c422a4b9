/*
 * Callbacks that SharePresenter drives: it attaches itself, then delivers share content or an
 * error.
 */
package com.melnolia.offerbar.function.share;

import com.melnolia.offerbar.share.ShareBean;

public interface ShareView {
    void showShareContent(ShareBean.DataBean bean);


    void attachPresenter(SharePresenter presenter);


    void showError();
}
