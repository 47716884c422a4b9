/*
 * Holds one province name and its list of schools, each with an id and a full name, read through
 * getters only.
 */
package com.melnolia.offerbar.widget.picker;

import java.util.List;

/**
 * One province of assets/school.json with its schools.
 */
public class SchoolSelectorBean {
    private String province;
    /**
     * May be null; the pickers treat null as a province with no schools.
     */
    private List<School> data;

    public String getProvince() {
        return province;
    }

    public List<School> getData() {
        return data;
    }

    public static class School {
        private String school_id;
        private String full_name;

        public String getSchool_id() {
            return school_id;
        }

        public String getFull_name() {
            return full_name;
        }
    }
}
