// Stand-in for the AutoLayout library (not served here): only the members this app calls.
package com.zhy.autolayout.config;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Process-wide configuration (the misspelt class name is the library's own). {@link #init} only
 * records the screen size; nothing in this stand-in scales views with it.
 */
public class AutoLayoutConifg {
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private boolean useDeviceSize;
    private int screenWidth;
    private int screenHeight;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /** Measure the screen including the system bars' area. */
    public AutoLayoutConifg useDeviceSize() {
        useDeviceSize = true;
        return this;
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
