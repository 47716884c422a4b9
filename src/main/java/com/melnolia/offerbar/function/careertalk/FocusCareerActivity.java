/*
 * Shows a paged list of followed career talks, with pull-to-refresh and scroll-to-load-more.
 * refresh and loadMore set loadMode and the lastId cursor, loadPage builds the last_id/start_time
 * query, and fetchRecords hands it to the presenter. The presenter answers through
 * onRecordsLoaded, showEmptyView, showLoadFail or toastError. Toggling focus on a row goes through
 * presenter.setFocus and comes back in updateRecord, which also posts a CalendarEvent on the
 * default EventBus.
 */
package com.melnolia.offerbar.function.careertalk;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.calendar.CalendarEvent;
import com.melnolia.offerbar.function.calendar.presenter.FocusCareerPresenter;
import com.melnolia.offerbar.function.calendar.view.FocusCareerView;
import com.melnolia.offerbar.function.calendar.model.FocusCareerBean;
import com.melnolia.offerbar.widget.RecyclerViewDivider;
import com.melnolia.offerbar.widget.recyclerviewrefresh.OnLoadMoreListener;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RecyclerViewWithFooter;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FocusCareerActivity extends com.melnolia.offerbar.base.ui.BaseActivity implements
        FocusCareerView{

    private RecyclerViewWithFooter recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View loadFailView, emptyView, backButton;
    private TextView titleText;
    private FocusCareerAdapter adapter;
    private FocusCareerPresenter presenter;
    private List<FocusCareerBean.FocusRecord> records;
    private String startTime;
    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private final String TAG = "FocusCareerActivity";
    // 100: refresh, 111: load more
    private int loadMode = 100;
    /**
     * "0" is the cursor for the first request. After each non-empty page it becomes the ct_id of
     * that page's last record; a refresh starts again from "0".
     */
    private String lastId = "0";

    @Override protected void onResume() {
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the instance stays subscribed for the
        // activity's whole life.
        EventBus.getDefault().register(this);
        // The presenter field is only assigned in setPresenter, so this constructor must call it
        // before refresh() at the end of onCreate uses presenter.
        new FocusCareerPresenter(this);
        // Fixed lower bound, sent as start_time with every page request.
        startTime = "2017-01-01 00:00:00";

        recyclerView = (RecyclerViewWithFooter) findViewById(R.id.recycler);
        loadFailView = findViewById(R.id.load_fail);
        emptyView = findViewById(R.id.load_empty);
        backButton = findViewById(R.id.titlebar_back);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        titleText.setText("关注宣讲");
        adapter = new FocusCareerAdapter(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, R.drawable.item_recycler_line_divider));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        // The refresh layout's own load-more stays off; paging is driven by the
        // RecyclerViewWithFooter listener that onRecordsLoaded sets.
        refreshLayout.setEnableLoadMore(false);
        adapter.setOnFocusChangeListener(new FocusCareerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(int position, FocusCareerBean.FocusRecord record) {
                // The dialog stays up until a reply arrives; updateRecord and toastError both hide
                // it.
                showLoading(true);
                presenter.setFocus(position, record);
            }
        });
        // throttleFirst drops further clicks within 300 ms of the first, so a double tap calls
        // finish() once.
        RxView.clicks(backButton).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_focus_career;
    }

    @Override
    public void setPresenter(FocusCareerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoadFail() {
        showLoadFailView();
    }

    public void loadMore() {
        loadMode = 111;
        loadPage();
    }
    public void refresh() {
        loadMode = 100;
        // Resetting the cursor makes the request start again from the first page.
        lastId = "0";
        loadPage();
    }

    private void loadPage() {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("last_id", lastId);
        queryMap.put("start_time", startTime);
        fetchRecords(queryMap);
    }

    @Override public void showEmptyView(){
        hideLoadingDialog();
        emptyView.setVisibility(View.VISIBLE);
        loadFailView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }

    public void showLoadFailView() {
        hideLoadingDialog();
        emptyView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
    }

    @Override public void toastError(String msg) {
        hideLoadingDialog();
        ToastUtils.show(msg);
    }

    @Override public void updateRecord(int position, FocusCareerBean.FocusRecord record) {
        adapter.updateRecord(position, record);
        hideLoadingDialog();
        EventBus.getDefault().post(new CalendarEvent(2, null));
    }

    /**
     * Parses the page, moves lastId to its last record's ct_id, and then either replaces the list
     * (refresh) or appends to it (load more). An empty or missing page ends load-more. On a
     * refresh, an empty page also switches to the empty view and hides the refresh layout.
     */
    @Override public void onRecordsLoaded(String jsonData) {
        Gson gson = new Gson();
        List<FocusCareerBean.FocusRecord> newData = gson.fromJson(jsonData, FocusCareerBean.class).getRecords();
        if (newData != null && newData.size() > 0) {
            emptyView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // Example: a page ending in a record with ct_id "42" makes the next loadMore send
            // last_id "42".
            lastId = newData.get(newData.size() - 1).getCt_id();
            if (loadMode == 100) {
                records = newData;
                adapter.setRecords(records);
                // Only a refresh calls finishRefresh, which stops the pull-to-refresh indicator.
                refreshLayout.finishRefresh();
            } else if (loadMode == 111) {
                // loadMore can only fire after a non-empty page has installed the listener below,
                // and the first such page arrives in refresh mode, which sets records.
                records.addAll(newData);
                adapter.setRecords(records);
            }
            // Set again after every non-empty page; the same loadMore callback is installed each
            // time.
            recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });
            hideLoadingDialog();
        } else {
            // Stops the footer's load-more state once a page comes back empty.
            recyclerView.endLoadMore();
            if (loadMode == 100) {
                showEmptyView();
            } else {
                hideLoadingDialog();
            }
        }
    }

    @Override
    public void fetchRecords(Map<String, String> queryMap) {
        showLoading(true);
        // onRecordsLoaded reads loadMode when the reply arrives, so a refresh or loadMore started
        // while a request is pending changes how that earlier reply is applied.
        presenter.loadRecords(queryMap, loadMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMainThread(CalendarEvent event) {
    }
}
