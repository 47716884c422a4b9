/*
 * Data model for the favorited-job list response, filled by fastjson in FavoriteJobPresenter
 * through the bean-style setters. The tree runs FavoriteJobBean → Content → Info → a list of Data
 * groups, each one date with its job Items. FavoriteJobActivity flattens those groups into
 * alternating date titles and Items. Info extends PageBean so that it can pass through the
 * contract's page callback.
 */
package com.melnolia.offerbar.function.favorite.job;

import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.dao.CompanyBaseBean;
import com.melnolia.offerbar.dao.PageBean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level response. getError, which the presenter checks before reading content, is inherited
 * from BaseBean.
 */
public class FavoriteJobBean extends BaseBean {

    /**
     * Read by the presenter only after the response passes its success check.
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

        /**
         * Extends PageBean so the presenter can pass it to showFavoritePage, which casts it back.
         */
        public static class Info extends PageBean {
            /**
             * Date groups in server order. renderInfo calls size() on this list and reads its
             * first element.
             */
            private List<Data> data;

            public List<Data> getData() {
                return data;
            }

            public void setData(List<Data> data) {
                this.data = data;
            }

            public static class Data implements Serializable {

                /**
                 * Shown as a title row. It is compared with equals against the previous page's
                 * last date to merge groups that continue across a page break.
                 */
                private String date;
                /**
                 * Jobs listed under the date. Their order is kept when they are appended.
                 */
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
             * One favorited job. Deleting a row sends its company_job_id to the unfollow request.
             */
            public static class Item extends CompanyBaseBean {

                /**
                 * Returned as stored, with none of the seconds-to-milliseconds scaling that the
                 * work-slot times get.
                 */
                private long create_at;
                private String icj_id;
                /**
                 * Identifier passed to api.unfocusJob when the user removes this favorite.
                 */
                private String company_job_id;
                private String company_job_title;
                private List<String> company_job_work_city;
                private int company_job_edu;
                private int company_job_number;
                private List<String> company_job_type;
                private long company_ws_start_time;
                private long company_ws_end_time;

                public int getCompany_job_number() {
                    return company_job_number;
                }

                public void setCompany_job_number(int company_job_number) {
                    this.company_job_number = company_job_number;
                }

                //服务端为秒，转换为毫秒
                public long getCompany_ws_start_time() {
                    // Example: a stored 1500000000 (seconds) is returned as 1500000000000
                    // (milliseconds). The field is a long, so the product does not overflow an
                    // int.
                    return company_ws_start_time*1000;
                }

                public void setCompany_ws_start_time(long company_ws_start_time) {
                    // Takes seconds, while the getter returns milliseconds, so feeding getter
                    // output back in would scale it by 1000 again.
                    this.company_ws_start_time = company_ws_start_time;
                }

                public long getCompany_ws_end_time() {
                    // Same seconds-to-milliseconds scaling as the start time. For example, 60 is
                    // returned as 60000.
                    return company_ws_end_time*1000;
                }

                public void setCompany_ws_end_time(long company_ws_end_time) {
                    this.company_ws_end_time = company_ws_end_time;
                }

                public long getCreate_at() {
                    return create_at;
                }

                public void setCreate_at(long create_at) {
                    this.create_at = create_at;
                }

                public String getIcj_id() {
                    return icj_id;
                }

                public void setIcj_id(String icj_id) {
                    this.icj_id = icj_id;
                }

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
            }
        }
    }
}
