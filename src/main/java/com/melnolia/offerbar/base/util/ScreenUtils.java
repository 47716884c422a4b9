package com.melnolia.offerbar.base.util;

import android.content.Context;

/**
 * Screen measurements.
 */
public class ScreenUtils {

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
