/*
 * Lists schools in the picker's school tab, showing each school's full name while the tap result
 * carries its id under type "1".
 */
package com.melnolia.offerbar.function.calendar.fragment;

import android.os.Bundle;

import com.melnolia.offerbar.function.calendar.model.SchoolFilterBean;

/**
 * The picker's school tab: a list of schools; tapping one returns its id as type "1".
 */
public class SchoolFilterFragment extends FilterListFragment<SchoolFilterBean.Record> {

    /**
     * The arguments are passed on unchanged; the schools themselves arrive later through setData.
     */
    public static SchoolFilterFragment newInstance(Bundle args) {
        SchoolFilterFragment fragment = new SchoolFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String type() {
        return "1";
    }

    @Override
    protected String label(SchoolFilterBean.Record school) {
        return school.getFull_name();
    }

    @Override
    protected String value(SchoolFilterBean.Record school) {
        // The id, not the name, goes back as the result value.
        return school.getSchool_id();
    }
}
