package com.melnolia.offerbar.function.calendar.filter;

/**
 * Keeps the chosen cities of a FilterListView.
 */
public interface FilterSelector {
    boolean isSelected(String city);

    /** Chooses the city, or drops it when it is already chosen. */
    void toggleCity(String city);

    void removeCity(int index);

    void reset();
}
