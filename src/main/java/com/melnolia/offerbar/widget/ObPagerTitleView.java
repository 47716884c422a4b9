/*
 * Pager tab title built on MagicIndicator's clip title view that changes its background with
 * selection state. A selected tab gets one of three drawables by where it sits in the tab row:
 * first, last or in between. A deselected tab has its background cleared.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.utils.ColorUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class ObPagerTitleView extends ClipPagerTitleView {


     /**
      * Ordered by tab position: index 0 for the first tab, 1 for middle tabs, 2 for the last tab.
      */
     private  int[] backgroundResIds =    {
            R.drawable.bg_search_0,
            R.drawable.bg_search_1,
            R.drawable.bg_search_2};

    public ObPagerTitleView(Context context) {
        super(context);
    }


    // first, last and middle titles get different backgrounds
    @Override
    public void onSelected(int index, int totalCount) {
        // With a single tab, index 0 is also totalCount minus 1; this branch is checked first, so
        // a lone tab gets the first-tab background.
        if(index == 0){
            int resId = backgroundResIds[0];


            Drawable drawable = ColorUtils.getDrawable(resId);
            setBackground(drawable);
        }else if(index == totalCount - 1){
            int resId = backgroundResIds[2];


            Drawable drawable = ColorUtils.getDrawable(resId);
            setBackground(drawable);
        }else{
            int resId = backgroundResIds[1];


            Drawable drawable = ColorUtils.getDrawable(resId);
            setBackground(drawable);

        }
    }



    @Override
    public void onDeselected(int index, int totalCount) {
        // Clears any background that onSelected set.
        setBackground(null);
    }


}
