package com.melnolia.offerbar.function.calendar.fragment;

import android.os.Bundle;

/**
 * The picker's city tab: a list of talk cities; tapping one returns it as type "0".
 */
public class CityFilterFragment extends FilterListFragment<Object> {

    public static CityFilterFragment newInstance(Bundle args) {
        CityFilterFragment fragment = new CityFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String type() {
        return "0";
    }

    @Override
    protected String label(Object city) {
        return String.valueOf(city);
    }

    @Override
    protected String value(Object city) {
        return String.valueOf(city);
    }
}
