package com.melnolia.offerbar.model;

import android.text.TextUtils;

import com.melnolia.offerbar.base.Constants;

import java.io.Serializable;

/**
 * The profile reply of the person-info screens; EducationInfo is one education entry.
 */
public class PersonBaseInfoBean {

    /**
     * One education entry. diploma holds the key of Constants.DIPLOMAS as text ("1".."4");
     * getDiploma gives its label, getDiplomaKey the number. Entries sort by graduation year, the
     * latest first.
     */
    public static class EducationInfo implements Serializable, Comparable<EducationInfo> {
        private String id;
        private String school;
        private String major;
        private String graduated_at;
        private String diploma;
        private String major_1;
        private String major_2;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getMajor() {
            return major;
        }

        public void setMajor(String major) {
            this.major = major;
        }

        public String getGraduated_at() {
            return graduated_at;
        }

        public void setGraduated_at(String graduated_at) {
            this.graduated_at = graduated_at;
        }

        /** The label of the stored key, "" when the key is missing or out of range. */
        public String getDiploma() {
            int key = getDiplomaKey();
            return key > 0 && key < Constants.DIPLOMAS.length ? Constants.DIPLOMAS[key] : "";
        }

        public void setDiploma(String diploma) {
            this.diploma = diploma;
        }

        public int getDiplomaKey() {
            try {
                return TextUtils.isEmpty(diploma) ? -1 : Integer.parseInt(diploma.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        public String getMajor_1() {
            return major_1;
        }

        public void setMajor_1(String major_1) {
            this.major_1 = major_1;
        }

        public String getMajor_2() {
            return major_2;
        }

        public void setMajor_2(String major_2) {
            this.major_2 = major_2;
        }

        private int year() {
            try {
                return Integer.parseInt(graduated_at);
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int compareTo(EducationInfo other) {
            return Integer.compare(other.year(), year());
        }
    }
}
