/*
 * Fetches the companies and the jobs of one company through the Replies helpers and hands the
 * parsed content to OrderCompanyView. A server refusal or a failed request goes to showError in
 * both calls, and the two calls share one failure handler, so each call ends in either data or an
 * error message.
 */
package com.melnolia.offerbar.function.offerbus.orderwork;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.function.mine.Replies;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Loads the companies to choose from and the jobs of one company.
 */
public class OrderCompanyPresenter {
    private final OrderCompanyView view;

    public OrderCompanyPresenter(OrderCompanyView view) {
        this.view = view;
        view.setPresenter(this);
    }

    public void loadCompanies() {
        Replies.run(Replies.api().getOrderCompanies(), new Consumer<String>() {
            @Override
            public void accept(String reply) throws Exception {
                JSONObject envelope = Replies.parse(reply);
                if (!Replies.isSuccess(envelope)) {
                    view.showError(Replies.error(envelope));
                    return;
                }
                // A missing content object or records key gives an empty list, so on success
                // showCompanies is never handed null.
                OrderCompanyInfo info = envelope.getObject("content", OrderCompanyInfo.class);
                view.showCompanies(info == null || info.getRecords() == null
                        ? new ArrayList<OrderCompanyInfo.Record>() : info.getRecords());
            }
        }, failure());
    }

    public void loadWorks(String cid) {
        Replies.run(Replies.api().getOrderJobs(cid), new Consumer<String>() {
            @Override
            public void accept(String reply) throws Exception {
                JSONObject envelope = Replies.parse(reply);
                if (!Replies.isSuccess(envelope)) {
                    view.showError(Replies.error(envelope));
                    return;
                }
                // Unlike loadCompanies, the empty case is built as a whole OrderWorkInfo, since
                // showWorks takes the info object; the view can rely on getRecords being non-null.
                OrderWorkInfo info = envelope.getObject("content", OrderWorkInfo.class);
                if (info == null) {
                    info = new OrderWorkInfo();
                }
                if (info.getRecords() == null) {
                    info.setRecords(new ArrayList<OrderWorkInfo.Record>());
                }
                view.showWorks(info);
            }
        }, failure());
    }

    /**
     * A new handler is made for each request; it logs the throwable and shows the generic network
     * message.
     */
    private Consumer<Throwable> failure() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error(throwable);
                view.showError(Replies.NET_ERROR);
            }
        };
    }
}
