/*
 * Lays out a vertical step indicator next to a container of caller-supplied step views, and aligns
 * those views with the indicator's circles. The setters forward icons, colours, step count and
 * completed position to the indicator. When the indicator draws, it calls back ondrawIndicator(),
 * which adds the step views back into the container at the circles' vertical positions. onMeasure
 * wraps visible children into rows, in the manner of a flow layout.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyachi.stepview.VerticalStepViewIndicator;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.Logger;

import java.util.List;

public class VerticalCustomStepView extends LinearLayout implements VerticalStepViewIndicator.OnDrawIndicatorListener {

    private VerticalStepViewIndicator stepIndicator;
    private RelativeLayout textContainer;

    /**
     * Field initializers run after the LinearLayout constructor returns, so getContext() is
     * already set here, and both colours are resolved before initView().
     */
    private int uncompletedTextColor = android.support.v4.content.ContextCompat.getColor(getContext(), R.color.uncompleted_text_color);
    private int completedTextColor = android.support.v4.content.ContextCompat.getColor(getContext(), android.R.color.white);

    private int complectingPosition;
    private List<View> stepViews;
    private TextView titleView;
    private int textSize = 14;

    public VerticalCustomStepView(Context context) {
        this(context, null);
    }

    public VerticalCustomStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalCustomStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With a non-null root and no attach flag, inflate() attaches the layout to this view and
        // returns this view, so the lookups below search the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_vertical_custom_stepsview,
                this
        );

        stepIndicator = (VerticalStepViewIndicator) view.findViewById(R.id.steps_indicator);
        // Registering the listener here means every indicator draw triggers ondrawIndicator(). The
        // text container must exist before that callback can place anything.
        stepIndicator.setOnDrawListener(this);
        textContainer = (RelativeLayout) view.findViewById(R.id.rl_text_container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Logger.log("-------width: " + widthMeasureSpec + "   height: " + heightMeasureSpec);

        // Rows are measured against the spec size minus horizontal padding. Children are packed
        // left to right and start a new row when the next one would overflow. Example with width
        // 300 and no padding, and children of 120x40, 120x50 and 120x30: the first row is 240 wide
        // and 50 high. The third child overflows, so it starts a row of height 30, and the content
        // size is 240 by 80.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childWidthSize = width;
        int childHeightSize = height;

        int childWidth = 0;
        int childHeight = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        //遍历所有的childView,根据其宽和高以及margin计算总宽高
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // This is LinearLayout.LayoutParams, whose margins are added to each child's measured
            // size.
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

            //当前子view实际的宽和高

            int childRealWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int childRealHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;


            // A child wider than the whole row still goes onto its own row here; it is never split
            // or skipped.
            if (lineWidth + childRealWidth > width - getPaddingLeft() - getPaddingRight()) {
                //换行,高度累加,宽度取最大

                childWidth = Math.max(childWidth, lineWidth);
                childHeight += lineHeight;


                //重置
                lineWidth = childRealWidth;
                lineHeight = childRealHeight;

            } else {
                //叠加宽度,取行高最大值
                lineWidth += childRealWidth;
                lineHeight = Math.max(lineHeight, childRealHeight);
            }


            //最后一个子view,需要把当前行的高度累加上
            if (i == cCount - 1) {
                childWidth = Math.max(childWidth, lineWidth);
                childHeight += lineHeight;
            }


        }

        // 非EXACTLY时设置为我们计算的值,否则直接设置为parentSize
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? childWidthSize : childWidth + getPaddingLeft() +
                        getPaddingRight(),

                (heightMode == MeasureSpec.EXACTLY) ? childHeightSize : childHeight + getPaddingTop() + getPaddingBottom()
        );
    }


    /**
     * 设置完成的位置
     */
    public VerticalCustomStepView setComplectingPosition(int complectingPosition) {
        // Both this view and the indicator keep the position, so the two stay in step.
        this.complectingPosition = complectingPosition;
        stepIndicator.setComplectingPosition(complectingPosition);
        return this;
    }

    public VerticalCustomStepView setUnCompletedTextColor(int uncompletedTextColor) {
        this.uncompletedTextColor = uncompletedTextColor;
        return this;
    }

    /**
     * Each setter returns this, so configuration calls can be chained.
     */
    public VerticalCustomStepView setCompletedTextColor(int completedTextColor) {
        this.completedTextColor = completedTextColor;
        return this;
    }

    public VerticalCustomStepView setUnCompletedLineColor(int noCompletedLineColor) {
        stepIndicator.setUnCompletedLineColor(noCompletedLineColor);
        return this;
    }

    /**
     * 设置步骤的View,其数量即步骤的总数
     */
    public VerticalCustomStepView setStepViews(List<View> stepViews) {
        // The list length sets the indicator's step count, and a null list sets it to zero steps.
        // ondrawIndicator() later reads the views themselves from this same list.
        this.stepViews = stepViews;
        if (stepViews != null) {
            stepIndicator.setStepNum(this.stepViews.size());
        } else {
            stepIndicator.setStepNum(0);
        }
        return this;
    }

    public VerticalCustomStepView setCompletedLineColor(int completedLineColor) {
        stepIndicator.setCompletedLineColor(completedLineColor);
        return this;
    }

    /**
     * 设置默认ICON的drawable
     */
    public VerticalCustomStepView setDefaultIcon(Drawable defaultIcon) {
        stepIndicator.setDefaultIcon(defaultIcon);
        return this;
    }

    /**
     * 设置完成ICON的drawable
     */
    public VerticalCustomStepView setCompleteIcon(Drawable completeIcon) {
        stepIndicator.setCompleteIcon(completeIcon);
        return this;
    }

    /**
     * 设置注意ICON的drawable
     */
    public VerticalCustomStepView setAttentionIcon(Drawable attentionIcon) {
        stepIndicator.setAttentionIcon(attentionIcon);
        return this;
    }

    public VerticalCustomStepView setLinePaddingProportion(float linePaddingProportion) {
        stepIndicator.setIndicatorLinePaddingProportion(linePaddingProportion);
        return this;
    }


    @Override
    public void ondrawIndicator() {

        // This runs on every indicator draw, so the container is cleared first. Otherwise the same
        // step views would be added again on each redraw.
        Logger.log("-------width: ");

        if (textContainer != null) {
            textContainer.removeAllViews();
            List<Float> positionList = stepIndicator.getCircleCenterPointPositionList();
            // Nothing is placed until both the step views and at least one circle position exist.
            // Each view i takes the position at the same index.
            if (stepViews != null && positionList != null && positionList.size() > 0) {
                for (int i = 0; i < stepViews.size(); i++) {
                    View view = stepViews.get(i);
                    float circleRadius = stepIndicator.getCircleRadius();
                    float circleCenter = positionList.get(i);
                    // The view's top is placed half a radius above the circle centre. Example:
                    // centre 100 and radius 20 give y = 90.
                    float y = (circleCenter - circleRadius / 2);
                    view.setY(y);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams
                                    .WRAP_CONTENT
                    );
                    view.setLayoutParams(layoutParams);

                    Logger.log(view.getHeight() + "     " + view.getMeasuredHeight());

                    textContainer.addView(view);

                }
                // Invalidating redraws this view once the repositioned children have been added.
                invalidate();
                Logger.log(textContainer.getHeight() + "  ---Steps---   " + textContainer.getMeasuredHeight());
            }
        }
    }
}
