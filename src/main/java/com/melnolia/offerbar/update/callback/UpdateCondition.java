package com.melnolia.offerbar.update.callback;

import com.melnolia.offerbar.update.model.Update;

/**
 * The caller's policy for a check: whether checks run on their own, whether a newer release is
 * announced (shouldPrompt) and whether its download starts without being forced.
 */
public interface UpdateCondition {
    boolean isAutoCheck();

    boolean isAutoDownload();

    boolean shouldPrompt(Update update);
}
