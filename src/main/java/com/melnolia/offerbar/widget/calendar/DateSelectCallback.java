package com.melnolia.offerbar.widget.calendar;

import org.joda.time.DateTime;

/**
 * Told by a month page which day was tapped: one of its month, or of the month before or after.
 */
public interface DateSelectCallback {
    void selectDate(DateTime dateTime);

    void selectPreviousMonth(DateTime dateTime);

    void selectNextMonth(DateTime dateTime);
}
