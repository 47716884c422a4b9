/*
 * Shows the user's favorited jobs as a paged list in which date titles (Strings) and job Items
 * share one flat items list. initViews builds the presenter, which hands itself back through
 * attachPresenter, and requestData then asks it for page 1. Each successful page comes back
 * through showFavoritePage into renderInfo, which appends date groups and tells the footer whether
 * more pages exist. Reaching the footer calls loadMore for the next page, and a failed request is
 * rolled back in hideLoading. A delete stores the row's Item under its position, asks the
 * presenter to unfollow, and onUnfollowed removes that Item once the server confirms.
 */
package com.melnolia.offerbar.function.favorite.job;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.dao.PageBean;
import com.melnolia.offerbar.function.favorite.FavoriteContract;
import com.melnolia.offerbar.function.favorite.FavoriteEvent;
import com.melnolia.offerbar.function.favorite.FavoriteItemListener;
import com.melnolia.offerbar.function.favorite.adapter.JobFavoriteAdapter;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen listing favorited jobs grouped by date. It implements FavoriteContract.Presenter but
 * takes the view role: FavoriteJobPresenter calls showFavoritePage and onUnfollowed on it.
 */
public class FavoriteJobActivity extends BaseActivity implements FavoriteContract.Presenter {
    /**
     * Flat adapter data: a String entry is a date title and a FavoriteJobBean.Content.Info.Item
     * entry is a job. renderInfo and removeItem change it, then hand it to the adapter with
     * setItems.
     */
    private List<Object> items;
    /**
     * One map reused for every page request: requestData fills all four keys, while loadMore
     * overwrites only "page", so sort and time_line carry over.
     */
    private Map<String, Object> params;
    /**
     * Rows whose unfollow request is in flight, keyed by the position passed to the presenter.
     */
    private final Map<Integer, Object> pendingUnfollows = new HashMap<>();
    private FavoriteContract.View2 presenter;
    private JobFavoriteAdapter adapter;
    private RecyclerViewWithFooter recyclerView;
    private View loadingView;
    /**
     * Date of the last group appended. renderInfo uses it to merge a next page's first group into
     * the current one. It is null before the first page and after removeItem drops a trailing
     * title.
     */
    private String lastDate;
    private final String tag = "FavoriteJobActivity";
    /**
     * Page size sent to the server, and also the threshold below which renderInfo decides that no
     * more pages exist.
     */
    private final int pageSize = Constants.PAGE_SIZE;
    /**
     * One-based page number. loadMore raises it before each next-page request, and hideLoading
     * lowers it again when that request fails.
     */
    private int page = 1;
    /**
     * True while a next-page request is in flight, so repeated footer callbacks send only one
     * request.
     */
    private boolean loadingMore = false;

    @Override
    public void attachPresenter(FavoriteContract.View2 presenter) {
        setPresenter(presenter);
    }


    public static Intent createIntent(Context context) {
        return new Intent(context, FavoriteJobActivity.class);
    }

    @Override
    public void onResume() {
        // Analytics page timing starts here and ends in onPause under the same tag, so each
        // visible period is counted once.
        MobclickAgent.onPageStart(tag);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(tag);
        super.onPause();
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.titleBar(findViewById(R.id.toolbar)).statusBarColor(R.color.white).init();

    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_one)).setText("收藏职位");
        recyclerView = (RecyclerViewWithFooter) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        adapter = new JobFavoriteAdapter();
        recyclerView.setAdapter(adapter);
        loadingView = findViewById(R.id.ll_loading);
        recyclerView.setEmptyView("还没有收藏的职位哦~", R.drawable.bg_talk_empty);
        requestData();
    }

    @Override
    protected void initViews() {
        // Registers for FavoriteEvent, which is matched by the unregister in onDestroy. EventBus
        // rejects a register call for a class with no @Subscribe method, and onFavorite supplies
        // one.
        EventBus.getDefault().register(this);
        items = new ArrayList<>();
        //构造时通过attachPresenter回调设置presenter
        new FavoriteJobPresenter(this);
        params = new HashMap<>(5);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initListeners() {
        // throttleFirst lets only the first back tap in any 400 ms window reach finish.
        RxView.clicks(findViewById(R.id.back)).throttleFirst(400L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
        adapter.setListener(new FavoriteItemListener() {

            @Override
            public void onItemDelete(int position) {
                // The Item itself is kept, not just its index, because rows may shift before the
                // response arrives. A second delete at the same position before the first reply
                // replaces the stored Item.
                pendingUnfollows.put(position, items.get(position));
                // The cast requires the clicked row to be a job Item, not a date String.
                presenter.unfollow(((FavoriteJobBean.Content.Info.Item) items.get(position)).getCompany_job_id(), position);
            }

            @Override
            public void onItemClick(int position) {
                ToastUtils.show("跳转");
            }
        });
        // The footer's load-more callback, also used to retry, drives paging through loadMore.
        recyclerView.setOnLoadMoreListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadMore();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_focus_company;
    }

    private void loadMore() {
        if (loadingMore)
            return;
        loadingMore = true;
        page += 1;
        params.put("page", page);
        presenter.loadFavoritePage(params);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Worked example: with lastDate "D1" and a page of groups [D1 with 2 items, D2 with 3 items],
     * D1's 2 items are appended with no title and start becomes 1. The loop then adds the title D2
     * plus 3 items, so dataCount is 1, items grows by 6 and currentCount is 5. If pageSize is 10,
     * then 5 < 10 and the footer shows no more data.
     */
    private void renderInfo(@NonNull FavoriteJobBean.Content.Info info) {
        List<FavoriteJobBean.Content.Info.Data> list = info.getData();
        int size = list.size();
        // An empty page 1 resets the list to its empty view. An empty later page only ends paging.
        if (size <= 0) {
            if (page == 1) {
                adapter.clearItems();
                recyclerView.setEmptyView("还没有收藏的职位哦~", R.drawable.bg_talk_empty);
            } else {
                recyclerView.setNoMoreData();
            }
            loadingMore = false;
            return;
        }
        int previousSize = items.size();
        int start = 0;
        FavoriteJobBean.Content.Info.Data data = list.get(0);
        String date = data.getDate();
        //首组与上一页末组同一天时并入该组，不再添加日期标题
        if (date.equals(lastDate)) {
            items.addAll(data.getList());
            start = 1;
        }
        int groupSize = list.size();
        int dataCount = 0;
        for (int i = start; i < groupSize; i++) {
            dataCount++;
            FavoriteJobBean.Content.Info.Data group = list.get(i);
            // When the only group was merged, the loop does not run and lastDate keeps its value,
            // which already equals that group's date.
            if (i == (groupSize - 1)) {
                lastDate = group.getDate();
            }
            items.add(group.getDate());
            items.addAll(group.getList());
        }
        //计算本次收藏了多少条
        int currentCount = items.size() - previousSize - dataCount;
        LogUtils.d("--current count: " + currentCount);
        // A short page means the server has run out, so the footer stops offering more. A full
        // page re-arms load-more.
        if (currentCount < pageSize) {
            recyclerView.setNoMoreData();
        } else {
            recyclerView.loadMoreComplete();
        }
        adapter.setItems(items);
        loadingMore = false;
    }

    public void setPresenter(FavoriteContract.View2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showFavoritePage(PageBean data) {
        // The cast relies on the presenter passing a FavoriteJobBean.Content.Info.
        FavoriteJobBean.Content.Info info = (FavoriteJobBean.Content.Info) data;
        renderInfo(info);
        loadingMore = false;
        // showEmpty only hides the loading overlay. The empty view itself is managed by the
        // recycler view.
        showEmpty();
    }

    @Override
    public void onUnfollowed(int position) {
        LogUtils.d("取消成功");
        // Map.remove clears the pending entry and returns the stored Item. indexOf then finds the
        // Item wherever it has moved, and gives -1 if it is already gone, in which case nothing is
        // removed.
        int index = items.indexOf(pendingUnfollows.remove(position));
        if (index >= 0) {
            removeItem(index);
        }
        // Posted after every confirmed unfollow, so EventBus subscribers can react.
        EventBus.getDefault().post(new FavoriteEvent());
    }

    @Subscribe
    public void onFavorite(FavoriteEvent event) {
    }

    /**
     * Removes one job row and keeps date titles from being left with no items. With [D1, a, D2, b,
     * c]: removing a (index 1) also removes D1, because both neighbours are titles; removing b
     * (index 3) leaves D2, because c follows it; removing c (last) removes only c. View types are
     * read from the adapter before the list changes.
     */
    private void removeItem(int position) {
        int previousType = adapter.getItemViewType(position - 1);
        if (position == items.size() - 1) {
            items.remove(position);
            if (previousType == JobFavoriteAdapter.TYPE_TITLE) {
                // The item is removed first, so the title's index position - 1 is still correct.
                // Clearing lastDate makes the next page's first group get its own title.
                items.remove(position - 1);
                lastDate = null;
            }
        } else {
            int nextType = adapter.getItemViewType(position + 1);
            //类型0为日期标题
            if (previousType == JobFavoriteAdapter.TYPE_TITLE &&
                    nextType == JobFavoriteAdapter.TYPE_TITLE) {
                items.remove(position);
                items.remove(position - 1);
            } else {
                items.remove(position);
            }
        }
        adapter.setItems(items);
        // A full refresh is used because one or two rows may have gone.
        adapter.notifyDataSetChanged();
    }

    private void requestData() {
        // Shows the full-screen loading overlay. It is hidden by showEmpty on success or by
        // hideLoading on failure.
        showLoading();
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        params.put("sort", "desc");
        params.put("time_line", "before");
        presenter.loadFavoritePage(params);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // A next page that failed is asked for again when the footer is reached.
        if (loadingMore) {
            // Example: a request for page 3 fails, page drops back to 2, and the next footer
            // callback asks for page 3 again. A failed first page leaves page at 1 and only hides
            // the overlay.
            loadingMore = false;
            page--;
            recyclerView.setLoadMore();
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Unregisters so EventBus no longer holds this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
