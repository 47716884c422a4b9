/*
 * Holds the option lists of the major search filter: sort orders, grouped cities, education levels
 * and company tags. It has the same fields as the job filter, minus job tags.
 */
package com.melnolia.offerbar.function.search.dao.params;

import java.io.Serializable;
import java.util.List;

/**
 * Filter options of the major search.
 */
public class MajorParams implements Serializable {
    private List<Sort> sort;
    /**
     * City groups, each a City with its own Sort list.
     */
    private List<City> citys;
    private List<Sort> edus;
    private List<Sort> company_tags;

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

    public List<Sort> getEdus() {
        return edus;
    }

    public void setEdus(List<Sort> edus) {
        this.edus = edus;
    }

    public List<Sort> getCompany_tags() {
        return company_tags;
    }

    public void setCompany_tags(List<Sort> company_tags) {
        this.company_tags = company_tags;
    }
}
