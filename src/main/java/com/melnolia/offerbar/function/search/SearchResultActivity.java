/*
 * Shows keyword search results in one of three categories (jobs, majors or companies), chosen
 * through a tab indicator, with filter popups and paged loading. The launching bundle gives the
 * keyword and starting category. initData resets the search, builds the indicator and asks the
 * presenter for filter options, whose arrival through showFilters builds the filter views. Every
 * query goes through requestSearch, which turns the shared SearchParams into a request map; pages
 * come back through appendResults and are appended to one list shared with the adapter. A category
 * switch replaces SearchParams, so filter values never carry over, while each category's filter
 * views are built once and reused.
 */
package com.melnolia.offerbar.function.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.office.OfficeChangeEvent;
import com.melnolia.offerbar.function.search.dao.CompanySearchBean;
import com.melnolia.offerbar.function.search.dao.JobBean;
import com.melnolia.offerbar.function.search.dao.MajorBean;
import com.melnolia.offerbar.function.search.dao.OfficeFilterBean;
import com.melnolia.offerbar.function.search.dao.SearchParams;
import com.melnolia.offerbar.function.search.dao.SearchResultBean;
import com.melnolia.offerbar.function.search.dao.params.CompanyParams;
import com.melnolia.offerbar.function.search.dao.params.FilterParamsBean;
import com.melnolia.offerbar.function.search.dao.params.JobParams;
import com.melnolia.offerbar.function.search.dao.params.MajorParams;
import com.melnolia.offerbar.function.search.dao.params.Sort;
import com.melnolia.offerbar.function.search.filter.CityFilterView;
import com.melnolia.offerbar.function.search.filter.JobFilterView;
import com.melnolia.offerbar.function.search.filter.SortFilterView;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.utils.UserManager;
import com.melnolia.offerbar.widget.RecyclerViewDivider;
import com.melnolia.offerbar.widget.popup.CustomTabView;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RecyclerViewWithFooter;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RetryListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
import org.greenrobot.eventbus.Subscribe;

import zhy.com.highlight.HighLight;

/**
 * Acts as the presenter's view: the presenter answers through showFilters, appendResults,
 * showPostSuccess, showToast and the loading and empty methods.
 */
public class SearchResultActivity extends BaseActivity implements SearchContract.SearchResultView {
    private final String tag = "SearchResultActivity";
    /**
     * Popup tab titles for jobs; their order must match the five views added to jobFilters (sort,
     * city, category, education, company tags), since both lists go to tabView.setTabs together.
     */
    private final String[] jobTabTitles = new String[]{
            "排序",
            "城市",
            "分类",
            "学历",
            "公司"
    };
    /**
     * Major tab titles, matching the four views added in initMajorFilters: sort, city, education,
     * company tags.
     */
    private final String[] majorTabTitles = new String[]{
            "排序",
            "城市",
            "学历",
            "公司"
    };
    /**
     * Company tab titles, matching the four views added in initCompanyFilters: sort, city,
     * business field, company tags.
     */
    private final String[] companyTabTitles = new String[]{
            "排序",
            "城市",
            "领域",
            "公司"
    };

    /**
     * The index of each category title is the currentTab value every switch in this class branches
     * on: 0 jobs, 1 majors, 2 companies.
     */
    private final String[] categoryTitles = new String[]{
            "职位",
            "专业",
            "公司"
    };
    /**
     * Also decides paging: in bindResults a page holding fewer items than this ends loading more.
     */
    private final int pageSize = Constants.PAGE_SIZE;
    private EditText searchEdit;
    private SearchContract.SearchPresenter presenter;
    /**
     * -1 means no category; it stays so only when the activity starts without a bundle. A bundle
     * without "currentTab" yields 0 from getInt, which selects jobs.
     */
    private int currentTab = -1;
    private RecyclerViewWithFooter recyclerView;
    private View loadingView;
    private View saveButton;
    private View saveText;
    private View errorView;
    private SearchResultAdapter adapter;
    /**
     * Shared with the adapter: pages are appended to it, and resetSearch replaces it with a new
     * empty list.
     */
    private List<Object> items;
    private String keyword;
    private MagicIndicator indicator;
    /**
     * One-based page number: resetSearch sets it to 1 and loadMore raises it by one.
     */
    private int page = 1;
    /**
     * Set by loadMore and cleared in appendResults, so load-more triggers arriving while a page is
     * pending are dropped.
     */
    private boolean loading;
    /**
     * Keyword, paging, sort and filters of the current query. The filter callbacks read this field
     * rather than a captured copy, so once switchTab replaces it they write into the new object.
     */
    private SearchParams searchParams;
    /**
     * Filter views per category, built on first use after filterContent arrives and kept, so later
     * switches reuse the same view objects.
     */
    private List<View> majorFilters;
    private List<View> jobFilters;
    private List<View> companyFilters;
    /**
     * Filter options from the presenter; null until showFilters runs, and updateFilterView does
     * nothing while it is null.
     */
    private FilterParamsBean.Content filterContent;
    /**
     * Title arrays ordered by category index, job then major then company.
     */
    private List<String[]> tabTitleGroups;
    private CustomTabView tabView;
    private View statusBarView;

    /**
     * The optional bundle travels under "bundle"; initViews reads "key" from it as the keyword and
     * "currentTab" as the starting category.
     */
    public static Intent newIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        return intent;
    }

    @Override
    public void onResume() {
        // onResume and onPause report the same page name, so the analytics start and end calls
        // pair up.
        MobclickAgent.onPageStart("SearchResultActivity");
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("SearchResultActivity");
        super.onPause();
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();

        // Applies the status bar setup to the placeholder view looked up in initData.
        StatusBarUtil.of(statusBarView).apply();
    }

    @Override
    protected void initViews() {
        // The presenter field is only assigned through setPresenter, and it must be set before
        // initData asks for filters and results.
        new SearchPresenterImpl(this);
        Intent intent = getIntent();
        // EventBus registration needs at least one @Subscribe method on this class, which office
        // provides; onDestroy unregisters.
        EventBus.getDefault().register(this);
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            keyword = bundle.getString("key");
            currentTab = bundle.getInt("currentTab");
        }
        tabTitleGroups = new ArrayList<>();
        tabTitleGroups.add(jobTabTitles);
        tabTitleGroups.add(majorTabTitles);
        tabTitleGroups.add(companyTabTitles);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initData() {
        statusBarView = findViewById(R.id.status_bar);
        recyclerView = (RecyclerViewWithFooter) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SearchResultAdapter();
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, R.drawable.item_recycler_divider));
        recyclerView.setAdapter(adapter);
        loadingView = findViewById(R.id.ll_loading);
        saveButton = findViewById(R.id.btn_save);
        saveText = findViewById(R.id.tv_save);
        errorView = findViewById(R.id.ll_error);
        tabView = (CustomTabView) findViewById(R.id.tabView);
        searchParams = new SearchParams();
        // resetSearch runs before the indicator is built, so the first request for the starting
        // category goes out here. With currentTab -1 nothing is sent, because no case of
        // requestSearch's switch matches.
        resetSearch();
        indicator = (MagicIndicator) findViewById(R.id.indicator);
        searchEdit = (EditText) findViewById(R.id.et_search);
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
        }
        // The switchTab call inside initIndicator returns at once, as the position equals
        // currentTab, so it does not issue a second request.
        initIndicator();
        showGuide();
        // Filter options come back later through showFilters; the updateFilterView call below only
        // builds filters if they already arrived.
        presenter.getFilterParams();
        updateSaveButton();
        updateFilterView();
    }

    private HighLight highLight;

    private void showGuide() {
        // The save-search guide is only shown for the first few visits
        int guideCount = PrefsUtil.getInt("guideUpload", 1);
        // The stored count starts at 1 and is raised on each call that gets past this check, so
        // the guide is set up for stored values 1, 2 and 3 and skipped from 4 on: three visits in
        // all.
        if (guideCount > 3) {
            return;
        }
        // Keeps the soft keyboard hidden while the guide is up over the search screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The highlight is added only in the layout callback, after views are laid out, because
        // the bubble is placed below btn_save's position; a click removes it.
        highLight = new HighLight(this)
                .intercept(true)
                .setOnLayoutCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        highLight.addHighLight(R.id.btn_save, R.layout.info_search_save_down,
                                new zhy.com.highlight.position.OnBottomPosCallback(20.0F), new zhy.com.highlight.shape.CircleLightShape());
                        highLight.show();
                    }
                })
                .setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        highLight.remove();
                    }
                });
        PrefsUtil.putInt("guideUpload", guideCount + 1);
    }

    /**
     * Restarts from page 1 with the current searchParams: a new empty list goes to the adapter so
     * old rows vanish, the loading view shows and the request goes out. Filter values in
     * searchParams are kept; only switchTab clears them. The load-more listener is installed again
     * on each call and routes footer retries to loadMore.
     */
    private void resetSearch() {
        searchParams.setKeyword(keyword);
        searchParams.setPage_size(pageSize);
        items = new ArrayList<>();
        adapter.setItems(items);
        page = 1;
        showLoading();
        requestSearch();
        recyclerView.setOnLoadMoreListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadMore();
            }
        });
    }

    /**
     * Page, page_size, keyword and sort are always put, even when null or empty. List filters are
     * added only when non-empty, as a fastjson JSON array string: cities ["a","b"] become the text
     * ["a","b"]. Jobs add job_tags and industry_ids, companies add company_types, majors send only
     * the shared fields. A tab outside 0 to 2 sends nothing.
     */
    private void requestSearch() {
        searchParams.setKeyword(keyword);
        searchParams.setPage(page);
        Map<String, Object> map = new HashMap<>();
        map.put("page", searchParams.getPage());
        map.put("page_size", searchParams.getPage_size());
        map.put("keyword", searchParams.getKeyword());
        map.put("sort", searchParams.getSort());

        List<String> citys = searchParams.getCitys();
        if (citys != null && citys.size() > 0) {
            map.put("citys", JSONObject.toJSONString(citys));
        }

        List<String> edus = searchParams.getEdus();
        if (edus != null && edus.size() > 0) {
            map.put("edus", JSONObject.toJSONString(edus));
        }

        List<String> company_tags = searchParams.getCompany_tags();
        if (company_tags != null && company_tags.size() > 0) {
            map.put("company_tags", JSONObject.toJSONString(company_tags));
        }

        switch (currentTab) {
            case 0://职位
                List<String> job_tags = searchParams.getJob_tags();
                if (job_tags != null && job_tags.size() > 0) {
                    map.put("job_tags", JSONObject.toJSONString(job_tags));
                }

                List<String> industry_ids = searchParams.getIndustry_ids();
                if (industry_ids != null && industry_ids.size() > 0) {
                    map.put("industry_ids", JSONObject.toJSONString(industry_ids));
                }
                presenter.searchJobs(map);
                break;
            case 1:
                presenter.searchMajors(map);
                break;
            case 2:
                List<String> company_types = searchParams.getCompany_types();
                if (company_types != null && company_types.size() > 0) {
                    map.put("company_types", JSONObject.toJSONString(company_types));
                }
                presenter.searchCompanies(map);
                break;
            default:
                break;
        }
    }

    /**
     * Example: after page 1, a first trigger sets loading and requests page 2; further triggers
     * return here until appendResults clears the flag.
     */
    private void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        page++;
        requestSearch();
    }

    /**
     * One title per category; tapping a title switches the category and then tells the helper to
     * move the indicator to it without smooth scrolling.
     */
    private void initIndicator() {
        FragmentContainerHelper helper = new FragmentContainerHelper();
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setShowBottomLine(true);
        // Adjust mode spreads the three titles across the indicator's width.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categoryTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setNormalColor(Color.parseColor("#585858"));
                titleView.setSelectedColor(ColorUtils.getColor(R.color.major_blue));
                titleView.setText(categoryTitles[position]);
                titleView.setTextSize(14);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchTab(position);
                        helper.handlePageSelected(position, false);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline sits 1 dp off the bottom, is exactly 15 dp wide and 3 dp tall,
                // with 3 dp rounded corners.
                float lineHeight = UIUtil.dip2px(context, 1D);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(lineHeight);
                indicator.setLineWidth(UIUtil.dip2px(context, 15D));
                indicator.setLineHeight(UIUtil.dip2px(context, 3D));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3D));
                indicator.setColors(Color.parseColor("#09C5D5"));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        helper.attachMagicIndicator(indicator);

        // Only marks the starting title; switchTab does nothing here because currentTab already
        // equals the position.
        switchTab(currentTab);
        helper.handlePageSelected(currentTab);
    }

    /**
     * Ignores a tap on the current category. Otherwise drops all filter values with a new
     * SearchParams, then shows that category's filters and save button and restarts at page 1.
     * currentTab must be set first, since updateFilterView, updateSaveButton and resetSearch all
     * branch on it.
     */
    private void switchTab(int position) {

        if (position == currentTab) {
            return;
        }
        searchParams = new SearchParams();
        currentTab = position;
        updateFilterView();
        updateSaveButton();
        resetSearch();
    }

    /**
     * Picks the filter set by currentTab; nothing is shown until filter options arrive, nor for
     * -1.
     */
    private void updateFilterView() {
        if (filterContent == null) {
            return;
        }

        switch (currentTab) {
            case 0://职位
                initJobFilters();
                break;
            case 1:
                initMajorFilters();
                break;
            case 2:
                initCompanyFilters();
                break;
            default:
                break;
        }
    }

    /**
     * Views are built only on the first call for companies: sort, city, business field and company
     * tags. Each confirm writes the chosen ids into searchParams and restarts the search through
     * refreshSearch; each reset clears its own filter first.
     */
    private void initCompanyFilters() {
        if (companyFilters == null) {
            companyFilters = new ArrayList<>();

            CompanyParams company = filterContent.getCompany();
            SortFilterView sortFilterView = new SortFilterView(this);
            sortFilterView.showSorts("排序方式", company.getSort());
            sortFilterView.setOnFilterListener(new SortFilterView.OnFilterListener() {
                @Override
                public void onReset() {
                    // Sort resets to an empty string, not null, and requestSearch still sends the
                    // "sort" entry.
                    searchParams.setSort("");
                    refreshSearch();
                }

                @Override
                public void onConfirm(List<Sort> data) {
                    // Sort is single-valued: only the first selected id is used, and an empty
                    // selection changes nothing and sends no request.
                    if (data != null && data.size() > 0) {
                        searchParams.setSort(data.get(0).getId());
                        refreshSearch();
                    }
                }
            });
            companyFilters.add(sortFilterView);

            CityFilterView cityFilterView = new CityFilterView(this);
            cityFilterView.setDatas(company.getCitys());
            cityFilterView.setOnFilterListener(new CityFilterView.OnFilterListener() {
                @Override
                public void onReset() {
                    searchParams.setCitys(null);
                    refreshSearch();
                }

                @Override
                public void onConfirm(List<Sort> data) {
                    // Here confirm restarts even with nothing selected; the empty city list is
                    // then left out of the request by requestSearch.
                    List<String> list = new ArrayList<>(data.size());
                    for (Sort sort : data) {
                        list.add(sort.getId());
                    }
                    searchParams.setCitys(list);
                    refreshSearch();
                }
            });
            companyFilters.add(cityFilterView);
            SortFilterView eduFilterView = new SortFilterView(this);
            eduFilterView.showSorts("经营领域", company.getCompany_types());
            eduFilterView.setOnFilterListener(new SortFilterView.OnFilterListener() {
                @Override
                public void onReset() {
                    searchParams.setCompany_types(null);
                    refreshSearch();
                }

                @Override
                public void onConfirm(List<Sort> data) {
                    List<String> list = new ArrayList<>(data.size());
                    for (Sort sort : data) {
                        list.add(sort.getId());
                    }
                    searchParams.setCompany_types(list);
                    refreshSearch();
                }

            });
            companyFilters.add(eduFilterView);

            SortFilterView tagFilterView = new SortFilterView(this);
            tagFilterView.showSorts("公司标签", company.getCompany_tags());
            tagFilterView.setOnFilterListener(new SortFilterView.OnFilterListener() {
                @Override
                public void onReset() {
                    searchParams.setCompany_tags(null);
                    refreshSearch();
                }

                @Override
                public void onConfirm(List<Sort> data) {
                    List<String> list = new ArrayList<>(data.size());
                    for (Sort sort : data) {
                        list.add(sort.getId());
                    }
                    searchParams.setCompany_tags(list);
                    refreshSearch();
                }

            });
            companyFilters.add(tagFilterView);
        }
        tabView.setTabs(Arrays.asList(companyTabTitles), companyFilters);
    }

    /**
     * Job filters, five views matching jobTabTitles. Confirming city, education or company tags
     * with nothing selected is ignored and sends no request.
     */
    private void initJobFilters() {
        if (jobFilters == null) {
            jobFilters = new ArrayList<>();

            JobParams job = filterContent.getJob();
            SortFilterView sortFilterView = new SortFilterView(this);
            sortFilterView.showSorts("排序方式", job.getSort());
            sortFilterView.setOnFilterListener(new SortFilterView.OnFilterListener() {
                @Override
                public void onReset() {
                    searchParams.setSort("");
                    refreshSearch();
                }

                @Override
                public void onConfirm(List<Sort> data) {

                    if (data != null && data.size() > 0) {
                        searchParams.setSort(data.get(0).getId());
                        refreshSearch();
                    }
                }
            });
            jobFilters.add(sortFilterView);

            CityFilterView cityFilterView = new CityFilterView(this);
            cityFilterView.setDatas(job.getCitys());

            cityFilterView.setOnFilterListener(new CityFilterView.OnFilterListener() {
                @Override
                public void onReset() {
                    searchParams.setCitys(null);
                    refreshSearch();
                }

                @Override
                public void onConfirm(List<Sort> data) {
                    if (data != null && data.size() > 0) {
                        List<String> list = new ArrayList<>(data.size());
                        for (Sort sort : data) {
                            list.add(sort.getId());
                        }
                        searchParams.setCitys(list);
                        refreshSearch();
                    }
                }
            });
            jobFilters.add(cityFilterView);

            JobFilterView jobFilterView = new JobFilterView(this);
            jobFilterView.setDatas(job.getJob_tags());
            jobFilterView.setOnFilterListener(new JobFilterView.OnFilterListener() {
                @Override
                public void onReset() {
                    // One view fills both industry ids and job tags, so its reset clears both.
                    searchParams.setIndustry_ids(null);
                    searchParams.setJob_tags(null);
                    refreshSearch();
                }

                @Override
                public void onConfirm(List<String> type, List<Sort> job) {

                    // Industry ids are taken as given, even null or empty, while job tags are
                    // replaced only when some jobs are selected; confirming with only types keeps
                    // earlier job tags.
                    searchParams.setIndustry_ids(type);
                    if (job != null && job.size() > 0) {
                        List<String> list = new ArrayList<>(job.size());
                        for (Sort sort : job) {
                            list.add(sort.getId());
                        }
                        searchParams.setJob_tags(list);
                    }
                    refreshSearch();
                }
            });
            jobFilters.add(jobFilterView);

            SortFilterView eduFilterView = new SortFilterView(this);
            eduFilterView.showSorts("最低学历", job.getEdus());
            eduFilterView.setOnFilterListener(new SortFilterView.OnFilterListener() {
                @Override
                public void onReset() {
                    searchParams.setEdus(null);
                    refreshSearch();
                }

                @Override
                public void onConfirm(List<Sort> data) {
                    if (data != null && data.size() > 0) {
                        List<String> list = new ArrayList<>(data.size());
                        for (Sort sort : data) {
                            list.add(sort.getId());
                        }
                        searchParams.setEdus(list);
                        refreshSearch();
                    }

                }
            });
            jobFilters.add(eduFilterView);
            SortFilterView tagFilterView = new SortFilterView(this);
            tagFilterView.showSorts("公司标签", job.getCompany_tags());
            tagFilterView.setOnFilterListener(new SortFilterView.OnFilterListener() {
                @Override
                public void onReset() {
                    searchParams.setCompany_tags(null);
                    refreshSearch();
                }

                @Override
                public void onConfirm(List<Sort> data) {
                    if (data != null && data.size() > 0) {
                        List<String> list = new ArrayList<>(data.size());
                        for (Sort sort : data) {
                            list.add(sort.getId());
                        }
                        searchParams.setCompany_tags(list);
                        refreshSearch();
                    }
                }

            });
            jobFilters.add(tagFilterView);
        }
        tabView.setTabs(Arrays.asList(jobTabTitles), jobFilters);
    }

    /**
     * Shared by every filter callback: restarts from page 1 with the new filter values, then
     * closes the open popup.
     */
    private void refreshSearch() {
        resetSearch();
        tabView.dismissPopup();
    }

    /**
     * Major filters, four views with no category filter, matching the fields requestSearch sends
     * for majors.
     */
    private void initMajorFilters() {
        if (majorFilters == null) {
            majorFilters = new ArrayList<>();

            MajorParams major = filterContent.getMajor();
            SortFilterView sortFilterView = new SortFilterView(this);
            sortFilterView.showSorts("排序方式", major.getSort());
            sortFilterView.setOnFilterListener(new SortFilterView.OnFilterListener() {
                @Override
                public void onReset() {
                    searchParams.setSort("");
                    refreshSearch();
                }

                @Override
                public void onConfirm(List<Sort> data) {
                    if (data != null && data.size() > 0) {
                        searchParams.setSort(data.get(0).getId());
                        refreshSearch();
                    }
                }
            });

            majorFilters.add(sortFilterView);

            CityFilterView cityFilterView = new CityFilterView(this);
            cityFilterView.setDatas(major.getCitys());
            cityFilterView.setOnFilterListener(new CityFilterView.OnFilterListener() {
                @Override
                public void onReset() {
                    searchParams.setCitys(null);
                    refreshSearch();
                }

                @Override
                public void onConfirm(List<Sort> data) {
                    if (data != null && data.size() > 0) {
                        List<String> list = new ArrayList<>(data.size());
                        for (Sort sort : data) {
                            list.add(sort.getId());
                        }
                        searchParams.setCitys(list);
                        refreshSearch();
                    }
                }
            });
            majorFilters.add(cityFilterView);

            SortFilterView eduFilterView = new SortFilterView(this);
            eduFilterView.showSorts("最低学历", major.getEdus());
            eduFilterView.setOnFilterListener(new SortFilterView.OnFilterListener() {
                @Override
                public void onReset() {
                    searchParams.setEdus(null);
                    refreshSearch();
                }

                @Override
                public void onConfirm(List<Sort> data) {
                    if (data != null && data.size() > 0) {
                        List<String> list = new ArrayList<>(data.size());
                        for (Sort sort : data) {
                            list.add(sort.getId());
                        }
                        searchParams.setEdus(list);
                        refreshSearch();
                    }

                }
            });
            majorFilters.add(eduFilterView);

            SortFilterView tagFilterView = new SortFilterView(this);
            tagFilterView.showSorts("公司标签", major.getCompany_tags());
            tagFilterView.setOnFilterListener(new SortFilterView.OnFilterListener() {
                @Override
                public void onReset() {
                    // Unlike the other tag resets, this one reloads only when tags were actually
                    // set.
                    if (searchParams.getCompany_tags() != null
                            && searchParams.getCompany_tags().size() > 0) {
                        searchParams.setCompany_tags(null);
                        refreshSearch();
                    }
                }

                @Override
                public void onConfirm(List<Sort> data) {
                    if (data != null && data.size() > 0) {
                        List<String> list = new ArrayList<>(data.size());
                        for (Sort sort : data) {
                            list.add(sort.getId());
                        }
                        searchParams.setCompany_tags(list);
                        refreshSearch();
                    }
                }
            });
            majorFilters.add(tagFilterView);
        }
        tabView.setTabs(Arrays.asList(majorTabTitles), majorFilters);
    }

    /**
     * The save button is visible and clickable only for jobs and for no category (-1); the label's
     * selected state follows it.
     */
    private void updateSaveButton() {
        switch (currentTab) {
            case 0:
                saveButton.setVisibility(View.VISIBLE);
                saveButton.setClickable(true);
                saveText.setSelected(true);
                break;
            case 1:
                saveButton.setVisibility(View.GONE);
                saveButton.setClickable(false);
                saveText.setSelected(false);
                break;
            case 2:
                saveButton.setClickable(false);
                saveButton.setVisibility(View.GONE);
                saveText.setSelected(false);
                break;
            default:
                saveButton.setVisibility(View.VISIBLE);
                saveButton.setClickable(true);
                saveText.setSelected(true);
                break;
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initListeners() {
        // Each click stream keeps only the first click per 400 ms, so a double tap opens one
        // screen or sends one save.
        RxView.clicks(findViewById(R.id.tv_cancel)).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Cancel opens the main screen rather than finishing this activity.
                startActivity(MainActivity.createIntent(SearchResultActivity.this));
            }
        });

        RxView.clicks(searchEdit).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Tapping the search field reopens the search page with the current keyword, using
                // fade animations.
                startActivity(SearchActivity.newIntent(SearchResultActivity.this, keyword));
                overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
            }
        });
        RxView.clicks(saveButton).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // When logged out, showToast gets the not_login text, which also makes it open the
                // login screen.
                if (UserManager.getInstance().isLogin()) {
                    saveSearch();
                } else {
                    showToast(ColorUtils.getString(R.string.not_login));
                }
            }
        });
    }

    /**
     * The saved type follows the category and falls back to "job"; the filter JSON carries only
     * the keyword, not the selected filters.
     */
    private void saveSearch() {
        String type;
        switch (currentTab) {
            case 1:
                type = "major";
                break;
            case 2:
                type = "company";
                break;
            case 0:
                type = "job";
                break;
            default:
                type = "job";
                break;
        }
        OfficeFilterBean.Filter filter = new OfficeFilterBean.Filter();
        filter.setKeyword(keyword);
        presenter.postAction(type, keyword, JSONObject.toJSONString(filter));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back opens the main screen and does not finish this activity.
        startActivity(MainActivity.createIntent(this));
    }

    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the error view only when no rows are loaded; with rows present it changes nothing.
     */
    @Override
    public void hideLoading() {
        if (null != items && items.size() <= 0) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToast(String tip) {
        // Any tip equal to the not_login string also opens login, so callers reach login by
        // passing that string.
        ToastUtils.show(tip);
        String notLogin = ColorUtils.getString(R.string.not_login);
        if (notLogin.equals(tip)) {
            CompanyNavigator.openLogin(this);
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading dialog, error view and loading view; appendResults calls it after every
     * page.
     */
    @Override
    public void showEmpty() {
        hideLoadingDialog();
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Null content on page 1 shows the category's empty picture with the hint; on a later page it
     * only ends paging. loading is cleared on both paths so loadMore works again.
     */
    @Override
    public void appendResults(SearchResultBean.Content content) {
        if (content == null) {
            if (page == 1) {
                switch (currentTab) {
                    case 0:
                        recyclerView.setEmpty(buildEmptyHint(), R.drawable.bg_search_job_empty);
                        break;
                    case 1:
                        recyclerView.setEmpty(buildEmptyHint(), R.drawable.bg_search_major_empty);
                        break;
                    case 2:
                        recyclerView.setEmpty(buildEmptyHint(), R.drawable.bg_search_company_empty);
                        break;
                    default:
                        break;
                }
            } else {
                recyclerView.setNoMore();
            }
            loading = false;
            showEmpty();
            return;
        }
        bindResults(content);
        loading = false;
        showEmpty();
    }

    @Override
    public void showPostSuccess() {
        ToastUtils.show("保存成功");
        // Posts the change for all subscribers; this activity's own office handler does nothing
        // with it.
        EventBus.getDefault().post(new OfficeChangeEvent());
    }

    @Override
    public void showFilters(FilterParamsBean.Content content) {
        this.filterContent = content;
        updateFilterView();
    }

    /**
     * Empty on purpose of registration: it gives this class the subscriber method EventBus
     * requires.
     */
    @Subscribe
    public void office(OfficeChangeEvent event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Appends a page and sets the footer: with a page size of 20, 20 rows call setLoadMore and 13
     * rows call setNoMore. Missing or empty data shows the empty state on page 1 and ends paging
     * later. The default branch serves jobs and any value other than 1 or 2.
     */
    private void bindResults(SearchResultBean.Content content) {
        switch (currentTab) {
            default:
                JobBean job = content.getJob();
                if (job != null) {
                    List<JobBean.Data> data = job.getData();
                    if (data != null && data.size() > 0) {
                        items.addAll(data);
                        // The same list is handed over again after addAll so the adapter shows the
                        // new rows.
                        adapter.setItems(items);
                        if (data.size() < this.pageSize) {
                            recyclerView.setNoMore();
                        } else {
                            recyclerView.setLoadMore();
                        }
                    } else {
                        if (page == 1) {
                            recyclerView.setEmpty(buildEmptyHint(), R.drawable.bg_search_job_empty);
                        } else {
                            recyclerView.setNoMore();
                        }
                    }
                } else {
                    if (page == 1) {
                        recyclerView.setEmpty(buildEmptyHint(), R.drawable.bg_search_job_empty);
                    } else {
                        recyclerView.setNoMore();
                    }
                }
                break;
            case 1:
                MajorBean major = content.getMajor();
                if (major != null) {
                    List<MajorBean.Data> data = major.getData();
                    if (data != null && data.size() > 0) {
                        items.addAll(data);
                        adapter.setItems(items);
                        if (data.size() < this.pageSize) {
                            recyclerView.setNoMore();
                        } else {
                            recyclerView.setLoadMore();
                        }
                    } else {
                        if (page == 1) {
                            recyclerView.setEmpty(buildEmptyHint(), R.drawable.bg_search_major_empty);
                        } else {
                            recyclerView.setNoMore();
                        }
                    }
                } else {
                    if (page == 1) {
                        recyclerView.setEmpty(buildEmptyHint(), R.drawable.bg_search_major_empty);
                    } else {
                        recyclerView.setNoMore();
                    }
                }
                break;
            case 2:
                CompanySearchBean company = content.getCompany();
                if (company != null) {
                    List<CompanySearchBean.Data> data = company.getData();
                    if (data != null && data.size() > 0) {
                        items.addAll(data);
                        adapter.setItems(items);
                        if (data.size() < this.pageSize) {
                            recyclerView.setNoMore();
                        } else {
                            recyclerView.setLoadMore();
                        }
                    } else {
                        if (page == 1) {
                            recyclerView.setEmpty(buildEmptyHint(), R.drawable.bg_search_company_empty);
                        } else {
                            recyclerView.setNoMore();
                        }
                    }
                } else {
                    if (page == 1) {
                        recyclerView.setEmpty(buildEmptyHint(), R.drawable.bg_search_company_empty);
                    } else {
                        recyclerView.setNoMore();
                    }
                }
                break;
        }
    }

    /**
     * Builds the "nothing found related to keyword" hint with the keyword coloured; keyword must
     * be non-null, since its length is read. Example: the prefix is 9 characters, so keyword
     * "java" gets the span 9 to 13, and the trailing space, "相关的" and the category noun follow
     * outside it.
     */
    CharSequence buildEmptyHint() {
        String beginning = "抱歉，没有找到与 ";

        SpannableStringBuilder builder = new SpannableStringBuilder(beginning);
        int start = beginning.length();
        int end = keyword.length() + beginning.length();
        builder.append(keyword + " ");
        builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.major_orange)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("相关的");
        switch (currentTab) {
            default:
                builder.append("职位");
                break;
            case 1:
                builder.append("专业");
                break;
            case 2:
                builder.append("公司");
                break;
        }
        return builder;
    }

    @Override
    public Context getContext() {
        // Hands the activity itself to callers needing a Context, such as the presenter.
        return this;
    }
}
