/*
 * A behavior that lays out its child and then moves it through a ViewOffsetHelper. Offsets asked
 * for before the first layout are held as pending values and applied once the helper exists.
 * Subclasses change placement by overriding layoutChild() and keep the offset handling.
 */
package com.melnolia.offerbar.widget.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.melnolia.offerbar.function.main.behavior.ViewOffsetHelper;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private ViewOffsetHelper offsetHelper;

    private int pendingTopOffset = 0;
    private int pendingLeftOffset = 0;

    public ViewOffsetBehavior() {
        super();
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Lays out the child, then applies any offsets that were set before the first layout.
     *
     * @param parent          the parent view to lay out in
     * @param child           the child to lay out
     * @param layoutDirection the parent's layout direction
     * @return always true
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The layout happens before the helper is created or told of the layout, so the helper
        // sees the child's laid-out position.
        layoutChild(parent, child, layoutDirection);

        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(child);
        }
        offsetHelper.onViewLayout();

        // Zero means no pending offset. A zero requested before layout is therefore never applied.
        // Each pending value is cleared after use, so it is applied only once.
        if (pendingTopOffset != 0) {
            offsetHelper.setTopAndBottomOffset(pendingTopOffset);
            pendingTopOffset = 0;
        }

        if (pendingLeftOffset != 0) {
            offsetHelper.setLeftAndRightOffset(pendingLeftOffset);
            pendingLeftOffset = 0;
        }
        return true;
    }


    /**
     * The default lays the child out as CoordinatorLayout normally would. Subclasses override this
     * to set their own placement.
     */
    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    /**
     * Before the first layout, the offset is only stored and false is returned. A later call
     * before layout replaces the stored value.
     */
    public boolean setTopOffset(int offset) {
        if (offsetHelper != null) {
            return offsetHelper.setTopAndBottomOffset(offset);
        } else {
            pendingTopOffset = offset;
        }

        return false;
    }

    public boolean setLeftOffset(int offset) {
        if (offsetHelper != null) {
            return offsetHelper.setLeftAndRightOffset(offset);
        } else {
            pendingLeftOffset = offset;
        }

        return false;
    }

    /**
     * Before the first layout, this returns 0 even if an offset is pending.
     */
    public int getTopOffset() {
        return offsetHelper != null ? offsetHelper.getTopAndBottomOffset() : 0;
    }

    public int getLeftOffset() {
        return offsetHelper != null ? offsetHelper.getLeftAndRightOffset() : 0;
    }
}
