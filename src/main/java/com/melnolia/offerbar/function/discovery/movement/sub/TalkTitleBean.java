/*
 * Holds one province title row; the constructor sets every field and no setters exist, so changing
 * the count means building a new object.
 */
package com.melnolia.offerbar.function.discovery.movement.sub;

import java.util.List;

/**
 * Title row of a province group in the talk list.
 */
public class TalkTitleBean {
    private String id;
    private String province;
    private List<String> school;
    private int count;

    public TalkTitleBean(String id, String province, List<String> school, int count) {
        this.id = id;
        this.province = province;
        // The list is stored as passed, not copied, so changes the caller makes to it show through
        // getSchool.
        this.school = school;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }

    public List<String> getSchool() {
        return school;
    }

    public int getCount() {
        return count;
    }
}
