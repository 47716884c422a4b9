// Stand-in for the LogUtils logging library (not served here): only the members this app calls.
package com.apkfuns.logutils;

import android.util.Log;

/**
 * Static one-argument loggers that write through {@link android.util.Log}. A Throwable argument
 * is logged with its stack trace; any other object is logged via String.valueOf.
 */
public final class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void v(Object object) {
        log(Log.VERBOSE, object);
    }

    public static void d(Object object) {
        log(Log.DEBUG, object);
    }

    public static void i(Object object) {
        log(Log.INFO, object);
    }

    public static void w(Object object) {
        log(Log.WARN, object);
    }

    public static void e(Object object) {
        log(Log.ERROR, object);
    }

    private static void log(int priority, Object object) {
        String message;
        if (object instanceof Throwable) {
            message = Log.getStackTraceString((Throwable) object);
        } else {
            message = String.valueOf(object);
        }
        Log.println(priority, TAG, message);
    }
}
