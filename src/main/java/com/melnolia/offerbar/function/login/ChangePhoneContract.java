package com.melnolia.offerbar.function.login;

import android.content.Context;

/**
 * Binding a new phone number with an SMS code (ChangePhoneActivity). The raw replies
 * ({"Code","Msg","Data"}) go to the view, which reads them itself.
 */
public class ChangePhoneContract {

    public interface VerifyView {
        void setPresenter(Presenter presenter);

        Context getContext();

        void onRequestComplete();

        void showError(String errorMsg);

        void onSendCodeSuccess(String reply);

        void onBindSuccess(String reply);
    }

    public interface Presenter {
        void sendCode(String phone);

        void bindPhone(String json);
    }
}
