/*
 * Adds the stored cookie to every outgoing request as a Cookie query parameter rather than as a
 * header.
 */
package com.melnolia.offerbar.net.interceptor;

import android.text.TextUtils;

import com.melnolia.offerbar.base.util.PrefsUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        HttpUrl url = oldRequest.url();
        String urlStr = url.toString();
        String cookie = PrefsUtil.getString("Cookie", "");
        if (!TextUtils.isEmpty(cookie)) {
            // The separator depends on whether the URL already has a query: .../list?page=1
            // becomes .../list?page=1&Cookie=abc, while .../list becomes .../list?Cookie=abc.
            if (urlStr.indexOf("?") > 0) {
                urlStr = urlStr + "&";
            } else {
                urlStr = urlStr + "?";
            }
            urlStr = urlStr + "Cookie=" + cookie;
        }
        // The request is rebuilt even when no cookie is stored; in that case the URL is unchanged.
        Request newRequest = oldRequest.newBuilder().url(urlStr).build();
        return chain.proceed(newRequest);
    }
}
