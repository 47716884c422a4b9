// Stand-in for the MagicIndicator library (not served here): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Color;

/**
 * A {@link SimplePagerTitleView} whose colour fades between the normal and the selected colour
 * in step with the pager's scrolling, instead of switching on selection. Built with
 * {@code followScroll} false, it switches on selection like a SimplePagerTitleView.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    private final boolean followScroll;

    public ColorTransitionPagerTitleView(Context context) {
        this(context, true);
    }

    /** followScroll: the colour fades with the pager's scrolling (true) or switches on selection. */
    public ColorTransitionPagerTitleView(Context context, boolean followScroll) {
        super(context);
        this.followScroll = followScroll;
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (followScroll) {
            setTextColor(blend(mSelectedColor, mNormalColor, leavePercent));
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (followScroll) {
            setTextColor(blend(mNormalColor, mSelectedColor, enterPercent));
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (!followScroll) {
            super.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (!followScroll) {
            super.onDeselected(index, totalCount);
        }
    }

    private static int blend(int start, int end, float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        return Color.argb(
                Math.round(Color.alpha(start) + (Color.alpha(end) - Color.alpha(start)) * f),
                Math.round(Color.red(start) + (Color.red(end) - Color.red(start)) * f),
                Math.round(Color.green(start) + (Color.green(end) - Color.green(start)) * f),
                Math.round(Color.blue(start) + (Color.blue(end) - Color.blue(start)) * f));
    }
}
