package com.melnolia.offerbar.net;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Fetches a page's text (blocking; call it off the main thread). Pages of the certificate site go to
 * the base URL the setting {@link #CERT_BASE_URL_PROPERTY} names, when it is given.
 */
public class HtmlFetcher {
    public static final String CERT_BASE_URL_PROPERTY = "cert.base.url";
    private static final String CERT_SITE = "http://www.chsi.com.cn/";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static String fetch(String url) throws Exception {
        String base = System.getProperty(CERT_BASE_URL_PROPERTY);
        if (base != null && url.startsWith(CERT_SITE)) {
            url = base + url.substring(CERT_SITE.length());
        }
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
