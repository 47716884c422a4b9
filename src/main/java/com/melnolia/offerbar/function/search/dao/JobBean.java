/*
 * Holds one page of job search results. PageBean supplies the paging fields and data lists the
 * entries. Each entry is a CompanyBaseBean extended with a job id, a title, a city list, an int
 * education code, a type list and two time values. The getters for the two time values scale by
 * 1000, while their setters store the raw value.
 */
package com.melnolia.offerbar.function.search.dao;

import com.melnolia.offerbar.dao.CompanyBaseBean;
import com.melnolia.offerbar.dao.PageBean;

import java.util.List;

public class JobBean extends PageBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data extends CompanyBaseBean {
        private String company_job_id;
        private String company_job_title;
        private List<String> company_job_work_city;
        /**
         * Stored as a primitive int, so it reads 0 when it has not been set.
         */
        private int company_job_edu;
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


        public long getCompany_ws_start_time() {
            // Multiplies the stored value by 1000 on every read, e.g. a stored 1600000000 returns
            // 1600000000000. Stored values above Long.MAX_VALUE / 1000 overflow here.
            return company_ws_start_time * 1000;
        }

        public void setCompany_ws_start_time(long company_ws_start_time) {
            this.company_ws_start_time = company_ws_start_time;
        }

        /**
         * Scaled by 1000 like the start time, so set the raw value, not a result of this getter.
         */
        public long getCompany_ws_end_time() {
            return company_ws_end_time * 1000;
        }

        public void setCompany_ws_end_time(long company_ws_end_time) {
            this.company_ws_end_time = company_ws_end_time;
        }
    }
}
