// Stand-in for the AutoLayout library (not served here): only the members this app calls.
package com.zhy.autolayout.utils;

import android.view.View;

/** View scaling helpers. This stand-in keeps sizes as laid out, so they leave the view alone. */
public class AutoUtils {

    private AutoUtils() {
    }

    /** Scales a view's size, padding, margins and text size to the design size: here a no-op. */
    public static void auto(View view) {
    }
}
