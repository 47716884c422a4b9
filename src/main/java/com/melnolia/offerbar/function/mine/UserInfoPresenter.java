/*
 * Runs the save request through Replies.run and reads the envelope on the main thread.
 */
package com.melnolia.offerbar.function.mine;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.util.Logger;

import io.reactivex.functions.Consumer;

/**
 * Sends the edited basic info; the server's message goes to onSaveSuccess, its refusal to onError,
 * a failed request to onSaveFailed.
 */
public class UserInfoPresenter implements UserInfoContract.Presenter {
    private final UserInfoContract.View view;

    public UserInfoPresenter(UserInfoContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void saveUserInfo(String json) {
        Replies.run(Replies.api().saveUserInfo(json), new Consumer<String>() {
            @Override
            public void accept(String reply) throws Exception {
                JSONObject envelope = Replies.parse(reply);
                if (Replies.isSuccess(envelope)) {
                    JSONObject content = envelope.getJSONObject("content");
                    // No content gives a fixed default text, while content without a message key
                    // gives null.
                    view.onSaveSuccess(content == null ? "保存成功" : content.getString("message"));
                } else {
                    // Non-200 codes and replies that are not JSON both land here, with the
                    // server's error or the general text.
                    view.onError(Replies.error(envelope));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error(throwable);
                // Errors from the request itself come here, after they are logged.
                view.onSaveFailed();
            }
        });
    }
}
