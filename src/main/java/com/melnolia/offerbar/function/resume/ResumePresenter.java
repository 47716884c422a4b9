/*
 * Fetches the user's resumes when start() is called and sends the outcome to the view. A reply
 * with code 200 shows its records; any other parsed reply shows its error message and then the
 * load-error state. A failed request only logs and shows the load-error state. The constructor
 * registers the presenter with the view, so the view holds it as soon as one is built.
 */
package com.melnolia.offerbar.function.resume;

import com.google.gson.Gson;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.function.mine.Replies;

import io.reactivex.functions.Consumer;

/**
 * Loads the user's resumes ({"code":200,"Records":[...]}) for the resume screen.
 */
public class ResumePresenter implements ResumeContract.ResumeContractPresenter {
    private final ResumeContract.ResumeContractView view;

    public ResumePresenter(ResumeContract.ResumeContractView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        Replies.run(Replies.api().getResumes(), new Consumer<String>() {
            @Override
            public void accept(String reply) throws Exception {
                ResumeBean bean = new Gson().fromJson(reply, ResumeBean.class);
                if (bean != null && bean.getCode() == 200) {
                    view.showRecords(bean.getRecords());
                } else {
                    // A reply that Gson cannot turn into an object gives a null bean, which gets
                    // the fixed message here; a parsed bean passes on getError(), which may itself
                    // be null.
                    view.showError(bean == null ? "操作失败" : bean.getError());
                    view.showLoadError();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error(throwable);
                view.showLoadError();
            }
        });
    }
}
