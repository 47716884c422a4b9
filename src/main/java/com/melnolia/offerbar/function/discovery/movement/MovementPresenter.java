/*
 * Sends report and follow requests through ApiService and routes each parsed reply to the view
 * given to the constructor. Each request goes to execute with a Consumer that parses the reply
 * string with fastjson and checks it with ResponseUtils.checkResponse. Daily reports go to a
 * ListView2, while job, talk and follow results go to a DetailView, so one instance serves only
 * the view type that matches the calls made on it. Rejected report replies call hideLoading;
 * rejected follow replies reach the view in no way.
 */
package com.melnolia.offerbar.function.discovery.movement;

import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.function.discovery.dao.MovementInfo;
import com.melnolia.offerbar.function.discovery.movement.sub.MovementJobBean;
import com.melnolia.offerbar.function.discovery.movement.sub.MovementTalkBean;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ResponseUtils;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class MovementPresenter extends BasePresenter implements MovementContract.Presenter {
    /**
     * Built once in the constructor and used by every request method.
     */
    ApiService apiService;

    public MovementPresenter(BaseView view) {
        super(view);
        apiService = RetrofitClient.getInstance().createService(ApiService.class);
    }


    @Override
    public void loadDailyReports(Map<String, Object> params) {
        // Parsed as MovementInfo. Only a reply passing checkResponse reaches showData on the list
        // view; any other ends the view's loading.
        execute(apiService.getDailyReports(params), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleResponse(s);
            }

            public void handleResponse(String s) throws Exception {
                MovementInfo info = JSONObject.parseObject(s, MovementInfo.class);
                // checkResponse receives both the parsed object and its error value.
                if (ResponseUtils.checkResponse(info, info.getError())) {
                    ((MovementContract.ListView2) view).showData(info.getContent());
                } else {
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public void loadJobReports(Map<String, Object> params) {
        // Job reports go to onJobLoaded, so the view must implement DetailView.
        execute(apiService.getDailyJobReports(params), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleResponse(s);
            }

            public void handleResponse(String s) throws Exception {
                // Parsed as MovementJobBean, whose content goes to the detail view unchanged.
                MovementJobBean bean = JSONObject.parseObject(s, MovementJobBean.class);
                if (ResponseUtils.checkResponse(bean, bean.getError())) {
                    ((MovementContract.DetailView) view).onJobLoaded(bean.getContent());
                } else {
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public void loadTalkReports(Map<String, Object> params) {
        // Talk reports come from the career endpoint and go to onTalkLoaded on DetailView.
        execute(apiService.getDailyCareerReports(params), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleResponse(s);
            }

            public void handleResponse(String s) throws Exception {
                // Parsed as MovementTalkBean. A rejected reply calls hideLoading, as in the other
                // loads.
                MovementTalkBean bean = JSONObject.parseObject(s, MovementTalkBean.class);
                if (ResponseUtils.checkResponse(bean, bean.getError())) {
                    ((MovementContract.DetailView) view).onTalkLoaded(bean.getContent());
                } else {
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public void focusTalk(MovementTalkBean.Content.Item.Data bean, ImageView imageView,String id) {
        // Sends only id to focusCareer. bean and imageView are handed back unchanged to
        // onTalkFocused.
        execute(apiService.focusCareer(id), new Consumer<String>() {
            // bean and imageView are captured by this anonymous Consumer, so they must stay
            // effectively final inside focusTalk.
            @Override
            public void accept(String s) throws Exception {
                handleResponse(s);
            }

            public void handleResponse(String s) throws Exception {
                // The raw reply is logged before parsing and the parsed BaseBean after it, so both
                // show in the log.
                LogUtils.d(s);
                BaseBean result = JSONObject.parseObject(s, BaseBean.class);
                LogUtils.d("------bean: "+ result);
                // With a rejected reply the view gets no callback, so it is not told that the
                // follow failed.
                if (ResponseUtils.checkResponse(result, result.getError())) {
                    ((MovementContract.DetailView) view).onTalkFocused(bean,imageView);
                }
            }
        });
    }

    @Override
    public void unfocusTalk(MovementTalkBean.Content.Item.Data bean, ImageView imageView,String id) {
        // Mirrors focusTalk, using unfocusCareer. On success it calls onTalkUnfocused with the same
        // bean and imageView.
        execute(apiService.unfocusCareer(id), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleResponse(s);
            }

            public void handleResponse(String s) throws Exception {
                // Logged raw and as a BaseBean, the same as in focusTalk.
                LogUtils.d(s);
                BaseBean result = JSONObject.parseObject(s, BaseBean.class);
                LogUtils.d("------bean: "+result);
                // As in focusTalk, a rejected reply produces no view callback.
                if (ResponseUtils.checkResponse(result, result.getError())) {
                    ((MovementContract.DetailView) view).onTalkUnfocused(bean,imageView);
                }
            }
        });
    }

    @Override
    public void subscribe() {
    }
}
