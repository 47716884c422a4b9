package com.melnolia.offerbar.function.calendar.view;

import android.content.Context;

import com.melnolia.offerbar.function.calendar.model.FocusCareerBean;
import com.melnolia.offerbar.function.calendar.presenter.FocusCareerPresenter;

import java.util.Map;

/**
 * The followed-talk list of FocusCareerActivity, driven by FocusCareerPresenter.
 */
public interface FocusCareerView {
    void setPresenter(FocusCareerPresenter presenter);

    Context getContext();

    void showLoadFail();

    void showEmptyView();

    void toastError(String msg);

    /** The record at position after its follow state changed. */
    void updateRecord(int position, FocusCareerBean.FocusRecord record);

    /** One page of the list as the server's reply text. */
    void onRecordsLoaded(String json);

    void fetchRecords(Map<String, String> queryMap);
}
