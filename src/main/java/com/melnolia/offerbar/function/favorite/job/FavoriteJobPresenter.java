/*
 * Network side of the job favorites screen. It sends page and unfollow requests through
 * ApiService, parses each raw JSON reply with fastjson into FavoriteJobBean, and calls back into
 * the view. attachView hands this presenter to the view through attachPresenter. Results are
 * delivered by casting the view to FavoriteContract.Presenter, so the view must implement that
 * interface as well as BaseView.
 */
package com.melnolia.offerbar.function.favorite.job;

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

public class FavoriteJobPresenter extends BasePresenter implements FavoriteContract.View2 {
    /**
     * A service instance is created for each presenter from the RetrofitClient singleton.
     */
    ApiService api = RetrofitClient.getInstance().createService(ApiService
            .class);

    @Override
    public void subscribe() {

    }


    public FavoriteJobPresenter(BaseView view) {
        super(view);
    }

    @Override
    protected void attachView() {
        view.attachPresenter(this);
    }

    @Override
    public void unfollow(final String id, final int position) {
        // execute, from BasePresenter, runs the call. The consumer receives the response body as a
        // String.
        execute(api.unfocusJob(id), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                LogUtils.d(s);
                FavoriteJobBean bean = JSONObject.parseObject(s, FavoriteJobBean.class);
                // Only a successful reply reaches the view, carrying back the same position, which
                // the activity uses as its pending-delete key. Otherwise this method makes no view
                // call.
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((FavoriteContract.Presenter) view).onUnfollowed(position);
                }
            }
        });
    }

    @Override
    public void loadFavoritePage(Map<String, Object> params) {
        // The params map is sent as the activity built it, including the page number it chose.
        execute(api.getUserJobList(params), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                LogUtils.d(s);
                FavoriteJobBean bean = JSONObject.parseObject(s, FavoriteJobBean.class);
                // Only a successful response reaches showFavoritePage; any other ends the view's
                // loading, as a failed request does.
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((FavoriteContract.Presenter) view).showFavoritePage(bean.getContent().getInfo());
                } else {
                    view.hideLoading();
                }
            }
        });
    }
}
