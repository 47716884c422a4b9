/*
 * Requests share content from the server and hands it to a ShareView. The constructor links both
 * sides and creates the disposable set. subscribeTask runs any Observable on the io scheduler,
 * delivers results on the main thread and records the subscription. When there is no network it
 * reports an error at once instead.
 */
package com.melnolia.offerbar.function.share;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.App;
import com.melnolia.offerbar.base.NetworkUtils;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.share.ShareBean;
import com.melnolia.offerbar.utils.ResponseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.Map;

public class SharePresenter {
    ShareView view;
    ApiService apiService;
    protected CompositeDisposable disposables;


    public SharePresenter(ShareView view){
        this.view = view;
        apiService = RetrofitClient.getInstance().createService(ApiService.class);
        // The view is attached before disposables exist, so no request may be issued from within
        // attachPresenter.
        view.attachPresenter(this);
        initDisposables();
    }

    protected void initDisposables(){
        disposables = new CompositeDisposable();
    }

    protected CompositeDisposable getDisposables(){
        return disposables;
    }

    /**
     * Every failure, of the network check or of the request, ends in view.showError; only a
     * successful emission reaches onNext.
     */
    protected <T> void subscribeTask(Observable<T> task, Consumer<T> onNext){
        if(NetworkUtils.isNetworkAvailable(App.getInstance())){
            getDisposables().add(task
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())// this notify main thread
                    .subscribe(onNext, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.e(throwable);
                            if(view != null)
                                view.showError();
                        }
                    }));
        }else {
            // With no network no request is made at all.
            view.showError();
        }
    }

    public void share(Map<String, Object> params){
        subscribeTask(apiService.shareContent(params), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                ShareBean bean = JSONObject.parseObject(response, ShareBean.class);
                // A non-success reply is shown as the same error as a failed request.
                if(ResponseUtils.isSuccess(bean, "")){
                    view.showShareContent(bean.getContent());
                } else {
                    view.showError();
                }
            }
        });
    }
}
