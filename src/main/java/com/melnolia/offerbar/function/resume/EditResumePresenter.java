/*
 * Saves one resume section by sending its JSON under a section name and reports the outcome to
 * EditResumeView. The five public methods differ only in the section string they pass to update.
 * After a successful reply, the id inside the sent JSON decides which callback gets the server's
 * content. A refusal goes to showMessage and a failed request to showError.
 */
package com.melnolia.offerbar.function.resume;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.function.mine.Replies;

import io.reactivex.functions.Consumer;

/**
 * Saves one section of a resume. With id "0" the server creates the resume and answers with its
 * id (onAddSuccess); otherwise it updates that resume (onUpdateSuccess).
 */
public class EditResumePresenter {
    private final EditResumeView view;

    public EditResumePresenter(EditResumeView view) {
        this.view = view;
        view.setPresenter(this);
    }

    public void updateSchoolExperience(String json) {
        update("school_experience", json);
    }

    public void updatePracticeExperience(String json) {
        update("practice_experience", json);
    }

    public void updateProjectExperience(String json) {
        update("project_experience", json);
    }

    public void updateSelfIntroduce(String json) {
        update("self_introduce", json);
    }

    public void updatePreferWork(String json) {
        update("prefer_work", json);
    }

    private void update(String section, final String json) {
        Replies.run(Replies.api().updateResume(section, json), new Consumer<String>() {
            @Override
            public void accept(String reply) throws Exception {
                JSONObject envelope = Replies.parse(reply);
                if (!Replies.isSuccess(envelope)) {
                    view.showMessage(Replies.error(envelope));
                    return;
                }
                JSONObject content = envelope.getJSONObject("content");
                // The choice rests on the request JSON, not the reply: {"id":"0",...} or a payload
                // with no id counts as a new resume, while {"id":"12",...} counts as an update.
                String sentId = JSONObject.parseObject(json).getString("id");
                if (sentId == null || "0".equals(sentId)) {
                    view.onAddSuccess(content.getString("id"));
                } else {
                    // For an update only content's message is passed on; its id field is not read.
                    view.onUpdateSuccess(content.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error(throwable);
                view.showError();
            }
        });
    }
}
