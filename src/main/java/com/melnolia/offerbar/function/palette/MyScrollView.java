/*
 * A ScrollView that reports a fade value to a TranslucentListener as it scrolls: alpha falls
 * linearly from 1 at the top to 0 at one third of the screen height.
 */
package com.melnolia.offerbar.function.palette;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private TranslucentListener listener;

    /**
     * Layout inflation uses this two-argument constructor.
     */
    public MyScrollView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public void setTranslucentListener(TranslucentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (listener != null) {
            int scrollY = this.getScrollY();
            int heightPixels = this.getContext().getResources()
                    .getDisplayMetrics().heightPixels;

            // 根据滑动距离判断透明度
            float fadeDistance = heightPixels / 3.0f;
            // Past the fade distance only the step that crosses it reports, with alpha zero.
            if (scrollY <= fadeDistance || oldt <= fadeDistance) {
                // Example: an 1800-pixel screen gives fadeDistance 600, so scrollY 300 reports 0.5
                // and scrollY 600 reports 0.
                float alpha = Math.max(0f, 1.0f - (float) scrollY / fadeDistance);
                listener.onAlphaChanged(alpha);
            }
        }
    }
}
