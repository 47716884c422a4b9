/*
 * Models one page of calendar talk results: a Content block with paging numbers and a list of Data
 * entries. Each Data entry adds a talk's school, address, type, a ws url, start and end times and
 * a follow flag to the fields of CompanyBaseBean. The four time getters return the stored number
 * multiplied by 1000, while the setters store what they receive, so reads and writes are on
 * different scales. isFocus turns the integer follow flag into a boolean.
 */
package com.melnolia.offerbar.function.calendar.dao;

import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.dao.CompanyBaseBean;

import java.io.Serializable;
import java.util.List;

public class CalendarDayBean extends BaseBean {

    /**
     * Null until setContent is called; toString then prints content=null.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return new StringBuffer("CalendarDayBean{")
                .append("content=").append(content)
                .append('}').toString();
    }

    /**
     * Paging envelope for one response. The four ints are kept exactly as set, and nothing here
     * checks that data holds page_size entries or fewer.
     */
    public static class Content implements Serializable {

        private int now_page;
        private int count;
        private int page_size;
        private int page_num;
        /**
         * Null until setData is called, so callers of getData must handle null as well as an empty
         * list.
         */
        private List<Data> data;

        @Override
        public String toString() {
            return new StringBuffer("Content{")
                    .append("now_page=").append(now_page)
                    .append(", count=").append(count)
                    .append(", page_size=").append(page_size)
                    .append(", page_num=").append(page_num)
                    .append(", data=").append(data)
                    .append('}').toString();
        }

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

        /**
         * One talk entry. Its four time fields hold raw values that the getters scale by 1000, and
         * its follow state is an int that isFocus reads.
         */
        public static class Data extends CompanyBaseBean {

            private String company_career_talk_id;
            private String company_career_talk_school;
            private String company_career_talk_address;
            private int company_career_talk_type;
            private String company_ws_url;
            /**
             * Start and end of the talk and of the ws window, stored unscaled; only the getters
             * multiply by 1000.
             */
            private long company_career_talk_start_time;
            private long company_career_talk_end_time;
            private long company_ws_start_time;
            private long company_ws_end_time;
            /**
             * Follow flag as an integer; isFocus treats only the value 1 as followed.
             */
            private int is_focus_career;

            @Override
            public String toString() {
                // Prints the raw time fields, not the scaled getter values. A start of 1500000000
                // prints as 1500000000, while getCompany_career_talk_start_time returns
                // 1500000000000.
                return new StringBuffer("Data{")
                        .append("company_career_talk_id='").append(company_career_talk_id).append('\'')
                        .append(", company_career_talk_school='").append(company_career_talk_school).append('\'')
                        .append(", company_career_talk_address='").append(company_career_talk_address).append('\'')
                        .append(", company_career_talk_type='").append(company_career_talk_type).append('\'')
                        .append(", company_ws_url='").append(company_ws_url).append('\'')
                        .append(", company_career_talk_start_time=").append(company_career_talk_start_time)
                        .append(", company_career_talk_end_time=").append(company_career_talk_end_time)
                        .append(", company_ws_start_time=").append(company_ws_start_time)
                        .append(", company_ws_end_time=").append(company_ws_end_time)
                        .append('}').toString();
            }

            public String getCompany_career_talk_id() {
                return company_career_talk_id;
            }

            public void setCompany_career_talk_id(String company_career_talk_id) {
                this.company_career_talk_id = company_career_talk_id;
            }

            public String getCompany_career_talk_school() {
                return company_career_talk_school;
            }

            public void setCompany_career_talk_school(String company_career_talk_school) {
                this.company_career_talk_school = company_career_talk_school;
            }

            public String getCompany_career_talk_address() {
                return company_career_talk_address;
            }

            public void setCompany_career_talk_address(String company_career_talk_address) {
                this.company_career_talk_address = company_career_talk_address;
            }

            public int getCompany_career_talk_type() {
                return company_career_talk_type;
            }

            public void setCompany_career_talk_type(int company_career_talk_type) {
                this.company_career_talk_type = company_career_talk_type;
            }

            public String getCompany_ws_url() {
                return company_ws_url;
            }

            public void setCompany_ws_url(String company_ws_url) {
                this.company_ws_url = company_ws_url;
            }

            /**
             * Returns the stored value times 1000, so a stored 1500000000 comes back as
             * 1500000000000. Passing this result to the setter stores the larger value, and the
             * next get multiplies it again.
             */
            public long getCompany_career_talk_start_time() {
                return company_career_talk_start_time * 1000;
            }

            public void setCompany_career_talk_start_time(long company_career_talk_start_time) {
                this.company_career_talk_start_time = company_career_talk_start_time;
            }

            public long getCompany_career_talk_end_time() {
                return company_career_talk_end_time * 1000;
            }

            public void setCompany_career_talk_end_time(long company_career_talk_end_time) {
                this.company_career_talk_end_time = company_career_talk_end_time;
            }

            /**
             * Scales by 1000 in the same way as the talk time getters.
             */
            public long getCompany_ws_start_time() {
                return company_ws_start_time * 1000;
            }

            public void setCompany_ws_start_time(long company_ws_start_time) {
                this.company_ws_start_time = company_ws_start_time;
            }

            public long getCompany_ws_end_time() {
                return company_ws_end_time * 1000;
            }

            public void setCompany_ws_end_time(long company_ws_end_time) {
                this.company_ws_end_time = company_ws_end_time;
            }

            public int getIs_focus_career() {
                return is_focus_career;
            }

            public void setIs_focus_career(int is_focus_career) {
                this.is_focus_career = is_focus_career;
            }

            /**
             * True only for 1; 0, 2 or any other value reads as not followed.
             */
            public boolean isFocus(){
                return is_focus_career == 1;
            }
        }
    }

}
