/*
 * Shows the user's saved career talks as a paged list in which date-title Strings and talk Items
 * share one flat items list. initViews builds the presenter, which sets itself here through
 * attachPresenter, and requestData loads page 1 in ascending order. Successful pages go through
 * showFavoritePage into renderInfo, which appends date groups and sets the footer state. Footer
 * callbacks page forward through loadMore, while hideLoading undoes a failed page. A delete is
 * remembered by position and completed in onUnfollowed, which toasts, posts a FavoriteEvent and
 * removes the stored Item.
 */
package com.melnolia.offerbar.function.favorite.talk;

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
import com.melnolia.offerbar.function.favorite.adapter.FavoriteAdapter;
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

public class FavoriteTalkActivity extends BaseActivity implements FavoriteContract.Presenter {
    /**
     * String entries are date titles and FavoriteTalkBean.Content.Info.Item entries are talks. The
     * adapter receives this list through setData.
     */
    private List<Object> items;
    /**
     * Rows whose unfollow request is in flight, keyed by the position passed to the presenter.
     */
    private final Map<Integer, Object> pendingUnfollows = new HashMap<>();
    private FavoriteContract.View2 presenter;

    @Override
    public void attachPresenter(FavoriteContract.View2 presenter) {
        setPresenter(presenter);
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_focus_company;
    }

    private RecyclerViewWithFooter recyclerView;
    private FavoriteAdapter adapter;
    private final int pageSize = Constants.PAGE_SIZE;
    private int page = 1;
    /**
     * Created with the field, so requestData and loadMore share one map and loadMore changes only
     * the paging keys.
     */
    private Map<String, Object> params = new HashMap<>();
    private View loadingView;
    /**
     * Guards against overlapping next-page requests. It is cleared when a page renders or fails.
     */
    private boolean loadingMore;
    private final String tag = "FavoriteTalkActivity";
    /**
     * Date of the last group appended. It lets the next page merge a group that continues across
     * the page break.
     */
    private String lastDate;

    @Override
    public void onResume() {
        // Analytics timing for this screen, paired with onPageEnd in onPause under the same tag.
        MobclickAgent.onPageStart(tag);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(tag);
        super.onPause();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, FavoriteTalkActivity.class);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_one)).setText("宣讲日程");
        recyclerView = (RecyclerViewWithFooter) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        adapter = new FavoriteAdapter();
        recyclerView.setAdapter(adapter);
        // Set before the first request, so an empty first page already shows the empty view.
        recyclerView.setEmptyView("还没有添加宣讲的日程哦~", R.drawable.bg_talk_empty);
        loadingView = findViewById(R.id.ll_loading);
        requestData();
    }

    @Override
    protected void initViews() {
        //构造时通过attachPresenter回调设置presenter
        new FavoriteTalkPresenter(this);
        items = new ArrayList<>();
        // Paging restarts at 1 whenever the views are set up.
        page = 1;

    }

    private void requestData() {
        showLoading();
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        // Ascending order with time_line "after", unlike the job screen's descending "before".
        // loadMore keeps both keys.
        params.put("sort", "asc");
        params.put("time_line", "after");
        presenter.loadFavoritePage(params);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.titleBar(findViewById(R.id.toolbar)).statusBarColor(R.color.white).init();
    }

    @Override
    protected void initListeners() {
        // Only the first back tap in each 400 ms window reaches finish.
        RxView.clicks(findViewById(R.id.back)).throttleFirst(400L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        // The footer's load-more callback, also used as its retry, pages forward through loadMore.
        recyclerView.setOnLoadMoreListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadMore();
            }
        });
        adapter.setListener(new FavoriteItemListener() {

            @Override
            public void onItemDelete(int position) {
                pendingUnfollows.put(position, items.get(position));
                // The cast requires the row to be a talk Item. Its company_career_talk_id names
                // the talk to unfollow.
                presenter.unfollow(((FavoriteTalkBean.Content.Info.Item) items.get(position)).getCompany_career_talk_id(), position);
            }

            @Override
            public void onItemClick(int position) {
                ToastUtils.show("跳转");
            }
        });
    }

    /**
     * Drops one talk row and any date title left with no items. The builder records which branch
     * ran for a single debug log. With [D1, t1, D2, t2], removing t2 (last, after title D2)
     * removes D2 too and clears lastDate; removing t1 (between two titles) removes t1 and then D1.
     */
    private void removeItem(int position) {
        StringBuilder builder=new StringBuilder();
        int previousType = adapter.getItemViewType(position - 1);
        builder.append("-pretype: "+previousType);
        builder.append("\n");
        if (position == items.size() - 1) {
            builder.append("lastOne delete ");
            builder.append("\n");
            items.remove(position);
            if (previousType == FavoriteAdapter.TYPE_TITLE) {
                // Removing the item first keeps the title at position - 1.
                items.remove(position - 1);
                lastDate = null;
            }
        } else {
            int nextType = adapter.getItemViewType(position + 1);
            builder.append("-nextType:  "+nextType);
            builder.append("\n");
            //类型0为日期标题
            if (previousType == FavoriteAdapter.TYPE_TITLE &&
                    nextType == FavoriteAdapter.TYPE_TITLE) {
                builder.append("--前后都是title ,删除自身及tile");
                builder.append("\n");
                items.remove(position);
                items.remove(position - 1);
            } else {
                items.remove(position);
            }
        }
        LogUtils.d(builder);
        // setData hands the edited list to the adapter for redrawing.
        adapter.setData(items);
    }

    public void loadMore() {
        if (loadingMore)
            return;
        loadingMore = true;
        page += 1;
        params.put("page", page);
        // page_size is written again on each next-page request alongside the new page number.
        params.put("page_size",pageSize);
        presenter.loadFavoritePage(params);
    }

    /**
     * Worked example: lastDate is "D1" and the page holds [D1 with 1 talk, D2 with 2 talks, D3
     * with 4 talks]. D1's talk is merged with no title, and the loop adds two titles and six
     * talks. items grows by 9, dataCount is 2 and currentCount is 7, so with a pageSize of 20 the
     * footer reports no more data.
     */
    private void renderInfo(@NonNull FavoriteTalkBean.Content.Info info) {
        List<FavoriteTalkBean.Content.Info.Data> list = info.getData();
        int size = list.size();
        // With no groups, page 1 shows the empty view, while a later page simply ends paging.
        if (size <= 0) {
            if (page == 1) {
                adapter.clear();
                recyclerView.setEmptyView("还没有添加宣讲的日程哦~", R.drawable.bg_talk_empty);
            } else {
                recyclerView.setNoMoreData();
            }
            loadingMore = false;
            return;
        }
        int previousSize = items.size();
        int start = 0;
        FavoriteTalkBean.Content.Info.Data data = list.get(0);
        //首组与上一页末组同一天时并入该组，不再添加日期标题
        if (data.getDate().equals(lastDate)) {
            items.addAll(data.getList());
            start = 1;
        }
        int groupSize = list.size();
        int dataCount = 0;
        for (int i = start; i < groupSize; i++) {
            dataCount++;
            FavoriteTalkBean.Content.Info.Data group = list.get(i);
            // lastDate moves to the last group's date only when the loop runs. A lone merged group
            // already has that date.
            if (i == (groupSize - 1)) {
                lastDate = group.getDate();
            }
            items.add(group.getDate());
            items.addAll(group.getList());
        }
        //计算本次收藏了多少条
        int currentCount = items.size() - previousSize - dataCount;
        LogUtils.d("--current count: " + currentCount);
        // Fewer talks than pageSize marks the end of the list. A full page re-arms load-more.
        if (currentCount < pageSize) {
            recyclerView.setNoMoreData();
        } else {
            recyclerView.loadMoreComplete();
        }
        adapter.setData(items);
        loadingMore = false;
    }


    public void setPresenter(FavoriteContract.View2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showFavoritePage(PageBean data) {

        // The cast relies on FavoriteTalkPresenter passing a FavoriteTalkBean.Content.Info.
        FavoriteTalkBean.Content.Info info = (FavoriteTalkBean.Content.Info) data;
        renderInfo(info);
        loadingMore = false;
        showEmpty();
    }

    @Override
    public void onUnfollowed(int position) {
        showCancelResult("取消成功");
        // Map.remove clears the pending entry and returns its Item. A result of -1 means the Item
        // is no longer listed, and nothing is removed.
        int index = items.indexOf(pendingUnfollows.remove(position));
        if (index >= 0) {
            removeItem(index);
        }
    }

    @Subscribe
    public void onFavorite(FavoriteEvent event) {
    }


    /**
     * Hides the loading overlay, shows the message as a toast, and posts a FavoriteEvent for
     * EventBus subscribers.
     */
    private void showCancelResult(String s) {
        showEmpty();
        ToastUtils.show(s);
        EventBus.getDefault().post(new FavoriteEvent());
    }

    @Override
    public void showLoading() {

        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // A next page that failed is asked for again when the footer is reached.
        if (loadingMore) {
            loadingMore = false;
            // Example: a failed request for page 2 sets page back to 1, so the next footer
            // callback asks for page 2 again.
            page--;
            recyclerView.setLoadMore();
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        // Only hides the loading overlay. The empty view is handled by the recycler view.
        loadingView.setVisibility(View.GONE);
    }
}
