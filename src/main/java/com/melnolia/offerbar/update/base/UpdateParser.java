package com.melnolia.offerbar.update.base;

import com.melnolia.offerbar.update.model.Update;

/**
 * Turns the text the update URL answers into an Update.
 */
public interface UpdateParser {
    Update parse(String response) throws Exception;
}
