package com.melnolia.offerbar.function.calendar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.function.calendar.model.SchoolFilterBean;
import com.melnolia.offerbar.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the picker's lists from assets/school.json: the provinces as cities, and every school with
 * the province it stands in.
 */
public class FilterPresenter implements FilterContract.Presenter {
    private final FilterContract.View view;

    public FilterPresenter(FilterContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        List<com.melnolia.offerbar.function.calendar.dao.SchoolFilterBean> provinces;
        try {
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
            if (province.getData() == null) {
                continue;
            }
            for (com.melnolia.offerbar.function.calendar.dao.SchoolFilterBean.Data school : province.getData()) {
                schools.add(new SchoolFilterBean.Record(school.getSchool_id(), school.getFull_name(),
                        province.getProvince()));
            }
        }
        view.setCities(cities);
        view.setSchools(schools);
    }
}
