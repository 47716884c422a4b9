/*
 * Runs the followed-talk screen's network calls on the io scheduler and delivers replies on the
 * main thread. loadRecords keeps the Disposable of the newest list request so that a refresh can
 * dispose of the one before it. setFocus switches one talk's follow state. Both go through
 * request, which checks for a network first and reports failures in two ways: a list load shows
 * the failure view, while a follow change only toasts. A reply counts as a success when
 * ResponseUtils.isSuccess accepts it parsed as a BaseBean, and the list reply then goes to the
 * view as raw text.
 */
package com.melnolia.offerbar.function.calendar.presenter;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.App;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseBean;
import com.melnolia.offerbar.base.NetworkUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.function.calendar.model.FocusCareerBean;
import com.melnolia.offerbar.function.calendar.view.FocusCareerView;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;
import com.melnolia.offerbar.utils.ResponseUtils;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the followed talks (usericareer/list) and follows or unfollows one of them.
 */
public class FocusCareerPresenter {
    private final FocusCareerView view;
    private final ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
    /**
     * Disposable of the latest list load; null before the first load or when the network check
     * stopped it.
     */
    private Disposable listRequest;

    public FocusCareerPresenter(FocusCareerView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * loadMode (100 refresh, 111 load more) is the view's; the reply goes back whole.
     */
    public void loadRecords(Map<String, String> query, int loadMode) {
        // A refresh drops a next-page reply still on its way, which would be taken for page 1.
        if (loadMode == 100 && listRequest != null) {
            listRequest.dispose();
        }
        // Example: a load more (111) is still running when a refresh (100) starts; the load more
        // is disposed, so only the page 1 reply reaches onRecordsLoaded. A second load more leaves
        // the first one running.
        listRequest = request(apiService.getUserCareerListFiltered(query), new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                // Only the status is read here; the view gets the unparsed text.
                BaseBean bean = JSONObject.parseObject(response, BaseBean.class);
                if (ResponseUtils.isSuccess(bean)) {
                    view.onRecordsLoaded(response);
                } else {
                    view.showLoadFail();
                }
            }
        });
    }

    /**
     * A followed record is unfollowed, any other is followed; the view gets the record back with
     * its new state.
     */
    public void setFocus(final int position, final FocusCareerBean.FocusRecord record) {
        // The requested state is the opposite of the current one and is fixed before the call.
        final boolean focus = !record.isFocus();
        Observable<String> call = focus ? apiService.focusCareer(record.getCt_id())
                : apiService.unfocusCareer(record.getCt_id());
        request(call, new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                BaseBean bean = JSONObject.parseObject(response, BaseBean.class);
                if (ResponseUtils.isSuccess(bean)) {
                    // The record changes only after success, so a failed call leaves its state and
                    // icon as they were.
                    record.setFocus(focus);
                    view.updateRecord(position, record);
                } else {
                    // A reply that does not parse to a bean falls back to the generic network
                    // message.
                    view.toastError(bean == null ? App.getInstance().getString(R.string.net_error) : bean.getError());
                }
            }
        }, false);
    }

    private Disposable request(Observable<String> call, Consumer<String> onNext) {
        return request(call, onNext, true);
    }

    private Disposable request(Observable<String> call, Consumer<String> onNext, final boolean listLoad) {
        // Without a network no call is made, the error is toasted for both kinds of request, and
        // null is returned.
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            view.toastError(App.getInstance().getString(R.string.net_error));
            return null;
        }
        return call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(throwable);
                        // A failed list load shows the failure view; a failed follow change keeps
                        // the list and only toasts.
                        if (listLoad) {
                            view.showLoadFail();
                        } else {
                            view.toastError(App.getInstance().getString(R.string.net_error));
                        }
                    }
                });
    }
}
