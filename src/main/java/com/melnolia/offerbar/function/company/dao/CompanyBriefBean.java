/*
 * Models the company brief reply: a BaseBean whose Serializable content wraps one company record
 * extending CompanyBaseBean. The record holds web, city, header media, introduction, addresses,
 * images, VIP and follow flags, and ws url, emails and start and end times. Each field has a
 * getter and setter under its underscored name. The two time getters return stored values
 * unscaled, unlike CompanyDetailBean and TalkBean, whose getters multiply by 1000.
 */
package com.melnolia.offerbar.function.company.dao;

import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.dao.CompanyBaseBean;

import java.io.Serializable;
import java.util.List;

public class CompanyBriefBean extends BaseBean {

    /**
     * Stays null until set, so getContent().getCompany() throws NullPointerException on a bean
     * whose content was never filled.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Serializable, so Java serialization of it also requires every non-transient field it holds,
     * including the Company and its superclass chain, to be serializable.
     */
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
            /**
             * Takes the place that company_detail has in CompanyDetailBean; this record has no
             * company_detail field.
             */
            private String company_introduction;
            /**
             * List fields stay null when unset, because nothing here defaults them to empty lists.
             */
            private List<String> company_address;
            /**
             * is_vip and is_focus_company are plain int flags with no boolean helper in this
             * class, so callers compare the number themselves.
             */
            private int is_vip;
            private String company_ws_url;
            private List<String> company_ws_email;
            /**
             * Raw stored times. CompanyDetailBean's getters return 1000 times the same field
             * values.
             */
            private long company_ws_start_time;
            private long company_ws_end_time;
            private int is_focus_company;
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

            public String getCompany_introduction() {
                return company_introduction;
            }

            public void setCompany_introduction(String company_introduction) {
                this.company_introduction = company_introduction;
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
             * Returns the stored value as-is, for example 1600000000 stays 1600000000, with no
             * scaling on read or write.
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

            public int getIs_focus_company() {
                return is_focus_company;
            }

            public void setIs_focus_company(int is_focus_company) {
                this.is_focus_company = is_focus_company;
            }

        }
    }
}
