/*
 * Connects the resume screen to its loader. The view receives its presenter through setPresenter,
 * and the presenter answers with records, an error message or the load-error state.
 */
package com.melnolia.offerbar.function.resume;

import android.content.Context;

import java.util.List;

/**
 * The online resume list (ResumeOnlineActivity).
 */
public class ResumeContract {

    public interface ResumeContractView {
        void setPresenter(ResumeContractPresenter presenter);

        Context getContext();

        void showLoadError();

        void showRecords(List<ResumeBean.Record> records);

        void showError(String error);
    }

    public interface ResumeContractPresenter {
        void start();
    }
}
