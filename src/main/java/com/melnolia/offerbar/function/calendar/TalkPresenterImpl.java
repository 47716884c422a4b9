/*
 * Carries out the calendar screen's requests. Each method sends one ApiService call through the
 * inherited execute and parses the JSON string reply with fastjson. Only when ResponseUtils
 * reports success does it cast view to TalkContract.TalkPresenter and call the matching show
 * method. Focus and unfocus first check the login and, when there is none, send the not_login
 * toast instead of calling the server.
 */
package com.melnolia.offerbar.function.calendar;

import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.function.calendar.dao.CalendarDayBean;
import com.melnolia.offerbar.function.calendar.dao.TalkCalendarBean;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.ResponseUtils;
import com.melnolia.offerbar.utils.UserManager;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class TalkPresenterImpl  extends BasePresenter implements TalkContract.TalkView {
    /**
     * One service instance per presenter, created from the shared RetrofitClient.
     */
    ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);

    public TalkPresenterImpl(BaseView view){
        super(view);
    }

    /**
     * Nothing starts on subscribe; every request is made on demand.
     */
    @Override
    public void subscribe() {

    }

    @Override
    protected void attachView() {
        // Hands this presenter back to the view, which TalkFragment stores as its presenter.
        view.attachPresenter(this);

    }

    @Override
    public void loadTalks(Map<String, String> params) {
        execute(apiService.searchCareer(params), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                LogUtils.d(response);
                CalendarDayBean bean = JSONObject.parseObject(response, CalendarDayBean.class);
                // Only a successful reply reaches showTalks; its content may still be null, which
                // showTalks treats as no data.
                if(ResponseUtils.isSuccess(bean, bean.getError())){
                    ((TalkContract.TalkPresenter)view).showTalks(bean.getContent());
                }
            }
        });
    }

    @Override
    public void loadCalendarMarks(String yearMonth) {
        execute(apiService.getCalendar(yearMonth), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                LogUtils.d(response);
                TalkCalendarBean bean = JSONObject.parseObject(response, TalkCalendarBean.class);
                LogUtils.d("------bean: "+bean);
                // On success, the career and interest day lists reach the calendar through
                // showCalendarMarks.
                if(ResponseUtils.isSuccess(bean, bean.getError())){
                    ((TalkContract.TalkPresenter)view).showCalendarMarks(bean.getContent());
                }
            }
        });
    }

    @Override
    public void focusTalk(CalendarDayBean.Content.Data day, ImageView imageView, String careerId) {
        // Without a login no request is sent; TalkFragment's showToast turns this toast into a
        // trip to the login screen.
        if(!UserManager.getInstance().isLogin()){
            view.showToast(ColorUtils.getString(R.string.not_login));
            return;
        }

        execute(apiService.focusCareer(careerId), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                LogUtils.d(response);
                BaseBean bean = JSONObject.parseObject(response, BaseBean.class);
                LogUtils.d("------bean: "+bean);
                // The same day and ImageView are passed back, so the adapter updates exactly the
                // row that was tapped.
                if(ResponseUtils.isSuccess(bean, bean.getError())){
                    ((TalkContract.TalkPresenter)view).showFocusSuccess(day, imageView);
                }
            }
        });
    }

    @Override
    public void unfocusTalk(CalendarDayBean.Content.Data day, ImageView imageView, String careerId) {
        // Same login rule as focusTalk.
        if(!UserManager.getInstance().isLogin()){
            view.showToast(ColorUtils.getString(R.string.not_login));
            return;
        }

        execute(apiService.unfocusCareer(careerId), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                LogUtils.d(response);
                BaseBean bean = JSONObject.parseObject(response, BaseBean.class);
                LogUtils.d("------bean: "+bean);
                // Mirrors focusTalk: on success the row is reverted and the fragment posts
                // FavoriteEvent.
                if(ResponseUtils.isSuccess(bean, bean.getError())){
                    ((TalkContract.TalkPresenter)view).showUnfocusSuccess(day, imageView);
                }
            }
        });
    }
}
