package com.melnolia.offerbar.function.offerbus;

import android.content.Context;

/**
 * The result report and its education check (ResultReportActivity, driven by OfferBusPresenter).
 */
public interface ResultReportView {
    void setOfferPresenter(OfferBusPresenter presenter);

    Context getContext();

    /** The check's result as a JavaScript value for the page. */
    void callVerifyResult(String value);

    void showToast(String msg);
}
