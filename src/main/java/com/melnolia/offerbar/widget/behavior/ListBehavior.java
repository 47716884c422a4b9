/*
 * Keeps a scrolling child under the TabIndicator. The child is measured with the base behavior's
 * header logic, using a negative overlap, and then mirrors the indicator's vertical translation on
 * every change.
 */
package com.melnolia.offerbar.widget.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.widget.TabIndicator;

import java.util.List;

public class ListBehavior extends HeaderScrollingViewBehavior {

    private int toolbarHeight;

    public ListBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbarHeight = context.getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isTabIndicator(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The same translation is copied rather than computed, so the child moves pixel for pixel
        // with the indicator.
        final float translationY = dependency.getTranslationY();
        child.setTranslationY(translationY);
        return true;
    }

    @Override
    View findHeaderView(List<View> views) {
        // The first TabIndicator in the dependency list is taken as the header. null sends layout
        // back to the plain parent layout.
        for (View view : views) {
            if (isTabIndicator(view)) {
                return view;
            }
        }
        return null;
    }

    @Override
    int getOverlapHeight(View dependency) {
        if (isTabIndicator(dependency)) {
            // A negative overlap removes the toolbar height as well. Example: 1920 available, a
            // 100-pixel indicator and a 150-pixel toolbar give 1920 − 100 − 150 = 1670.
            return -toolbarHeight;
        }

        return super.getOverlapHeight(dependency);
    }

    private boolean isTabIndicator(View view) {
        return view instanceof TabIndicator;
    }
}
