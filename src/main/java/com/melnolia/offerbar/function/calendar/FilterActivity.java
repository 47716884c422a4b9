/*
 * Hosts two filter pages, one for cities and one for schools, in a tabbed pager whose tab titles
 * come from pageTitles. On creation it builds the presenter, picks up the fragments, calls
 * presenter.start() and binds the pager to the tab strip. The presenter then pushes data back
 * through setCities and setSchools, which forward it to the matching fragment. finishWithResult
 * hands an intent back to the caller with RESULT_OK and closes the activity.
 */
package com.melnolia.offerbar.function.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.function.calendar.fragment.CityFilterFragment;
import com.melnolia.offerbar.function.calendar.fragment.SchoolFilterFragment;
import com.melnolia.offerbar.function.calendar.model.SchoolFilterBean;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends BaseActivity implements FilterContract.View{

    PagerSlidingTabStrip tabStrip ;
    ViewPager viewPager;
    List<Fragment> fragments;
    CityFilterFragment cityFragment;
    SchoolFilterFragment schoolFragment;
    /**
     * Titles are looked up by pager position, so their order must match the order the fragments
     * are added: city first, school second.
     */
    String [] pageTitles = {"按宣讲城市选择", "按宣讲学校选择"};
    FilterPresenter presenter;
    String type;
    ArrayList<String> list;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the presenter hands itself back through setPresenter
        new FilterPresenter(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Both fragment fields are assigned inside this block, and presenter.start() is called
        // after it, so the fields are set before start() runs; setCities and setSchools
        // dereference them.
        if (fragments == null) {
            fragments = new ArrayList<>();
            // Fresh fragments are made first and then replaced below by any restored instance of
            // the same class, so each of the two slots holds exactly one fragment.
            cityFragment = CityFilterFragment.newInstance(null);
            schoolFragment = SchoolFilterFragment.newInstance(null);
            // After recreation the pager shows the fragments restored by the fragment manager.
            List<Fragment> restored = getSupportFragmentManager().getFragments();
            if (restored != null) {
                for (Fragment f : restored) {
                    if (f instanceof CityFilterFragment) {
                        cityFragment = (CityFilterFragment) f;
                    } else if (f instanceof SchoolFilterFragment) {
                        schoolFragment = (SchoolFilterFragment) f;
                    }
                }
            }
            fragments.add(cityFragment);
            fragments.add(schoolFragment);
        }
        presenter.start();
        // The adapter serves the prebuilt list instead of creating fragments, so getItem returns
        // the same instance for a given position every time.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }
        });
        viewPager.setCurrentItem(0);
        // With the limit equal to the page count (2), both pages stay attached while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The tab strip reads its titles from the adapter, so it is bound only after setAdapter.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            list = intent.getStringArrayListExtra("list");
        }
    }

    @Override
    public void setPresenter(FilterContract.Presenter presenter) {
        this.presenter = (FilterPresenter) presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override public void showLoadFail() {
    }

    @Override public void setCities(List<Object> cities) {
        cityFragment.setData(cities);
    }

    @Override public void setSchools(List<SchoolFilterBean.Record> schools) {
        schoolFragment.setData(schools);
    }

    /**
     * The result is set before finish(), so the caller receives this intent with RESULT_OK in its
     * result callback.
     */
    public void finishWithResult(Intent intent) {
        setResult(RESULT_OK, intent);
        Logger.info("-----intent: "  + intent);
        finish();
    }
}
