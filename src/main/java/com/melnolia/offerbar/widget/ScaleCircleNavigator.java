/*
 * Keeps one fraction per dot, from 0 for normal to 1 for selected, and derives each dot's colour
 * and radius from it in onDraw. The MagicIndicator pager callbacks write the fractions.
 * onPageScrolled splits the weight between the page being left and the next one, and
 * onPageSelected snaps it to a single dot. Nothing is drawn or hit-tested until setCircleCount
 * gives a positive count.
 */
package com.melnolia.offerbar.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * A row of dots for a MagicIndicator, one per page: the dot of the current page is larger and in
 * the selected colour, and dots grow and shrink as the pager scrolls between them. A tap on a dot
 * reports its index.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {
    /**
     * All sizes are whole pixels converted from dp. At density 3 the radii are 9 and 12 px and the
     * spacing is 24 px.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private final int minRadius = Math.round(3 * density);
    private final int maxRadius = Math.round(4 * density);
    private final int circleSpacing = Math.round(8 * density);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    private int circleCount;
    private int normalCircleColor = Color.LTGRAY;
    private int selectedCircleColor = Color.GRAY;
    /** Scroll state per dot: 0 = normal, 1 = selected. */
    private float[] fractions = new float[0];
    private int currentIndex;
    private OnCircleClickListener circleClickListener;
    private float downX;
    private float downY;

    public ScaleCircleNavigator(Context context) {
        super(context);
    }

    public void setCircleCount(int count) {
        circleCount = count;
        // A new array drops all scroll state. Only the last selected index is set back to full
        // size, and only while it is below the new count.
        fractions = new float[count];
        if (currentIndex < count) {
            fractions[currentIndex] = 1f;
        }
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every dot gets room for the larger radius. Three dots at density 2 (radius 8, spacing
        // 16) need 3*16 + 2*16 = 80 px, plus padding.
        int width = circleCount == 0 ? 0
                : circleCount * maxRadius * 2 + (circleCount - 1) * circleSpacing;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxRadius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * Centres the whole row in the view's width, ignoring padding, and steps by one diameter plus
     * the spacing. In a 100 px view holding the 80 px row above, dot 0 sits at x = 18 and dot 2 at
     * x = 82.
     */
    private float centerX(int index) {
        float total = circleCount * maxRadius * 2 + (circleCount - 1) * circleSpacing;
        float left = (getWidth() - total) / 2f;
        return left + maxRadius + index * (maxRadius * 2 + circleSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            float fraction = fractions[i];
            // ArgbEvaluator blends the two colours by the fraction. The radius runs from minRadius
            // at 0 to maxRadius at 1, so at 0.5 it is halfway between them.
            paint.setColor((Integer) argbEvaluator.evaluate(fraction, normalCircleColor, selectedCircleColor));
            canvas.drawCircle(centerX(i), centerY, minRadius + (maxRadius - minRadius) * fraction, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (circleClickListener == null) {
            return super.onTouchEvent(event);
        }
        // A tap is judged on ACTION_UP. The down point must lie within maxRadius plus half the
        // spacing of a dot's centre horizontally. The finger must also have moved less than one
        // spacing on both axes. The first dot that matches is reported.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < circleCount; i++) {
                    float dx = downX - centerX(i);
                    if (Math.abs(dx) <= maxRadius + circleSpacing / 2f
                            && Math.abs(event.getX() - downX) < circleSpacing
                            && Math.abs(event.getY() - downY) < circleSpacing) {
                        circleClickListener.onCircleClick(i);
                        break;
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (circleCount == 0) {
            return;
        }
        for (int i = 0; i < circleCount; i++) {
            fractions[i] = 0f;
        }
        // The position is clamped into range. At position 1 with offset 0.25, dot 1 gets 0.75, dot
        // 2 gets 0.25 and every other dot gets 0.
        int current = Math.min(Math.max(position, 0), circleCount - 1);
        fractions[current] = 1f - positionOffset;
        if (current + 1 < circleCount) {
            fractions[current + 1] = positionOffset;
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // currentIndex is stored even when it is out of range, so setCircleCount can restore it
        // later.
        if (position >= 0 && position < circleCount) {
            for (int i = 0; i < circleCount; i++) {
                fractions[i] = i == position ? 1f : 0f;
            }
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        requestLayout();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        setCircleCount(circleCount);
        requestLayout();
        invalidate();
    }

    public interface OnCircleClickListener {
        void onCircleClick(int index);
    }
}
