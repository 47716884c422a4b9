/*
 * Holds one career talk record: id, city, school name and id, address, start and end times, school
 * logo and int flags for follow, hold and cancel state. The two time getters return stored values
 * times 1000, and isFocus reduces the follow flag to a boolean. All other accessors pass values
 * through unchanged.
 */
package com.melnolia.offerbar.function.company.dao;

import java.io.Serializable;

public class TalkBean implements Serializable {

    /**
     * 宣讲会相关Bean
     */

    private String company_career_talk_id;
    private String company_career_talk_city;
    private String company_career_talk_school;
    /**
     * Kept as a String, like the talk id, so no numeric parsing happens here.
     */
    private String company_career_talk_school_id;
    private String company_career_talk_address;
    private long company_career_talk_start_time;
    private long company_career_talk_end_time;
    /**
     * Of the three int flags, only is_focus_career has a boolean helper, isFocus. is_hold and
     * is_cancel are read as raw numbers.
     */
    private int is_focus_career;
    private int is_hold;
    private int is_cancel;
    private String school_logo;

    public String getSchool_logo() {
        return school_logo;
    }

    public void setSchool_logo(String school_logo) {
        this.school_logo = school_logo;
    }

    public String getCompany_career_talk_id() {
        return company_career_talk_id;
    }

    public void setCompany_career_talk_id(String company_career_talk_id) {
        this.company_career_talk_id = company_career_talk_id;
    }

    public String getCompany_career_talk_city() {
        return company_career_talk_city;
    }

    public void setCompany_career_talk_city(String company_career_talk_city) {
        this.company_career_talk_city = company_career_talk_city;
    }

    public String getCompany_career_talk_school() {
        return company_career_talk_school;
    }

    public void setCompany_career_talk_school(String company_career_talk_school) {
        this.company_career_talk_school = company_career_talk_school;
    }

    public String getCompany_career_talk_school_id() {
        return company_career_talk_school_id;
    }

    public void setCompany_career_talk_school_id(String company_career_talk_school_id) {
        this.company_career_talk_school_id = company_career_talk_school_id;
    }

    public String getCompany_career_talk_address() {
        return company_career_talk_address;
    }

    public void setCompany_career_talk_address(String company_career_talk_address) {
        this.company_career_talk_address = company_career_talk_address;
    }

    public int getIs_focus_career() {
        return is_focus_career;
    }

    public void setIs_focus_career(int is_focus_career) {
        this.is_focus_career = is_focus_career;
    }

    /**
     * True only when the flag is exactly 1. Zero or any other value reads as not followed.
     */
    public boolean isFocus(){
        return is_focus_career == 1;
    }

    public int getIs_hold() {
        return is_hold;
    }

    public void setIs_hold(int is_hold) {
        this.is_hold = is_hold;
    }

    public int getIs_cancel() {
        return is_cancel;
    }

    public void setIs_cancel(int is_cancel) {
        this.is_cancel = is_cancel;
    }

    /**
     * Scales on read: a stored 1700000000 returns 1700000000000. The setter keeps the unscaled
     * value, so copying a time through get then set multiplies it by 1000 again.
     */
    public long getCompany_career_talk_start_time() {
        return company_career_talk_start_time * 1000;
    }

    public void setCompany_career_talk_start_time(long company_career_talk_start_time) {
        this.company_career_talk_start_time = company_career_talk_start_time;
    }

    /**
     * Scaled like the start time, so end minus start from the getters is 1000 times the stored
     * difference.
     */
    public long getCompany_career_talk_end_time() {
        return company_career_talk_end_time * 1000;
    }

    public void setCompany_career_talk_end_time(long company_career_talk_end_time) {
        this.company_career_talk_end_time = company_career_talk_end_time;
    }
}
