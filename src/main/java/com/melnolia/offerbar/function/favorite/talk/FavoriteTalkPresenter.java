/*
 * Network side of the career-talk favorites screen. It loads pages through getUserCareerList and
 * unfollows through unfocusCareer, parses each raw JSON reply with fastjson into FavoriteTalkBean,
 * and calls back into the view. attachView registers this presenter with the view through
 * attachPresenter. Results reach the view through a cast to FavoriteContract.Presenter, which
 * FavoriteTalkActivity implements.
 */
package com.melnolia.offerbar.function.favorite.talk;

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

public class FavoriteTalkPresenter extends BasePresenter implements FavoriteContract.View2 {
    /**
     * A service instance is built for each presenter from the RetrofitClient singleton.
     */
    ApiService api = RetrofitClient.getInstance().createService(ApiService
            .class);

    @Override
    public void subscribe() {

    }


    public FavoriteTalkPresenter(BaseView view) {
        super(view);
    }

    @Override
    protected void attachView() {
        view.attachPresenter(this);
    }

    @Override
    public void unfollow(final String id, final int position) {
        // execute, from BasePresenter, runs the request. The consumer receives the raw reply as a
        // String.
        execute(api.unfocusCareer(id), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                LogUtils.d(s);
                FavoriteTalkBean bean = JSONObject.parseObject(s, FavoriteTalkBean.class);
                // Only a successful reply calls onUnfollowed, passing back the original position
                // as the activity's lookup key. Otherwise this method makes no view call.
                if (ResponseUtils.isSuccess(bean, bean.getError())) {
                    ((FavoriteContract.Presenter) view).onUnfollowed(position);
                }
            }
        });
    }

    @Override
    public void loadFavoritePage(Map<String, Object> params) {
        // The map is sent as given, so paging and sort values come from the activity.
        execute(api.getUserCareerList(params), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                LogUtils.d(s);
                FavoriteTalkBean bean = JSONObject.parseObject(s, FavoriteTalkBean.class);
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
