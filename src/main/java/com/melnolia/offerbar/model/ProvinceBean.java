/*
 * Adds to ItemBean a cities list whose entries are also ItemBean, nesting one item level under
 * another.
 */
package com.melnolia.offerbar.model;

import java.util.List;

public class ProvinceBean extends ItemBean {
    private List<ItemBean> cities;

    public List<ItemBean> getCities() {
        return cities;
    }

    public void setCities(List<ItemBean> cities) {
        this.cities = cities;
    }
}
