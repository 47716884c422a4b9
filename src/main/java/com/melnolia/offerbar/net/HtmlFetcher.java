package com.melnolia.offerbar.net;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Fetches a page's text (blocking; call it off the main thread).
 */
public class HtmlFetcher {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static String fetch(String url) throws Exception {
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
