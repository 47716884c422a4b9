/*
 * Pairs the basic info editor with its presenter: the presenter takes the edited fields as JSON
 * text, and the view gets one of three outcomes.
 */
package com.melnolia.offerbar.function.mine;

import android.content.Context;

/**
 * Saving the user's basic info (EditInfoActivity).
 */
public class UserInfoContract {

    public interface View {
        void setPresenter(Presenter presenter);

        Context getContext();

        void onSaveFailed();

        void onSaveSuccess(String msg);

        void onError(String msg);
    }

    public interface Presenter {
        void saveUserInfo(String json);
    }
}
