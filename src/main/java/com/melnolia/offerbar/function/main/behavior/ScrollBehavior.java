/*
 * Scroll-content behavior whose header is its TabIndicator dependency. It measures the child to
 * leave room for the toolbar height and copies the indicator's vertical translation, so both move
 * together.
 */
package com.melnolia.offerbar.function.main.behavior;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.melnolia.offerbar.App;
import com.melnolia.offerbar.widget.TabIndicator;

import java.util.List;

public class ScrollBehavior extends HeaderScrollingViewBehavior {

    /**
     * This is read once when the behavior is constructed, so later changes to App.toolbarHeight
     * are not seen.
     */
    private int maxOffset = App.toolbarHeight;

    public ScrollBehavior(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return isTabIndicator(dependency);
    }

    @Override
    View findHeader(List<View> dependencies) {
        // Returns the first TabIndicator in dependency order, or null if there is none.
        for (int i = 0, z = dependencies.size(); i < z; i++) {
            View view = dependencies.get(i);
            if (isTabIndicator(view)) {
                return view;
            }
        }
        return null;
    }

    @Override
    int getHeaderHeight(View header) {
        if (isTabIndicator(header)) {
            // The negative value makes the measured height available minus indicator height minus
            // maxOffset, e.g. 1800 - 120 - 150 = 1530.
            return -maxOffset;
        } else {
            return super.getHeaderHeight(header);
        }
    }

    private boolean isTabIndicator(View v) {
        return v instanceof TabIndicator;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Mirrors the translation directly and leaves layout offsets untouched.
        child.setTranslationY(dependency.getTranslationY());
        return true;
    }

}
