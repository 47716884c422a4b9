/*
 * Builds the lists of the filter screens from bundled JSON assets and hands them to the view it
 * was built with. For a FilterContract.View, start reads school.json and turns each province into
 * a city name. It also turns each of that province's schools into a Record tagged with the
 * province, then sets cities before schools. For a FilterContractView, start instead reads
 * city.json and gives a flat list in which each ProvinceBean is followed by the names of its
 * cities. Each constructor fills one view field, leaves the other null and registers the presenter
 * with its view.
 */
package com.melnolia.offerbar.function.calendar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.function.calendar.model.SchoolFilterBean;
import com.melnolia.offerbar.model.ItemBean;
import com.melnolia.offerbar.model.ProvinceBean;
import com.melnolia.offerbar.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the picker's lists from assets/school.json: the provinces as cities, and every school with
 * the province it stands in.
 */
public class FilterPresenter implements FilterContract.Presenter, FilterContract.FilterContractPresenter {
    /**
     * Set only by the first constructor; null when the presenter serves the city choice.
     */
    private final FilterContract.View view;
    private final FilterContract.FilterContractView cityView;

    public FilterPresenter(FilterContract.View view) {
        this.view = view;
        this.cityView = null;
        view.setPresenter(this);
    }

    /** For the offer bus's city choice: the provinces and cities of assets/city.json. */
    public FilterPresenter(FilterContract.FilterContractView cityView) {
        this.view = null;
        this.cityView = cityView;
        cityView.setPresenter(this);
    }

    @Override
    public void start() {
        // A presenter built for the city view takes this branch and never touches view, which is
        // null in that case.
        if (cityView != null) {
            loadCityItems();
            return;
        }
        List<com.melnolia.offerbar.function.calendar.dao.SchoolFilterBean> provinces;
        try {
            // Any failure to open, read or parse the asset lands in the catch, which logs it and
            // shows the load failure without setting either list.
            String json = ColorUtils.readStream(view.getContext().getAssets().open("school.json"));
            provinces = JSON.parseObject(json,
                    new TypeReference<List<com.melnolia.offerbar.function.calendar.dao.SchoolFilterBean>>() {});
        } catch (Exception e) {
            Logger.error(e);
            view.showLoadFail();
            return;
        }
        List<Object> cities = new ArrayList<>();
        List<SchoolFilterBean.Record> schools = new ArrayList<>();
        for (com.melnolia.offerbar.function.calendar.dao.SchoolFilterBean province : provinces) {
            cities.add(province.getProvince());
            // A province with no data list still adds its city entry, only no schools.
            if (province.getData() == null) {
                continue;
            }
            for (com.melnolia.offerbar.function.calendar.dao.SchoolFilterBean.Data school : province.getData()) {
                // Example: a province "A" holding schools with ids "1" and "2" adds "A" to cities
                // and two Records that each carry province "A".
                schools.add(new SchoolFilterBean.Record(school.getSchool_id(), school.getFull_name(),
                        province.getProvince()));
            }
        }
        view.setCities(cities);
        view.setSchools(schools);
    }

    private void loadCityItems() {
        List<ProvinceBean> provinces;
        try {
            String json = ColorUtils.readStream(cityView.getContext().getAssets().open("city.json"));
            provinces = JSON.parseArray(json, ProvinceBean.class);
        } catch (Exception e) {
            Logger.error(e);
            cityView.showLoadFail();
            return;
        }
        List<Object> items = new ArrayList<>();
        for (ProvinceBean province : provinces) {
            items.add(province);
            // A province without cities still appears as an entry, with nothing after it.
            if (province.getCities() != null) {
                for (ItemBean city : province.getCities()) {
                    items.add(city.getAreaName());
                }
            }
        }
        cityView.showCityItems(items);
    }
}
