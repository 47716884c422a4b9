/*
 * Keeps one list of past search terms for each tab (job, major, company) as a plain bean. Each
 * getter returns the stored list itself, not a copy. A tab whose list was never set returns null,
 * so callers check for null before adding to it.
 */
package com.melnolia.offerbar.function.search.dao;

import java.util.List;

/**
 * Search history of the three search tabs, stored as JSON under the "history" preference.
 */
public class HistoryBean {
    private List<String> jobList;
    private List<String> majorList;
    private List<String> companyList;

    public List<String> getJobList() {
        return jobList;
    }

    public void setJobList(List<String> jobList) {
        this.jobList = jobList;
    }

    public List<String> getMajorList() {
        return majorList;
    }

    public void setMajorList(List<String> majorList) {
        this.majorList = majorList;
    }

    public List<String> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<String> companyList) {
        this.companyList = companyList;
    }
}
