/*
 * Lays children out left to right and wraps to a new row when the next child, margins included,
 * would pass the content width. onMeasure makes one pass to find the widest row and the sum of the
 * row heights. onLayout repeats the same break test against the final width, records the rows and
 * their heights in lineViews and lineHeights, then places each row below the previous one.
 * Children must carry MarginLayoutParams, which the two generate methods supply.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 流式布局,完全自定义viewGroup
 *
 * 1.继承viewGroup,必须实现 onMeasure 和 onLayout
 * 2.重写 generateLayoutParams,定义ViewGroup.LayoutParams为xml的LayoutParams
 * 3.重写方法onMeasure
 * 4.重写方法onLayout
 */
public class FlowLayout extends ViewGroup {

    //存储所有view
    private List<List<View>> lineViews = new ArrayList<>();
    /**
     * For each row from the last onLayout, holds the tallest child height including vertical
     * margins; it runs parallel to lineViews.
     */
    private List<Integer> lineHeights = new ArrayList<>();

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public FlowLayout(Context context) {
        this(context,null);
    }

    /**
     * 1. 循环全部的view，判断宽度 > width的时候 换行
     * 2. 保存每一行所有的view
     * 3. 获取所有的child view的MarginLayoutParams 以及child view占得宽高
     * 4. 通过每行的view 计算每一行的宽 到最后保存宽度最大的那个宽度，为所有行宽的最大值
     *
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        //存储实际总宽高
        int width = 0;
        int height = 0;

        //某一行的宽高
        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // A GONE child takes no space. When it is the last child, the row in progress is still
            // closed here, because the check at the end of the loop is skipped.
            if(child.getVisibility() == View.GONE){
                //最后一个控件会遗漏高度
                if(i==cCount-1){
                    width = Math.max(lineWidth,width);
                    height += lineHeight;
                }
                continue;
            }
            // measureChild takes this view's padding off the spec before measuring the child.
            measureChild(child,widthMeasureSpec,heightMeasureSpec);
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            //获取child的实际尺寸
            int childWidth = child.getMeasuredWidth()+lp.leftMargin+lp.rightMargin;
            //父布局的宽
            int parentWidth = sizeWidth-getPaddingLeft()-getPaddingRight();
            int childHeight = child.getMeasuredHeight()+lp.topMargin+lp.bottomMargin;
            // Trace with content width 300 and three children 120 wide and 40 tall: the first row
            // reaches 120 + 120 = 240, then the third child (360 > 300) starts a new row, giving
            // width 240 and height 80. A child wider than the whole row, met while the row is
            // empty, still closes that empty row with height 0 before starting its own.
            if(lineWidth+childWidth>parentWidth){
                //对比得到最大宽度
                width = Math.max(width,lineWidth);
                //记录总高度
                height += lineHeight;

                //重置 lineWidth 和 lineHeight 做下一行的计算
                lineWidth = childWidth;
                lineHeight = childHeight;
            }else{
                //未超出line宽度,累加计算
                lineWidth += childWidth;
                //对比得到line的最大字体高度
                lineHeight = Math.max(lineHeight,childHeight);
            }
            //最后一个控件会遗漏高度
            if(i==cCount-1){
                //对比得到最大宽度
                width = Math.max(lineWidth,width);
                //记录总高度
                height += lineHeight;
            }
        }
        //wrap_content特殊处理
        int finalWidth = modeWidth == MeasureSpec.EXACTLY?sizeWidth:width+getPaddingLeft()+ getPaddingRight();
        // As with the width above, any mode other than EXACTLY, such as wrap_content, reports the
        // content size plus padding.
        int finalHeight = modeHeight == MeasureSpec.EXACTLY?sizeHeight:height+getPaddingTop()+getPaddingBottom();

        setMeasuredDimension(finalWidth,finalHeight);
    }


    /**
     *
     * 1.设置控件在viewgroup上的位置
     * 2.记录每一行的View,以及记录每行的高度
     * 3.上下左右即是控件在viewgroup的左上右下
     *
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row lists are rebuilt on every layout pass, so clearing them first stops rows from a
        // previous pass being placed again.
        lineViews.clear();
        lineHeights.clear();

        // The break test uses the final width of this view, not the measure spec.
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();

        //记录所有view
        List<View> lineView = new ArrayList<>();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if(child.getVisibility() == View.GONE){
                continue;
            }
            MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // On a break, the finished row is stored before this child starts the next one.
            // lineHeight is seeded with the child's height so that the max below keeps it.
            if(childWidth+lineWidth+lp.leftMargin+lp.rightMargin>width-getPaddingLeft()-getPaddingRight()){
                //换行
                lineHeights.add(lineHeight);
                lineViews.add(lineView);

                lineWidth = 0;
                lineHeight = childHeight + lp.topMargin+lp.bottomMargin;
                lineView = new ArrayList<>();
            }

            lineWidth += childWidth+lp.leftMargin+lp.rightMargin;
            lineHeight = Math.max(lineHeight,childHeight + lp.topMargin+lp.bottomMargin);
            lineView.add(child);
        }

        //对最后一行数据操作
        lineHeights.add(lineHeight);
        // The row in progress is never closed inside the loop, so it is stored here; with no
        // visible children this adds one empty row of height 0.
        lineViews.add(lineView);

        //设置位置
        int left = getPaddingLeft();
        int top = getPaddingTop();

        //行数
        int lineNum = lineViews.size();
        for(int i =0;i<lineNum;i++){
            List<View> views = lineViews.get(i);
            int height = lineHeights.get(i);

            for(int j= 0;j<views.size();j++){
                View child = views.get(j);
                // GONE children are skipped when placing, as in the line breaking above.
                if(child.getVisibility() == View.GONE){
                    continue;
                }

                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Each child is offset by its own left and top margins. Right and bottom margins
                // only widen the slot, and every child in a row is measured from the same row top.
                int cl = left +lp.leftMargin;
                int ct = top + lp.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();
                child.layout(cl,ct,cr,cb);

                left += child.getMeasuredWidth()+lp.leftMargin+lp.rightMargin;
            }
            //换行
            left = getPaddingLeft();
            // The next row starts below the tallest slot of this one.
            top += height;
        }
    }

    /**
     * custom LayoutParams
     * @param attrs
     * @return
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children declared in XML get MarginLayoutParams, which the casts in onMeasure and
        // onLayout rely on.
        return new MarginLayoutParams(getContext(),attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used for children added without params, again giving margin-aware params, with all
        // margins zero.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
