package com.melnolia.offerbar.widget.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Places a child below a header view chosen by the subclass and sizes it to the height left under
 * that header. It can also shift the child up by an overlap offset.
 */
public abstract class HeaderScrollingViewBehavior extends ViewOffsetBehavior<View> {
    private int offsetRange;
    final Rect childBounds = new Rect();
    final Rect resultBounds = new Rect();
    private int childOffset = 0;

    public HeaderScrollingViewBehavior() {
        super();
    }

    public HeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static int resolveGravity(int gravity) {
        // GravityCompat.apply needs a gravity, so no gravity means top-start.
        if (gravity == Gravity.NO_GRAVITY) return Gravity.TOP | Gravity.START;
        return gravity;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                     int parentHeightMeasureSpec, int heightUsed) {
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Only match_parent and wrap_content heights are resized here. Fixed heights and a missing
        // header return false.
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT || lp.height == ViewGroup
                .LayoutParams.WRAP_CONTENT) {
// If the child's height is set to match_parent/wrap_content then measure it
// with the height left below the header
            final View dependency = findHeaderView(parent.getDependencies(child));
            if (dependency != null) {
                if (ViewCompat.getFitsSystemWindows(dependency)
                        && !ViewCompat.getFitsSystemWindows(child)) {
// The header fits system windows, so the child has to as well
                    ViewCompat.setFitsSystemWindows(child, true);
                    // Measuring stops only if the flag was actually applied. Otherwise it measures
                    // as usual.
                    if (ViewCompat.getFitsSystemWindows(child)) {
// After we set the fitSystemWindows flag we need to re-apply the insets
// so our children can respond to them
                        child.requestLayout();
                        return true;
                    }
                }

                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                if (availableHeight == 0) {
// If the measure spec doesn't specify a size, use the current height
                    availableHeight = parent.getHeight();
                }

                // Example: available 1920, header 600, overlap 0 gives 1320. Subclasses widen or
                // shrink this through getOverlapHeight.
                final int height = availableHeight - dependency.getMeasuredHeight()
                        + getOverlapHeight(dependency);
                final int heightMode;
                switch (lp.height) {
                    // match_parent fills that height exactly. wrap_content may use up to it.
                    case ViewGroup.LayoutParams.MATCH_PARENT:
                        heightMode = View.MeasureSpec.EXACTLY;
                        break;
                    default:
                        heightMode = View.MeasureSpec.AT_MOST;
                }

                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                        View.MeasureSpec.makeMeasureSpec(height, heightMode),
                        heightUsed);

// Now return true, since we've measured the child
                return true;
            }
        }

// Let the parent handle it as normal
        return false;
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final View dependency = findHeaderView(parent.getDependencies(child));
        if (dependency != null) {
            final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            final Rect rect = childBounds;
            // The bottom bound adds the header's bottom, so the rect below the header is still a
            // full parent height tall.
            rect.set(parent.getPaddingLeft() + lp.leftMargin,
                    dependency.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    parent.getHeight() + dependency.getBottom()
                            - parent.getPaddingBottom() - lp.bottomMargin);

            final Rect out = resultBounds;
            GravityCompat.apply(resolveGravity(lp.gravity), child.getMeasuredWidth(),
                    child.getMeasuredHeight(), rect, out, layoutDirection);

            final int offset = getOverlapOffset(dependency);

            // Shifts the whole child up by the overlap offset after gravity placement.
            child.layout(out.left, out.top - offset, out.right, out.bottom - offset);
            // Gap between the child's gravity-resolved top and the header bottom, before the
            // overlap offset. Reset to 0 when there is no header.
            childOffset = out.top - dependency.getBottom();
        } else {
// If we don't have a dependency, let super handle it
            super.layoutChild(parent, child, layoutDirection);
            childOffset = 0;
        }
    }

/**
     * Subclasses should implement this to return the dependent view.
     *
     * @param views the layout's children
     * @return the dependent view, or {@code null} if one does not exist
     */
    abstract View findHeaderView(List<View> views);

/**
     * Subclasses can override this to return how far they overlap their dependency.
     * The base class implementation returns 1.0f.
     *
     * @param view the dependency view
     * @return the overlap ratio
     */
    float getOverlayRatio(View view) {
        return 1f;
    }

    final int getOverlapOffset(View dependency) {
        // Zero when no range is set. Otherwise ratio times range, clamped to [0, range]. Example:
        // range 100, ratio 1 gives 100.
        return this.offsetRange != 0
                ? Clamp.clamp(((int) (getOverlayRatio(dependency) * this.offsetRange)), 0, this.offsetRange)
                : 0;
    }

    int getOverlapHeight(View dependency) {
        return dependency.getMeasuredHeight();
    }

    final int getChildOffset() {
        return childOffset;
    }

/**
     * @return the offset range, in pixels. The default value is 0.
     */
    public final int getOffsetRange() {
        return offsetRange;
    }

/**
     * @param range the offset range, in pixels
     */
    public final void setOffsetRange(int range) {
        offsetRange = range;
    }

    /**
     * Bounds a value to [min, max]. Below min gives min, above max gives max.
     */
    static class Clamp {
        static int clamp(int value, int min, int max) {
            if (value < min) return min;
            else if (value > max) return max;
            else return value;
        }

        static float clamp(float value, float min, float max) {
            if (value < min) return min;
            else if (value > max) return max;
            else return value;
        }

    }
}
