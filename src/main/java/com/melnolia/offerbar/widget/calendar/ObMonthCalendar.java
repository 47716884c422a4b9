/*
 * Shows a swipeable month calendar bounded by minDate and maxDate, keeping currentDate and
 * selectedDate in step with the page shown and reporting each change of currentDate to one
 * OnMonthCalendarChangedListener. The adapter from getCalendarAdapter supplies a MonthView per
 * month. onPageSelected handles swipes, while setDateTime and the DateSelectCallback methods
 * handle jumps asked for in code or from a month view. The jump paths clear ignoreChange while
 * they move the pager and set it again afterwards, so the swipe branch of onPageSelected does not
 * shift currentDate a second time. Dates outside the range are refused with a toast and change
 * nothing.
 */
package com.melnolia.offerbar.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.melnolia.obcalendar.adapter.CalendarAdapter;
import com.melnolia.obcalendar.utils.CalendarUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.Logger;

import java.util.Map;

import org.joda.time.DateTime;

public class ObMonthCalendar extends OBCalendarPager implements DateSelectCallback {

    private OnMonthCalendarChangedListener listener;

    /**
     * Pager position seen by the previous onPageSelected call; -1 means none yet, so the first
     * selection shows initialDate instead of shifting by a page delta.
     */
    private int lastPosition = -1;

    public ObMonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CalendarAdapter getCalendarAdapter() {
        // Worked example: if monthsBetween gives 11 for a January minDate and a December maxDate,
        // monthCount is 12, and a March initialDate gives initialMonthIndex 2.
        monthCount = CalendarUtils.monthsBetween(minDate, maxDate) + 1;
        initialMonthIndex = CalendarUtils.monthsBetween(minDate, initialDate);
        return new MonthPagerAdapter(getContext(), monthCount, initialMonthIndex, initialDate, this);
    }

    @Override
    protected void onPageSelected(int position) {
        MonthView monthView = (MonthView) calendarAdapter.getViews().get(position);
        // The pages either side are refreshed, when present, so they match the state after the
        // swipe.
        MonthView monthView_left = (MonthView) calendarAdapter.getViews().get(position - 1);
        MonthView monthView_right = (MonthView) calendarAdapter.getViews().get(position + 1);
        if (monthView != null) {
            if (monthView_left != null) {
                monthView_left.refresh();
            }
            if (monthView_right != null) {
                monthView_right.refresh();
            }
            if (lastPosition == -1) {
                monthView.setDate(initialDate, flag);
                currentDate = initialDate;
                selectedDate = initialDate;
                if (listener != null) {
                    listener.onChanged(currentDate);
                }
            } else if (ignoreChange) {
                // Move the current date by the number of pages swiped
                currentDate = currentDate.plusMonths(position - lastPosition);
                // Only user swipes are clamped to the range and reported; e.g. lastPosition 5 and
                // position 7 move currentDate two months ahead, and if that passes maxDate,
                // maxDate is used.
                if (userScroll) {
                    if (currentDate.getMillis() > maxDate.getMillis()) {
                        currentDate = maxDate;
                    } else if (currentDate.getMillis() < minDate.getMillis()) {
                        currentDate = minDate;
                    }
                    monthView.setDate(currentDate, flag);
                    if (listener != null) {
                        listener.onChanged(currentDate);
                    }
                } else if (CalendarUtils.isSameMonth(selectedDate, currentDate)) {
                    // Otherwise the selected day is drawn again only when the page has come back
                    // to the selected month.
                    monthView.setDate(selectedDate, flag);
                }
            }
            lastPosition = position;
        }
    }

    public void setOnObMonthCalendarChangedListener(OnMonthCalendarChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void setDateTime(DateTime dateTime) {
        if (dateTime.getMillis() > maxDate.getMillis() || dateTime.getMillis() < minDate.getMillis()) {
            Toast.makeText(getContext(), R.string.illegal_date, Toast.LENGTH_SHORT).show();
        } else {
            // There is no month view to move to before the adapter has created any.
            if (calendarAdapter.getViews().size() == 0) return;
            ignoreChange = false;
            MonthView monthView = getCurrectMonthView();
            DateTime adapterDate = monthView.getInitialDateTime();
            if (!CalendarUtils.isSameMonth(adapterDate, dateTime)) {
                int delta = CalendarUtils.monthsBetween(adapterDate, dateTime);
                // Only a one-month jump animates; e.g. from March to June delta is 3, so the pager
                // switches without animation.
                setCurrentItem(getCurrentItem() + delta, Math.abs(delta) < 2);
                monthView = getCurrectMonthView();
            }
            monthView.setDate(dateTime, flag);
            currentDate = dateTime;
            selectedDate = dateTime;
            ignoreChange = true;
            if (listener != null) {
                listener.onChanged(currentDate);
            }
        }
    }

    @Override
    public void selectDate(DateTime dateTime) {
        selectDateAt(dateTime, getCurrentItem());
    }

    @Override
    public void selectPreviousMonth(DateTime dateTime) {
        selectDateAt(dateTime, getCurrentItem() - 1);
    }

    @Override
    public void selectNextMonth(DateTime dateTime) {
        selectDateAt(dateTime, getCurrentItem() + 1);
    }

    /**
     * Shared by the three DateSelectCallback methods: pos is the page holding dateTime, either the
     * current one or a neighbour, and it is shown before the date is set on its view.
     */
    private void selectDateAt(DateTime dateTime, int pos) {
        if (dateTime.getMillis() > maxDate.getMillis() || dateTime.getMillis() < minDate.getMillis()) {
            Toast.makeText(getContext(), R.string.illegal_date, Toast.LENGTH_SHORT).show();
        } else {
            ignoreChange = false;
            setCurrentItem(pos, true);
            MonthView monthView = getCurrectMonthView();
            monthView.setDate(dateTime, flag);
            currentDate = dateTime;
            selectedDate = dateTime;
            ignoreChange = true;
            if (listener != null) {
                listener.onChanged(currentDate);
            }
        }
    }

    public MonthView getCurrectMonthView() {
        return (MonthView) calendarAdapter.getViews().get(getCurrentItem());
    }

    public void setFocusMap(Map<String, Integer> focusMap) {
        MonthView monthView = getCurrectMonthView();
        Logger.debug("--------calendarView ------" + monthView);
        if (monthView != null) {
            monthView.setFocusMap(focusMap);
        }
    }
}
