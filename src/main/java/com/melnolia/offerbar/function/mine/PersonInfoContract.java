/*
 * Pairs the profile view with its presenter: the presenter takes the avatar file, and the view
 * takes the uploaded address, the error text and the loading state.
 */
package com.melnolia.offerbar.function.mine;

import android.content.Context;

import java.io.File;

/**
 * The profile screen and the avatar upload (PersonInfoActivity, ProfileBinder).
 */
public class PersonInfoContract {

    public interface PersonInfoView {
        void setPresenter(PersonInfoPresenter presenter);

        Context getContext();

        void hideLoading();

        void onAvatarUploaded(String url);

        void showErrorMessage(String msg);
    }

    public interface PersonInfoPresenter {
        void uploadAvatar(File file);
    }
}
