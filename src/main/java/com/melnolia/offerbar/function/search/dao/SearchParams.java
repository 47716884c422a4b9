/*
 * Carries the query for a search: paging, a keyword, a sort key and six filter lists. It is
 * Serializable so the whole query can be serialized as one object. Getters supply defaults instead
 * of empty values: the sort falls back to "default" and five of the six filter lists are created
 * empty on first read, so callers can add to them directly.
 */
package com.melnolia.offerbar.function.search.dao;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchParams implements Serializable {
    private int page;
    private int page_size;
    private String keyword;
    /**
     * Starts as "default", but setSort may overwrite it with null or empty; getSort hides that,
     * while toString shows the raw field.
     */
    private String sort = "default";

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSort() {
        // Treats null and empty alike, so setSort(null) and setSort("") both read back as
        // "default".
        return TextUtils.isEmpty(sort) ? "default" : sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    private List<String> edus;
    private List<String> citys;
    private List<String> industry_ids;
    private List<String> job_tags;
    private List<String> company_tags;
    private List<String> company_types;


    public List<String> getEdus() {
        // Creates and keeps an empty list on first read, so the returned list is the stored one
        // and adding to it changes these params. The same pattern applies to the next four list
        // getters.
        if (edus == null) {
            edus = new ArrayList<>();
        }
        return edus;
    }

    public void setEdus(List<String> edus) {
        this.edus = edus;
    }

    public List<String> getCitys() {
        if (citys == null) {
            citys = new ArrayList<>();
        }
        return citys;
    }

    public void setCitys(List<String> citys) {
        this.citys = citys;
    }

    public List<String> getIndustry_ids() {
        if (industry_ids == null) {
            industry_ids = new ArrayList<>();
        }
        return industry_ids;
    }

    public void setIndustry_ids(List<String> industry_ids) {
        this.industry_ids = industry_ids;
    }

    public List<String> getJob_tags() {
        if (job_tags == null) {
            job_tags = new ArrayList<>();
        }
        return job_tags;
    }

    public void setJob_tags(List<String> job_tags) {
        this.job_tags = job_tags;
    }

    public List<String> getCompany_tags() {
        if (company_tags == null) {
            company_tags = new ArrayList<>();
        }
        return company_tags;
    }

    public void setCompany_tags(List<String> company_tags) {
        this.company_tags = company_tags;
    }

    public List<String> getCompany_types() {
        // Unlike the other filter getters, this one returns null until setCompany_types is called.
        return company_types;
    }

    public void setCompany_types(List<String> company_types) {
        this.company_types = company_types;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so lists that were never read through their getters appear as
        // null.
        return "SearchParams{" +
                "page=" + page +
                ", page_size=" + page_size +
                ", keyword='" + keyword + '\'' +
                ", sort='" + sort + '\'' +
                ", edus=" + edus +
                ", citys=" + citys +
                ", industry_ids=" + industry_ids +
                ", job_tags=" + job_tags +
                ", company_tags=" + company_tags +
                ", company_types=" + company_types +
                '}';
    }
}
