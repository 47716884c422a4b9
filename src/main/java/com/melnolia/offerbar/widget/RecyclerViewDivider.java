/*
 * Draws divider lines between the children of a linear RecyclerView. The constructor picks the
 * line source: the theme's list divider by default, a drawable resource whose intrinsic height
 * sets the thickness, or a solid color painted at a given thickness. getItemOffsets reserves room
 * after each child and onDraw fills that room, with orientation choosing the side. setOffset
 * shortens every line by the same amount at both ends.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private int orientation;

    private Drawable divider;

    private Paint paint;

    /**
     * Inset in pixels applied at both ends of each line, along its length.
     */
    private int offset = 0;

    //设置divider线的宽度
    private int dividerHeight = 2;

    public RecyclerViewDivider(Context context) {
        this(context, LinearLayoutManager.VERTICAL);
    }

    public RecyclerViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager orientations are accepted; any other value throws
        // before any state is set.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        // Reads android.R.attr.listDivider from the context's theme; the TypedArray is recycled
        // right after, so it must not be touched later.
        final TypedArray a = context.obtainStyledAttributes( ATTRS);
        divider = a.getDrawable(0);//使用系统的divider.
        a.recycle();
    }

    public RecyclerViewDivider(Context context, int orientation, int dividerId) {
        this(context, orientation);
        divider = ContextCompat.getDrawable( context, dividerId);
        // The thickness follows the drawable's own intrinsic height instead of the default 2
        // pixels.
        dividerHeight = divider.getIntrinsicHeight();
    }

    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        // The theme divider loaded by the chained constructor stays set, so when it is non-null
        // both it and this filled rectangle are drawn over the same area.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置padding值
     * @param offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every child reserves dividerHeight pixels to its right for VERTICAL (upright) lines, or
        // below it for HORIZONTAL ones.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, dividerHeight, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制垂直方向分割线
     * @param c
     * @param parent
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        // The loop stops before the last child, so no line follows the final visible item even
        // though getItemOffsets reserved space after it.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the child's right margin and is dividerHeight wide; it
            // spans the parent's padded height minus offset at each end, e.g. height 200, no
            // padding and offset 10 give top 10 and bottom 190.
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top + offset, right, bottom - offset);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top + offset, right, bottom - offset, paint);
            }
        }
    }

    /**
     * 绘制水平方向分割线
     * @param c
     * @param parent
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The same layout turned: the line sits under the child's bottom margin, dividerHeight
            // tall, spanning the padded width minus offset at each side.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left + offset, top, right - offset, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left + offset, top, right - offset, bottom, paint);
            }
        }
    }
}
