/*
 * Holds a paged job-list response: the bean wraps a DetailContent, which wraps a Job page carrying
 * paging counters and a list of Data rows. Data adds company_job_title, company_job_edu,
 * company_job_id, work cities, job types and a start and end time on top of CompanyBaseBean's
 * fields. The two time getters turn stored seconds into milliseconds, while the setters store what
 * they receive unchanged.
 */
package com.melnolia.offerbar.function.office.dao;

import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.dao.CompanyBaseBean;

import java.io.Serializable;
import java.util.List;

public class OfficeDetailListBean extends BaseBean {

    private DetailContent content;

    public DetailContent getContent() {
        return content;
    }

    public void setContent(DetailContent content) {
        this.content = content;
    }

    public static class DetailContent {

        /**
         * The only payload of DetailContent; it is null until set, so callers reading the rows
         * must check each level.
         */
        private Job job;

        public Job getJob() {
            return job;
        }

        public void setJob(Job job) {
            this.job = job;
        }

    }

    public static class Job implements Serializable {

        /**
         * Paging fields are stored as received; nothing here checks that now_page lies within
         * page_num or that data holds at most page_size rows.
         */
        private int now_page;
        private int count;
        private int page_size;
        private int page_num;
        /**
         * Null until set; a missing list is not replaced by an empty one.
         */
        private List<Data> data;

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

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }
    }

    public static class Data extends CompanyBaseBean {

        private String company_job_title;
        private int company_job_edu;
        private String company_job_id;
        private List<String> company_job_work_city;
        private List<String> company_job_type;
        private long company_ws_start_time;
        private long company_ws_end_time;

        public String getCompany_job_id() {
            return company_job_id;
        }

        public void setCompany_job_id(String company_job_id) {
            this.company_job_id = company_job_id;
        }

        public String getCompany_job_title() {
            return company_job_title;
        }

        public void setCompany_job_title(String company_job_title) {
            this.company_job_title = company_job_title;
        }

        public List<String> getCompany_job_work_city() {
            return company_job_work_city;
        }

        public void setCompany_job_work_city(List<String> company_job_work_city) {
            this.company_job_work_city = company_job_work_city;
        }


        public int getCompany_job_edu() {
            return company_job_edu;
        }

        public void setCompany_job_edu(int company_job_edu) {
            this.company_job_edu = company_job_edu;
        }

        public List<String> getCompany_job_type() {
            return company_job_type;
        }

        public void setCompany_job_type(List<String> company_job_type) {
            this.company_job_type = company_job_type;
        }

        /**
         * Stored in seconds, returned in milliseconds: a stored 1500 comes back as 1500000. Pass
         * seconds to the setter, because feeding this getter's result back in would multiply by
         * 1000 a second time.
         */
        public long getCompany_ws_start_time() {
            return company_ws_start_time * 1000;
        }

        public void setCompany_ws_start_time(long company_ws_start_time) {
            this.company_ws_start_time = company_ws_start_time;
        }

        /**
         * Same seconds-to-milliseconds conversion as the start time; the multiply is done in long,
         * so large second counts do not overflow int range.
         */
        public long getCompany_ws_end_time() {
            return company_ws_end_time * 1000;
        }

        public void setCompany_ws_end_time(long company_ws_end_time) {
            this.company_ws_end_time = company_ws_end_time;
        }
    }
}
