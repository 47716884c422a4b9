package com.melnolia.offerbar.function.search.dao.params;

import java.io.Serializable;
import java.util.List;

/**
 * A group of cities (type is the group's label) and the cities in it.
 */
public class City implements Serializable {
    private String type;
    private List<Sort> data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Sort> getData() {
        return data;
    }

    public void setData(List<Sort> data) {
        this.data = data;
    }
}
