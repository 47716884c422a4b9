/*
 * Pairs two interfaces for the career-talk calendar screen. TalkView lists the requests that
 * TalkPresenterImpl carries out: a day's talks, the month's marked days, and focusing or
 * unfocusing one talk. TalkPresenter lists the callbacks that TalkFragment implements to show the
 * results.
 */
package com.melnolia.offerbar.function.calendar;

import android.widget.ImageView;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.base.Presenter;
import com.melnolia.offerbar.function.calendar.dao.CalendarDayBean;
import com.melnolia.offerbar.function.calendar.dao.TalkCalendarBean;

import java.util.Map;

public class TalkContract {
    public interface TalkView extends Presenter {
        /**
         * 加载宣讲会列表Day
         */
        void loadTalks(Map<String, String> params);

        /**
         * 获取有宣讲会的日期，用来展示标志
         */
        void loadCalendarMarks(String yearMonth);

        /**
         * 收藏
         */
        void focusTalk(CalendarDayBean.Content.Data day, ImageView imageView, String careerId);

        /**
         * 取消收藏
         */
        void unfocusTalk(CalendarDayBean.Content.Data day, ImageView imageView, String careerId);
    }

    public interface TalkPresenter extends BaseView<TalkView> {
        void showTalks(CalendarDayBean.Content talks);

        /**
         * Receives the same day item and ImageView that were passed to focusTalk, so the adapter
         * can update that exact row.
         */
        void showFocusSuccess(CalendarDayBean.Content.Data day, ImageView imageView);

        void showUnfocusSuccess(CalendarDayBean.Content.Data day, ImageView imageView);

        /**
         * 展示有宣讲会的日期
         * @param content 日期列表
         */
        void showCalendarMarks(TalkCalendarBean.Content content);
    }
}
