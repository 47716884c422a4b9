package com.melnolia.offerbar.base.util;

import android.app.Activity;
import android.content.Context;

/**
 * Whether a context can still show windows: an activity that is finishing or destroyed cannot.
 */
public class ContextUtils {

    public static boolean isValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
