package com.melnolia.offerbar.function.resume;

import android.content.Context;

/**
 * The screen editing one section of a resume (EditResumeInfoActivity).
 */
public interface EditResumeView {
    void setPresenter(EditResumePresenter presenter);

    Context getContext();

    /** A request that did not reach the server. */
    void showError();

    /** The server's refusal. */
    void showMessage(String message);

    void onUpdateSuccess(String message);

    void onAddSuccess(String id);
}
