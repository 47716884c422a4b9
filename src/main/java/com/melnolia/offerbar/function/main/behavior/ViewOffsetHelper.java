/*
 * Keeps a view shifted by fixed offsets from the position its last layout gave it. onViewLayout
 * records that position, and each setter stores a new offset and moves the view only by the
 * difference from where it currently is.
 */
package com.melnolia.offerbar.function.main.behavior;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * 处理 x、y 轴可变和不可变的值及逻辑以调整 View 的偏移量。
 */

public class ViewOffsetHelper {

    private final View view;

    // x,y定位坐标
    private int layoutTop;
    private int layoutLeft;

    // x,y轴方向偏移量
    private int verticalOffset;
    private int horizontalOffset;


    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void onViewLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        applyOffsets();
    }

    private void applyOffsets() {
        // Now offset us to what we want
        ViewCompat.offsetTopAndBottom(view, verticalOffset - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, horizontalOffset - (view.getLeft() - layoutLeft));
    }

    public boolean setTopAndBottomOffset(int offset) {
        // An unchanged value moves nothing and returns false.
        if (verticalOffset != offset) {
            verticalOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (horizontalOffset != offset) {
            horizontalOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return verticalOffset;
    }

    public int getLeftAndRightOffset() {
        return horizontalOffset;
    }

    /**
     * Position recorded by the last onViewLayout, before any offset is applied.
     */
    public int getLayoutTop() {
        return layoutTop;
    }

    public int getLayoutLeft() {
        return layoutLeft;
    }
}
