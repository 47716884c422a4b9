/*
 * Lays out its child normally, then keeps an extra top and left offset on top of that layout
 * through a ViewOffsetHelper, so the offsets survive relayouts. Offsets set before the first
 * layout are stored as pending and applied once the helper exists.
 */
package com.melnolia.offerbar.function.main.behavior;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Created lazily on the first layout and bound to that child.
     */
    private ViewOffsetHelper viewOffsetHelper;

    private int pendingTopOffset = 0;
    private int pendingLeftOffset = 0;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // Layout runs first so that onViewLayout records the fresh position as the base for
        // offsets.
        layoutChild(parent, child, layoutDirection);

        if (null == viewOffsetHelper) {
            viewOffsetHelper = new ViewOffsetHelper(child);
        }

        viewOffsetHelper.onViewLayout();

        // A pending zero cannot be told apart from none; only nonzero pending values are applied,
        // and each is then cleared.
        if (pendingTopOffset != 0) {
            viewOffsetHelper.setTopAndBottomOffset(pendingTopOffset);
            pendingTopOffset = 0;
        }

        if (pendingLeftOffset != 0) {
            viewOffsetHelper.setLeftAndRightOffset(pendingLeftOffset);
            pendingLeftOffset = 0;
        }
        return true;
    }

    /**
     * Hook that subclasses such as HeaderScrollingViewBehavior override to place the child.
     */
    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    /**
     * Returns true only when the helper exists and the offset actually changed; before the first
     * layout it returns false and the value waits as pending.
     */
    public boolean setTopAndBottomOffset(int topAndBottom) {
        if (viewOffsetHelper != null) {
            return viewOffsetHelper.setTopAndBottomOffset(topAndBottom);
        } else {
            pendingTopOffset = topAndBottom;
            return false;
        }
    }

    public boolean setLeftAndRightOffset(int leftAndRight) {
        if (viewOffsetHelper != null) {
            return viewOffsetHelper.setLeftAndRightOffset(leftAndRight);
        } else {
            pendingLeftOffset = leftAndRight;
            return false;
        }
    }

    /**
     * Reports 0 before the first layout, even if a pending offset is stored.
     */
    public int getTopAndBottomOffset() {
        return viewOffsetHelper != null ? viewOffsetHelper.getTopAndBottomOffset() : 0;
    }

    public int getLeftAndRightOffset() {
        return viewOffsetHelper != null ? viewOffsetHelper.getLeftAndRightOffset() : 0;
    }

}
