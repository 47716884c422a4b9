package com.melnolia.offerbar.update.callback;

import com.melnolia.offerbar.update.model.Update;

/**
 * Callbacks of a check, on the main thread.
 */
public interface UpdateListener {
    void onCheckStart();

    void onUpdateFound(Update update);

    void onNoUpdate();

    void onCheckError(Throwable t);
}
