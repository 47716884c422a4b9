/*
 * Models the reply listing followed companies. The root holds content, content holds info, and
 * info carries the fields inherited from PageBean plus a list of date groups, each with its header
 * text and its company items. A parser fills the tree through the setters, and screens walk it
 * from root to item through the getters. Each item adds job titles, a job count and the recruiting
 * period to the company fields from CompanyBaseBean.
 */
package com.melnolia.offerbar.function.favorite.company;

import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.dao.CompanyBaseBean;
import com.melnolia.offerbar.dao.PageBean;

import java.io.Serializable;
import java.util.List;

/**
 * Response body. content.info holds one page of followed companies, grouped by date.
 */
public class FavoriteCompanyBean extends BaseBean {

    /**
     * Stays null until setContent is called, and the same holds for info, data and list below it,
     * so readers should check each level.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {

        private Info info;

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public static class Info extends PageBean {
            private List<Data> data;

            public List<Data> getData() {
                return data;
            }

            public void setData(List<Data> data) {
                this.data = data;
            }

            /**
             * One date group: the header text and the items of that day.
             */
            public static class Data implements Serializable {
                private String date;
                private List<Item> list;

                public String getDate() {
                    return date;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public List<Item> getList() {
                    return list;
                }

                public void setList(List<Item> list) {
                    this.list = list;
                }
            }

            /**
             * One followed company. The recruiting period comes in seconds and is returned in milliseconds.
             */
            public static class Item extends CompanyBaseBean {
                /**
                 * Kept apart from company_job_number, which is set on its own and is not derived
                 * from this list's size.
                 */
                private List<String> company_job_titles;
                private int company_job_number;
                /**
                 * Both period fields hold seconds as received; only the getters scale them.
                 */
                private long company_ws_start_time;
                private long company_ws_end_time;

                public List<String> getCompany_job_titles() {
                    return company_job_titles;
                }

                public void setCompany_job_titles(List<String> company_job_titles) {
                    this.company_job_titles = company_job_titles;
                }

                public int getCompany_job_number() {
                    return company_job_number;
                }

                public void setCompany_job_number(int company_job_number) {
                    this.company_job_number = company_job_number;
                }

                /**
                 * Scales the stored seconds to the milliseconds that Date and
                 * System.currentTimeMillis use: 1500000000 becomes 1500000000000.
                 */
                public long getCompany_ws_start_time() {
                    return company_ws_start_time * 1000;
                }

                /**
                 * Takes seconds, so a getter's millisecond result passed back here would be scaled
                 * by 1000 a second time.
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
    }
}
