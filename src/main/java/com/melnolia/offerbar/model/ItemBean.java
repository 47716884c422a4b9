/*
 * Holds a single area name read from city.json. It is Serializable, so an instance can travel in
 * an Intent or a Bundle.
 */
package com.melnolia.offerbar.model;

import java.io.Serializable;

/**
 * One area of city.json: its name.
 */
public class ItemBean implements Serializable {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
