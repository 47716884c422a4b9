// Stand-in for the android-pickers library (unserved): only the members this app calls.
// Logs to logcat under the tag "pickers" (or the caller's class name).
package cn.addapp.pickers.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "pickers";

    private LogUtils() {
    }

    public static void verbose(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void verbose(Object object, String message) {
        Log.v(object == null ? TAG : object.getClass().getSimpleName(), String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
