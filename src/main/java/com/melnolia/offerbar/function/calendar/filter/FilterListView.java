package com.melnolia.offerbar.function.calendar.filter;

/**
 * A screen choosing several cities through a FilterSelector.
 */
public interface FilterListView {
    void setFilterSelector(FilterSelector filterSelector);

    /** The chosen cities changed. */
    void updateCities(java.util.List<String> cities);

    void refreshAdapter();

    void showMaxCountTip();
}
