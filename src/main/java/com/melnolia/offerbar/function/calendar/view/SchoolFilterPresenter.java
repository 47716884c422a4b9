/*
 * Holds the list of selected school names for a filter view, caps its size and tells the view when
 * to redraw or warn. The constructor registers itself on the view at once, so the view has a
 * presenter as soon as this object is built.
 */
package com.melnolia.offerbar.function.calendar.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:学校筛选器-Presenter
 */

public class SchoolFilterPresenter implements FilterContract.Presenter {
    private FilterContract.FilterView2 view;
    List<String> selectedCopy;
    List<String> selected;
    private boolean multiSelect;
    private int maxCount;

    public SchoolFilterPresenter(FilterContract.FilterView2 v, int maxCount) {
        this.view = v;
        this.maxCount = maxCount;
        selected = new ArrayList<>();
        attachView();
    }


    @Override
    public boolean addSchool(String school) {
        // Example: with maxCount 10 and ten schools selected, an eleventh call shows the tip and
        // returns false; names are not checked for duplicates, so the same one can be added twice.
        if (selected.size() >= maxCount) {
            view.showMaxTip();
            return false;
        }
        selected.add(school);
        return true;
    }

    @Override
    public void removeAt(int position) {
        removeSchool(selected.get(position));
    }

    @Override
    public void removeSchool(String school) {
        if (selected != null) {
            int position = selected.indexOf(school);
            selected.remove(position);
        }
    }

    @Override
    public boolean containsSchool(String school) {
        return selected != null && selected.contains(school);
    }

    @Override
    public List<String> getSelected() {
        // Returns a fresh copy on each call, so callers can change it without touching the
        // selection.
        selectedCopy = new ArrayList<>();
        selectedCopy.addAll(selected);
        return selectedCopy;
    }

    @Override
    public void clearSelection() {
        selected = new ArrayList<>();
        view.refreshList();
    }

    @Override
    public void selectOnly(String school) {
        selected.clear();
        selected.add(school);
        view.refreshList();
    }

    @Override
    public boolean isMultiSelect() {
        return multiSelect;
    }

    @Override
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public void attachView() {
        view.setPresenter(this);
    }

    @Override
    public void clearList() {
        // Unlike clearSelection, this does not ask the view to refresh.
        selected = new ArrayList<>();
    }
}
