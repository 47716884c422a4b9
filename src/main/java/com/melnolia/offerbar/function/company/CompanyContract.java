package com.melnolia.offerbar.function.company;

import android.content.Context;

import com.melnolia.offerbar.model.CompanyInfoBean;

/**
 * The native company page (CompanyDetailScrollActivity) and the presenter that loads it.
 */
public class CompanyContract {

    public interface CompanyView {
        void setPresenter(CompanyPresenter presenter);

        Context getContext();

        void showLoadFail();

        void showCompanyInfo(CompanyInfoBean infoBean);

        void showEmptyView();
    }

    public interface CompanyPresenter {
        /** Loads company cid; ctid names the talk the page was opened from, if any. */
        void loadData(String cid, String ctid);
    }
}
