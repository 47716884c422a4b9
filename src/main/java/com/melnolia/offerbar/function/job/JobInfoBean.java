/*
 * Holds a parsed job-detail response: a content object carrying a company record and a job record.
 * fastjson fills them through the setters, so each property name, underscores included, has to
 * match the key it is read from. The activity takes the company's favorite flag, application
 * window, contact list and URL from these beans after parsing. Apart from the two window getters
 * and isFocusJob, every accessor stores or returns its field unchanged.
 */
package com.melnolia.offerbar.function.job;

import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.dao.CompanyBaseBean;

import java.io.Serializable;
import java.util.List;

public class JobInfoBean extends BaseBean {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Groups the two records the detail screen needs. The setter names setCompany and setJob_info
     * decide which keys fastjson reads them from.
     */
    public static class Content implements Serializable {
        private Company company;
        private Job job_info;

        public Company getCompany() {
            return company;
        }

        public void setCompany(Company company) {
            this.company = company;
        }

        public Job getJob_info() {
            return job_info;
        }

        public void setJob_info(Job job_info) {
            this.job_info = job_info;
        }

        public static class Company  extends CompanyBaseBean {
            /**
             * The activity writes 1 after a successful add and 0 after a successful cancel.
             * isFocusJob treats only 1 as set.
             */
            private int is_focus_job;
            private int is_focus_company;
            /**
             * Kept as received; both window getters scale by 1000 on the way out.
             */
            private long company_ws_start_time;
            private long company_ws_end_time;
            private String company_ws_url;
            private String company_web;
            private String company_city;
            private List<String> company_ws_email;

            public int getIs_focus_job() {
                return is_focus_job;
            }

            public void setIs_focus_job(int is_focus_job) {
                this.is_focus_job = is_focus_job;
            }

            public int getIs_focus_company() {
                return is_focus_company;
            }

            public void setIs_focus_company(int is_focus_company) {
                this.is_focus_company = is_focus_company;
            }

            /**
             * Multiplies the stored value by 1000 on every read, so getter and setter are not
             * inverses: setting 1500000000 reads back 1500000000000. The activity passes the
             * result to formatDateRange as the start of the window. Stored values above
             * Long.MAX_VALUE / 1000 overflow.
             */
            public long getCompany_ws_start_time() {
                return company_ws_start_time * 1000L;
            }

            public void setCompany_ws_start_time(long company_ws_start_time) {
                this.company_ws_start_time = company_ws_start_time;
            }

            /**
             * Same scaling as the start time. This value is the end of the window shown in the
             * activity's date text.
             */
            public long getCompany_ws_end_time() {
                return company_ws_end_time * 1000L;
            }

            public void setCompany_ws_end_time(long company_ws_end_time) {
                this.company_ws_end_time = company_ws_end_time;
            }

            /**
             * The activity uses only the first entry as the send target. A null or empty list
             * makes it fall back to company_ws_url with hasEmail false.
             */
            public List<String> getCompany_ws_email() {
                return company_ws_email;
            }

            public void setCompany_ws_email(List<String> company_ws_email) {
                this.company_ws_email = company_ws_email;
            }

            public String getCompany_web() {
                return company_web;
            }

            public void setCompany_web(String company_web) {
                this.company_web = company_web;
            }

            public String getCompany_city() {
                return company_city;
            }

            public void setCompany_city(String company_city) {
                this.company_city = company_city;
            }

            /**
             * Used as the send-button target only when company_ws_email has no entries.
             */
            public String getCompany_ws_url() {
                return company_ws_url;
            }

            public void setCompany_ws_url(String company_ws_url) {
                this.company_ws_url = company_ws_url;
            }

            /**
             * Only exactly 1 counts as followed; 0, 2 or a negative value all read as not
             * followed. The result decides whether a favorite click cancels or adds, and which
             * icon and text refreshFavoriteState shows.
             */
            public boolean isFocusJob(){
                return is_focus_job==1;
            }
        }

        /**
         * Job record read from the job_info key. City, type and major come as string lists; number
         * and edu come as plain ints.
         */
        public static class Job implements Serializable {
            private String company_job_id;
            private String company_job_title;
            private List<String> company_job_work_city;
            private List<String> company_job_type;
            private List<String> company_job_major;
            private int company_job_number;
            private int company_job_edu;
            private String company_id;
            private String company_job_desc;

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

            public List<String> getCompany_job_type() {
                return company_job_type;
            }

            public void setCompany_job_type(List<String> company_job_type) {
                this.company_job_type = company_job_type;
            }

            public List<String> getCompany_job_major() {
                return company_job_major;
            }

            public void setCompany_job_major(List<String> company_job_major) {
                this.company_job_major = company_job_major;
            }

            public int getCompany_job_number() {
                return company_job_number;
            }

            public void setCompany_job_number(int company_job_number) {
                this.company_job_number = company_job_number;
            }

            public int getCompany_job_edu() {
                return company_job_edu;
            }

            public void setCompany_job_edu(int company_job_edu) {
                this.company_job_edu = company_job_edu;
            }

            public String getCompany_id() {
                return company_id;
            }

            public void setCompany_id(String company_id) {
                this.company_id = company_id;
            }

            public String getCompany_job_desc() {
                return company_job_desc;
            }

            public void setCompany_job_desc(String company_job_desc) {
                this.company_job_desc = company_job_desc;
            }
        }
    }
}
