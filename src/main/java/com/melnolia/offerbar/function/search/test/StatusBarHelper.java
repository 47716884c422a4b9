package com.melnolia.offerbar.function.search.test;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a placeholder view at the top of a screen the height of the system status bar, so the
 * content below it starts under the bar.
 */
class StatusBarHelper {
    private final View view;

    private StatusBarHelper(View view) {
        this.view = view;
    }

    static StatusBarHelper with(View view) {
        return new StatusBarHelper(view);
    }

    void apply() {
        if (view == null) {
            return;
        }
        Resources resources = view.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
