/*
 * Holds one parsed home-page job listing: a Content with its paging values kept as strings, plus a
 * list of Data rows. Each row is one job with a title, an education value, type and city lists,
 * and a start/end time pair. Data extends CompanyBaseBean, so each row also carries whatever that
 * base declares. The two time getters scale their stored values by 1000 on every read, while the
 * setters and toString use the raw values.
 */
package com.melnolia.offerbar.function.main.dao;

import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.dao.CompanyBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Describe: 首页 内容部分 : 不包括top
 */
public class IndexJobBean extends BaseBean {

    @Override
    public String toString() {
        // Prints only content, which prints its own fields and the data list; a null content
        // prints as null.
        return new StringBuffer("IndexJobBean{")
                .append("content=").append(content)
                .append('}')
                .toString();
    }

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Page state of one reply. now_page, count, page_size and page_num stay as the strings the
     * reply carried, so any numeric use must parse them and handle null or non-numeric text.
     */
    public static class Content implements Serializable {
        @Override
        public String toString() {
            return new StringBuffer("Content{")
                    .append("now_page='").append(now_page).append('\'')
                    .append(", count='").append(count).append('\'')
                    .append(", page_size='").append(page_size).append('\'')
                    .append(", page_num='").append(page_num).append('\'')
                    .append(", data=").append(data)
                    .append('}')
                    .toString();
        }

        private String now_page;
        private String count;
        private String page_size;
        private String page_num;
        /**
         * Rows of this page, or null when the reply had none; HomeFragment treats null and an
         * empty list the same way.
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


    public static class Data extends CompanyBaseBean {

        @Override
        public String toString() {
            // Prints the raw stored times, not the scaled getter values, e.g. a stored 1500000000
            // appears as is here but as 1500000000000 from getCompany_ws_start_time.
            return new StringBuffer("Data{")
                    .append("company_job_id=").append(company_job_id)
                    .append(", company_job_edu=").append(company_job_edu)
                    .append(", company_job_title='").append(company_job_title).append('\'')
                    .append(", company_ws_start_time='").append(company_ws_start_time).append('\'')
                    .append(", company_ws_end_time='").append(company_ws_end_time).append('\'')
                    .append(", company_job_type=").append(company_job_type)
                    .append(", company_job_work_city=").append(company_job_work_city)
                    .append('}')
                    .toString();
        }

        private String company_job_id;

        private int company_job_edu;
        private String company_job_title;
        /**
         * Both times keep the value exactly as it was set; only the getters scale it.
         */
        private long company_ws_start_time;
        private long company_ws_end_time;


        private List<String> company_job_type;
        private List<String> company_job_work_city;

        public String getCompany_job_id() {
            return company_job_id;
        }

        public void setCompany_job_id(String company_job_id) {
            this.company_job_id = company_job_id;
        }

        public int getCompany_job_edu() {
            return company_job_edu;
        }

        public void setCompany_job_edu(int company_job_edu) {
            this.company_job_edu = company_job_edu;
        }

        public String getCompany_job_title() {
            return company_job_title;
        }

        public void setCompany_job_title(String company_job_title) {
            this.company_job_title = company_job_title;
        }

        public List<String> getCompany_job_type() {
            return company_job_type;
        }

        public void setCompany_job_type(List<String> company_job_type) {
            this.company_job_type = company_job_type;
        }

        public List<String> getCompany_job_work_city() {
            return company_job_work_city;
        }

        public void setCompany_job_work_city(List<String> company_job_work_city) {
            this.company_job_work_city = company_job_work_city;
        }

        /**
         * Returns the stored value times 1000, e.g. 1700000000 becomes 1700000000000. Passing this
         * result back to the setter stores the larger number, so the next read multiplies it
         * again.
         */
        public long getCompany_ws_start_time() {
            return company_ws_start_time * 1000;
        }

        public void setCompany_ws_start_time(long company_ws_start_time) {
            this.company_ws_start_time = company_ws_start_time;
        }

        /**
         * Scales the end time the same way as the start time, so the two stay comparable after
         * reading.
         */
        public long getCompany_ws_end_time() {
            return company_ws_end_time * 1000;
        }

        public void setCompany_ws_end_time(long company_ws_end_time) {
            this.company_ws_end_time = company_ws_end_time;
        }

    }


}
