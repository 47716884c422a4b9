package com.melnolia.offerbar.function.mine;

import android.content.Context;

/**
 * The screen adding, updating or deleting one education entry (EditEduActivity).
 */
public interface EducationView {
    void setPresenter(EducationPresenter presenter);

    Context getContext();

    /** A request that did not reach the server. */
    void showLoadFail();

    void onDeleteSuccess(String notice);

    void onAddSuccess(String id);

    void onUpdateSuccess(String notice);

    void showError(String errorMsg);
}
