/*
 * Drives the home screen: it asks the presenter for banner ads, the search hint and the first page
 * of jobs and of companies, then fills the views as the presenter calls back through showAds,
 * showTop, showJobs, showCompanies and hideLoading. Jobs and companies are cached in separate
 * lists, each with its own page number and end flag, and currentTab decides which list the single
 * MainAdapter shows. Scrolling near the end asks for the next page of the visible tab, one request
 * at a time under loadingMore, and pull-to-refresh resets both lists to page one. Scrolling also
 * posts BooleanFlag events to hide or show the host's bottom bar, and the app bar offset restyles
 * the title.
 */
package com.melnolia.offerbar.function.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseFragment;
import com.melnolia.offerbar.function.common.AdBean;
import com.melnolia.offerbar.function.main.MainContract;
import com.melnolia.offerbar.function.main.MainPresenterImpl;
import com.melnolia.offerbar.function.main.dao.IndexCompanyBean;
import com.melnolia.offerbar.function.main.dao.IndexJobBean;
import com.melnolia.offerbar.function.main.dao.IndexTopBean;
import com.melnolia.offerbar.function.main.list.MainAdapter;
import com.melnolia.offerbar.function.palette.TranslucentListener;
import com.melnolia.offerbar.function.search.SearchActivity;
import com.melnolia.offerbar.function.search.SearchResultActivity;
import com.melnolia.offerbar.function.web.WebActivity;
import com.melnolia.offerbar.support.model.BooleanFlag;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.widget.MainBannerView;
import com.melnolia.offerbar.widget.ScaleTransitionPagerTitleView;
import com.melnolia.offerbar.widget.RecyclerViewDivider;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RecyclerViewWithFooter;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends BaseFragment implements MainContract.MainView, TranslucentListener {
    /**
     * Remembers the last title style applied, so the offset listener restyles only when the bar
     * enters another band, not on every offset event.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,//展开状态
        COLLAPSED,//折叠状态
        INTERNEDIATE//中间状态
    }

    /**
     * Tab indices used by currentTab and loadingTab. TAB_ALL is never a tab on this screen; it is
     * only an extra passed to the search results screen.
     */
    private static final int TAB_JOB = 0;
    private static final int TAB_COMPANY = 1;
    private static final int TAB_ALL = 2;
    private Toolbar toolbar;
    private MainBannerView bannerView;
    private SmartRefreshLayout refreshLayout;
    private View uploadButton;
    private RecyclerViewWithFooter recyclerView;
    private AppBarLayout appBarLayout;


    /**
     * Starts as null, so the first offset event always applies one of the title styles.
     */
    private CollapsingToolbarLayoutState collapsingState;

    /**
     * 这个标题会在收起状态和展开状态的时候给出不同的表现
     */
    private TextView titleView;
    private EditText searchEditText;
    /**
     * Two titles, so the indicator offers only indices 0 and 1, matching TAB_JOB and TAB_COMPANY.
     */
    private static final String[] tabTitles = new String[]{
            "职位", "名企"
    };
    private MainContract.MainPresenter presenter;
    /**
     * Set by a pull and cleared by whichever of showAds or hideLoading comes first, which also
     * stops the refresh animation.
     */
    private boolean refreshing;
    /**
     * loadingMore allows only one next-page request at a time. loadingTab records which tab's
     * reply should clear it, because currentTab may change while the request is out.
     */
    private boolean loadingMore;
    private int loadingTab;
    /**
     * Set once a page returns fewer rows than pageSize, or none. Only loadFirstPage resets it.
     */
    private boolean jobEnd;
    private boolean companyEnd;

    private MainAdapter listAdapter;
    private List<IndexJobBean.Data> jobList;
    private List<IndexCompanyBean.Data> companyList;

    private final int typeJob = 1;
    private final int typeCompany = 2;
    private final int typeNews = 3;
    private final int typeAd = 4;
    /**
     * Last page requested for each tab, starting at 1. It is raised before a next-page request and
     * lowered again when that request yields null.
     */
    private int jobPage = 1;
    private int companyPage = 1;

    /**
     * Rows asked for per page; a reply shorter than this marks that tab's last page.
     */
    private final int pageSize = Constants.PAGE_SIZE;


    @Override
    public void setPresenter(MainContract.MainPresenter presenter) {
        this.presenter = presenter;

    }

    private final String tag = "HomeFragment";


    @Override
    public void onResume() {
        // Page analytics start and end are paired under the same tag in onResume and onPause.
        MobclickAgent.onPageStart(tag);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(tag);
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        // The built presenter is not kept here. presenter is only assigned through setPresenter,
        // and loadFirstPage uses it on the next line, so that assignment must already have
        // happened.
        new MainPresenterImpl(this);
        loadFirstPage();
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.white)
                .titleBar(toolbar)
                .init();
    }

    /**
     * 重新加载所有模块的第一页
     */
    private void loadFirstPage() {
        // Resetting the page numbers and end flags before the requests makes the replies take the
        // page-1 branch, so they replace the cached lists instead of appending to them.
        companyPage = 1;
        jobPage = 1;
        companyEnd = false;
        jobEnd = false;
        //广告
        presenter.loadAds();
        //置顶文案
        presenter.loadTop();
        //默认职位第一页
        presenter.loadJobs(jobPage, pageSize);
        //默认名企第一页
        presenter.loadCompanies(companyPage, pageSize);
    }

    @Override
    protected void initData() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swiprefresh);
        bannerView = (MainBannerView) rootView.findViewById(R.id.main_banner);
        uploadButton = rootView.findViewById(R.id.btn_upload);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.layout_appbar);
        recyclerView = (RecyclerViewWithFooter) rootView.findViewById(R.id.recycler);
        titleView = (TextView) rootView.findViewById(R.id.title2);
        searchEditText = (EditText) rootView.findViewById(R.id.et_search);

        // Gives the loading indicator a three-dot bounce drawable in the main blue.
        SpinKitView spinKitView = (SpinKitView) rootView.findViewById(R.id.loadingImageView);
        Sprite sprintCircleLayoutIndeterminate = SpriteFactory.create(Style.THREE_BOUNCE);
        sprintCircleLayoutIndeterminate.setColor(ColorUtils.getColor(R.color.major_blue));
        spinKitView.setIndeterminateDrawable(sprintCircleLayoutIndeterminate);
        setupRecyclerView();
        setupMagicIndicator();
    }

    private void setupRecyclerView() {
        listAdapter = new MainAdapter();
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, R.drawable.item_recycler_divider));
    }

    private void setupMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        final FragmentContainerHelper magicIndicatorHelper = new FragmentContainerHelper();
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setShowBottomLine(false);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ColorUtils.getColor(R.color.text_normal_gray));
                simplePagerTitleView.setSelectedColor(ColorUtils.getColor(R.color.text_normal_color));
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No pager drives this indicator, so each click both swaps the list and
                        // tells the helper which index is now selected; false turns off the smooth
                        // scroll.
                        switchTab(index);
                        magicIndicatorHelper.handlePageSelected(index, false);

                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                UIUtil.dip2px(context, 1.0);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 15.0));
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3.0));

                indicator.setColors(ColorUtils.getColor(R.color.major_blue));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        //这是为了让tablayout 和 recyclerview 联系上
        magicIndicatorHelper.attachMagicIndicator(magicIndicator);
    }

    private int currentTab;

    /**
     * Any index other than TAB_COMPANY shows jobs, e.g. 0 shows jobList and 1 shows companyList.
     * The cached list is copied into a new list, so the adapter never holds the list that later
     * pages append to. A missing cache becomes an empty list, which leaves the adapter empty.
     */
    private void switchTab(int index) {
        com.apkfuns.logutils.LogUtils.d("------");
        currentTab = index;
        List<Object> list = new ArrayList<>();
        if (index != TAB_COMPANY) {
            if (jobList == null) jobList = new ArrayList<>();
            list.addAll(jobList);
        } else {
            if (companyList == null) companyList = new ArrayList<>();
            list.addAll(companyList);
        }
        listAdapter.setItems(list);
        recyclerView.scrollToPosition(0);
    }

    /**
     * needScrollToTop links the upload button's smooth scroll to the idle callback that then
     * expands the app bar. scrollState records the last bar event posted: 0 for none, 1 for hide,
     * 2 for show.
     */
    private boolean needScrollToTop = false;
    private int scrollState = 0;

    @Override
    protected void initListeners() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Expanding only once the list is idle lets the smooth scroll to position 0 finish
                // first. Clearing the flag keeps later idle states from touching the bar.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && needScrollToTop) {
                    appBarLayout.setExpanded(true);
                    needScrollToTop = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any non-positive dy, including 0, counts as an upward move and asks to show the
                // bar.
                if (dy > 0) {
                    hideBottomBar();
                } else {
                    showBottomBar();
                }

                if (dy > 0) {//手指从底部往上滚动,上滚监听
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (recyclerView.getAdapter() == null) return;
                    int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // Loads ahead when the last visible row is within 3 of the end, e.g. with 20
                    // items, position 17 triggers. Until the current tab's last page is reached,
                    // the footer is set to loading on every such event, but loadingMore allows
                    // only one request at a time.
                    if (lastVisiblePosition >= recyclerView.getAdapter().getItemCount() - 3) {
                        boolean end = currentTab == TAB_COMPANY ? companyEnd : jobEnd;
                        if (!end) {
                            HomeFragment.this.recyclerView.setLoading();
                            if (!loadingMore) loadNextPage();
                        }
                    }
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 is fully expanded, and anything within 10 px of the full range counts
                // as collapsed. E.g. with a range of 300, an offset of -295 gives 295 >= 290 and
                // collapses, while -200 is intermediate and keeps the larger bold style.
                if (verticalOffset == 0) {
                    if (collapsingState != CollapsingToolbarLayoutState.EXPANDED) {
                        collapsingState = CollapsingToolbarLayoutState.EXPANDED;
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - 10) {
                    if (collapsingState != CollapsingToolbarLayoutState.COLLAPSED) {
                        collapsingState = CollapsingToolbarLayoutState.COLLAPSED;
                        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                    }
                } else {
                    if (collapsingState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        //设置为中间状态
                        collapsingState = CollapsingToolbarLayoutState.INTERNEDIATE;
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }
            }
        });

        // overridePendingTransition takes effect only when it is called right after startActivity,
        // so these two calls must stay in this order.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹动画 从底部到顶部
                getActivity().startActivity(SearchActivity.newIntent(getActivity()));
                //禁用默认的切换动画
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.anim_none);
            }
        });


        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read later in onScrollStateChanged, so setting it after starting the
                // scroll is still in time.
                recyclerView.smoothScrollToPosition(0);
                needScrollToTop = true;
            }
        });
        bannerView.setonBannerViewClickListener(new MainBannerView.OnBannerClickListener() {
            @Override
            public void onAdItemClick(AdBean.Data data) {
                openAd(data);
            }

            @Override
            public void onBannerItemClick(AdBean.Data data) {
                com.apkfuns.logutils.LogUtils.d("AD: " + data.getAl_link());
                // ap_id picks the target. Two codes open search results for al_title, one
                // preselecting the job tab and the other TAB_ALL. A third code opens al_link in
                // WebActivity, and any other value, including null, falls back to openAd.
                // Comparing from the literal keeps a null ap_id from throwing.
                if ("9991".equals(data.getAp_id())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key", data.getAl_title());
                    bundle.putInt("currentTab", TAB_JOB);
                    startActivity(SearchResultActivity.newIntent(getActivity(), bundle));
                } else if ("9992".equals(data.getAp_id())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key", data.getAl_title());
                    bundle.putInt("currentTab", TAB_ALL);
                    startActivity(SearchResultActivity.newIntent(getActivity(), bundle));
                } else if ("9993".equals(data.getAp_id())) {
                    startActivity(WebActivity.createIntent(getActivity(), data.getAl_link()));
                } else {
                    openAd(data);
                }

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A next-page reply still pending would be taken as page 1, so cancel it.
                if (loadingMore) {
                    ((MainPresenterImpl) presenter).unsubscribe();
                }
                refreshing = true;
                loadFirstPage();
            }
        });
    }

    /**
     * al_type 1 opens al_link as a company. Types 2, 3 and 4 open al_link in WebActivity with
     * TYPE_CODE_4, TYPE_CODE_3 and TYPE_CODE_5 respectively, and with al_link again as ID_KEY. Any
     * other type opens the link with no extras.
     */
    void openAd(AdBean.Data data) {
        switch (data.getAl_type()) {
            case 1:
                CompanyNavigator.openCompany(getActivity(), data.getAl_link());
                break;
            case 2:
                Intent intent = WebActivity.createIntent(getActivity(), data.getAl_link());
                intent.putExtra(Constants.TYPE_KEY, Constants.TYPE_CODE_4);
                intent.putExtra(Constants.ID_KEY, data.getAl_link());
                startActivity(intent);
                break;
            case 3:
                Intent intent1 = WebActivity.createIntent(getActivity(), data.getAl_link());
                intent1.putExtra(Constants.TYPE_KEY, Constants.TYPE_CODE_3);
                intent1.putExtra(Constants.ID_KEY, data.getAl_link());
                startActivity(intent1);
                break;
            case 4:
                Intent intent2 = WebActivity.createIntent(getActivity(), data.getAl_link());
                intent2.putExtra(Constants.TYPE_KEY, Constants.TYPE_CODE_5);
                intent2.putExtra(Constants.ID_KEY, data.getAl_link());
                startActivity(intent2);
                break;
            default:
                startActivity(WebActivity.createIntent(getActivity(), data.getAl_link()));

        }
    }

    /**
     * The page number is increased before the request, and that number decides append versus
     * replace when the response comes back. loadingMore is cleared at the end of showJobs or
     * showCompanies, whichever matches loadingTab.
     */
    private void loadNextPage() {
        loadingMore = true;
        // Captured here so that the reply clears loadingMore even if the user switches tabs before
        // it arrives.
        loadingTab = currentTab;
        switch (currentTab) {
            case TAB_JOB:
                jobPage++;
                presenter.loadJobs(jobPage, pageSize);
                break;
            case TAB_COMPANY:
                companyPage++;
                presenter.loadCompanies(companyPage, pageSize);
                break;
            default:
                break;
        }
    }

    private void hideBottomBar() {
        // Posts BooleanFlag(false) for the bar to hide; shouldSkipHideBar allows this at most once
        // until a show is posted.
        if (shouldSkipHideBar()) return;
        scrollState = 1;
        EventBus.getDefault().post(new BooleanFlag(false));
    }

    private void showBottomBar() {
        if (shouldSkipShowBar()) return;
        scrollState = 2;
        EventBus.getDefault().post(new BooleanFlag(true));
    }


    @Override
    public void onAlphaChanged(float alpha) {
        toolbar.setAlpha(alpha);
    }

    /**
     * With a visible bar, a show goes through only right after a hide was posted; with a hidden
     * bar, it goes through unless a show was already posted. E.g. from scrollState 0 with a
     * visible bar, scrolling up is skipped, scrolling down posts hide and sets 1, and the next
     * upward scroll posts show and sets 2. The cast requires the host activity to be MainActivity.
     */
    boolean shouldSkipShowBar() {
        int bottomBarVisibility = ((MainActivity) activity).getBottomBarVisibility();
        if (bottomBarVisibility == View.VISIBLE) {
            return scrollState != 1;
        } else {
            return scrollState == 2;
        }
    }

    /**
     * Mirror of shouldSkipShowBar. With a visible bar, a hide is skipped only if one was just
     * posted. With a hidden bar, it is skipped unless the last event was a show, so at scrollState
     * 0 a hidden bar is never hidden again.
     */
    boolean shouldSkipHideBar() {
        int bottomBarVisibility = ((MainActivity) activity).getBottomBarVisibility();
        if (bottomBarVisibility == View.VISIBLE) {
            return scrollState == 1;
        } else {
            return scrollState != 2;
        }
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showLoading() {

    }

    /**
     * A failed request ends the pull. A failed next page is handled as a reply without data, which
     * steps its page back so that scrolling asks for it again.
     */
    @Override
    public void hideLoading() {
        if (refreshing) {
            refreshing = false;
            refreshLayout.finishRefresh();
        }
        if (loadingMore) {
            if (loadingTab == TAB_JOB) showJobs(null);
            else showCompanies(null);
        }
    }

    @Override
    public void showEmpty() {

    }


    @Override
    public void showAds(AdBean.Content data) {
        // Only the ad reply ends a pull here; job and company replies do not touch the refresh
        // state.
        if (refreshing) {
            refreshing = false;
            refreshLayout.finishRefresh();
        }
        bannerView.setAdContent(data);

    }

    @Override
    public void showTop(IndexTopBean.Data hint) {
        // hint must be non-null; its content becomes the search field's placeholder text.
        searchEditText.setHint(hint.getContent());
    }

    @Override
    public void showCompanies(IndexCompanyBean.Content data) {
        if (data != null) {
            List<IndexCompanyBean.Data> companies = data.getData();
            if (companies != null && companies.size() > 0) {
                // Page 1 replaces the cache with the reply's own list, and later pages append to
                // it. E.g. with a page size of 20, a 20-row page keeps paging open while a 7-row
                // page sets companyEnd.
                if (companyPage == 1) {
                    companyList = companies;
                } else companyList.addAll(companies);
                if (companies.size() < pageSize) companyEnd = true;

                // Only the visible tab's adapter is refreshed; a hidden tab's cache is shown later
                // through switchTab.
                if (currentTab == TAB_COMPANY) {
                    if (companies.size() < pageSize) {
                        recyclerView.setEnd();
                    }
                    List<Object> list = new ArrayList<>();
                    list.addAll(companyList);
                    listAdapter.setItems(list);
                }
            } else {
                companyEnd = true;
                // An empty first page shows the empty state. An empty later page only marks the
                // end. Neither is shown while the job tab is visible.
                if (currentTab == TAB_COMPANY) {
                    if (companyPage == 1) {
                        recyclerView.setEmpty();
                    } else recyclerView.setEnd();
                }
            }
        } else if (companyPage > 1) {
            companyPage--;
        }
        // Cleared for a pending company next-page request even when data is null, so a failed or
        // empty response still allows the next load.
        if (loadingTab == TAB_COMPANY) loadingMore = false;
    }

    @Override
    public void showJobs(IndexJobBean.Content data) {
        // Follows the same flow as showCompanies for the job tab: page 1 replaces jobList, later
        // pages append, a short page sets jobEnd, an empty reply shows the empty state or end
        // marker while jobs are visible, and a null reply steps jobPage back.
        if (data != null) {
            List<IndexJobBean.Data> jobs = data.getData();
            if (jobs != null && jobs.size() > 0) {
                if (jobPage == 1) {
                    jobList = jobs;
                } else jobList.addAll(jobs);
                if (jobs.size() < pageSize) jobEnd = true;
                List<Object> list = new ArrayList<>();
                list.addAll(jobList);
                if (currentTab == TAB_JOB) {
                    if (jobs.size() < pageSize) {
                        recyclerView.setEnd();
                    }
                    listAdapter.setItems(list);
                }
            } else {
                jobEnd = true;
                if (currentTab == TAB_JOB) {
                    if (jobPage == 1) {
                        recyclerView.setEmpty();
                    } else recyclerView.setEnd();
                }
            }
        } else if (jobPage > 1) {
            jobPage--;
        }
        if (loadingTab == TAB_JOB) loadingMore = false;
    }


}
