/*
 * Pairs a view that receives event content with a presenter that loads events from a map of
 * request parameters.
 */
package com.melnolia.offerbar.function.discovery.c;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.function.discovery.dao.EventInfo;

import java.util.Map;

public class CollegeContract {

    public interface View2 extends BaseView<Presenter> {
        void showData(EventInfo.Content content);
    }

    public interface Presenter {
        void loadEvents(Map<String, Object> params);
    }
}
