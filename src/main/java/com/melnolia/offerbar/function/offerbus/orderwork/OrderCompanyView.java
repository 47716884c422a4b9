/*
 * Callbacks the company chooser implements for OrderCompanyPresenter: the company list or a
 * company's jobs, both non-null on success, or an error message.
 */
package com.melnolia.offerbar.function.offerbus.orderwork;

import android.content.Context;

import java.util.List;

/**
 * The company chooser (OrderCompanyActivity).
 */
public interface OrderCompanyView {
    void setPresenter(OrderCompanyPresenter presenter);

    Context getContext();

    void hideLoading();

    void showCompanies(List<OrderCompanyInfo.Record> records);

    void showWorks(OrderWorkInfo workInfo);

    void showError(String error);
}
