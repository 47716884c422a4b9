/*
 * Models the reply for the home page's company list. The root holds content, which carries paging
 * values as strings and a list of company rows. Each row extends CompanyBaseBean with the number
 * of jobs, their titles and an application period. The period getters return milliseconds while
 * the fields keep seconds. Parsing fills the setters, and the list reads the getters.
 */
package com.melnolia.offerbar.function.main.dao;

import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.dao.CompanyBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Describe: 首页 名企列表 (one page of hot companies)
 */
public class IndexCompanyBean extends BaseBean {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * One page of results, the paging fields kept as the strings received (as IndexJobBean).
     */
    public static class Content implements Serializable {
        /**
         * The paging values are strings, so any page arithmetic needs parsing first, and a missing
         * value reads as null, not 0.
         */
        private String now_page;
        private String count;
        private String page_size;
        private String page_num;
        /**
         * Null when never set, which is a different case from an empty list, so check both.
         */
        private List<Data> data;

        public String getNow_page() {
            return now_page;
        }

        public void setNow_page(String now_page) {
            this.now_page = now_page;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getPage_size() {
            return page_size;
        }

        public void setPage_size(String page_size) {
            this.page_size = page_size;
        }

        public String getPage_num() {
            return page_num;
        }

        public void setPage_num(String page_num) {
            this.page_num = page_num;
        }

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }
    }

    /**
     * Company row of the home list: the company fields, its application period and its hot jobs.
     */
    public static class Data extends CompanyBaseBean {
        /**
         * Set on its own, not from company_job_titles, so it can differ from that list's size.
         */
        private int company_job_number;
        private List<String> company_job_titles;
        /**
         * Stored in seconds as received; the getters scale them to milliseconds.
         */
        private long company_ws_start_time;
        private long company_ws_end_time;

        public int getCompany_job_number() {
            return company_job_number;
        }

        public void setCompany_job_number(int company_job_number) {
            this.company_job_number = company_job_number;
        }

        public List<String> getCompany_job_titles() {
            return company_job_titles;
        }

        public void setCompany_job_titles(List<String> company_job_titles) {
            this.company_job_titles = company_job_titles;
        }

        /**
         * Multiplies seconds by 1000 in long: a stored 1700000000 returns 1700000000000, and an
         * unset 0 returns 0.
         */
        public long getCompany_ws_start_time() {
            return company_ws_start_time * 1000;
        }

        /**
         * Takes seconds, so a value read from the getter must be divided by 1000 before it comes
         * back here.
         */
        public void setCompany_ws_start_time(long company_ws_start_time) {
            this.company_ws_start_time = company_ws_start_time;
        }

        public long getCompany_ws_end_time() {
            return company_ws_end_time * 1000;
        }

        public void setCompany_ws_end_time(long company_ws_end_time) {
            this.company_ws_end_time = company_ws_end_time;
        }
    }
}
