/*
 * Declares both sides of the followed-talks screen: the presenter loads a list from a parameter
 * map and unfollows a talk by id, and the view receives the loaded Info or the list position to
 * drop.
 */
package com.melnolia.offerbar.function.calendar.focus;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.base.Presenter;
import com.melnolia.offerbar.function.calendar.dao.CalendarFocusBean;

import java.util.Map;

public class CalendarFocusContract {
    public interface CalendarFocusView extends BaseView<CalendarFocusPresenter> {

        void onInfoLoaded(CalendarFocusBean.Content.Info content);

        void onDeleteSuccess(int position);
    }

    public interface CalendarFocusPresenter extends Presenter {
        void loadFocusList(Map<String, String> map);

        void deleteFocus(int position, String id);
    }
}
