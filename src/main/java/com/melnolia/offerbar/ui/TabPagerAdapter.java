/*
 * Serves a ViewPager with fragments and titles from two parallel lists, kept as given.
 */
package com.melnolia.offerbar.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melnolia.offerbar.base.ui.BaseFragment;

import java.util.List;

/**
 * Pages over fixed fragments, each titled by the title at its position.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;
    private final List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Hands back the stored fragment rather than making a new one.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list only, so the title list needs at least as
        // many entries or getPageTitle throws IndexOutOfBoundsException.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
