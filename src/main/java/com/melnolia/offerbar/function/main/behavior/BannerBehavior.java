/*
 * Sizes and places a banner child inside a CoordinatorLayout, then scales and fades it as a
 * TabIndicator dependency is translated. The Context constructor fixes the banner at screen width
 * minus 17 px padding on each side, with half that width as its height. onLayoutChild centers the
 * banner and derives scaleRatio and scrollRange from the header's top. onDependentViewChanged maps
 * the dependency's absolute translationY over scrollRange to a progress value that drives the
 * scaling and fading. The outer view stretches horizontally while the inner banner is scaled by
 * the inverse, so the two scales cancel on the banner's content.
 */
package com.melnolia.offerbar.function.main.behavior;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.widget.TabIndicator;

public class BannerBehavior extends CoordinatorLayout.Behavior {
    private int screenWidth;
    private float scaleRatio;
    private int basePadding;
    private int bannerWidth;
    private int bannerHeight;
    private int scrollRange;
    private int headerOffset;
    private int spacing;
    private View bannerView;

    public BannerBehavior() {
        super();
    }

    /**
     * Only this constructor sets the sizes; the no-arg one leaves every field at zero. Example: a
     * 1080 px wide screen gives bannerWidth 1046 and bannerHeight 523.
     */
    public BannerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePadding = 17;
        spacing = 17;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        bannerWidth = screenWidth - basePadding * 2;
        bannerHeight = bannerWidth / 2;
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {

        // EXACTLY specs ignore the parent's specs, so the child is always bannerWidth by
        // bannerHeight.
        child.measure(
                View.MeasureSpec.makeMeasureSpec(bannerWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bannerHeight, View.MeasureSpec.EXACTLY)
        );
        return true;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        // Default layout runs first and the offsets below move the child from that position. This
        // must happen before onDependentViewChanged, which reads bannerView, scrollRange and
        // scaleRatio set here.
        parent.onLayoutChild(child, layoutDirection);
        int scrollUp = parent.findViewById(R.id.header).getTop();
        // Dividing by 1f forces float division. Example with header top 400: (400-17-17)/(400-17)
        // = 366/383 ≈ 0.956, so ratio ≈ 0.044, and scaleRatio ≈ (1080/1046 - 1)/0.044 ≈ 0.73.
        float ratio = 1f - (scrollUp - spacing - basePadding) / 1f / (scrollUp - basePadding);
        scaleRatio = ((screenWidth / 1f / bannerWidth) - 1F) / ratio;
        headerOffset = basePadding * 2 + spacing / 2;

        // Moves the child down by 17 + 8 = 25 px and right by half the unused width, e.g. 540 -
        // 523 = 17 px, which centers it.
        child.offsetTopAndBottom(basePadding + spacing / 2);
        child.offsetLeftAndRight(screenWidth / 2 - bannerWidth / 2);

        bannerView = child.findViewById(R.id.main_banner);
        // Example: header top 400 gives scrollRange 383.
        scrollRange = parent.findViewById(R.id.header).getTop() - basePadding;
        return true;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof TabIndicator;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {

        // Example: translationY -191.5 with scrollRange 383 gives deltaRatio 0.5; the sign of the
        // translation is ignored.
        float deltaRatio = Math.abs(dependency.getTranslationY()) / scrollRange;
        // 外层布局缩放
        child.setScaleX(scaleRatio * deltaRatio + 1);

        // 内部banner产谱缩放
        bannerView.setScaleX(1 / (scaleRatio * deltaRatio + 1));

        // 渐隐
        float alpha;
        // Alpha falls linearly and reaches 0 at 70% progress, e.g. deltaRatio 0.35 gives alpha
        // 0.5; beyond 0.7 the banner stays fully transparent.
        if (deltaRatio < 0.7F) {
            alpha = 1.0F - deltaRatio / 0.7F;

            bannerView.setAlpha(alpha);
        } else {
            bannerView.setAlpha(0f);
        }
        return true;
    }

}
