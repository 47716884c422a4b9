/*
 * Fills the first wheel with province names and the second with the chosen province's city names.
 * On confirm, onPicked looks up the beans behind the stored wheel indexes and passes them to the
 * select listener; the pick listener inherited from TwoWheelPicker still gets the names and an
 * empty third value.
 */
package com.melnolia.offerbar.widget.picker;

import android.app.Activity;

import com.melnolia.offerbar.model.ItemBean;
import com.melnolia.offerbar.model.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, then city (assets/city.json); the select listener gets the chosen province and city.
 */
public class CityPicker extends TwoWheelPicker {

    public interface OnSelectListener {
        void onSelect(ProvinceBean province, ItemBean city);
    }

    private final ArrayList<ProvinceBean> provinces;
    private OnSelectListener onSelectListener;

    /**
     * The list is used as given, and the stored wheel indexes point into it.
     */
    public CityPicker(Activity activity, ArrayList<ProvinceBean> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    @Override
    List<String> firstLabels() {
        List<String> names = new ArrayList<>();
        for (ProvinceBean province : provinces) {
            names.add(province.getAreaName());
        }
        return names;
    }

    @Override
    List<String> secondLabels(int first) {
        List<String> names = new ArrayList<>();
        // An out-of-range index or a province without cities leaves the second wheel empty.
        if (first < provinces.size() && provinces.get(first).getCities() != null) {
            for (ItemBean city : provinces.get(first).getCities()) {
                names.add(city.getAreaName());
            }
        }
        return names;
    }

    @Override
    String thirdValue(int first, int second) {
        return "";
    }

    @Override
    void onPicked(String first, String second) {
        if (onSelectListener == null) {
            return;
        }
        // Looks up the beans by the stored indexes, not by the names passed in, so names that
        // repeat do not matter.
        ProvinceBean province = provinces.get(getFirstIndex());
        List<ItemBean> cities = province.getCities();
        // With no city at that index, the select listener is not called.
        if (cities != null && getSecondIndex() < cities.size()) {
            onSelectListener.onSelect(province, cities.get(getSecondIndex()));
        }
    }
}
