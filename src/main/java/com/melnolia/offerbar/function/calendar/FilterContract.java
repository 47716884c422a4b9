package com.melnolia.offerbar.function.calendar;

import android.content.Context;

import com.melnolia.offerbar.function.calendar.model.SchoolFilterBean;

import java.util.List;

/**
 * The city/school picker (FilterActivity) and the presenter that loads its two lists.
 */
public class FilterContract {

    public interface View {
        void setPresenter(Presenter presenter);

        Context getContext();

        void showLoadFail();

        /** The talk cities, one name each. */
        void setCities(List<Object> cities);

        void setSchools(List<SchoolFilterBean.Record> schools);
    }

    public interface Presenter {
        void start();
    }
}
