package com.melnolia.offerbar.function.offerbus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.function.mine.Replies;

import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * Sends the page of the education-record check to the server, which reads the result out of it;
 * the result goes to the page as a JSON value.
 */
public class OfferBusPresenter {
    private final ResultReportView view;

    public OfferBusPresenter(ResultReportView view) {
        this.view = view;
        view.setOfferPresenter(this);
    }

    public void submitHtml(Map<String, String> data) {
        Replies.run(Replies.api().verifyEducation(data.get("html")), new Consumer<String>() {
            @Override
            public void accept(String reply) throws Exception {
                JSONObject envelope = Replies.parse(reply);
                if (Replies.isSuccess(envelope)) {
                    view.callVerifyResult(JSON.toJSONString(envelope.get("content")));
                } else {
                    view.showToast(Replies.error(envelope));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error(throwable);
                view.showToast(Replies.NET_ERROR);
            }
        });
    }
}
