/*
 * Presenter for the education editing screen. Each public method picks a request from the service
 * and passes it, with a kind constant, to send, which runs it through Replies.run. On a 200
 * envelope the kind decides which success callback gets the content's id or message. A refusal
 * goes to showError and a failed request to showLoadFail.
 */
package com.melnolia.offerbar.function.mine;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Adds, updates and deletes one education entry on the server. An add answers with the new
 * entry's id.
 */
public class EducationPresenter {
    /**
     * Private kind tags read only by send; any value other than ADD or UPDATE is handled as a
     * delete.
     */
    private static final int ADD = 0;
    private static final int UPDATE = 1;
    private static final int DELETE = 2;
    private final EducationView view;

    public EducationPresenter(EducationView view) {
        this.view = view;
        view.setPresenter(this);
    }

    public void addEducation(String json) {
        send(Replies.api().addEducation(json), ADD);
    }

    public void updateEducation(String json) {
        send(Replies.api().updateEducation(json), UPDATE);
    }

    public void deleteEducation(String json) {
        send(Replies.api().deleteEducation(json), DELETE);
    }

    private void send(Observable<String> request, final int kind) {
        Replies.run(request, new Consumer<String>() {
            @Override
            public void accept(String reply) throws Exception {
                JSONObject envelope = Replies.parse(reply);
                if (!Replies.isSuccess(envelope)) {
                    view.showError(Replies.error(envelope));
                    return;
                }
                JSONObject content = envelope.getJSONObject("content");
                // An absent content gives an empty message, while content without a message key
                // gives null.
                String message = content == null ? "" : content.getString("message");
                if (kind == ADD) {
                    // The add callback gets the new id, or null when content is missing.
                    view.onAddSuccess(content == null ? null : content.getString("id"));
                } else if (kind == UPDATE) {
                    view.onUpdateSuccess(message);
                } else {
                    view.onDeleteSuccess(message);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error(throwable);
                view.showLoadFail();
            }
        });
    }
}
