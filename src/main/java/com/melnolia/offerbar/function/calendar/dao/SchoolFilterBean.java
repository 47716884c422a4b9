/*
 * Holds one province entry of the school list as fastjson reads it from the asset: the province
 * name and its schools, each with an id and a full name. FilterPresenter flattens these entries
 * into model Records.
 */
package com.melnolia.offerbar.function.calendar.dao;

import java.io.Serializable;
import java.util.List;

/**
 * One province of the school filter (assets/school.json): its name and its schools.
 */
public class SchoolFilterBean implements Serializable {

    private String province;
    /**
     * May be null for a province with no schools; FilterPresenter checks for that before looping.
     */
    private List<Data> data;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String school_id;
        private String full_name;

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
    }
}
