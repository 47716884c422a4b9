package com.melnolia.offerbar.widget.calendar;

import org.joda.time.DateTime;

/**
 * Told the chosen day whenever it changes.
 */
public interface OnMonthCalendarChangedListener {
    void onChanged(DateTime dateTime);
}
