/*
 * Pages through either job reports or career-talk reports for one id, chosen by the type extra set
 * in newIntent. initViews reads the extras, creates the presenter and builds the request params.
 * initData then picks the matching adapter and asks the presenter for page 1. Reaching the list
 * footer raises page and asks again. onJobLoaded and onTalkLoaded append groups to one shared
 * items list, join a group that was split across pages, and set the footer to end or load-more.
 * For talks, focus taps go through the presenter and return as onTalkFocused or onTalkUnfocused,
 * which update the row in place.
 */
package com.melnolia.offerbar.function.discovery.movement.sub;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.function.discovery.movement.MovementPresenter;
import com.melnolia.offerbar.function.discovery.movement.MovementContract.DetailView;
import com.melnolia.offerbar.function.discovery.movement.MovementContract.Presenter;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.utils.UserManager;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RecyclerViewWithFooter;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RetryListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements DetailView so the presenter can deliver pages, focus results, toasts and loading
 * state here.
 */
public class MovementJobActivity extends BaseActivity implements DetailView {
    /**
     * Values for the type extra. A missing extra falls back to TYPE_TALK.
     */
    public static final  int TYPE_TALK = 0;
    public static final  int TYPE_JOB  = 1;
    private static final String EXTRA_ID_KEY    = "id";
    private static final String EXTRA_TYPE_KEY  = "type";
    private static final String EXTRA_TITLE_KEY = "title";
    private final        int    pageSize        = Constants.PAGE_SIZE;
    private final        String tag             = "MovementJobActivity";
    private String                     id;
    private int                        type;
    /**
     * 1-based page number. It is raised before each next-page request and lowered again in
     * hideLoading if that request fails.
     */
    private int                        page    = 1;
    private String                     title;
    private RecyclerViewWithFooter     recyclerView;
    private DiscoveryMovementJobAdapter jobAdapter;
    private DiscoveryMovementTalkAdapter talkAdapter;
    private Presenter    presenter;
    private View         headerView;
    private TextView     titleView;
    /**
     * Request parameters reused for every page; after initViews only "page" changes.
     */
    private Map<String, Object> params;
    /**
     * Every row shown so far, headers included. After setItems the adapter holds this same list
     * object.
     */
    private List<Object>        items;
    /**
     * Id of the last group received, used to spot a group that continues on the next page. It is
     * null until the first non-empty page.
     */
    private String              lastId;
    /**
     * True only while a next-page request from loadNextTalkPage or loadNextJobPage is unanswered.
     * The first-page request does not set it.
     */
    private boolean             loading;

    @Override
    public void attachPresenter(Presenter presenter) {
        setPresenter(presenter);
    }

    /**
     * Any type value other than TYPE_JOB is treated as talks.
     */
    public static Intent newIntent(Context context, int type, String id, String title) {
        Intent intent = new Intent(context, MovementJobActivity.class);
        intent.putExtra(EXTRA_TYPE_KEY, type);
        intent.putExtra(EXTRA_ID_KEY, id);
        intent.putExtra(EXTRA_TITLE_KEY, title);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movement;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        type = intent.getIntExtra(EXTRA_TYPE_KEY, TYPE_TALK);
        id   = intent.getStringExtra(EXTRA_ID_KEY);
        title = intent.getStringExtra(EXTRA_TITLE_KEY);

        items = new ArrayList<>();
        // the presenter hands itself back through attachPresenter
        new MovementPresenter(this);
        // "er_id" carries the id from the intent. Page starts at 1 and page_size at
        // Constants.PAGE_SIZE.
        params = new HashMap<>();
        params.put("er_id", id);
        params.put("page", page);
        params.put("page_size", pageSize);
    }

    @Override
    protected void initData() {
        // Relies on the presenter and params created in initViews.
        headerView = findViewById(R.id.header);
        recyclerView = (RecyclerViewWithFooter)findViewById(R.id.recycler);
        titleView = (TextView)findViewById(R.id.top_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);

        // Only the adapter for this type is created, and only its first page is requested.
        if (type == TYPE_JOB) {
            jobAdapter = new DiscoveryMovementJobAdapter(this);
            recyclerView.setAdapter(jobAdapter);
            presenter.loadJobReports(params);
        } else {
            talkAdapter = new DiscoveryMovementTalkAdapter(this);
            recyclerView.setAdapter(talkAdapter);
            presenter.loadTalkReports(params);

            talkAdapter.setClickListener(new DiscoveryMovementTalkAdapter.OnFocusClickListener() {
                @Override
                public void onFocusClick(int position, MovementTalkBean.Content.Item.Data data,
                        ImageView imageView) {
                    // A logged-in user gets a blocking loading indicator and a focus or unfocus
                    // request, chosen by the current state. Anyone else gets a not-logged-in toast
                    // and is sent to login.
                    if (UserManager.getInstance().isLogin()) {
                        showLoading(true);
                        if (data.isFocus()) {
                            presenter.unfocusTalk(data, imageView, data.getCompany_career_talk_id());
                        } else {
                            presenter.focusTalk(data, imageView, data.getCompany_career_talk_id());
                        }
                    } else {
                        ToastUtils.show(ColorUtils.getString(R.string.not_login));
                        CompanyNavigator.openLogin(MovementJobActivity.this);
                    }
                }
            });
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        // The footer shows its loading state while the first page is fetched.
        recyclerView.setLoading();
        // The footer's retry callback also serves as the load-more trigger and asks for the next
        // page of whichever kind this screen shows.
        recyclerView.setOnLoadMoreListener(new RetryListener() {
            @Override
            public void onRetry() {
                if (type == TYPE_JOB) {
                    loadNextJobPage();
                } else {
                    loadNextTalkPage();
                }
            }
        });
    }

    /**
     * The loading flag blocks overlapping requests. It is cleared when a page arrives, and by
     * hideLoading when the request fails.
     */
    private void loadNextTalkPage() {
        if (loading) return;
        loading = true;
        page++;
        params.put("page", page);
        presenter.loadTalkReports(params);
    }

    /**
     * Same as loadNextTalkPage, guarded by the same flag.
     */
    private void loadNextJobPage() {
        if (loading) return;
        loading = true;
        page++;
        params.put("page", page);
        presenter.loadJobReports(params);
    }

    @Override
    protected void initListeners() {
        // The back button finishes the screen, throttled to one click per 400 ms.
        RxView.clicks(findViewById(R.id.iv_back)).throttleFirst(400,
                TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object v) throws Exception {
                finish();
            }
        });

    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // White status bar with a dark font, padded for the header view found in initData.
        statusBar.statusBarColor(R.color.white)
                .statusBarDarkFont(true, .2f)
                .titleBar(headerView)
                .init();
    }

    @Override
    public void onResume() {
        // Page start and end are reported to Umeng analytics under the tag name.
        MobclickAgent.onPageStart(tag);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(tag);
        super.onPause();
    }
    @Override
    public void onTalkFocused(MovementTalkBean.Content.Item.Data data, ImageView imageView) {
        talkAdapter.setFocused(data, imageView);
        showEmpty();
    }

    @Override
    public void onTalkUnfocused(MovementTalkBean.Content.Item.Data data, ImageView imageView) {
        talkAdapter.setUnfocused(data, imageView);
        showEmpty();
    }

    @Override
    public void onJobLoaded(MovementJobBean.Content content) {
        showJobs(content);
        showEmpty();
    }

    @Override
    public void onTalkLoaded(MovementTalkBean.Content content) {
        showTalks(content);
        showEmpty();
    }

    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }



    private void showTalks(MovementTalkBean.Content content) {
        List<MovementTalkBean.Content.Item> data = content.getData();
        int count = data.size();
        int oldCount;
        int currentCount;
        // An empty first page clears the list and shows the empty view. An empty later page only
        // marks the end.
        if (count <= 0) {
            if (page == 1) {
                items = new ArrayList<>();
                talkAdapter.clearItems();
                recyclerView.setEmpty("----没有数据----", R.drawable.bg_job_empty);
            } else {
                recyclerView.setEnd();
            }
            loading = false;
        } else {
            oldCount = items.size();
            int start = 0;
            // the first group may continue the last group of the previous page
            MovementTalkBean.Content.Item item0 = data.get(0);
            // Example: page 1 ends with group "g7", so lastId is "g7". If page 2 also starts with
            // "g7", its talks are appended right after the existing rows with no new header, and
            // the loop starts at index 1.
            if (item0.getId().equals(lastId)) {
                start = 1;
                items.addAll(item0.getData());
            }
            // Counts the headers added on this page so they can be left out of the row count.
            int titleCount = 0;
            for (int i = start; i < count; i++) {
                titleCount += 1;
                MovementTalkBean.Content.Item item = data.get(i);
                if (i == count - 1) {
                    lastId = item.getId();
                }
                items.add(new TalkTitleBean(item.getId(), item.getProvince(), item.getSchool(),
                        item.getCount()));
                items.addAll(item.getData());
            }
            // Example: oldCount 40, two new headers and 18 talks bring items to 60, so
            // currentCount = 60 − 40 − 2 = 18. A count below pageSize is treated as the last page.
            currentCount = items.size() - oldCount - titleCount;
            LogUtils.d("--current count: " + currentCount);
            if (currentCount < pageSize) {
                recyclerView.setEnd();
            } else {
                recyclerView.setLoadMore();
            }
            // The same list object is passed each time; setItems only triggers a full redraw.
            talkAdapter.setItems(items);
            loading = false;
        }
    }

    /**
     * Same paging as showTalks, except that groups are identified by their Filter's id and the
     * Filter itself is the header row.
     */
    private void showJobs(@NonNull MovementJobBean.Content content) {
        List<MovementJobBean.Content.Item> data = content.getData();
        int count = data.size();
        int oldCount;
        int currentCount;
        if (count <= 0) {
            if (page == 1) {
                items = new ArrayList<>();
                jobAdapter.clearItems();
                recyclerView.setEmpty("----没有数据----", R.drawable.bg_job_empty);
            } else {
                recyclerView.setEnd();
            }
            loading = false;
        } else {
            oldCount = items.size();
            int start = 0;
            // the first group may continue the last group of the previous page
            MovementJobBean.Content.Item item0 = data.get(0);
            // Continuation check: a first group whose filter id equals lastId adds its jobs
            // without a new header.
            if (item0.getFilter().getId().equals(lastId)) {
                start = 1;
                items.addAll(item0.getData());
            }
            int titleCount = 0;
            for (int i = start; i < count; i++) {
                titleCount += 1;
                MovementJobBean.Content.Item item = data.get(i);
                MovementJobBean.Content.Item.Filter filter = item.getFilter();
                if (i == count - 1) {
                    lastId = filter.getId();
                }
                items.add(filter);
                items.addAll(item.getData());
            }
            currentCount = items.size() - oldCount - titleCount;
            LogUtils.d("--current count: " + currentCount);
            if (currentCount < pageSize) {
                recyclerView.setEnd();
            } else {
                recyclerView.setLoadMore();
            }
            jobAdapter.setItems(items);
            loading = false;
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void hideLoading() {
        // A next page that failed is asked for again when the footer is reached.
        if (loading) {
            loading = false;
            page--;
            recyclerView.setLoadMore();
        }
        hideLoadingDialog();
    }

    @Override
    public void showEmpty() {
        // Only closes the dialog; the list's own empty state is set in showTalks and showJobs.
        hideLoadingDialog();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
