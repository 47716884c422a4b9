/*
 * Shows one company's detail page: a header with name, city and size, a logo, a trailer video, and
 * a tabbed pager with info, career-talk and job fragments. onCreate reads the tab titles, creates
 * the presenter and asks it to load data for the cid and ctid extras of the launching intent. The
 * presenter answers through showCompanyInfo, showLoadFail or showEmptyView. The header scrolls
 * with a ScrollableLayout, which is told on each page change which fragment to scroll, and the
 * video player is released on pause and gets first claim on the back key.
 */
package com.melnolia.offerbar.function.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseFragment;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.function.company.fragment.CompanyInfoFragment;
import com.melnolia.offerbar.function.company.fragment.CompanyJobFragment;
import com.melnolia.offerbar.function.company.fragment.CompanyTalkFragment;
import com.melnolia.offerbar.model.CompanyInfoBean;
import com.melnolia.offerbar.ui.TabPagerAdapter;
import com.melnolia.offerbar.widget.player.CustomPlayer;
import com.melnolia.offerbar.widget.transformer.CropCircleTransformation;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CompanyDetailScrollActivity extends BaseActivity implements
        CompanyContract.CompanyView{

    private final String TAG = "CompanyDetailScrollActivity";
    private ImageView backButton;
    private PagerSlidingTabStrip tabStrip;
    private TextView titleText, nameText, commentText;
    private ScrollableLayout scrollableLayout;
    private CustomPlayer videoPlayer;
    private String[] tabTitles;
    private List<BaseFragment> fragments;
    private ViewPager viewPager;
    private ImageView logoView;
    private CompanyDetailPresenter presenter;
    private View emptyView;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles are read before any data arrives because showCompanyInfo passes them to the pager
        // adapter.
        tabTitles = getResources().getStringArray(R.array.companyTabArrays);
        // presenter is only assigned in setPresenter, and requestData relies on it right after
        // this line.
        new CompanyDetailPresenter(this);
        // The loading dialog shown in requestData is hidden by showCompanyInfo, or by
        // showEmptyView, which showLoadFail also reaches.
        requestData();
        initBackClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_detail_scroll;
    }

    /**
     * Looks up every view the other methods use; backButton must be set here before initBackClick
     * subscribes to its clicks.
     */
    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.titlebar_back);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        commentText = (TextView) findViewById(R.id.company_comment);
        nameText = (TextView) findViewById(R.id.company_name);
        logoView = (ImageView) findViewById(R.id.logo);
        videoPlayer = (CustomPlayer) findViewById(R.id.custom_videoplayer);
        emptyView = findViewById(R.id.load_empty);
    }

    private void requestData() {
        showLoading(true);
        Intent intent = getIntent();
        // Either extra is null when the launching intent omits it; both are passed to the
        // presenter unchanged.
        String cid = intent.getStringExtra("cid");
        String ctid = intent.getStringExtra("ctid");
        presenter.loadData(cid, ctid);
    }

    private void initBackClick() {
        RxView.clicks(backButton).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }

    @Override public void onBackPressed() {
        // When the video player consumes the back key itself, the activity stays open; otherwise
        // normal back handling runs.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override public void onResume() {
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override public void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
        // Stops playback once the page is no longer in the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void setPresenter(CompanyContract.CompanyPresenter presenter) {
        this.presenter = (CompanyDetailPresenter) presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override public void showLoadFail() {
        showEmptyView();
    }

    /**
     * Fills the header and the pager from the loaded bean. With no data, the header and pager stay
     * unset, but the empty view is still hidden and the dialog dismissed.
     */
    @Override public void showCompanyInfo(CompanyInfoBean infoBean) {
        CompanyInfoBean.Data data = infoBean.getData();
        // company stays null when data is null, and every use of it sits inside the if below.
        CompanyInfoBean.Data.CompanyItem company = null;
        if (data != null) {
            Logger.info("==========");
            company = data.getCompany();
            nameText.setText(company.getShort_name());
            titleText.setText(company.getShort_name());
            String[] companySizes = Constants.companySizes;
            // The size code indexes Constants.companySizes, so it must be within that array's
            // range; for example, code 2 selects companySizes[2].
            commentText.setText(company.getCity() + " | " + companySizes[company.getCompany_size()]);
            Glide.with(this)
                    .asBitmap()
                    .load(company.getCover())
                    .apply(new RequestOptions().placeholder(R.drawable.bg_black_default))
                    .into(videoPlayer.thumbImageView);
            Glide.with(this)
                    .asBitmap()
                    .load(company.getLogo())
                    .apply(new RequestOptions().placeholder(R.drawable.default_logo).transform(new CropCircleTransformation(this)))
                    .into(logoView);
            // The player gets the trailer URL, 0 as its second argument and an empty title.
            videoPlayer.setUp(company.getTrailer(), 0, "");
            // The fragment list is built on the first call only; a later call reuses the same
            // fragments with a new adapter.
            if (fragments == null) {
                fragments = new ArrayList<>();
                fragments.add(CompanyInfoFragment.newInstance(company, ""));
                fragments.add(CompanyTalkFragment.newInstance(data.getCareet_talk(), ""));
                fragments.add(CompanyJobFragment.newInstance((ArrayList) data.getJob(), ""));
            }
            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(tabTitles)));
        }
        // The tab strip needs an adapter, so it is bound only when this call or an earlier one has
        // set one.
        if (viewPager.getAdapter() != null) {
            tabStrip.setViewPager(viewPager);
        }
        viewPager.setCurrentItem(0);
        if (fragments != null) {
            // Keeps all three pages attached, so switching tabs does not recreate them.
            viewPager.setOffscreenPageLimit(fragments.size());
        }

        //配合ScrollableLayout,防止上下滑动冲突问题
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every fragment in the list must implement ScrollableContainer, or this cast throws when that
                // page is selected.
                scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Hidden here because showEmptyView may have shown it after an earlier failure.
        emptyView.setVisibility(View.GONE);
        hideLoadingDialog();
    }

    @Override public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        hideLoadingDialog();
    }
}
