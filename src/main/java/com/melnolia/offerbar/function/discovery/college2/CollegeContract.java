/*
 * Pairs the college list view with its callback. The view passes request params to
 * Callback.onResult, and the result comes back through onContentLoaded.
 */
package com.melnolia.offerbar.function.discovery.college2;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.function.discovery.dao.CollegeInfo;

import java.util.Map;

public class CollegeContract {

    public interface CollegeView extends BaseView<CollegeContract.Callback> {
        void onContentLoaded(CollegeInfo.Content info);
    }

    public interface Callback {
        void onResult(Map<String, Object> params);
    }
}
