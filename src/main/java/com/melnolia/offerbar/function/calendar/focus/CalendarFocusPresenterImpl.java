/*
 * Sends both requests through an ApiService built once in the constructor. Each request goes to
 * BasePresenter.execute with a callback that parses the response string into CalendarFocusBean
 * using fastjson. The view passed to the constructor is cast to CalendarFocusView only when a
 * result is delivered, and attachView gives this presenter to it through setPresenter.
 */
package com.melnolia.offerbar.function.calendar.focus;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.function.calendar.dao.CalendarFocusBean;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.ResponseUtils;
import com.melnolia.offerbar.utils.UserManager;

import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * Requests followed talks and unfollows them. Results reach the view only when the response
 * reports success; a failed list response ends the view's loading.
 */
public class CalendarFocusPresenterImpl extends BasePresenter implements CalendarFocusContract.CalendarFocusPresenter {
    ApiService calendarApi;

    public CalendarFocusPresenterImpl(BaseView view) {
        super(view);
        calendarApi = RetrofitClient.getInstance().createService(ApiService.class);
    }

    @Override
    public void subscribe() {

    }

    @Override
    protected void attachView() {
        view.setPresenter(this);
    }

    @Override
    public void deleteFocus(final int position, String id) {
        // The caller's position is carried unchanged to onDeleteSuccess. The response only decides
        // whether that call happens, so when it reports failure nothing is sent back to the view.
        execute(calendarApi.unfocusCareer(id), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                LogUtils.d(s);
                CalendarFocusBean calendarFocusBean = JSONObject.parseObject(s, CalendarFocusBean.class);
                if (ResponseUtils.isSuccess(calendarFocusBean, calendarFocusBean.getError())) {
                    ((CalendarFocusContract.CalendarFocusView) view).onDeleteSuccess(position);
                }
            }
        });
    }

    @Override
    public void loadFocusList(Map<String, String> map) {
        // Without a login no request goes out. The view receives the not_login text, which the
        // activity also treats as a cue to open the login screen, and hideLoading ends its loading
        // state.
        if (!UserManager.getInstance().isLogin()
                ) {
            view.showToast(ColorUtils.getString(R.string.not_login));
            view.hideLoading();
            return;
        }

        execute(calendarApi.getUserCareerListFiltered(map), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                CalendarFocusBean calendarFocusBean = JSONObject.parseObject(s, CalendarFocusBean.class);
                // A failed response ends the view's loading, as a failed request does.
                if (ResponseUtils.isSuccess(calendarFocusBean, calendarFocusBean.getError())) {
                    ((CalendarFocusContract.CalendarFocusView) view).onInfoLoaded(calendarFocusBean.getContent().getInfo());
                } else {
                    view.hideLoading();
                }
            }
        });
    }
}
