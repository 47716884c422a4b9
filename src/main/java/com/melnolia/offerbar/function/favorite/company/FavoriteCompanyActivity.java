/*
 * Shows the user's followed companies as a paged list of date headers and company rows, and lets
 * the user unfollow them. initViews has to run before initData, because requestFavorites uses the
 * parameter map and the presenter that initViews creates; that presenter's attachView hands itself
 * back through setPresenter. Each successful page passes through showFavoritePage into
 * handleResult, which flattens the dated groups into dataList and merges a group that continues
 * the last date shown. An unfollow stores the row and calls the presenter; on success,
 * onUnfollowed removes the row along with any header left empty and posts a FavoriteEvent on
 * EventBus.
 */
package com.melnolia.offerbar.function.favorite.company;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.dao.PageBean;
import com.melnolia.offerbar.function.favorite.FavoriteContract;
import com.melnolia.offerbar.function.favorite.FavoriteEvent;
import com.melnolia.offerbar.function.favorite.FavoriteItemListener;
import com.melnolia.offerbar.function.favorite.adapter.CompanyFavoriteAdapter;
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

public class FavoriteCompanyActivity extends BaseActivity implements FavoriteContract.Presenter {

    private final String TAG = "FavoriteCompanyActivity";

    /**
     * Runs the requests; it is set through setPresenter when the FavoriteCompanyPresenter built in
     * initViews attaches.
     */
    private FavoriteContract.View2 presenter;

    /**
     * Flat display list of date Strings and company items, grown page by page in handleResult and
     * handed whole to the adapter.
     */
    private List<Object> dataList;
    private CompanyFavoriteAdapter adapter;

    /**
     * One map reused for every request: page is overwritten per request, and the other keys keep
     * the values set in requestFavorites.
     */
    private Map<String, Object> params;

    /**
     * Rows whose unfollow request is in flight, keyed by the position passed to the presenter.
     */
    private final Map<Integer, Object> pendingUnfollows = new HashMap<>();

    private final int PAGE_SIZE = Constants.PAGE_SIZE;
    /**
     * Date of the last group added. A next page whose first group has this date appends its items
     * under the existing header; the value is reset to null when the last group's header is
     * removed.
     */
    private String lastDate;


    /**
     * Page last requested, starting at 1; loadNextPage raises it before each request, and
     * hideLoading lowers it again when that request fails.
     */
    private int page = 1;
    private boolean loading = false;


    private RecyclerViewWithFooter recyclerView;
    private View loadingView;

    @Override
    public void setPresenter(FavoriteContract.View2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_focus_company;
    }


    public static Intent createIntent(Context context) {
        return new Intent(context, FavoriteCompanyActivity.class);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.titleBar(findViewById(R.id.status_bar))
                .statusBarColor(R.color.white)
                .init();
    }

    @Override
    protected void initData() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("关注公司");
        recyclerView = (RecyclerViewWithFooter) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new CompanyFavoriteAdapter();
        loadingView = findViewById(R.id.ll_loading);
        recyclerView.setAdapter(adapter);

        recyclerView.setEmpty("还没有关注的公司哦~", R.drawable.bg_company_empty);
        requestFavorites();
    }

    /**
     * Asks for the current page with the fixed page size, descending sort and "before" time line,
     * showing the loading view first.
     */
    private void requestFavorites() {
        showLoading();
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        params.put("sort", "desc");
        params.put("time_line", "before");
        presenter.loadFavoritePage(params);
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        dataList = new ArrayList<>();
        new FavoriteCompanyPresenter(this);
        params = new HashMap<>(5);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initListeners() {

        RxView.clicks(findViewById(R.id.back))
                .throttleFirst(400, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        // Delete stores the item under its position before calling the presenter, so onUnfollowed
        // can find the item again in dataList even if rows shifted while the request was running.
        adapter.setListener(new FavoriteItemListener() {
            @Override
            public void onItemDelete(int position) {
                FavoriteCompanyBean.Content.Info.Item item = (FavoriteCompanyBean.Content.Info.Item)
                        dataList.get(position);
                pendingUnfollows.put(position, item);
                presenter.unfollow(item.getCompany_id(), position);
            }

            @Override
            public void onItemClick(int position) {
                LogUtils.d("跳转");
            }
        });

        // The footer's load-more callback asks for the next page.
        recyclerView.setOnLoadMoreListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadNextPage();
            }
        });

    }

    private void loadNextPage() {
        // Ignores load-more triggers while a request is in flight. handleResult clears the flag
        // again, and hideLoading when the request fails.
        if (loading) {
            return;
        }
        loading = true;
        page++;

        params.put("page", page);

        presenter.loadFavoritePage(params);

    }


    /**
     * Appends one page to dataList. An empty page shows the empty state on page 1 and marks the
     * end on later pages. Otherwise each date group adds its date String and then its items,
     * except that a first group dated lastDate only appends items under the header already shown.
     */
    private void handleResult(@NonNull final FavoriteCompanyBean.Content.Info info) {
        List<FavoriteCompanyBean.Content.Info.Data> list = info.getData();

        int count = list.size();
        if (count <= 0) {
            if (page == 1) {
                //页码为1连个数据都没有显示为空
                adapter.clearItems();
                recyclerView.setEmpty("还没有关注的公司哦~", R.drawable.bg_company_empty);
            } else {
                recyclerView.setEnd();
            }
            loading = false;
            return;
        }

        FavoriteCompanyBean.Content.Info.Data first = list.get(0);

        // addCount counts only the headers added, so subtracting it below leaves the number of
        // item rows this page added.
        int addCount = 0;
        int startIndex = 0;
        int beforeCount = dataList.size();
        //处理第一条进行过滤
        if (first.getDate().equals(lastDate)) {
            dataList.addAll(first.getList());
            startIndex = 1;
        }
        int size = list.size();
        for (int i = startIndex; i < size; i++) {
            addCount++;
            FavoriteCompanyBean.Content.Info.Data bean = list.get(i);
            // Only the last group's date is kept, because a following page can only continue that
            // group.
            if (i == size - 1) {
                lastDate = bean.getDate();
            }
            dataList.add(bean.getDate());
            dataList.addAll(bean.getList());
        }

        // For example, a merged first group of 3 items plus a new group of 4 adds 3 + 1 + 4 = 8
        // entries with addCount 1, giving 7 item rows.
        int currentCount = (dataList.size() - beforeCount - addCount);
        LogUtils.d("--current count: " + currentCount);
        // A page with fewer item rows than PAGE_SIZE is taken as the last page, and a full page
        // puts the footer back into loading for the next one.
        if(currentCount < PAGE_SIZE){
            // 未达到一页的数量
            recyclerView.setEnd();
        }else{
            recyclerView.setLoading();
        }
        // The whole accumulated list is passed each time, not just the rows added by this page.
        adapter.setItems(dataList);
        loading = false;
    }

    /**
     * Removes the row at position, plus its header when that header would be left with no items.
     * The last row in the list is removed together with its header when it is the only item under it.
     */
    private void removeItem(int position) {

        StringBuilder builder;
        builder = new StringBuilder();

        // The row above decides whether a header would be left empty: a header above the last row,
        // or a header both above and below the row, means the row is that header's only item.
        int preType = adapter.getItemViewType(position - 1);
        builder.append("-pretype: " + preType).append("\n");

        if (position == dataList.size() - 1) {
            //筛选出倒数第一条数据,直接删除
            builder.append("lastOne delete ").append("\n");
            dataList.remove(position);
            if (preType == CompanyFavoriteAdapter.TYPE_TITLE) {
                dataList.remove(position - 1);
                // The last group is gone, so a next page starting with that date gets a fresh
                // header.
                lastDate = null;
            }
        } else {
            int nextType = adapter.getItemViewType(position + 1);
            builder.append("-nextType:  " + nextType).append("\n");

            // Removing position before position - 1 keeps both indices valid. The
            // other order would shift the row down and then remove the next header instead.
            if (preType == CompanyFavoriteAdapter.TYPE_TITLE && nextType == CompanyFavoriteAdapter.TYPE_TITLE) {
                builder.append("--前后都是title ,删除自身及tile").append("\n");
                dataList.remove(position);        //不是最后一条,且前后均为title
                dataList.remove(position - 1);
            } else {
                // Any other neighbour means the header still has items, so only the row itself
                // goes.
                dataList.remove(position);
            }
        }

        LogUtils.d(builder);
        adapter.setItems(dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showFavoritePage(PageBean bean) {
        // hideLoading runs after handleResult has already cleared loading, so a successful page
        // keeps its page increment.
        handleResult((FavoriteCompanyBean.Content.Info) bean);
        hideLoading();
    }

    @Override
    public void onUnfollowed(int position) {
        LogUtils.d("取消成功");
        // The stored item finds the row, not the old position: for example, an item tapped at 5
        // that an earlier removal moved to 4 is found at 4, and indexOf gives -1 if the item is no
        // longer there. Removing the entry also drops it from the map.
        int index = dataList.indexOf(pendingUnfollows.remove(position));
        if (index >= 0) {
            removeItem(index);
        }
        // Subscribers to FavoriteEvent are notified after every successful unfollow, whether or
        // not a row was removed here.
        EventBus.getDefault().post(new FavoriteEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFavorite(FavoriteEvent event) {
    }


    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // A next page that failed is asked for again when the footer is reached.
        if (loading) {
            loading = false;
            // For example, a failed request for page 3 sets page back to 2, so the next load-more
            // asks for page 3 again.
            page--;
            recyclerView.setLoadMore();
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
    }
}
