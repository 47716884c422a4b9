/*
 * Draws, beside each child of a vertical LinearLayout, a dot at that child's vertical centre, and
 * a single line from the first dot to the last. All sizes scale with screen density, and the left
 * padding reserves room for the line.
 */
package com.melnolia.offerbar.widget.lineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical list drawn as a timeline: a dot beside each child and a line joining the dots.
 */
public class UnderLineLinearLayout extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineX;
    private final float radius;

    public UnderLineLinearLayout(Context context) {
        this(context, null);
    }

    public UnderLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // LinearLayout skips onDraw by default, so without this the dots and line would never be
        // drawn.
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        lineX = 12 * density;
        radius = 4 * density;
        // Forces the left padding to twice lineX (48 px at density 2, with lineX 24 px and radius
        // 8 px), which replaces any left padding set in XML.
        setPadding((int) (lineX * 2), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        paint.setColor(0xff279baa);
        paint.setStrokeWidth(density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float first = -1;
        float last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses the laid-out position of each child, so the dots follow children of any height.
            float y = child.getTop() + child.getHeight() / 2f;
            canvas.drawCircle(lineX, y, radius, paint);
            if (first < 0) {
                first = y;
            }
            last = y;
        }
        // The line needs at least two children with distinct centres; first stays -1 when there
        // are no children.
        if (first >= 0 && last > first) {
            canvas.drawLine(lineX, first, lineX, last, paint);
        }
    }
}
