/*
 * Requests events through ApiService.getActivities and passes the outcome to the view given to the
 * constructor. That view must implement CollegeContract.View2 for accepted replies to be
 * delivered.
 */
package com.melnolia.offerbar.function.discovery.c;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.function.discovery.dao.EventInfo;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ResponseUtils;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class CollegePresenter extends BasePresenter implements CollegeContract.Presenter {

    ApiService apiService;

    public CollegePresenter(BaseView view) {
        super(view);
        apiService = RetrofitClient.getInstance().createService(ApiService.class);
    }

    @Override
    public void loadEvents(Map<String, Object> params) {
        // The params map goes to the call as given, so the caller controls page and page_size. The
        // Consumer receives the raw reply as a String and hands it to handleResponse.
        execute(apiService.getActivities(params), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleResponse(s);
            }

            public void handleResponse(String s) throws Exception {
                // fastjson maps the reply text onto EventInfo before the check.
                EventInfo info = JSONObject.parseObject(s, EventInfo.class);
                // Only a reply that passes checkResponse reaches showData. Otherwise the view ends
                // its loading, as on a failed request.
                if (ResponseUtils.checkResponse(info, info.getError())) {
                    ((CollegeContract.View2) view).showData(info.getContent());
                } else {
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public void subscribe() {

    }
}
