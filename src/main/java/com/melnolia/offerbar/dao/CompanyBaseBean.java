package com.melnolia.offerbar.dao;

import java.io.Serializable;

/**
 * The company fields every company, job and talk row carries: id, full and short name, logo,
 * industry tag and size (an index into the size labels).
 */
public class CompanyBaseBean implements Serializable {
    private String company_id;
    private String company_name;
    private String company_short_name;
    private String company_logo;
    private String company_tag;
    /** An index into Constants.COMPANY_SIZES. */
    private int company_size;

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_short_name() {
        return company_short_name;
    }

    public void setCompany_short_name(String company_short_name) {
        this.company_short_name = company_short_name;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public String getCompany_tag() {
        return company_tag;
    }

    public void setCompany_tag(String company_tag) {
        this.company_tag = company_tag;
    }

    public int getCompany_size() {
        return company_size;
    }

    public void setCompany_size(int company_size) {
        this.company_size = company_size;
    }
}
