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

    /** The city multi-select of the offer bus (offerbus.CityFilterActivity). */
    public interface FilterContractView {
        void setPresenter(FilterContractPresenter presenter);

        Context getContext();

        void showLoadFail();

        /** Provinces (ProvinceBean, shown as headers) each followed by its city names. */
        void showCityItems(List<Object> cityItems);

        void onCitiesLoaded(List<SchoolFilterBean.Record> records);
    }

    public interface FilterContractPresenter {
        void start();
    }
}
