/*
 * Lays out a scrolling child below a header view chosen from its dependencies. onMeasureChild
 * sizes the child from the parent's height, the header's measured height and getHeaderHeight.
 * layoutChild places the child under the header's bottom according to its gravity, shifts it up by
 * getOverlapOffset and records the remaining gap to the header. Subclasses pick the header through
 * findHeader and may override getHeaderHeight and getOverlapRatio; scrollRange is set from outside
 * and caps the overlap.
 */
package com.melnolia.offerbar.function.main.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.math.MathUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Behavior 子View布局在父View偏移
 */
abstract class HeaderScrollingViewBehavior extends ViewOffsetBehavior<View> {

    /**
     * Upper bound for the upward overlap shift; zero disables the shift. It changes only through
     * setScrollRange.
     */
    private int scrollRange;

    /**
     * Scratch rects reused on each layout pass so layout allocates nothing; layoutChild overwrites
     * both every time.
     */
    final Rect tmpRect = new Rect();
    final Rect tmpRect2 = new Rect();

    // 子View顶部与header底部之间的距离
    private int verticalLayoutGap = 0;


    public HeaderScrollingViewBehavior() {
        super();
    }

    public HeaderScrollingViewBehavior(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent,
                                  @NonNull View child, int parentWidthMeasureSpec,
                                  int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        // 当子布局高度为MatchParent 或 WrapContent的时候执行偏移逻辑, 否则父View自行处理
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT ||
                childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // 获取前一个可能与它重叠的View
            final View header = findHeader(parent.getDependencies(child));
            if (header != null) {
                // 如果header View 可以适应系统栏而child不可以的话，更新child并重新开始布局过程
                if (ViewCompat.getFitsSystemWindows(header) && !ViewCompat.getFitsSystemWindows(child)) {
                    ViewCompat.setFitsSystemWindows(child, true);

                    // 检验修改后child是否Ok了
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        child.requestLayout();
                        return true;
                    }
                }

                // An UNSPECIFIED or zero-size spec yields 0, so the parent's current height is
                // used instead.
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                if (availableHeight == 0) {
                    availableHeight = parent.getHeight();
                }

                // With the base getHeaderHeight the two header terms cancel, e.g. 1800 - 150 + 150
                // = 1800, so the child gets the full available height; an override changes only
                // the last term.
                final int height = availableHeight - header.getMeasuredHeight()
                        + getHeaderHeight(header);
                final int heightMeasureSpec;
                // MATCH_PARENT gets exactly this height; WRAP_CONTENT may be smaller but never
                // larger.
                if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                } else {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
                }

                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
                return true;
            }
        }
        // Returning false lets CoordinatorLayout measure the child itself.
        return false;
    }


    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final View header = findHeader(parent.getDependencies(child));
        // Without a header the default layout is used and the gap is reset, so getChildOffset
        // reports 0.
        if (null == header) {
            super.layoutChild(parent, child, layoutDirection);
            verticalLayoutGap = 0;
            return;
        }

        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        final Rect availableRect = tmpRect;
        // The area starts at the header's bottom plus the top margin. Its bottom edge lies
        // header.getBottom() below the parent's inner bottom, so its height equals the parent's
        // inner height rather than only the space left under the header.
        availableRect.set(parent.getPaddingLeft() + lp.leftMargin,
                header.getBottom() + lp.topMargin,
                parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                parent.getHeight() + header.getBottom()
                        - parent.getPaddingBottom() - lp.bottomMargin);

        Rect out = tmpRect2;

        GravityCompat.apply(
                resolveGravity(lp.gravity),
                child.getMeasuredWidth(),
                child.getMeasuredHeight(),
                availableRect,
                out,
                layoutDirection);

        // With the base ratio of 1 this equals scrollRange.
        final int overlap = getOverlapOffset(header);

        child.layout(out.left, out.top - overlap, out.right, out.bottom - overlap);
        // Measured before the overlap shift; with TOP gravity out.top is header bottom plus
        // topMargin, so the gap equals topMargin.
        verticalLayoutGap = out.top - header.getBottom();
    }

    final int getOverlapOffset(View header) {
        // Example with scrollRange 200: ratio 1 gives 200 and ratio 0.5 gives 100; a ratio above 1
        // or below 0 is clamped into 0..200.
        return scrollRange != 0 ? MathUtils.clamp((int) (getOverlapRatio(header) * scrollRange), 0, scrollRange) : 0;
    }

    int getHeaderHeight(View header){
        return header.getMeasuredHeight();
    }

    private static int resolveGravity(int gravity) {
        // NO_GRAVITY becomes start|top, placing the child at the top-left corner, or top-right in
        // RTL.
        return gravity == Gravity.NO_GRAVITY ? GravityCompat.START | Gravity.TOP : gravity;
    }

    /**
     * Receives parent.getDependencies(child); returning null makes both measuring and layout fall
     * back to the defaults.
     */
    abstract View findHeader(List<View> dependencies);

    /**
     * Fraction of scrollRange used as overlap; the base class always uses 1.
     */
    float getOverlapRatio(View header) {
        return 1f;
    }

    /**
     * Value from the most recent layoutChild call.
     */
    final int getChildOffset() {
        return verticalLayoutGap;
    }

    public final int getScrollRange() {
        return scrollRange;
    }

    public final void setScrollRange(int scrollRange) {
        this.scrollRange = scrollRange;
    }

}
