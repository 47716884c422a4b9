/*
 * Holds the two settings an update check needs, set through chained setters that return the config
 * itself; both stay null until set.
 */
package com.melnolia.offerbar.update;

import com.melnolia.offerbar.update.base.UpdateParser;

/**
 * Where a check asks (url) and how its answer is read (parser).
 */
public class UpdateConfig {
    private String url;
    private UpdateParser parser;

    public static UpdateConfig createConfig() {
        return new UpdateConfig();
    }

    public static UpdateConfig create() {
        return createConfig();
    }

    public UpdateConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpdateConfig setUpdateParser(UpdateParser parser) {
        this.parser = parser;
        return this;
    }

    /**
     * Accepts the parser under its callback-package type, which extends the base one, and stores
     * it the same way.
     */
    public UpdateConfig setParser(com.melnolia.offerbar.update.callback.UpdateParser parser) {
        return setUpdateParser(parser);
    }

    public String getUrl() {
        return url;
    }

    public UpdateParser getParser() {
        return parser;
    }
}
