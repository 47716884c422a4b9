/*
 * Lays out a 6 by 7 grid of days that starts on the week holding the 1st of initialDate's month,
 * paints each cell using the inherited paints and colours, and turns a finger lift into a
 * callback. The constructor fixes dateList once. onDraw rebuilds rectList on each pass, and
 * onTouchEvent maps a touch back to a day through the shared index, so taps only register after a
 * first draw. setDate and setFocusMap change what is marked.
 */
package com.melnolia.offerbar.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.melnolia.obcalendar.view.CalendarView;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One month page: six weeks from the week holding the 1st, today in the line colour, the selected
 * day on a circle, a dot under marked days and a ring round days of the focus map. A tap reports
 * the day to the callback as a day of this month, of the month before or of the month after.
 */
public class MonthView extends CalendarView {
    private final DateSelectCallback callback;
    /**
     * setFocusMap replaces this map rather than copying it, and it is never null, so onDraw needs
     * no null check.
     */
    private Map<String, Integer> focusMap = new HashMap<>();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MonthView(Context context, DateTime initialDate, DateSelectCallback callback) {
        super(context);
        this.initialDate = initialDate;
        this.callback = callback;
        rowCount = 6;
        columnCount = 7;
        DateTime first = initialDate.withDayOfMonth(1).withTimeAtStartOfDay();
        // Joda numbers Monday 1 to Sunday 7, so % 7 makes Sunday 0. lead is how many days of the
        // previous month fill the first row; with startDay 0 and the 1st on a Wednesday, lead is
        // 3.
        int lead = (first.getDayOfWeek() % 7 - startDay + 7) % 7;
        DateTime start = first.minusDays(lead);
        dateList = new ArrayList<>();
        // 42 cells cover any month, since lead is at most 6 and a month has at most 31 days.
        for (int i = 0; i < rowCount * columnCount; i++) {
            dateList.add(start.plusDays(i));
        }
        markerPaint.setColor(markerColor);
    }

    public void refresh() {
        invalidate();
    }

    /** Selects the day and keeps the marked days ("yyyy-MM-dd"). */
    public void setDate(DateTime dateTime, List<String> markedDates) {
        selectDate(dateTime, markedDates);
    }

    /** Days ("yyyy-MM-dd") to ring, with a count each. */
    public void setFocusMap(Map<String, Integer> focusMap) {
        this.focusMap = focusMap == null ? new HashMap<String, Integer>() : focusMap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cleared on every pass so that rectList index i stays the current cell of dateList index
        // i.
        rectList.clear();
        // Integer division: up to columnCount - 1 pixels at the right and rowCount - 1 at the
        // bottom belong to no cell and ignore taps.
        int cellWidth = getWidth() / columnCount;
        int cellHeight = getHeight() / rowCount;
        String today = new DateTime().toString("yyyy-MM-dd");
        for (int i = 0; i < dateList.size(); i++) {
            DateTime date = dateList.get(i);
            int left = (i % columnCount) * cellWidth;
            int top = (i / columnCount) * cellHeight;
            Rect rect = new Rect(left, top, left + cellWidth, top + cellHeight);
            rectList.add(rect);
            String day = date.toString("yyyy-MM-dd");
            // Comparing the month number alone is enough, because the grid only reaches into the
            // adjacent months.
            boolean inMonth = date.getMonthOfYear() == initialDate.getMonthOfYear();
            // ascent is negative, so this puts the middle of the glyphs on the cell centre.
            float baseline = rect.centerY() - (normalPaint.ascent() + normalPaint.descent()) / 2;
            Paint paint = normalPaint;
            // A selected day that appears in a neighbouring month's overflow cells gets no circle.
            if (selectDate != null && day.equals(selectDate.toString("yyyy-MM-dd")) && inMonth) {
                markerPaint.setStyle(Paint.Style.FILL);
                markerPaint.setColor(lineColor);
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(circleRadius, cellHeight / 2), markerPaint);
                paint = selectedPaint;
            }
            // The colour is set on normalPaint even when selectedPaint draws the text. Days
            // outside the month use weekendTextColor and today uses lineColor.
            normalPaint.setColor(!inMonth ? weekendTextColor : day.equals(today) ? lineColor : normalTextColor);
            canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), baseline, paint);
            markerPaint.setColor(markerColor);
            if (inMonth && focusMap.containsKey(day)) {
                markerPaint.setStyle(Paint.Style.STROKE);
                markerPaint.setStrokeWidth(lineWidth);
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(circleRadius, cellHeight / 2), markerPaint);
            }
            if (drawMarker && inMonth && pointList != null && pointList.contains(day)) {
                markerPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(rect.centerX(), rect.bottom - markerSize - padding, dotSize, markerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN is what lets this view receive the matching ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && callback != null) {
            for (int i = 0; i < rectList.size(); i++) {
                if (rectList.get(i).contains((int) event.getX(), (int) event.getY())) {
                    DateTime date = dateList.get(i);
                    // Month distance across a year boundary: a January cell on a December page
                    // gives 1 * 12 + 1 - 12 = 1, which calls selectNextMonth.
                    int delta = (date.getYear() - initialDate.getYear()) * 12
                            + date.getMonthOfYear() - initialDate.getMonthOfYear();
                    if (delta < 0) {
                        callback.selectPreviousMonth(date);
                    } else if (delta > 0) {
                        callback.selectNextMonth(date);
                    } else {
                        callback.selectDate(date);
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
