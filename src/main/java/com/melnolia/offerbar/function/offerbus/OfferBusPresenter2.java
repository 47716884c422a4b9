/*
 * Sends offer-bus step payloads and test-paper requests through the shared Replies helpers and
 * passes each reply on to OfferBusView callbacks. The four step senders post the same submitStep
 * request and differ only in the kind tag they give send, which picks the callbacks on success;
 * loadExam uses its own request. Every refusal or failed request goes through refused, which
 * clears the loading indicators and reports the error on several callbacks, so a screen overrides
 * only the ones it uses.
 */
package com.melnolia.offerbar.function.offerbus;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.function.mine.Replies;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Sends a step of the offer bus ({"current_step":"N", ...the step's data}) and loads the test
 * papers. The step is sent the same way under each name a screen calls it by; the reply goes to
 * the callback that name answers to (see OfferBusView).
 */
public class OfferBusPresenter2 {
    /**
     * Tags carried into the reply handler to pick its callbacks; EXAM is the only tag that reaches
     * the default branch.
     */
    private static final int STEP = 0;
    private static final int UPDATE = 1;
    private static final int SUBMIT = 2;
    private static final int ANSWER = 3;
    private static final int EXAM = 4;

    private final OfferBusView view;

    /**
     * Registers itself under all three setter names, so whichever one a screen overrides receives
     * this presenter.
     */
    public OfferBusPresenter2(OfferBusView view) {
        this.view = view;
        view.setPresenter(this);
        view.setStepPresenter(this);
        view.setOfferBusApi(this);
    }

    public void submitStep(String json) {
        send(Replies.api().submitStep(json), STEP);
    }

    public void updateStep(String json) {
        send(Replies.api().submitStep(json), UPDATE);
    }

    public void submit(String json) {
        send(Replies.api().submitStep(json), SUBMIT);
    }

    public void submitAnswer(String json) {
        send(Replies.api().submitStep(json), ANSWER);
    }

    /** stage "1" is the character test, "2" the ability test. */
    public void loadExam(String stage) {
        send(Replies.api().getExam(stage), EXAM);
    }

    /**
     * The anonymous consumer captures kind, so each request keeps its own routing even when
     * several are in flight.
     */
    private void send(Observable<String> request, final int kind) {
        Replies.run(request, new Consumer<String>() {
            @Override
            public void accept(String reply) throws Exception {
                JSONObject envelope = Replies.parse(reply);
                // The success callbacks all receive the raw reply string, not the parsed envelope.
                if (!Replies.isSuccess(envelope)) {
                    refused(Replies.error(envelope));
                    return;
                }
                switch (kind) {
                    case STEP:
                        view.navigateTo(reply);
                        break;
                    case UPDATE:
                        view.openUrl(reply);
                        break;
                    case SUBMIT:
                        view.onSubmitSuccess(reply);
                        view.showResult(reply);
                        view.onSubmitResult(reply);
                        view.showMessage(reply);
                        break;
                    case ANSWER:
                        view.openNext(reply);
                        break;
                    default:
                        view.onDataLoaded(reply);
                        view.onExamLoaded(reply);
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error(throwable);
                view.onRequestFailed(Replies.NET_ERROR);
                refused(Replies.NET_ERROR);
            }
        });
    }

    /**
     * Hides both indicator styles and reports the error on three callbacks; a screen leaves the
     * ones it doesn't need as empty defaults.
     */
    private void refused(String error) {
        view.hideLoading();
        view.hideProgress();
        view.showError(error);
        view.onStepError(error);
        view.onEmptyResult(error);
    }
}
