package com.melnolia.offerbar.model;

/**
 * One row of a ListChooseDialog.
 */
public class ListBean {
    private final String text;

    public ListBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
