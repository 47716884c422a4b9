/*
 * Holds a parsed reply listing a daily report's new jobs, grouped by the filter each group
 * matched. content.data holds the groups, and each Item pairs a Filter with a list of job rows;
 * the Filter describes the group by keyword, citys, edus and company_tags. Each job row extends
 * CompanyBaseBean and adds the job's id, title, work cities, an int edu value, a list of types and
 * two long times. Every accessor passes its value through unchanged, and the nested classes are
 * Serializable, so they can be put into a Bundle or Intent.
 */
package com.melnolia.offerbar.function.discovery.movement.sub;

import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.dao.CompanyBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a daily report's new jobs (everydayreport/job): groups of jobs, each under the filter
 * (a saved search) they matched.
 */
public class MovementJobBean extends BaseBean {

    /**
     * Null unless the reply carries content, so check it before reaching the groups.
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
         * The groups in reply order; null unless the reply sets it.
         */
        private List<Item> data;

        public List<Item> getData() {
            return data;
        }

        public void setData(List<Item> data) {
            this.data = data;
        }

        public static class Item implements Serializable {
            /**
             * Null unless set, in which case the group has no filter to describe it.
             */
            private Filter filter;
            /**
             * The jobs of this group. It is named data like the outer list, but sits one level
             * down.
             */
            private List<Data> data;

            public Filter getFilter() {
                return filter;
            }

            public void setFilter(Filter filter) {
                this.filter = filter;
            }

            public List<Data> getData() {
                return data;
            }

            public void setData(List<Data> data) {
                this.data = data;
            }

            /**
             * The group's title; id is the group key that links a group split over two pages.
             */
            public static class Filter implements Serializable {
                private String id;
                private String keyword;
                private List<String> citys;
                /**
                 * Held as Integer values, unlike the other filter lists, which hold strings.
                 */
                private List<Integer> edus;
                private List<String> company_tags;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getKeyword() {
                    return keyword;
                }

                public void setKeyword(String keyword) {
                    this.keyword = keyword;
                }

                public List<String> getCitys() {
                    return citys;
                }

                public void setCitys(List<String> citys) {
                    this.citys = citys;
                }

                public List<Integer> getEdus() {
                    return edus;
                }

                public void setEdus(List<Integer> edus) {
                    this.edus = edus;
                }

                public List<String> getCompany_tags() {
                    return company_tags;
                }

                public void setCompany_tags(List<String> company_tags) {
                    this.company_tags = company_tags;
                }
            }

            /**
             * One job row with its company.
             */
            public static class Data extends CompanyBaseBean {
                /**
                 * The job row's id, kept as a string.
                 */
                private String company_job_id;
                private String company_job_title;
                /**
                 * A job can list several work cities.
                 */
                private List<String> company_job_work_city;
                /**
                 * An int that stays 0 when the reply leaves it out.
                 */
                private int company_job_edu;
                /**
                 * A list, so one job can carry several types.
                 */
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

                /**
                 * Unlike the talk times in MovementTalkBean, these getters return the stored value
                 * without scaling, so the unit is whatever the reply carries.
                 */
                public long getCompany_ws_start_time() {
                    return company_ws_start_time;
                }

                public void setCompany_ws_start_time(long company_ws_start_time) {
                    this.company_ws_start_time = company_ws_start_time;
                }

                public long getCompany_ws_end_time() {
                    return company_ws_end_time;
                }

                public void setCompany_ws_end_time(long company_ws_end_time) {
                    this.company_ws_end_time = company_ws_end_time;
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
