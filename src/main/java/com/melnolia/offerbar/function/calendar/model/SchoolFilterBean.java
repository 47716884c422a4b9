/*
 * Wraps Record, one school with its id, full name and province, which FilterPresenter builds from
 * the asset and SchoolFilterFragment shows. The outer class has no fields of its own.
 */
package com.melnolia.offerbar.function.calendar.model;

import java.io.Serializable;

/**
 * The schools the older picker lists: one record a school, with the province it stands in.
 */
public class SchoolFilterBean implements Serializable {

    public static class Record implements Serializable {
        private String school_id;
        private String full_name;
        private String province;

        /**
         * Lets a Record be made empty and filled through its setters.
         */
        public Record() {
        }

        /**
         * FilterPresenter passes the province name here, so each school keeps the province it was
         * listed under.
         */
        public Record(String school_id, String full_name, String province) {
            this.school_id = school_id;
            this.full_name = full_name;
            this.province = province;
        }

        public String getSchool_id() {
            return school_id;
        }

        public void setSchool_id(String school_id) {
            this.school_id = school_id;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }
}
