/*
 * Writes log lines under one fixed tag, with a short and a long name for each level. Messages
 * become text through String.valueOf, so null is logged as the text null.
 */
package com.melnolia.offerbar.base.util;

import android.util.Log;

/**
 * Log helper over android.util.Log with one tag.
 */
public class Logger {
    private static final String TAG = "offerbar";

    public static void d(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(Object message) {
        d(message);
    }

    public static void log(Object message) {
        d(message);
    }

    public static void verbose(Object message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void i(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(Object message) {
        i(message);
    }

    /**
     * A Throwable goes in as the throwable, so its stack trace is logged under an empty message;
     * anything else is logged as text.
     */
    public static void e(Object message) {
        if (message instanceof Throwable) {
            Log.e(TAG, "", (Throwable) message);
        } else {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public static void error(Object message) {
        e(message);
    }

    public static void exception(Throwable throwable) {
        e(throwable);
    }
}
