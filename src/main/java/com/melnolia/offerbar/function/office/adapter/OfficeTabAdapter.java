/*
 * Builds a paged tab screen from a list of office keywords: each Content becomes one
 * OfficeResultFragment page and one title in a MagicIndicator strip above the ViewPager. The
 * constructor creates all fragments up front and installs the indicator's navigator. It then links
 * indicator and pager with ViewPagerHelper, so swipes move the indicator and title taps move the
 * pager. The pager count and the indicator count both read the same contents list, kept by
 * reference, so that list must not change size after construction or getItem will index past the
 * fragment list.
 */
package com.melnolia.offerbar.function.office.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.function.office.OfficeResultFragment;
import com.melnolia.offerbar.function.office.dao.OfficeListBean;
import com.melnolia.offerbar.utils.ColorUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class OfficeTabAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private WeakReference<ViewPager> pagerReference;
    private List<Fragment> fragments;
    private List<OfficeListBean.Content> contents;

    public OfficeTabAdapter(FragmentManager fm, Context context, ViewPager pager, MagicIndicator indicator,
                            List<OfficeListBean.Content> contents) {
        super(fm);
        this.context = context;
        this.contents = contents;
        pagerReference = new WeakReference<>(pager);
        // A null or empty contents leaves this empty list, and both counts report zero pages.
        fragments = new ArrayList<>(1);
        // The navigator adapter reads contents, which is already assigned above.
        bindIndicator(indicator, pager);
        if (null != contents && contents.size() > 0) {
            fragments = new ArrayList<>(contents.size());
            for (OfficeListBean.Content content : contents) {
                // Fragments are built once here in contents order, so page i shows
                // contents.get(i).
                fragments.add(OfficeResultFragment.newInstance(content));
            }
        }
        ViewPagerHelper.bind(indicator, pager);
    }

    private void bindIndicator(MagicIndicator indicator, ViewPager pager) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return null == contents ? 0 : contents.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Each title shows its entry's keyword and moves between the gray normal color and
                // the selected color as the page changes.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context, true);
                simplePagerTitleView.setNormalColor(ColorUtils.getColor(R.color.text_normal_gray));
                simplePagerTitleView.setSelectedColor(ColorUtils.getColor(R.color.text_normal_color));
                simplePagerTitleView.setText(contents.get(index).getKeyword());
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to that tab's index.
                        pager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 15dp width set below rather than
                // at the title's width; dip2px converts dp to pixels for this context.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                //设置指示器颜色
                indicator.setColors(ColorUtils.getColor(R.color.major_blue));
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
    }


    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt fragment; when FragmentStatePagerAdapter destroys a page and later
        // asks for it again, it gets the same instance back.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return null == contents ? 0 : contents.size();
    }
}
