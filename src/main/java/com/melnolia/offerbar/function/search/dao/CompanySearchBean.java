/*
 * Holds one page of company search results: PageBean supplies the paging fields and data carries
 * the entries, each a CompanyBaseBean extended with a job count, two time values and a list of job
 * titles.
 */
package com.melnolia.offerbar.function.search.dao;

import com.melnolia.offerbar.dao.CompanyBaseBean;
import com.melnolia.offerbar.dao.PageBean;

import java.util.List;

public class CompanySearchBean extends PageBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data extends CompanyBaseBean {
        private int company_job_number;
        private long company_ws_start_time;
        private long company_ws_end_time;
        private List<String> company_job_titles;

        public int getCompany_job_number() {
            return company_job_number;
        }

        public void setCompany_job_number(int company_job_number) {
            this.company_job_number = company_job_number;
        }

        public long getCompany_ws_start_time() {
            // Returns the stored value multiplied by 1000, so a stored 1600000000 comes back as
            // 1600000000000. The setter stores its argument unscaled, so passing this result back
            // into the setter scales it a second time.
            return company_ws_start_time * 1000;
        }

        public void setCompany_ws_start_time(long company_ws_start_time) {
            this.company_ws_start_time = company_ws_start_time;
        }

        public long getCompany_ws_end_time() {
            // Scaled by 1000 on read, the same way as the start time.
            return company_ws_end_time * 1000;
        }

        public void setCompany_ws_end_time(long company_ws_end_time) {
            this.company_ws_end_time = company_ws_end_time;
        }

        public List<String> getCompany_job_titles() {
            return company_job_titles;
        }

        public void setCompany_job_titles(List<String> company_job_titles) {
            this.company_job_titles = company_job_titles;
        }
    }
}
