/*
 * Keeps the chosen cities in the list passed to the constructor and changes it in place, so the
 * caller's list always holds the current choice. Every accepted change is reported to the view
 * through updateCities with that same list, and the constructor hands itself to the view.
 */
package com.melnolia.offerbar.function.calendar.filter;

import java.util.ArrayList;

/**
 * Keeps the chosen cities in the list it is given (the screen's own list), at most five.
 */
public class FilterSelectorImpl implements FilterSelector {
    public static final int MAX_COUNT = 5;
    private final FilterListView view;
    /**
     * The caller's own list, holding at most MAX_COUNT cities.
     */
    private final ArrayList<String> selected;

    public FilterSelectorImpl(FilterListView view, ArrayList<String> selected) {
        this.view = view;
        this.selected = selected;
        view.setFilterSelector(this);
    }

    @Override
    public boolean isSelected(String city) {
        return selected.contains(city);
    }

    @Override
    public void toggleCity(String city) {
        if (selected.contains(city)) {
            selected.remove(city);
        } else if (selected.size() >= MAX_COUNT) {
            view.showMaxCountTip();
            return;
        } else {
            selected.add(city);
        }
        view.updateCities(selected);
    }

    @Override
    public void removeCity(int index) {
        // An index outside the list does nothing, not even an update.
        if (index >= 0 && index < selected.size()) {
            selected.remove(index);
            view.updateCities(selected);
        }
    }

    @Override
    public void reset() {
        selected.clear();
        view.updateCities(selected);
    }
}
