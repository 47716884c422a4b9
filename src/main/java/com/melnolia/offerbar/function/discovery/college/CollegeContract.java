/*
 * Links a presenter that loads one page from request parameters with a view that receives the
 * parsed content for that page.
 */
package com.melnolia.offerbar.function.discovery.college;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.function.discovery.dao.DiscoveryAllBean;

import java.util.Map;

public class CollegeContract {
    public interface Presenter {
        void loadData(Map<String, Object> requestParams);
    }

    public interface View2 extends BaseView<Presenter> {
        void showContent(DiscoveryAllBean.Content result);
    }
}
