package com.melnolia.offerbar.update.callback;

/**
 * The parser under its other name: the same contract as update.base.UpdateParser.
 */
public interface UpdateParser extends com.melnolia.offerbar.update.base.UpdateParser {
}
