/*
 * Sends the list params to getOfferList through BasePresenter.execute. It parses the JSON string
 * reply into CollegeInfo with fastjson, then either hands the content to the view or ends its
 * loading. subscribe does nothing.
 */
package com.melnolia.offerbar.function.discovery.college2;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.function.discovery.dao.CollegeInfo;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ResponseUtils;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class CollegePresenter extends BasePresenter implements CollegeContract.Callback {
    /**
     * Created once per presenter from the shared Retrofit client and reused for every request.
     */
    ApiService service;

    public CollegePresenter(BaseView view) {
        super(view);
        this.service = RetrofitClient.getInstance().createService(ApiService.class);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void onResult(Map<String, Object> params) {
        execute(service.getOfferList(params), new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The cast expects the service call to emit the raw response body as a String.
                String json = (String) o;
                parseResponse(json);
            }

            public void parseResponse(String json) throws Exception {
                // fastjson maps the JSON fields onto CollegeInfo, including the error and content
                // parts checked below.
                CollegeInfo info = JSONObject.parseObject(json, CollegeInfo.class);
                // Only a successful response reaches onContentLoaded. Otherwise the view ends its
                // loading, as on a failed request.
                if (ResponseUtils.isSuccess(info, info.getError())) {
                    ((CollegeContract.CollegeView) view).onContentLoaded(info.getContent());
                } else {
                    view.hideLoading();
                }
            }
        });
    }
}
