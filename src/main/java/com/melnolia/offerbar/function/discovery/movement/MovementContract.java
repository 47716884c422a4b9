/*
 * Declares one presenter shared by a paged list view and a detail view, plus the callbacks each
 * view receives. MovementPresenter sends daily-report pages to ListView2, and job, talk and follow
 * results to DetailView. A view therefore gets only the callbacks that match the calls it makes.
 */
package com.melnolia.offerbar.function.discovery.movement;

import android.widget.ImageView;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.function.discovery.dao.MovementInfo;
import com.melnolia.offerbar.function.discovery.movement.sub.MovementJobBean;
import com.melnolia.offerbar.function.discovery.movement.sub.MovementTalkBean;

import java.util.Map;

public class MovementContract {
    public interface ListView2 extends BaseView<Presenter> {
        void showData(MovementInfo.Content content);
    }

    /**
     * Jobs and talks load separately. Follow results hand back the same bean and ImageView that
     * were given to focusTalk or unfocusTalk.
     */
    public interface DetailView extends BaseView<Presenter> {
        void onJobLoaded(MovementJobBean.Content content);

        void onTalkLoaded(MovementTalkBean.Content content);

        void onTalkFocused(MovementTalkBean.Content.Item.Data bean, ImageView imageView);

        void onTalkUnfocused(MovementTalkBean.Content.Item.Data bean, ImageView imageView);
    }


    /**
     * Each load method passes its parameter map unchanged to the matching ApiService call.
     */
    public interface Presenter {
        void loadDailyReports(Map<String, Object> params);

        void loadJobReports(Map<String, Object> params);

        void loadTalkReports(Map<String, Object> params);

        void focusTalk(MovementTalkBean.Content.Item.Data bean, ImageView imageView,String id);

        void unfocusTalk(MovementTalkBean.Content.Item.Data bean, ImageView imageView,String id);

    }
}
