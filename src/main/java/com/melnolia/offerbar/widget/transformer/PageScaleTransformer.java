/*
 * ViewPager page transformer that shrinks pages as they move away from the center, down to 0.85 at
 * one page width or more, with the pivot moved toward the neighboring page.
 */
package com.melnolia.offerbar.widget.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class PageScaleTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float HALF_SCALE = 0.5f;

    private float scale = MIN_SCALE;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        page.setPivotY(page.getHeight() / 2);
        page.setPivotX(pageWidth / 2);

        if (position < -1) { //[-Infinity,-1)
            page.setPivotX(pageWidth);
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position <= 1) { //[-1,1]
            if (position < 0) { //[-1,0)
                // At position -0.5, scale is 0.15 * 0.5 + 0.85 = 0.925 and pivot x is 0.75 of the
                // width. At -1 the scale reaches 0.85 with the pivot at the right edge, matching
                // the branch above.
                float scaleFactor = (1 - scale) * (1 + position) + scale;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                float deltaX = pageWidth * (HALF_SCALE + (-position) * HALF_SCALE);
                page.setPivotX(deltaX);
            } else { //[0,1]
                float inverseDelta = 1f - position;
                float scaleFactor = (1 - scale) * inverseDelta + scale;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                // Mirror of the left side: at 0.5 the pivot is a quarter of the width, and at 1 it
                // is 0, matching the branch below.
                float deltaX = pageWidth * (inverseDelta * HALF_SCALE);
                page.setPivotX(deltaX);
            }
        } else { //(1,+Infinity]
            page.setPivotX(0);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
