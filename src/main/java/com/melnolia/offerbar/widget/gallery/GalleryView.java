/*
 * A Gallery that advances one item per fling and shrinks each child by its distance from the
 * horizontal centre, giving a coverflow look. The scale is applied in drawChild on SDK 16 and
 * above and through the static transformation hook below that. Both paths depend on centerX, which
 * is computed in onSizeChanged.
 */
package com.melnolia.offerbar.widget.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class GalleryView extends Gallery {
    private int centerX;
    /**
     * Scale lost for each child width of distance from the centre.
     */
    private float scaleFactor = 0.15f;

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Move by one item per fling instead of scrolling freely
        int kEvent = isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(kEvent, null);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (Build.VERSION.SDK_INT > 15) {
            applyCoverflowTransform(child);
            return super.drawChild(canvas, child, drawingTime);
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    private int getCenterOfCoverflow() {
        // Midpoint of the content area: width 1000 with padding 20 left and 40 right gives 470 +
        // 20 = 490.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    private int getChildCenter(View child) {
        return child.getLeft() + (child.getWidth() / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        if (Build.VERSION.SDK_INT < 16) {
            applyCoverflowTransform(child);
        }
        // Returning true marks the child as transformed so this hook keeps being called, though
        // the scale is set on the view itself, not on t.
        return true;
    }

    @SuppressLint("NewApi")
    private void applyCoverflowTransform(View child) {
        int childCenter = getChildCenter(child);

        // Worked example: centerX 500 and a 200-wide child centred at 700 give rate -1 and scale
        // 0.85; the centred child keeps scale 1.
        float rate = (centerX - childCenter) / (float) child.getWidth();
        float scale = 1 - Math.abs(rate * scaleFactor);
        child.setPivotY(child.getHeight() / 2);
        // Pivoting on the edge nearer the centre keeps that edge in place, so side items shrink
        // away from the middle.
        if (childCenter > centerX) {
            child.setPivotX(0);
        } else {
            child.setPivotX(child.getWidth());
        }
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
