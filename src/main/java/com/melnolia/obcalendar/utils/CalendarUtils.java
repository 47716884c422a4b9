package com.melnolia.obcalendar.utils;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.Months;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date arithmetic of the calendar pages (joda-time).
 */
public class CalendarUtils {

    private CalendarUtils() {
    }

    /** Whole months from the first date's month to the second's (negative when earlier). */
    public static int monthsBetween(DateTime from, DateTime to) {
        return Months.monthsBetween(from.withDayOfMonth(1).withTimeAtStartOfDay(),
                to.withDayOfMonth(1).withTimeAtStartOfDay()).getMonths();
    }

    public static boolean isSameMonth(DateTime first, DateTime second) {
        return first.getYear() == second.getYear() && first.getMonthOfYear() == second.getMonthOfYear();
    }

    /** The short week-day names, in the order weeks start with (CalendarConstants.WEEK_START). */
    public static List<String> getWeekDayNames(Context context) {
        String[] names = new DateFormatSymbols(context.getResources().getConfiguration().locale).getShortWeekdays();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add(names[Calendar.SUNDAY + (i + CalendarConstants.WEEK_START) % 7]);
        }
        return list;
    }

    /** Names of holidays to print under a day; this calendar keeps no holiday list. */
    public static List<String> getHolidayNames(Context context) {
        return new ArrayList<>();
    }
}
