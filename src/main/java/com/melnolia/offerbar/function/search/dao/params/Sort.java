package com.melnolia.offerbar.function.search.dao.params;

import java.io.Serializable;

/**
 * One filter option: the id sent to the server and the name shown on its chip.
 */
public class Sort implements Serializable {
    private String id;
    private String name;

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
}
