/*
 * Fills the first wheel with category keys and the second with the keys of that category's majors.
 * The pick listener's third value is the second wheel's row number as text.
 */
package com.melnolia.offerbar.widget.picker;

import android.app.Activity;

import com.melnolia.offerbar.model.MajorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Major category, then the majors of that category; the pick listener gets both names and the
 * second wheel's index as text.
 */
public class MajorCategoryPicker extends TwoWheelPicker {
    private final List<MajorBean.MajorCategory> categories;

    public MajorCategoryPicker(Activity activity, List<MajorBean.MajorCategory> categories) {
        super(activity);
        // A null list becomes empty, so the first wheel is empty and confirming calls no listener.
        this.categories = categories == null ? new ArrayList<MajorBean.MajorCategory>() : categories;
    }

    @Override
    List<String> firstLabels() {
        List<String> names = new ArrayList<>();
        for (MajorBean.MajorCategory category : categories) {
            names.add(category.getKey());
        }
        return names;
    }

    @Override
    List<String> secondLabels(int first) {
        List<String> names = new ArrayList<>();
        // A category with null sub gives an empty second wheel.
        if (first < categories.size() && categories.get(first).getSub() != null) {
            for (MajorBean.Major major : categories.get(first).getSub()) {
                names.add(major.getKey());
            }
        }
        return names;
    }

    @Override
    String thirdValue(int first, int second) {
        // The row index itself: the second major of a category gives "1".
        return String.valueOf(second);
    }
}
