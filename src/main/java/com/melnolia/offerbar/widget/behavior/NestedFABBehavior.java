/*
 * Hides a floating action button while content scrolls one way and shows it again when scrolling
 * reverses, as a CoordinatorLayout behavior. onStartNestedScroll opts in to vertical nested
 * scrolls, so onNestedScroll is then called with the consumed distances, which decide between hide
 * and show.
 */
package com.melnolia.offerbar.widget.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

public class NestedFABBehavior extends FloatingActionButton.Behavior{
    public NestedFABBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // 2 is the vertical-axis flag; returning true subscribes this behavior to the rest of that
        // scroll, otherwise the base class decides.
        return nestedScrollAxes == 2 || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // The visibility checks keep hide() and show() from being called again on every scroll
        // step in the same direction.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide();
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }
}
