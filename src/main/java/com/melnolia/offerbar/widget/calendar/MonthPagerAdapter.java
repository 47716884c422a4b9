/*
 * Supplies a calendar pager with one MonthView per position, each showing the month that lies
 * (position - currentPosition) months from currentDate, with every page sharing the one
 * DateSelectCallback.
 */
package com.melnolia.offerbar.widget.calendar;

import android.content.Context;
import android.view.ViewGroup;

import com.melnolia.obcalendar.adapter.CalendarAdapter;

import org.joda.time.DateTime;

/**
 * One MonthView a month: the page at position shows the month that many months from the initial
 * page's.
 */
public class MonthPagerAdapter extends CalendarAdapter {
    private final DateSelectCallback callback;

    public MonthPagerAdapter(Context context, int monthCount, int initialMonthIndex, DateTime initialDate,
                             DateSelectCallback callback) {
        super(context, monthCount, initialMonthIndex, initialDate);
        this.callback = callback;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are cached in views by position, so each is built once and reused on later calls;
        // for example, position 5 with currentPosition 3 builds currentDate plus 2 months.
        MonthView view = (MonthView) views.get(position);
        if (view == null) {
            view = new MonthView(context, currentDate.plusMonths(position - currentPosition), callback);
            views.put(position, view);
        }
        container.addView(view);
        return view;
    }
}
