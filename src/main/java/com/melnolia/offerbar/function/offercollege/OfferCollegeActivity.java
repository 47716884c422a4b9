/*
 * Shows the college screen: a rolling ad banner above a tab strip and a pager with three
 * article-list fragments. onCreate wires the views, builds the pager, shows the loading state and
 * starts the presenter. The presenter answers through showArticleList, showError or
 * showNetworkError, and each of these clears the loading state. showArticleList hands the banner
 * records and the three lists to the fragments made in initViewPager, so the pager has to be set
 * up before data can arrive. Banner taps open a screen chosen from the ad's type codes.
 */
package com.melnolia.offerbar.function.offercollege;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.ui.BaseFragment;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.function.company.CompanyDetailScrollActivity;
import com.melnolia.offerbar.function.company.NormalCompanyWebActivity;
import com.melnolia.offerbar.function.offerbus.OfferBusActivity;
import com.melnolia.offerbar.function.offercollege.fragment.ArticleListFragment;
import com.melnolia.offerbar.model.AdBean;
import com.melnolia.offerbar.ui.WebViewActivity;
import com.melnolia.offerbar.widget.RollView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OfferCollegeActivity extends BaseActivity implements OfferCollegeContract.View2 {

    private RollView rollView;
    private PagerSlidingTabStrip pagerStrip;
    private ViewPager viewPager;
    private View backView;
    private TextView titleView;
    /**
     * Tab titles in pager order: index 0 goes with the invite-knowledge list, 1 with skills and 2
     * with shares, which matches the order of the fragments added in initViewPager. The array
     * length also sets the page count.
     */
    private String[] titles = new String[]{"校招知识","面试技巧", "面试分享"};

    /**
     * Null until the first initViewPager call, which fills it with exactly the three fragments
     * below.
     */
    private List<BaseFragment> fragments;

    private OfferCollegeContract.Presenter presenter;
    private ArticleListInfo articleInfo;
    private ArticleListFragment inviteFragment;
    private ArticleListFragment skillFragment;
    private ArticleListFragment shareFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offer_college;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_college);
        // The presenter field is assigned only in setPresenter, so presenter.start() below depends
        // on that callback having run by then.
        new OfferCollegePresenter(this);
        backView = findViewById(R.id.titlebar_back);
        titleView = findViewById(R.id.titlebar_text);
        titleView.setText("Offer学院");
        RxView.clicks(backView).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
        rollView = findViewById(R.id.rollview);
        pagerStrip = findViewById(R.id.pagerStrip);
        viewPager = findViewById(R.id.viewpager);
        // viewPager must be found before this call, because findArticleFragment builds its tag
        // from the pager's id.
        initViewPager();
        showLoading(true);
        presenter.start();
        rollView.setOnRollViewItemClickListener(new RollView.OnRollViewItemClickListener() {
            @Override
            public void onItemClick(AdBean.Record ad) {
                    String type = ad.getType();
                    AdBean.Data data = ad.getData();
                    // Type "1" opens a company page, which is the detail screen when is_vip is "1"
                    // and the web page otherwise, both keyed by the "cid" extra. Type "2" opens
                    // the offer bus screen when the data type is "2" and a web view otherwise.
                    // Type "3" always opens a web view, and any other type is only logged.
                    if("1".equals(type)) { // 企业
                        Intent intent ;
                        if("1".equals(data.getIs_vip())){
                            intent = new Intent(OfferCollegeActivity.this, CompanyDetailScrollActivity.class);
                        } else {
                            intent = new Intent(OfferCollegeActivity.this, NormalCompanyWebActivity.class);
                        }
                        intent.putExtra("cid", data.getId());
                        startActivity(intent);
                    } else if("2".equals(type)) { // link
                        Intent intent;
                        if("2".equals(data.getType())) {
                            // offerbus
                             intent = new Intent(OfferCollegeActivity.this, OfferBusActivity.class);
                        } else {
                             intent = new Intent(OfferCollegeActivity.this, WebViewActivity.class);
                             intent.putExtra("type", type);
                        }
                        intent.putExtra(Constants.EXTRA_URL, data.getUrl());
                        startActivity(intent);
                    } else if("3".equals(type)) {
                        Intent intent = new Intent(OfferCollegeActivity.this, WebViewActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra(Constants.EXTRA_URL, data.getUrl());
                        startActivity(intent);
                    }
                    Logger.log("=------------ad: " + ad.toString());
            }
        });
    }

    @Override
    public void setPresenter(OfferCollegeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showError() {
        hideLoading();
    }

    @Override
    public void showArticleList(ArticleListInfo info) {
        Logger.log("-----------" + info);
        articleInfo = info;
        inviteFragment.setArticles(articleInfo.getInviteInfos());
        skillFragment.setArticles(articleInfo.getSkills());
        shareFragment.setArticles(articleInfo.getShares());
        rollView.setRecords(articleInfo.getAds());
        hideLoading();
    }

    @Override
    public void showNetworkError() {
        hideLoading();
    }

    private void initViewPager() {
        if(fragments == null) {
            fragments = new ArrayList<>(3);
            inviteFragment = findArticleFragment(0);
            skillFragment = findArticleFragment(1);
            shareFragment = findArticleFragment(2);
            fragments.add(inviteFragment);
            fragments.add(skillFragment);
            fragments.add(shareFragment);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        viewPager.setCurrentItem(0);
        // With the limit equal to the fragment count (3), every page stays attached while the user
        // swipes, so all three fragments are alive to receive their lists.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerStrip.setViewPager(viewPager);
    }

    /**
     * Looks for a fragment the FragmentManager already holds under the tag FragmentPagerAdapter
     * gives to position n, "android:switcher:<pager id>:<n>". This lets a screen rebuilt after a
     * configuration change reuse its restored fragments; if there is none, or it is of another
     * type, a new ArticleListFragment is made.
     */
    private ArticleListFragment findArticleFragment(int position) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + viewPager.getId() + ":" + position);
        return f instanceof ArticleListFragment ? (ArticleListFragment) f : new ArticleListFragment();
    }
}
