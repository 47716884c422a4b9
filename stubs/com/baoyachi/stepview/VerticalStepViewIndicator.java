// Stand-in for the StepView library (unserved): only the members this app calls.
// A vertical step indicator: one icon per step (completed, current "attention", default) joined by
// lines, completed steps in the completed line colour. After it has placed its circles it tells its
// OnDrawIndicatorListener, which can then read the circle centres and radius.
package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VerticalStepViewIndicator extends View {

    public interface OnDrawIndicatorListener {
        void ondrawIndicator();
    }

    private final float unit;            // one indicator unit (40dp)
    private final float circleRadius;
    private float linePadding;           // gap between two circles, in pixels
    private int stepNum;
    private int complectingPosition;
    private int completedLineColor = Color.WHITE;
    private int unCompletedLineColor = 0x66FFFFFF;
    private Drawable defaultIcon;
    private Drawable completeIcon;
    private Drawable attentionIcon;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Float> centers = new ArrayList<>();
    private OnDrawIndicatorListener onDrawListener;

    public VerticalStepViewIndicator(Context context) {
        this(context, null);
    }

    public VerticalStepViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalStepViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        unit = 40 * density;
        circleRadius = 10 * density;
        linePadding = unit;
        linePaint.setStrokeWidth(2 * density);
        defaultIcon = circle(Color.TRANSPARENT, Color.WHITE, density);
        completeIcon = circle(Color.WHITE, Color.WHITE, density);
        attentionIcon = circle(0xFFFFC107, Color.WHITE, density);
    }

    private static Drawable circle(int fill, int stroke, float density) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(fill);
        d.setStroke(Math.max(1, (int) (1.5f * density)), stroke);
        return d;
    }

    public void setOnDrawListener(OnDrawIndicatorListener listener) {
        this.onDrawListener = listener;
    }

    public List<Float> getCircleCenterPointPositionList() {
        return centers;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = Math.max(0, stepNum);
        requestLayout();
        placeCircles();
    }

    public void setComplectingPosition(int complectingPosition) {
        this.complectingPosition = complectingPosition;
        invalidate();
    }

    public void setUnCompletedLineColor(int color) {
        this.unCompletedLineColor = color;
        invalidate();
    }

    public void setCompletedLineColor(int color) {
        this.completedLineColor = color;
        invalidate();
    }

    public void setDefaultIcon(Drawable icon) {
        this.defaultIcon = icon;
        invalidate();
    }

    public void setCompleteIcon(Drawable icon) {
        this.completeIcon = icon;
        invalidate();
    }

    public void setAttentionIcon(Drawable icon) {
        this.attentionIcon = icon;
        invalidate();
    }

    /** The gap between two circles, as a proportion of one indicator unit. */
    public void setIndicatorLinePaddingProportion(float proportion) {
        this.linePadding = proportion * unit;
        requestLayout();
        placeCircles();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (getPaddingLeft() + getPaddingRight() + 3 * circleRadius);
        int h = (int) (getPaddingTop() + getPaddingBottom()
                + stepNum * 2 * circleRadius + Math.max(0, stepNum - 1) * linePadding);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeCircles();
    }

    private void placeCircles() {
        centers.clear();
        for (int i = 0; i < stepNum; i++) {
            centers.add(getPaddingTop() + circleRadius + i * (2 * circleRadius + linePadding));
        }
        invalidate();
        if (onDrawListener != null) {
            // told after the current layout pass, so the listener may add views
            post(new Runnable() {
                @Override
                public void run() {
                    if (onDrawListener != null) {
                        onDrawListener.ondrawIndicator();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        for (int i = 0; i + 1 < centers.size(); i++) {
            linePaint.setColor(i < complectingPosition ? completedLineColor : unCompletedLineColor);
            canvas.drawLine(cx, centers.get(i) + circleRadius, cx, centers.get(i + 1) - circleRadius, linePaint);
        }
        for (int i = 0; i < centers.size(); i++) {
            Drawable icon = i < complectingPosition ? completeIcon
                    : (i == complectingPosition ? attentionIcon : defaultIcon);
            if (icon == null) {
                continue;
            }
            float cy = centers.get(i);
            icon.setBounds((int) (cx - circleRadius), (int) (cy - circleRadius),
                    (int) (cx + circleRadius), (int) (cy + circleRadius));
            icon.draw(canvas);
        }
    }
}
