/*
 * Pairs a school filter view with a presenter that owns the selection: the presenter asks the view
 * to refresh or warn, and the view receives the presenter through setPresenter.
 */
package com.melnolia.offerbar.function.calendar.view;

import java.util.List;

/**
 * Desc:筛选器的MVP接口
 */

public class FilterContract {
    public interface FilterView2 {
        /**
         * 选中列表变化时，刷新右侧学校列表
         */
        void refreshList();

        void showMaxTip();

        void dismiss();

        void setPresenter(Presenter presenter);
    }

    public interface Presenter {
        /**
         * Returns false when the school was not added.
         */
        boolean addSchool(String school);

        void removeAt(int position);

        void removeSchool(String school);

        boolean containsSchool(String school);

        List<String> getSelected();

        void clearSelection();

        void clearList();

        void selectOnly(String school);

        boolean isMultiSelect();

        void setMultiSelect(boolean multiSelect);

        void attachView();
    }

}
