/*
 * Keeps a one-week-per-page calendar pager and its selected date in step with swipes and with
 * dates set from code. getCalendarAdapter sizes the pager from minDate to maxDate and picks the
 * start page. onPositionChanged moves the selection by the number of weeks swiped. setDateTime
 * scrolls to the target week and then selects the date, while selectDate only marks a date on the
 * page already shown. The shared fields selectedDate and anchorDate record the moving selection
 * and the last date chosen outright, and every path that selects a date notifies the week
 * listener.
 */
package com.melnolia.obcalendar.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.Toast;

import com.melnolia.offerbar.R;
import com.melnolia.obcalendar.adapter.CalendarAdapter;
import com.melnolia.obcalendar.adapter.WeekAdapter;
import com.melnolia.obcalendar.listener.DateSelectable;
import com.melnolia.obcalendar.listener.OnWeekChangedListener;
import com.melnolia.obcalendar.utils.CalendarConstants;
import com.melnolia.obcalendar.utils.CalendarUtils;
import com.melnolia.obcalendar.view.CalendarView;
import com.melnolia.obcalendar.view.WeekView;

import org.joda.time.DateTime;

public class WeekCalendar extends CalendarPager implements DateSelectable {

    /**
     * -1 means no page has been handled yet, so the first onPositionChanged call selects
     * currentDate instead of shifting by a swipe difference.
     */
    private int lastPosition = -1;
    private OnWeekChangedListener onChangedListener;


    public WeekCalendar(Context context) {
        super(context);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CalendarAdapter getCalendarAdapter() {
        // The count is inclusive of both end weeks: if minDate and maxDate fall in the same week,
        // weeksBetween gives 0 and the pager gets 1 page.
        weekCount = CalendarUtils.weeksBetween(minDate, maxDate, CalendarConstants.WEEK_START) + 1;
        // The page index is zero-based from minDate's week, so a currentDate two weeks after
        // minDate opens on page 2.
        currentPosition = CalendarUtils.weeksBetween(minDate, currentDate, CalendarConstants.WEEK_START);

        return new WeekAdapter(getContext(), weekCount, currentPosition, currentDate, this);
    }

    @Override
    protected void onPositionChanged(int position) {
        // SparseArray.get yields null for absent keys, so any of these three may be null, for
        // example the neighbours at either end of the range.
        WeekView weekView = (WeekView) adapter.getViews().get(position);
        WeekView lastWeekView = (WeekView) adapter.getViews().get(position - 1);
        WeekView nextWeekView = (WeekView) adapter.getViews().get(position + 1);

        if (weekView != null) {
            // Clearing both neighbours leaves the selection circle only on the page now in view.
            if (lastWeekView != null) {
                lastWeekView.clearSelection();
            }
            if (nextWeekView != null) {
                nextWeekView.clearSelection();
            }

            if (lastPosition == -1) {
                weekView.selectDate(currentDate, pointList);
                selectedDate = currentDate;
                anchorDate = currentDate;

                if (onChangedListener != null) {
                    onChangedListener.onWeekChanged(selectedDate);
                }
            } else if (enabled) {
                // Swiping from page 5 to page 7 gives diff 2, so a selected Wednesday becomes the
                // Wednesday two weeks later.
                int diff = position - lastPosition;
                selectedDate = selectedDate.plusWeeks(diff);

                // With clamping, a shift past either end snaps to maxDate or minDate, and the
                // shifted date is drawn and reported.
                if (clampToRange) {
                    if (selectedDate.getMillis() > maxDate.getMillis()) {
                        selectedDate = maxDate;
                    } else if (selectedDate.getMillis() < minDate.getMillis()) {
                        selectedDate = minDate;
                    }
                    weekView.selectDate(selectedDate, pointList);

                    if (onChangedListener != null) {
                        onChangedListener.onWeekChanged(selectedDate);
                    }
                } else {
                    // Without clamping, selectedDate still moves by weeks but nothing is drawn or
                    // reported; the circle only comes back on the page holding anchorDate.
                    if (CalendarUtils.isSameWeek(anchorDate, selectedDate)) {
                        weekView.selectDate(anchorDate, pointList);
                    }
                }
            }
            // Updated only when the page view exists, so a later swipe is measured from the last
            // page actually handled.
            lastPosition = position;
        }
    }

    public void setOnWeekCalendarChangedListener(OnWeekChangedListener listener) {
        this.onChangedListener = listener;
    }

    @Override
    protected void setDateTime(DateTime dateTime) {
        // A date outside minDate..maxDate only shows a toast and leaves the selection and page
        // unchanged.
        if (dateTime.getMillis() > maxDate.getMillis() || dateTime.getMillis() < minDate.getMillis()) {
            Toast.makeText(getContext(), R.string.illegal_date, Toast.LENGTH_SHORT).show();
        } else {
            SparseArray<CalendarView> views = adapter.getViews();

            // If the adapter has built no page views yet, the call does nothing.
            if (views.size() != 0) {
                // While this is false, page changes caused by the setCurrentItem call below skip
                // the swipe-shift branch of onPositionChanged, so selectedDate is not moved twice.
                enabled = false;

                WeekView weekView = (WeekView) views.get(getCurrentItem());

                if (!weekView.containsDate(dateTime)) {
                    // The distance is counted from the shown page's initial date, so a target
                    // three weeks ahead gives diff 3 and a jump with no animation, while diff 1
                    // animates.
                    int diff = CalendarUtils.weeksBetween(weekView.getInitialDateTime(), dateTime, CalendarConstants.WEEK_START);
                    // 相差两周内滚动效果，否则直接显示
                    setCurrentItem(getCurrentItem() + diff, !(Math.abs(diff) >= 2));

                    // The page is looked up again because getCurrentItem now points at the target
                    // week.
                    weekView = (WeekView) views.get(getCurrentItem());
                }
                weekView.selectDate(dateTime, pointList);
                selectedDate = dateTime;
                anchorDate = dateTime;
                enabled = true;

                if (onChangedListener != null) {
                    onChangedListener.onWeekChanged(selectedDate);
                }
            }
        }
    }

    @Override
    public void selectDate(DateTime dateTime) {
        // Same range check as setDateTime, but an in-range date is drawn on the current page
        // without scrolling, even if that page's week does not contain it.
        if (dateTime.getMillis() > maxDate.getMillis() || dateTime.getMillis() < minDate.getMillis()) {
            Toast.makeText(getContext(), R.string.illegal_date, Toast.LENGTH_SHORT).show();
        } else {
            SparseArray<CalendarView> views = adapter.getViews();

            WeekView weekView = (WeekView) views.get(getCurrentItem());
            weekView.selectDate(dateTime, pointList);
            selectedDate = dateTime;
            anchorDate = dateTime;

            if (onChangedListener != null) {
                onChangedListener.onWeekChanged(dateTime);
            }
        }
    }
}
