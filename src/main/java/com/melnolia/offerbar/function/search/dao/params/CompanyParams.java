/*
 * Holds the option lists that the company search's filter is built from: sort orders, city groups,
 * company tags and company types. Because it is Serializable, the whole set can travel in an
 * Intent or a Bundle.
 */
package com.melnolia.offerbar.function.search.dao.params;

import java.io.Serializable;
import java.util.List;

/**
 * Filter options of the company search.
 */
public class CompanyParams implements Serializable {
    private List<Sort> sort;
    /**
     * The only grouped list here: each City holds its own list of Sort options.
     */
    private List<City> citys;
    private List<Sort> company_tags;
    private List<Sort> company_types;

    public List<Sort> getSort() {
        return sort;
    }

    public void setSort(List<Sort> sort) {
        this.sort = sort;
    }

    public List<City> getCitys() {
        return citys;
    }

    public void setCitys(List<City> citys) {
        this.citys = citys;
    }

    public List<Sort> getCompany_tags() {
        return company_tags;
    }

    public void setCompany_tags(List<Sort> company_tags) {
        this.company_tags = company_tags;
    }

    public List<Sort> getCompany_types() {
        return company_types;
    }

    public void setCompany_types(List<Sort> company_types) {
        this.company_types = company_types;
    }
}
