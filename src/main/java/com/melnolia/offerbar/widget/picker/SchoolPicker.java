/*
 * Fills the first wheel with province names and the second with the full names of that province's
 * schools. On confirm, the pick listener's third value is the chosen school's id.
 */
package com.melnolia.offerbar.widget.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, then school; the pick listener gets province, school name and school id.
 */
public class SchoolPicker extends TwoWheelPicker {
    private final List<SchoolSelectorBean> provinces;

    public SchoolPicker(Activity activity, List<SchoolSelectorBean> provinces) {
        super(activity);
        // A null list becomes empty, so confirming then calls no listener.
        this.provinces = provinces == null ? new ArrayList<SchoolSelectorBean>() : provinces;
    }

    @Override
    List<String> firstLabels() {
        List<String> names = new ArrayList<>();
        for (SchoolSelectorBean province : provinces) {
            names.add(province.getProvince());
        }
        return names;
    }

    @Override
    List<String> secondLabels(int first) {
        List<String> names = new ArrayList<>();
        // A province whose data is null shows no schools.
        if (first < provinces.size() && provinces.get(first).getData() != null) {
            for (SchoolSelectorBean.School school : provinces.get(first).getData()) {
                names.add(school.getFull_name());
            }
        }
        return names;
    }

    @Override
    String thirdValue(int first, int second) {
        List<SchoolSelectorBean.School> schools = provinces.get(first).getData();
        // Gives an empty string when there are no schools or the index runs past them, matching
        // the empty second name that onSubmit passes in that case.
        return schools == null || second >= schools.size() ? "" : schools.get(second).getSchool_id();
    }
}
