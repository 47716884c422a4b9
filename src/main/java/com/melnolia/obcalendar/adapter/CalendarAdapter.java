/*
 * Holds the page views of a calendar pager and the settings its subclasses build pages from. The
 * pager asks this class for the page count and compares its items by view identity, and
 * destroyItem takes a page out of both the container and the position-keyed array. A position read
 * from getViews therefore gives a page only while the pager keeps it alive.
 */
package com.melnolia.obcalendar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.melnolia.obcalendar.view.CalendarView;

import org.joda.time.DateTime;

/**
 * Pages of a calendar pager, one CalendarView each; the pages made so far are kept by position, so
 * a position without a page gives null.
 */
public abstract class CalendarAdapter extends PagerAdapter {
    protected final Context context;
    protected final int count;
    protected final int currentPosition;
    protected final DateTime currentDate;
    protected final SparseArray<CalendarView> views = new SparseArray<>();

    public CalendarAdapter(Context context, int count, int currentPosition, DateTime currentDate) {
        this.context = context;
        this.count = count;
        this.currentPosition = currentPosition;
        this.currentDate = currentDate;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An item is its own page view, so an item matches only the very view it is.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the position here keeps the array in step with the pages that still exist, so a
        // destroyed position reads as null.
        views.remove(position);
    }

    /**
     * This is the adapter's own live array, not a copy, so callers see later adds and removals.
     */
    public SparseArray<CalendarView> getViews() {
        return views;
    }
}
