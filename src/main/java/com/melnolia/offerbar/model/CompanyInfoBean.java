/*
 * Models the reply for the native company page: data holds the company header, a list of its
 * career talks and a list of its jobs. The talk and job element types are reused from the company
 * and job features, so these entries have the same shape as those screens' beans. Every class here
 * is Serializable, so the whole tree can be passed between components in one piece.
 */
package com.melnolia.offerbar.model;

import com.melnolia.offerbar.function.company.dao.TalkBean;
import com.melnolia.offerbar.function.job.JobInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * What the native company page (CompanyDetailScrollActivity) shows: the company, its talks and its
 * jobs.
 */
public class CompanyInfoBean implements Serializable {

    /**
     * Root of the reply, null until set; read it before any section.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Has no behavior: each getter returns the field itself, so changing a returned list changes
     * this object.
     */
    public static class Data implements Serializable {
        private CompanyItem company;
        private List<TalkBean> careet_talk;
        /**
         * The element type is JobInfoBean's nested Job class, so a change to that class changes
         * what this list carries.
         */
        private List<JobInfoBean.Content.Job> job;

        public CompanyItem getCompany() {
            return company;
        }

        public void setCompany(CompanyItem company) {
            this.company = company;
        }

        public List<TalkBean> getCareet_talk() {
            return careet_talk;
        }

        public void setCareet_talk(List<TalkBean> careet_talk) {
            this.careet_talk = careet_talk;
        }

        public List<JobInfoBean.Content.Job> getJob() {
            return job;
        }

        public void setJob(List<JobInfoBean.Content.Job> job) {
            this.job = job;
        }

        /**
         * The header: short name, city, size (an index into Constants.companySizes), cover image,
         * logo, trailer video and the introduction text.
         */
        public static class CompanyItem implements Serializable {
            private String short_name;
            private String city;
            /**
             * Stored as a number because it indexes Constants.companySizes. It is 0 when never
             * set, so a missing size and the first entry look the same.
             */
            private int company_size;
            private String cover;
            private String logo;
            /**
             * A plain String like cover and logo; no format is checked here.
             */
            private String trailer;
            private String detail;

            public String getShort_name() {
                return short_name;
            }

            public void setShort_name(String short_name) {
                this.short_name = short_name;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public int getCompany_size() {
                return company_size;
            }

            public void setCompany_size(int company_size) {
                this.company_size = company_size;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getTrailer() {
                return trailer;
            }

            public void setTrailer(String trailer) {
                this.trailer = trailer;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }
        }
    }
}
