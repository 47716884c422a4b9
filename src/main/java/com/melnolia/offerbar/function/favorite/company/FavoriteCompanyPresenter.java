/*
 * Sends the followed-company list request and unfollow requests through the Retrofit ApiService,
 * using BasePresenter's execute, and parses each JSON reply with fastjson into
 * FavoriteCompanyBean. Successful replies go back to the view cast to FavoriteContract.Presenter:
 * a page's content info goes to showFavoritePage, and the unfollowed position goes to
 * onUnfollowed. The view must implement FavoriteContract.Presenter for those casts to succeed.
 */
package com.melnolia.offerbar.function.favorite.company;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.function.favorite.FavoriteContract;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ResponseUtils;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class FavoriteCompanyPresenter extends BasePresenter implements FavoriteContract.View2 {

    /**
     * Built once per presenter from RetrofitClient.getInstance().
     */
    ApiService apiService = RetrofitClient
            .getInstance()
            .createService(ApiService.class);

    public FavoriteCompanyPresenter(BaseView view) {
        super(view);
    }

    @Override
    protected void attachView() {
        // Hands this presenter to the view, which keeps it for its requests.
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    /**
     * position is only echoed back to onUnfollowed; an unsuccessful reply makes no call to the
     * view, so the view's pending entry stays in place.
     */
    @Override
    public void unfollow(String companyId, final int position) {
        execute(apiService.unfocusCompany(companyId),
                new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        LogUtils.d(result);
                        // The reply is parsed as FavoriteCompanyBean only to pass it and its error
                        // field to ResponseUtils.isSuccess.
                        FavoriteCompanyBean bean = JSONObject.parseObject(result, FavoriteCompanyBean.class);
                        if (ResponseUtils.isSuccess(bean, bean.getError())) {
                            ((FavoriteContract.Presenter)(view)).onUnfollowed(position);
                        }
                    }
                });
    }

    /**
     * The view reuses and changes this same map for its next page request.
     */
    @Override
    public void loadFavoritePage(Map<String, Object> map) {
        execute(apiService.getUserCompanyList(map),
                new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        LogUtils.d(result);
                        FavoriteCompanyBean bean = JSONObject.parseObject(result, FavoriteCompanyBean.class);
                        // Only responses that ResponseUtils judges successful reach showFavoritePage.
                        // Any other ends the view's loading, as a failed request does.
                        if (ResponseUtils.isSuccess(bean, bean.getError())) {
                            ((FavoriteContract.Presenter)view).showFavoritePage(bean.getContent().getInfo());
                        } else {
                            view.hideLoading();
                        }
                    }
                });
    }
}
