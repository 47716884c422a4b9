package com.melnolia.offerbar.function.search;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a placeholder view at the top of a screen the height of the system status bar, so the
 * content below it starts under the bar.
 */
public class StatusBarUtil {
    private final View view;

    private StatusBarUtil(View view) {
        this.view = view;
    }

    public static StatusBarUtil of(View view) {
        return new StatusBarUtil(view);
    }

    public void apply() {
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
