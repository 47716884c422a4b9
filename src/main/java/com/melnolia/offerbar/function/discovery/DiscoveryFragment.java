/*
 * Shows the discovery screen as a pager of four child pages under a tab strip whose titles come
 * from the discoveryTabArrays string array. initViews reads the titles, and initData finds the
 * views, builds the pages and the pager adapter, then builds the tab strip and binds it to the
 * pager. Both the pager adapter and the tab strip size themselves from tabTitles, while pages are
 * fetched from the fragments list by the same position. The array therefore must not have more
 * entries than there are pages. onResume and onPause report page start and end to the analytics
 * agent.
 */
package com.melnolia.offerbar.function.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseFragment;
import com.melnolia.offerbar.function.discovery.college.CollegeFragment;
import com.melnolia.offerbar.widget.ScaleTransitionPagerTitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class DiscoveryFragment extends BaseFragment{
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private DiscoveryPagerAdapter pagerAdapter;
    /**
     * Pages in tab order: index i here is the page shown for tabTitles[i].
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles;
    /**
     * Fixed analytics page name shared by the start and end calls.
     */
    private final String pageName = "DiscoveryFragment";

    /**
     * The page start is reported under pageName, the same string onPause() uses for the page end, so the
     * two calls pair up.
     */
    @Override
    public void onResume() {
        MobclickAgent.onPageStart(pageName);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(pageName);
        super.onPause();
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // The status bar setup is given magicIndicator, so that view has to be assigned by the
        // time this runs.
        statusBar.titleBar(magicIndicator)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.white)
                .init();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected void initViews() {
        // Both adapters read this array for their counts, so it has to be loaded before the pager
        // adapter is attached.
        tabTitles = getActivity().getResources().getStringArray(R.array.discoveryTabArrays);
    }

    @Override
    protected void initData() {
        // Both views are looked up first, because initFragments attaches the adapter to viewPager
        // and initIndicator binds magicIndicator to it.
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        initFragments();
        initIndicator();
    }

    @Override
    protected void initListeners() {

    }

    private void initFragments() {
        // Three of the pages are different classes that share the name CollegeFragment, so the
        // others are written with their full package names.
        fragments.add(new CollegeFragment());
        fragments.add(new com.melnolia.offerbar.function.discovery.c.CollegeFragment());
        fragments.add(new com.melnolia.offerbar.function.discovery.college2.CollegeFragment());
        fragments.add(new com.melnolia.offerbar.function.discovery.movement.MovementFragment());
        // The child fragment manager nests the pages under this fragment rather than under the
        // activity.
        pagerAdapter = new DiscoveryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void initIndicator() {
        new net.lucode.hackware.magicindicator.FragmentContainerHelper();
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setShowBottomLine(true);
        commonNavigator.setAdjustMode(true); //自适应模式
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Normal and selected colours are the same, so the selected tab stands out only by
                // scale; at min scale 0.875 an unselected 16sp title draws at about 14sp.
                pagerTitleView.setNormalColor(Color.parseColor("#585858"));
                pagerTitleView.setSelectedColor(Color.parseColor("#585858"));
                pagerTitleView.setText(tabTitles[position]);
                pagerTitleView.setTextSize(16);
                pagerTitleView.setMinScale(0.875f);
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // A 1dp value, used below as the indicator line's vertical offset.
                float navigatorHeight = UIUtil.dip2px(context, 1);
                // MODE_EXACTLY draws the line at the fixed 15dp width set below, not at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(navigatorHeight);
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setColors(Color.parseColor("#09C5D5"));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binding lets the pager's scroll and page changes move the tab strip and its indicator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void startIntent(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * Serves the prebuilt page instances instead of creating new ones, and takes its count and
     * titles from tabTitles.
     */
    class DiscoveryPagerAdapter extends FragmentPagerAdapter {

        public DiscoveryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

}
