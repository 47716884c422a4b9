/*
 * Gson model of a career-talk list response. The JSON key "Records" fills a list of
 * CareerTalkRecord, and each record holds one talk's fields as strings. Both classes implement
 * Serializable, so they can be carried in an Intent or Bundle. The focus flag is read as a boolean
 * through getFocus.
 */
package com.melnolia.offerbar.function.calendar.model;

import com.melnolia.offerbar.base.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CareerTalkBean extends BaseBean implements Serializable {

    /**
     * Filled from the capitalized "Records" key; it stays null when the response lacks that key.
     */
    @SerializedName("Records") private List<CareerTalkRecord> records;

    public List<CareerTalkRecord> getRecords() {
        return records;
    }

    public void setRecords(List<CareerTalkRecord> records) {
        this.records = records;
    }

    public static class CareerTalkRecord implements Serializable{
        /**
         * The JSON "id" key lands here. Every other field is matched by its exact Java name, so
         * renaming one breaks parsing unless a SerializedName is added.
         */
        @SerializedName("id") private String ctId;
        private String time;
        private String logo;
        private String city;
        private String school;
        private String full_name;
        private String short_name;
        private String cid;
        private String is_vip;
        /**
         * Kept as the string that was sent; use getFocus for the boolean reading.
         */
        private String is_focus;

        public String getCtId() {
            return ctId;
        }

        public void setCtId(String ctId) {
            this.ctId = ctId;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getIs_focus() {
            return is_focus;
        }

        public void setIs_focus(String is_focus) {
            this.is_focus = is_focus;
        }
        /**
         * True only for the exact string "1"; null, "0" or any other value gives false. For
         * example, is_focus "1" gives true and "true" gives false.
         */
        public boolean getFocus() {
            return "1".equals(is_focus);
        }
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("CareerTalkRecord{");
            sb.append("ctId='").append(ctId).append('\'');
            sb.append(", time='").append(time).append('\'');
            sb.append(", logo='").append(logo).append('\'');
            sb.append(", city='").append(city).append('\'');
            sb.append(", school='").append(school).append('\'');
            sb.append(", full_name='").append(full_name).append('\'');
            sb.append(", short_name='").append(short_name).append('\'');
            sb.append(", cid='").append(cid).append('\'');
            sb.append(", is_vip='").append(is_vip).append('\'');
            sb.append(", is_focus='").append(is_focus).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
