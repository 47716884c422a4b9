package com.melnolia.offerbar.function.share;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.App;
import com.melnolia.offerbar.base.NetworkUtils;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.share.ShareBean;
import com.melnolia.offerbar.utils.ResponseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * The older share controller: it hands itself to its screen when built and loads the share data of
 * a page (share/share with the screen's {type, data}). A reply the server refuses reaches
 * onShareError; a request that fails (or no network) reaches onShareLoadFailed.
 */
public class ShareController {

    /**
     * Screen side of the older share controller (the current screens use function.share.ShareView).
     */
    public interface ShareView {
        void setShareController(ShareController controller);

        Context getContext();

        void onShareLoadFailed();

        void onShareDataLoaded(ShareBean.DataBean data);

        void onShareError(String msg);
    }

    private final ShareView view;
    private final ApiService apiService;

    public ShareController(ShareView view) {
        this.view = view;
        apiService = RetrofitClient.getInstance().createService(ApiService.class);
        view.setShareController(this);
    }

    public void loadShareData(Map<String, String> param) {
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            view.onShareLoadFailed();
            return;
        }
        apiService.shareContent(new HashMap<String, Object>(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        ShareBean bean = JSONObject.parseObject(response, ShareBean.class);
                        if (ResponseUtils.isSuccess(bean)) {
                            view.onShareDataLoaded(bean.getContent());
                        } else {
                            view.onShareError(bean == null ? null : bean.getError());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        view.onShareLoadFailed();
                    }
                });
    }
}
