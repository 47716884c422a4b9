package com.melnolia.offerbar.base.util;

import android.content.Context;

/**
 * Network state; the work is done by base.NetworkUtils.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return com.melnolia.offerbar.base.NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean checkNetwork(Context context) {
        return isNetworkAvailable(context);
    }
}
