/*
 * Presenter for the phone-binding screen. Both requests go through one send helper, which runs
 * them via Replies.run, hands the untouched reply string to the view and picks the callback by a
 * flag.
 */
package com.melnolia.offerbar.function.login;

import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.function.mine.Replies;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Asks for an SMS code and binds the phone; each raw reply goes to the view.
 */
public class ChangePhonePresenter implements ChangePhoneContract.Presenter {
    private final ChangePhoneContract.VerifyView view;

    /**
     * Registers itself with the view during construction, so the view must be ready to take a
     * presenter before this runs.
     */
    public ChangePhonePresenter(ChangePhoneContract.VerifyView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void sendCode(String phone) {
        send(Replies.api().sendPhoneCode(phone), false);
    }

    @Override
    public void bindPhone(String json) {
        send(Replies.api().bindPhone(json), true);
    }

    private void send(Observable<String> request, final boolean bind) {
        Replies.run(request, new Consumer<String>() {
            @Override
            public void accept(String reply) throws Exception {
                // Only a reply calls onRequestComplete, and it comes before the success callback;
                // a failed request reaches showError alone.
                view.onRequestComplete();
                if (bind) {
                    view.onBindSuccess(reply);
                } else {
                    view.onSendCodeSuccess(reply);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error(throwable);
                view.showError(Replies.NET_ERROR);
            }
        });
    }
}
