/*
 * Models the company detail reply: a BaseBean wrapper, Serializable content and one company record
 * extending CompanyBaseBean, with company_detail text and an image list. Most accessors pass
 * values straight through. The two ws time getters return the stored number times 1000, while
 * their setters store whatever they receive. isFocusCompany reduces the int follow flag to a
 * boolean.
 */
package com.melnolia.offerbar.function.company.dao;

import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.dao.CompanyBaseBean;

import java.io.Serializable;
import java.util.List;

public class CompanyDetailBean extends BaseBean {

    /**
     * Null until set, so getContent().getCompany() throws NullPointerException when content is
     * absent.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {

        private Company company;

        public Company getCompany() {
            return company;
        }

        public void setCompany(Company company) {
            this.company = company;
        }

        public static class Company extends CompanyBaseBean {

            private String company_web;
            private String company_city;
            private String company_header_img;
            private String company_header_video;
            private List<String> company_address;
            private int is_vip;
            private String company_ws_url;
            private List<String> company_ws_email;
            private long company_ws_start_time;
            private long company_ws_end_time;
            private int is_focus_company;
            /**
             * Replaces the company_introduction field that CompanyBriefBean carries.
             */
            private String company_detail;
            /**
             * Null when unset; callers iterating it should expect that rather than an empty list.
             */
            private List<String> company_img;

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

            public String getCompany_header_img() {
                return company_header_img;
            }

            public void setCompany_header_img(String company_header_img) {
                this.company_header_img = company_header_img;
            }

            public String getCompany_header_video() {
                return company_header_video;
            }

            public void setCompany_header_video(String company_header_video) {
                this.company_header_video = company_header_video;
            }

            public String getCompany_detail() {
                return company_detail;
            }

            public void setCompany_detail(String company_detail) {
                this.company_detail = company_detail;
            }

            public List<String> getCompany_img() {
                return company_img;
            }

            public void setCompany_img(List<String> company_img) {
                this.company_img = company_img;
            }

            public List<String> getCompany_address() {
                return company_address;
            }

            public void setCompany_address(List<String> company_address) {
                this.company_address = company_address;
            }

            public int getIs_vip() {
                return is_vip;
            }

            public void setIs_vip(int is_vip) {
                this.is_vip = is_vip;
            }

            public String getCompany_ws_url() {
                return company_ws_url;
            }

            public void setCompany_ws_url(String company_ws_url) {
                this.company_ws_url = company_ws_url;
            }

            public List<String> getCompany_ws_email() {
                return company_ws_email;
            }

            public void setCompany_ws_email(List<String> company_ws_email) {
                this.company_ws_email = company_ws_email;
            }

            /**
             * Scales on every read: a stored 1600000000 comes back as 1600000000000. The setter
             * does not divide, so setCompany_ws_start_time(getCompany_ws_start_time()) multiplies
             * the value again. Stored values above Long.MAX_VALUE / 1000 overflow silently.
             */
            public long getCompany_ws_start_time() {
                return company_ws_start_time * 1000;
            }

            public void setCompany_ws_start_time(long company_ws_start_time) {
                this.company_ws_start_time = company_ws_start_time;
            }

            /**
             * Uses the same factor of 1000 as the start getter, so both times come back on one
             * scale and can be compared directly.
             */
            public long getCompany_ws_end_time() {
                return company_ws_end_time * 1000;
            }

            public void setCompany_ws_end_time(long company_ws_end_time) {
                this.company_ws_end_time = company_ws_end_time;
            }

            public int getIs_focus_company() {
                return is_focus_company;
            }

            public void setIs_focus_company(int is_focus_company) {
                this.is_focus_company = is_focus_company;
            }

            /**
             * True only for exactly 1. A flag of 0, 2 or any other number reads as not followed.
             */
            public boolean isFocusCompany(){
                return is_focus_company == 1;
            }

        }
    }
}
