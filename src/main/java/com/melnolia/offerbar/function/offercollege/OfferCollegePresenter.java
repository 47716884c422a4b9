/*
 * Loads the offer college data in one request and hands the parsed ArticleListInfo to the view.
 * start checks connectivity first, then subscribes on the IO scheduler and delivers on the main
 * thread, so the view callbacks run on the UI thread. A refusal goes to showError; no connectivity
 * and a failed request both go to showNetworkError.
 */
package com.melnolia.offerbar.function.offercollege;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.NetworkUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ResponseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the offer college page (article/offerinfo) in one request: the banner ads and the
 * invite, skill and share article lists.
 */
public class OfferCollegePresenter implements OfferCollegeContract.Presenter {
    private OfferCollegeContract.View2 view;
    private ApiService apiService;
    private CompositeDisposable disposables = new CompositeDisposable();

    public OfferCollegePresenter(OfferCollegeContract.View2 view) {
        this.view = view;
        // The service is created once per presenter and reused by every start call.
        apiService = RetrofitClient.getInstance().createService(ApiService.class);
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Without a network no request is made, so the view gets showNetworkError at once instead
        // of after a timeout.
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            view.showNetworkError();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page_size", Constants.PAGE_SIZE);
        disposables.add(apiService.getOfferInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        ArticleListInfo info = JSONObject.parseObject(response, ArticleListInfo.class);
                        // ResponseUtils decides success from the parsed object and its error
                        // field.
                        if (ResponseUtils.isSuccess(info, info.getError())) {
                            view.showArticleList(info);
                        } else {
                            view.showError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(throwable);
                        // The error is logged and shown with the same network message as the
                        // offline case.
                        view.showNetworkError();
                    }
                }));
    }
}
