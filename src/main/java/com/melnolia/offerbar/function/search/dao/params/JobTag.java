/*
 * One industry in the job filter: its id and name, plus data, the job tags under it as id/name
 * Sort options. It is Serializable along with its list, so JobParams stays serializable.
 */
package com.melnolia.offerbar.function.search.dao.params;

import java.io.Serializable;
import java.util.List;

/**
 * An industry (id, name) and the job tags under it.
 */
public class JobTag implements Serializable {
    private String id;
    private String name;
    private List<Sort> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Sort> getData() {
        return data;
    }

    public void setData(List<Sort> data) {
        this.data = data;
    }
}
