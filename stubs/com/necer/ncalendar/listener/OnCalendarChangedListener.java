// Stand-in for the NCalendar library (unserved): only the members this app calls.
// Told the chosen day whenever the selection changes.
package com.necer.ncalendar.listener;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {
    void onCalendarChanged(LocalDate date);
}
