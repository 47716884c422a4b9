/*
 * Holds a paged reply. A content object carries four paging integers and a list of items, and each
 * item is a flat record of string, int and long fields, including start and end times and four
 * counters. The classes only store and return values, except that the start and end time getters
 * scale the stored value by 1000.
 */
package com.melnolia.offerbar.function.discovery.dao;

import com.melnolia.offerbar.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class DiscoveryAllBean extends BaseBean {

    /**
     * Stays null until setContent is called.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {

        /**
         * All four read as 0 when never set.
         */
        private int now_page;
        private int count;
        private int page_size;
        private int page_num;

        public int getNow_page() {
            return now_page;
        }

        public void setNow_page(int now_page) {
            this.now_page = now_page;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPage_size() {
            return page_size;
        }

        public void setPage_size(int page_size) {
            this.page_size = page_size;
        }

        public int getPage_num() {
            return page_num;
        }

        public void setPage_num(int page_num) {
            this.page_num = page_num;
        }

        /**
         * Package-private, unlike the other fields, so code in the dao package can reach it
         * without the accessor. It is null until set.
         */
        List<DiscoryInfo> data;

        public List<DiscoryInfo> getData() {
            return data;
        }

        public void setData(List<DiscoryInfo> data) {
            this.data = data;
        }
    }

    public static class DiscoryInfo implements Serializable {

        /**
         * Unset int and long fields read as 0, and unset String fields read as null.
         */
        private int al_type;
        private String al_id;
        private String al_title;
        private String al_desc;
        private String al_link;
        private String al_img;
        private int ap_id;
        private String al_sort;
        /**
         * Both times are kept exactly as given; only the getters convert them.
         */
        private long start_time;
        private long end_time;
        private String al_status;
        private String al_click;
        private long created_at;
        private String updated_at;

        /**
         * Plain counters with no derived logic. Each reads as 0 when never set.
         */
        private int add_job_number;
        private int suit_job_number;
        private int add_career_number;
        private int suit_career_number;

        public int getAl_type() {
            return al_type;
        }

        public void setAl_type(int al_type) {
            this.al_type = al_type;
        }

        public String getAl_id() {
            return al_id;
        }

        public void setAl_id(String al_id) {
            this.al_id = al_id;
        }

        public String getAl_title() {
            return al_title;
        }

        public void setAl_title(String al_title) {
            this.al_title = al_title;
        }

        public String getAl_desc() {
            return al_desc;
        }

        public void setAl_desc(String al_desc) {
            this.al_desc = al_desc;
        }

        public String getAl_link() {
            return al_link;
        }

        public void setAl_link(String al_link) {
            this.al_link = al_link;
        }

        public String getAl_img() {
            return al_img;
        }

        public void setAl_img(String al_img) {
            this.al_img = al_img;
        }

        public int getAp_id() {
            return ap_id;
        }

        public void setAp_id(int ap_id) {
            this.ap_id = ap_id;
        }

        public String getAl_sort() {
            return al_sort;
        }

        public void setAl_sort(String al_sort) {
            this.al_sort = al_sort;
        }

        // stored in seconds, returned in milliseconds
        public long getStart_time() {
            // The multiplication is done in long arithmetic, so 1500000000 seconds becomes
            // 1500000000000 milliseconds without overflow.
            return start_time * 1000;
        }

        /**
         * Takes seconds. Feeding getStart_time's result back here scales it again: storing 60
         * reads back 60000, and storing 60000 reads back 60000000.
         */
        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        // stored in seconds, returned in milliseconds
        public long getEnd_time() {
            return end_time * 1000;
        }

        /**
         * Takes seconds, like setStart_time, and is scaled only on read.
         */
        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public String getAl_status() {
            return al_status;
        }

        public void setAl_status(String al_status) {
            this.al_status = al_status;
        }

        public String getAl_click() {
            return al_click;
        }

        public void setAl_click(String al_click) {
            this.al_click = al_click;
        }

        /**
         * Returned exactly as stored, with no scaling, unlike the start and end times.
         */
        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        /**
         * A String, while created_at is a long, so the two can't be compared directly.
         */
        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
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
