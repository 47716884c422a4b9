/*
 * Maps the reply of the followed-talk list onto nested classes that Gson fills: content, then
 * info, then days that each hold a date and a list of records. getRecords flattens the days into
 * one list in reply order and drops the dates. Each record carries company and talk fields and a
 * follow flag. FocusCareerPresenter changes that flag through setFocus after the server accepts a
 * change.
 */
package com.melnolia.offerbar.function.calendar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the followed-talk list reply ({"content":{"info":{"data":[{"date":..,"list":[..]}]}}}).
 * getRecords gives the talks of every day in order.
 */
public class FocusCareerBean implements Serializable {
    private Content content;

    public List<FocusRecord> getRecords() {
        // Returns null rather than an empty list when any level of the reply is missing; a day
        // without a list is skipped.
        if (content == null || content.info == null || content.info.data == null) {
            return null;
        }
        List<FocusRecord> records = new ArrayList<>();
        for (Day day : content.info.data) {
            if (day.list != null) {
                records.addAll(day.list);
            }
        }
        return records;
    }

    static class Content implements Serializable {
        Info info;
    }

    static class Info implements Serializable {
        List<Day> data;
    }

    static class Day implements Serializable {
        String date;
        List<FocusRecord> list;
    }

    /**
     * One followed talk. Times arrive in seconds; the getter gives milliseconds. A record of this
     * list is followed until the user unfollows it.
     */
    public static class FocusRecord implements Serializable {
        /**
         * Filled from the JSON key company_career_talk_id.
         */
        @SerializedName("company_career_talk_id") private String ct_id;
        private String company_id;
        private String company_name;
        private String company_short_name;
        private String company_logo;
        private String company_career_talk_school;
        private String company_career_talk_address;
        /**
         * Stored in seconds, as sent; only the getter converts it.
         */
        private long company_career_talk_start_time;
        /**
         * Starts at 1 because a record of this list is followed; Gson keeps the default unless the
         * reply sets the key.
         */
        private int is_focus_career = 1;

        public String getCt_id() {
            return ct_id;
        }

        public String getCompany_id() {
            return company_id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getCompany_short_name() {
            return company_short_name;
        }

        public String getCompany_logo() {
            return company_logo;
        }

        public String getCompany_career_talk_school() {
            return company_career_talk_school;
        }

        public String getCompany_career_talk_address() {
            return company_career_talk_address;
        }

        public long getCompany_career_talk_start_time() {
            // Example: a stored 1500000000 seconds is returned as 1500000000000 milliseconds.
            return company_career_talk_start_time * 1000L;
        }

        public boolean isFocus() {
            return is_focus_career == 1;
        }

        public void setFocus(boolean focus) {
            is_focus_career = focus ? 1 : 0;
        }
    }
}
