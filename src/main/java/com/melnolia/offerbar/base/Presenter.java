package com.melnolia.offerbar.base;

public interface Presenter {
    /** Starts the presenter's first load. */
    void subscribe();
}
