/*
 * Models the company jobs reply with the same shape as the other company beans: a BaseBean
 * wrapper, Serializable content and one company record extending CompanyBaseBean. That record
 * carries web, city, header media, addresses, VIP and follow flags, and ws url, emails and start
 * and end times. It has no image list and no detail or introduction text. All its getters return
 * stored values unchanged.
 */
package com.melnolia.offerbar.function.company.dao;

import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.dao.CompanyBaseBean;
import com.melnolia.offerbar.dao.PageBean;

import java.io.Serializable;
import java.util.List;

public class CompanyJobBean extends BaseBean {

    /**
     * Null until set, so getContent().getCompany() throws NullPointerException on an unfilled
     * bean.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Serializable, so writing it with Java serialization also requires the Company it holds to be
     * serializable.
     */
    public static class Content implements Serializable {

        private Company company;

        public Company getCompany() {
            return company;
        }

        public void setCompany(Company company) {
            this.company = company;
        }

        public static class Career extends PageBean {

            public static class CareerItem {



            }

        }

        public static class Company extends CompanyBaseBean {

            /**
             * Its fields equal CompanyBriefBean's company minus company_introduction and
             * company_img, and CompanyDetailBean's minus company_detail and company_img.
             */
            private String company_web;
            private String company_city;
            private String company_header_img;
            private String company_header_video;
            /**
             * Null when unset; no empty-list default is applied.
             */
            private List<String> company_address;
            /**
             * is_vip and is_focus_company are plain ints. Unlike CompanyDetailBean, there is no
             * isFocusCompany helper here, so callers test the number themselves.
             */
            private int is_vip;
            private String company_ws_url;
            private List<String> company_ws_email;
            /**
             * Returned unscaled by the getters. For the same stored number, CompanyDetailBean's
             * getters give a value 1000 times larger.
             */
            private long company_ws_start_time;
            private long company_ws_end_time;
            private int is_focus_company;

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
             * Plain pass-through: a stored 1600000000 is returned as 1600000000.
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
