/*
 * Holds a parsed daily report list reply: the fields of BaseBean plus content, whose data list has
 * one entry per day. Each entry has an id, a creation time and four counts named add_job_number,
 * suit_job_number, add_career_number and suit_career_number. Only created_at is converted on the
 * way out; every other accessor passes its value through unchanged. The nested classes are
 * Serializable, so they can be put into a Bundle or Intent.
 */
package com.melnolia.offerbar.function.discovery.dao;

import com.melnolia.offerbar.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the daily report list (everydayreport/list): one page of daily reports with their four
 * counts.
 */
public class MovementInfo extends BaseBean {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        /**
         * One day's report. created_at is stored in seconds and returned in milliseconds.
         */
        public static class Data implements Serializable {
            private String er_id;
            /**
             * Kept in seconds as received; only the getter scales it.
             */
            private long created_at;
            /**
             * The four counts are ints and stay 0 when the reply leaves them out.
             */
            private int add_job_number;
            private int suit_job_number;
            private int add_career_number;
            private int suit_career_number;

            public String getEr_id() {
                return er_id;
            }

            public void setEr_id(String er_id) {
                this.er_id = er_id;
            }

            /**
             * For example, a stored 1500000000 returns 1500000000000, ready for millisecond date
             * APIs. Passing that result back into the setter would scale it a second time.
             */
            public long getCreated_at() {
                return created_at * 1000;
            }

            public void setCreated_at(long created_at) {
                this.created_at = created_at;
            }

            public int getAdd_job_number() {
                return add_job_number;
            }

            public void setAdd_job_number(int add_job_number) {
                this.add_job_number = add_job_number;
            }

            public int getSuit_job_number() {
                return suit_job_number;
            }

            public void setSuit_job_number(int suit_job_number) {
                this.suit_job_number = suit_job_number;
            }

            public int getAdd_career_number() {
                return add_career_number;
            }

            public void setAdd_career_number(int add_career_number) {
                this.add_career_number = add_career_number;
            }

            public int getSuit_career_number() {
                return suit_career_number;
            }

            public void setSuit_career_number(int suit_career_number) {
                this.suit_career_number = suit_career_number;
            }
        }
    }
}
