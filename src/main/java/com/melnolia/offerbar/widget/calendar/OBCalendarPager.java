package com.melnolia.offerbar.widget.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.melnolia.obcalendar.adapter.CalendarAdapter;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of calendar pages between minDate and maxDate, opened on today's page. It reports each
 * settled page to onPageSelected (the first one once laid out) and notes whether a page change
 * comes from the user's swipe.
 */
public abstract class OBCalendarPager extends ViewPager {
    protected int monthCount;
    protected int initialMonthIndex;
    protected DateTime minDate = new DateTime(1901, 1, 1, 0, 0);
    protected DateTime maxDate = new DateTime(2099, 12, 31, 0, 0);
    protected DateTime initialDate = new DateTime().withTimeAtStartOfDay();
    protected DateTime currentDate = initialDate;
    protected DateTime selectedDate = initialDate;
    protected CalendarAdapter calendarAdapter;
    /** Marked days ("yyyy-MM-dd") the pages draw. */
    protected List<String> flag = new ArrayList<>();
    /** While true, a page change moves the current date by the pages moved. */
    protected boolean ignoreChange = true;
    protected boolean userScroll;

    public OBCalendarPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarAdapter = getCalendarAdapter();
        setAdapter(calendarAdapter);
        setCurrentItem(initialMonthIndex, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                OBCalendarPager.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    userScroll = true;
                } else if (state == SCROLL_STATE_IDLE) {
                    userScroll = false;
                }
            }
        });
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onPageSelected(getCurrentItem());
            }
        });
    }

    protected abstract CalendarAdapter getCalendarAdapter();

    protected void onPageSelected(int position) {
    }

    protected abstract void setDateTime(DateTime dateTime);

    /** Shows and selects the given day. */
    public void setDate(DateTime dateTime) {
        setDateTime(dateTime);
    }
}
