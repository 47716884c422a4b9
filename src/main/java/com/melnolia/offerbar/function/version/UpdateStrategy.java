/*
 * Update condition that turns off automatic checks, downloads found updates automatically and asks
 * the user before every update, whatever it contains.
 */
package com.melnolia.offerbar.function.version;

import com.melnolia.offerbar.update.callback.UpdateCondition;
import com.melnolia.offerbar.update.model.Update;

public class UpdateStrategy implements UpdateCondition {

    @Override
    public boolean isAutoCheck() {
        return false;
    }

    @Override
    public boolean isAutoDownload() {
        return true;
    }

    @Override
    public boolean shouldPrompt(Update update) {
        return true;
    }
}
