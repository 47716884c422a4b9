/*
 * A CoordinatorLayout behavior for a centred card that widens as a TabIndicator scrolls. The card
 * is sized to 90% of screen width with a fixed aspect ratio, and it is placed below the toolbar.
 * As the indicator's translation grows, the card's horizontal scale grows toward full screen
 * width. Its inner roll view is counter-scaled and fades out. onLayoutChild must run first,
 * because it computes scaleFactor and maxOffset and finds rollView.
 */
package com.melnolia.offerbar.widget.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.widget.TabIndicator;

public class BGContentBehavior extends CoordinatorLayout.Behavior {
    private int toolbarHeight;
    private int iconStartHeight;
    private int screenWidth;

    private int maxOffset;
    private int contentWidth;
    private int contentHeight;
    private int collapsedHeight;

    private View rollView;

    private float scaleFactor;

    public BGContentBehavior() {
        super();
    }

    public BGContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbarHeight = context.getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        iconStartHeight = context.getResources().getDimensionPixelOffset(R.dimen.img_icon_height_start);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        contentWidth = (int) (screenWidth * 0.9f);
        // Example: a 1080-pixel screen gives a 972-pixel card and a height of (int)(972 ×
        // 0.50285715) = 488.
        contentHeight = (int) (contentWidth * 0.50285715f);
    }


    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                     int parentHeightMeasureSpec, int heightUsed) {

        // Both dimensions are forced to EXACTLY, so the card ignores its own layout_width and
        // layout_height.
        child.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY));
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // The default layout is done first, and the offsets below shift the card from that
        // position. The parent must contain a view with id tab_layout, or the lookups below fail.
        parent.onLayoutChild(child, layoutDirection);


        int tabHeight = parent.findViewById(R.id.tab_layout).getTop();
        int disTop = iconStartHeight;

        float fraction = 1 - (tabHeight - disTop - toolbarHeight) / 1f / (tabHeight - toolbarHeight);

        // Chosen so that in onDependentViewChanged() the scale is 1 + (screenWidth/contentWidth - 1) * offset / disTop.
        // The card reaches full screen width once the offset equals disTop. Example: 1080/972 - 1
        // ≈ 0.111.
        scaleFactor = (screenWidth / 1f / contentWidth - 1) / fraction;

        collapsedHeight = toolbarHeight * 2 + disTop / 2;

        // The card is moved down by the toolbar height plus half the icon start height. It is then
        // centred horizontally, for example (1080 − 972) / 2 = 54 pixels from the left.
        child.offsetTopAndBottom(toolbarHeight + disTop / 2);

        child.offsetLeftAndRight(screenWidth / 2 - contentWidth / 2);

        rollView = child.findViewById(R.id.rollview);

        // The translation of the dependency is divided by this range in onDependentViewChanged()
        // to get a fraction from 0 upward.
        maxOffset = parent.findViewById(R.id.tab_layout).getTop() - toolbarHeight;

        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof TabIndicator;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        float offset = Math.abs(dependency.getTranslationY());
        float fraction = offset / (float) maxOffset;

        child.setScaleX(fraction * scaleFactor + 1);
        // The reciprocal scale cancels the card's stretch, so the roll view keeps its measured
        // width while the card widens.
        rollView.setScaleX(1/(fraction * scaleFactor + 1));

        if(fraction<0.7f){
            // Alpha falls linearly to zero at fraction 0.7 and stays zero after it. Example:
            // fraction 0.35 gives alpha 0.5.
            rollView.setAlpha(1f-fraction/0.7f);
        }else{
            rollView.setAlpha(0f);
        }

        return true;
    }


}
