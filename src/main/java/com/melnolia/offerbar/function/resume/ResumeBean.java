/*
 * Holds resume data as a list of records; each Record carries an id, four text sections and an
 * optional expected-job entry. Record and PreferWork are Serializable, which lets
 * EditResumeInfoActivity pass a Record in and out through the "info" Intent extra. PreferWork
 * keeps the salary as a numeric key in text form and turns it into a display label only when
 * getMoney is called.
 */
package com.melnolia.offerbar.function.resume;

import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class ResumeBean extends BaseBean {

    private List<Record> Records;

    public List<Record> getRecords() {
        return Records;
    }

    public void setRecords(List<Record> records) {
        Records = records;
    }

    /**
     * In EditResumeInfoActivity, a locally created record is sent with id "0" and gets the
     * returned id after an add succeeds.
     */
    public static class Record implements Serializable {
        private String id;
        private PreferWork prefer_work;
        private String school_experience;
        private String practice_experience;
        private String project_experience;
        private String self_introduce;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSchool_experience() {
            return school_experience;
        }

        public void setSchool_experience(String school_experience) {
            this.school_experience = school_experience;
        }

        public String getPractice_experience() {
            return practice_experience;
        }

        public void setPractice_experience(String practice_experience) {
            this.practice_experience = practice_experience;
        }

        public String getProject_experience() {
            return project_experience;
        }

        public void setProject_experience(String project_experience) {
            this.project_experience = project_experience;
        }

        public String getSelf_introduce() {
            return self_introduce;
        }

        public void setSelf_introduce(String self_introduce) {
            this.self_introduce = self_introduce;
        }

        public PreferWork getPrefer_work() {
            return prefer_work;
        }

        public void setPrefer_work(PreferWork prefer_work) {
            this.prefer_work = prefer_work;
        }

        /**
         * Includes the nested PreferWork through its own toString; the edit screen logs this
         * string for the returned record.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Record{");
            sb.append("id='").append(id).append('\'');
            sb.append(", prefer_work=").append(prefer_work);
            sb.append(", school_experience='").append(school_experience).append('\'');
            sb.append(", practice_experience='").append(practice_experience).append('\'');
            sb.append(", project_experience='").append(project_experience).append('\'');
            sb.append(", self_introduce='").append(self_introduce).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Expected-job details; money holds the salary key as text, such as "3", set from the picker
     * index.
     */
    public static class PreferWork implements Serializable {
        private String work;
        private String city;
        private String money;

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        private String comment;

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("PreferWork{");
            sb.append("work='").append(work).append('\'');
            sb.append(", city='").append(city).append('\'');
            sb.append(", money='").append(money).append('\'');
            sb.append(", comment='").append(comment).append('\'');
            sb.append('}');
            return sb.toString();
        }

        public String getWork() {
            return work;
        }

        public void setWork(String work) {
            this.work = work;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        /**
         * Parses the stored key and returns the option at that index, so "3" gives
         * SALARY_OPTIONS[3]. A null or non-numeric value falls back to 0 and returns the first
         * option. The key has to be a valid index into SALARY_OPTIONS.
         */
        public String getMoney() {
            int i;
            try{
                i = Integer.valueOf(money);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                i = 0;
            }
            return Constants.SALARY_OPTIONS[i];
        }

        /**
         * Expects the key as text, not the label that getMoney returns; a label stored here would
         * make getMoney fall back to option 0.
         */
        public void setMoney(String money) {
            this.money = money;
        }

        /**
         * Uses the same parse as getMoney and the same fallback of 0, so a bad value gives key 0
         * while getMoney shows option 0.
         */
        public int getMoneyKey() {
            int i;
            try{
                i = Integer.valueOf(money);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                i = 0;
            }
            return i;
        }
    }
}
