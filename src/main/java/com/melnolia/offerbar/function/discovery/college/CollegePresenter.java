/*
 * Loads one page of discovery items with findAds and routes the outcome to the view. The JSON
 * string from execute is parsed with fastjson into DiscoveryAllBean. A successful result passes
 * its content to showContent, and any other result calls hideLoading, so the view's failure
 * handling runs. The view must implement CollegeContract.View2 for the cast.
 */
package com.melnolia.offerbar.function.discovery.college;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.function.discovery.dao.DiscoveryAllBean;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ResponseUtils;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class CollegePresenter extends BasePresenter implements CollegeContract.Presenter {
    /**
     * Each presenter creates its own service from the shared Retrofit client.
     */
    ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);

    public CollegePresenter(BaseView view) {
        super(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void loadData(Map<String, Object> requestParams) {
        execute(apiService.findAds(requestParams), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                // The reply arrives as raw text and is parsed here, not by Retrofit.
                DiscoveryAllBean result = JSONObject.parseObject(response, DiscoveryAllBean.class);
                // Only a response that ResponseUtils counts as successful reaches showContent.
                // Otherwise the fragment ends its loading, as on a failed request.
                if (ResponseUtils.isSuccess(result, result.getError())) {
                    ((CollegeContract.View2)view).showContent(result.getContent());
                } else {
                    view.hideLoading();
                }
            }
        });
    }
}
