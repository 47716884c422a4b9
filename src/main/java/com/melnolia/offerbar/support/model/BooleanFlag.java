package com.melnolia.offerbar.support.model;

/**
 * Event carrying one flag: the home tab posts false to hide the main bottom bar and true to show it.
 */
public class BooleanFlag {
    private final boolean flag;

    public BooleanFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
