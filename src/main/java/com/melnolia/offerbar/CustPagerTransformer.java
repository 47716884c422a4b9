package com.melnolia.offerbar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks each ViewPager page and slides it toward the middle, more the further the page's centre
 * is from the pager's centre.
 */
public class CustPagerTransformer implements ViewPager.PageTransformer {


    private ViewPager pager;

    private int offsetPx;

    public CustPagerTransformer(Context context) {

        offsetPx = dpToPx(context, 1000);

    }


    @Override
    public void transformPage(View view, float position) {

        // The pager is taken from the first page's parent and kept for later calls.
        if (pager == null)

            pager = (ViewPager) view.getParent();


        int pagerWidth = pager.getMeasuredWidth();

        int viewWidth = view.getMeasuredWidth();


        int viewLeft = view.getLeft();

        int viewCenter = viewLeft + viewWidth / 2;

        int pagerScrollX = pager.getScrollX();

        int pagerCenter = pagerScrollX + pagerWidth / 2;

        int offsetFromCenter = viewCenter - pagerCenter;


        // 按页面中心偏离ViewPager中心的比例缩放并平移页面
        float offset = offsetFromCenter * 0.2f / pager.getMeasuredWidth();

        float scale = 1 - Math.abs(offset);

        if (scale > 0) {

            view.setScaleX(scale);

            view.setScaleY(scale);

            // The shift opposes the offset: at offset 0.2 and 2000 px, the page moves 400 px
            // toward the centre.
            view.setTranslationX(-offsetPx * offset);

        }

    }


    private int dpToPx(Context context, float dp) {

        float density = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the cast rounds to the nearest pixel: 1000 dp at density 1.5 gives
        // 1500 px.
        return (int) (dp * density + 0.5f);
    }

}
