/*
 * Shows the talks the user follows in two tabs: tab 0 asks for upcoming talks in ascending order
 * and tab 1 for past ones in descending order. Pages from the presenter are flattened into items,
 * a single list of date-title strings each followed by that date's talk entries. The adapter
 * renders this list, and removeItem edits it in place. Reaching the footer asks for the next page
 * with the same request map, and a failed page rolls the page number back. Unfollowing a talk
 * sends a delete, then drops the row and posts a FavoriteEvent on EventBus.
 */
package com.melnolia.offerbar.function.calendar.focus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.calendar.adapter.CalendarFocusAdapter;
import com.melnolia.offerbar.function.calendar.dao.CalendarFocusBean;
import com.melnolia.offerbar.function.favorite.FavoriteEvent;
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

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CalendarFocusTalkActivity extends BaseActivity implements CalendarFocusContract.CalendarFocusView {

    private MagicIndicator indicator;
    private CalendarFocusContract.CalendarFocusPresenter presenter;
    private RecyclerViewWithFooter recyclerView;
    private CalendarFocusAdapter adapter;
    /**
     * Flat list shown by the adapter: a date-title String followed by that date's Item entries,
     * repeated. A fresh tab always starts with a title, so every entry sits at index 1 or later.
     */
    private List<Object> items;
    /**
     * Set while a load-more request is out and cleared when a page arrives or the request fails,
     * so loadMore does not ask for the next page twice.
     */
    private boolean loading;
    private final int pageSize = Constants.PAGE_SIZE;

    private final String TAG = "CalendarFocusTalkActivity";
    private List<String> dayTitles;
    /**
     * One map is reused for every request of a tab. loadMore changes only page, so sort and
     * time_line stay as switchTab set them.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private int page = 1;
    /**
     * Starts at -1 so that the first switchTab(0) is not skipped as a repeat of the current tab.
     */
    private int currentTab = -1;
    private View loadingView;
    private View closeButton;
    /**
     * Date of the last group appended. A next page that starts with this date continues that group
     * instead of adding a second title; switchTab resets it to null.
     */
    private String lastDate;
    private View statusBarView;

    @Override
    public void setPresenter(CalendarFocusContract.CalendarFocusPresenter presenter) {
        // This is the only place presenter is assigned; CalendarFocusPresenterImpl.attachView
        // calls it with itself.
        bindPresenter(presenter);
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, CalendarFocusTalkActivity.class);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.statusBarView(statusBarView).statusBarColor(R.color.white).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_focus;
    }

    @Override
    protected void initViews() {
        // The instance is not kept here; its attachView passes it back through setPresenter, which
        // stores it in presenter.
        new CalendarFocusPresenterImpl(this);
        EventBus.getDefault().register(this);

        items = new ArrayList<>();
        dayTitles = new ArrayList<>();
        dayTitles.add("未来");
        dayTitles.add("过去");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        // Uses items, dayTitles and presenter from initViews, so it must run after initViews.
        statusBarView = findViewById(R.id.v_status_bar);
        indicator = findViewById(R.id.indicator);
        loadingView = findViewById(R.id.ll_loading);
        closeButton = findViewById(R.id.btn_close);
        initRecycler();
        // loadingView is looked up above because switchTab shows it before starting the first
        // request.
        switchTab(0);
        initIndicator();
        ((TextView) findViewById(R.id.tv_title)).setText("宣讲日程");
    }

    /**
     * Merges one page into items and picks the footer state. An empty page 1 means nothing is
     * followed, and an empty later page means the end was reached.
     */
    private void appendData(@NonNull CalendarFocusBean.Content.Info info) {
        int size = info.getData().size();
        if (size <= 0) {
            if (page == 1) {
                adapter.clearItems();
                recyclerView.setEmptyView("还没有关注宣讲", R.drawable.bg_talk_empty);
            } else {
                recyclerView.setNoMore();
            }
            loading = false;
            return;
        }
        // count tallies the date titles added, so the items added minus count gives the number of
        // talk entries this page brought.
        int count = 0;
        int start = 1;
        int baseCount = items.size();
        CalendarFocusBean.Content.Info.Data firstData = info.getData().get(0);
        // When the page opens with the same date as lastDate, that group's items are appended
        // under the date title already shown, and the loop starts at index 1.
        if (firstData.getDate().equals(lastDate)) {
            items.addAll(firstData.getList());
        } else {
            start = 0;
        }

        for (int i = start; i < info.getData().size(); i++) {
            count++;
            CalendarFocusBean.Content.Info.Data data = info.getData().get(i);
            if (i == info.getData().size() - 1) lastDate = data.getDate();
            items.add(data.getDate());
            items.addAll(data.getList());
        }
        // Example with a page size of 10: items holds 12 rows before the page arrives. The page's
        // first group continues lastDate with 3 entries, and a second group brings 7. That gives
        // 12 + 3 + 1 + 7 = 23 rows and count 1, so 23 - 12 - 1 = 10 entries. That is not fewer
        // than the page size, so the footer offers more.
        int currentCount = items.size() - baseCount - count;
        LogUtils.d("--current count: " + currentCount);
        if (currentCount < pageSize) {
            recyclerView.setNoMore();
        } else {
            recyclerView.setLoadMore();
        }
        adapter.setItems(items);
    }

    @Override
    public void onInfoLoaded(CalendarFocusBean.Content.Info datas) {
        appendData(datas);
        // Cleared after appendData so the next loadMore can go out; showEmpty then hides both
        // loading indicators.
        loading = false;
        showEmpty();
    }

    /**
     * page is raised before the request. If the request fails, hideLoading lowers it again so the
     * same page is asked for next time.
     */
    public void loadMore() {
        if (loading) return;
        loading = true;
        page++;
        requestParams.put("page", String.valueOf(page));
        presenter.loadFocusList(requestParams);
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new CalendarFocusAdapter();
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(getString(R.string.talk_empty), R.drawable.bg_talk_empty);
        recyclerView.setOnLoadMoreListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadMore();
            }
        });
        recyclerView.setEmptyView("还没有关注宣讲", R.drawable.bg_talk_empty);
    }


    //删除数据
    private void removeItem(int position) {
        // Drops the entry at position from items, along with its date title when it was the only
        // entry under that title. With [D1, a, D2, b], removing b at 3, the last row, also removes
        // D2 and leaves [D1, a]. Removing a at 1 finds titles on both sides and leaves [D2, b].
        StringBuilder builder = new StringBuilder();
        // TYPE_TITLE is treated as a date header here.
        int preType = adapter.getItemViewType(position - 1);
        // The builder only collects text for the log line below and has no effect on what is
        // removed.
        builder.append("-pretype: " + preType);
        builder.append("\n");
        // The last entry is removed, and its date title with it when it was the only one under it.
        if (position == items.size() - 1) {
            builder.append("lastOne delete ");
            builder.append("\n");
            items.remove(position);
            if (preType == CalendarFocusAdapter.TYPE_TITLE) items.remove(position - 1);
        } else {
            int nextType = adapter.getItemViewType(position + 1);
            builder.append("-nextType:  " + nextType);
            builder.append("\n");
            if (preType == CalendarFocusAdapter.TYPE_TITLE && nextType == CalendarFocusAdapter.TYPE_TITLE) {
                builder.append("--前后都是title ,删除自身及tile");
                builder.append("\n");
                // position is removed before position - 1 so the title's index stays valid. In the
                // other order, the second remove would take the row after the entry.
                items.remove(position);
                items.remove(position - 1);
            } else {
                // The next row is another entry under the same title, so the title stays.
                items.remove(position);
            }
        }
        LogUtils.d(builder);
        adapter.setItems(items);
    }

    /**
     * Builds a two-title tab bar from dayTitles, with no underline indicator because getIndicator
     * returns null, and a divider drawable between titles. A tap moves the selection through
     * indicatorHelper and loads that tab through switchTab, which does nothing for the tab already
     * shown.
     */
    private void initIndicator() {
        final net.lucode.hackware.magicindicator.FragmentContainerHelper indicatorHelper = new net.lucode.hackware.magicindicator.FragmentContainerHelper();
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setShowBottomLine(false);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return dayTitles == null ? 0 : dayTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context, true);
                simplePagerTitleView.setText(dayTitles.get(index));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(ColorUtils.getColor(R.color.text_normal_color));
                simplePagerTitleView.setSelectedColor(ColorUtils.getColor(R.color.major_blue));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        indicatorHelper.handlePageSelected(index, false);
                        switchTab(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                return null;
            }

        });
        indicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        //间隔
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(this, 6.0));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.indicator_calendar_result_line));

        indicatorHelper.attachMagicIndicator(indicator);
    }

    /**
     * Starts a tab from scratch: items and lastDate are cleared, and page goes back to 1 before
     * the first request. Tab 0 asks for time_line after in ascending order; any other tab asks for
     * before in descending order.
     */
    private void switchTab(int tab) {
        if (tab == currentTab) return;
        currentTab = tab;
        items.clear();
        lastDate = null;
        if (tab == 0) {  //未来
            page = 1;
            requestParams.put("page", String.valueOf(page));
            requestParams.put("page_size", String.valueOf(pageSize));
            requestParams.put("sort", "asc");
            requestParams.put("time_line", "after");
        } else {   //过去
            page = 1;
            requestParams.put("page", String.valueOf(page));
            requestParams.put("page_size", String.valueOf(pageSize));
            requestParams.put("sort", "desc");
            requestParams.put("time_line", "before");
        }
        loadingView.setVisibility(View.VISIBLE);
        presenter.loadFocusList(requestParams);
    }


    @Override
    public void onDeleteSuccess(int position) {
        // showEmpty hides the loading that onFocusClicked showed before the row is removed. The
        // FavoriteEvent posted by toastAndNotify also reaches this activity's own onFavorite.
        showEmpty();
        removeItem(position);
        toastAndNotify(ColorUtils.getString(R.string.del_success));
    }

    public void bindPresenter(CalendarFocusContract.CalendarFocusPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideLoading() {
        // A next page that failed keeps the rows shown, and reaching the footer asks for that
        // page again.
        if (loading) {
            loading = false;
            // Example: page 3 fails, page drops back to 2, and the next loadMore asks for page 3
            // again.
            page--;
            recyclerView.setLoadMore();
            showEmpty();
            return;
        }
        // A failed first page, or no login, empties the list and shows the empty view.
        adapter.clearItems();
        recyclerView.setEmptyView(getString(R.string.talk_empty), R.drawable.bg_talk_empty);
        showEmpty();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
        // Matching the not_login text opens the login screen as well as showing the toast; any
        // other message is only shown.
        if (ColorUtils.getString(R.string.not_login).equals(msg)) {
            CompanyNavigator.toLogin(this);
        }
    }

    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void showEmpty() {
        hideLoadingDialog();
        loadingView.setVisibility(View.GONE);
    }

    private void toastAndNotify(String msg) {
        ToastUtils.show(msg);
        EventBus.getDefault().post(new FavoriteEvent());
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initListeners() {
        // onFocusClicked casts the row to Item, so it only works for entry rows, never for a date
        // title. The position it sends is the one that onDeleteSuccess later removes.
        adapter.setListener(new CalendarFocusAdapter.FocusListener() {
            @Override
            public void onFocusClicked(int position) {
                LogUtils.d(items.get(position));
                // Without a login no request is sent, and showToast then opens the login screen.
                if (UserManager.getInstance().isLogin()) {
                    showLoading();
                    presenter.deleteFocus(position,
                            ((CalendarFocusBean.Content.Info.Item) items.get(position)).getCompany_career_talk_id());
                } else {
                    showToast(ColorUtils.getString(R.string.not_login));
                }
            }

            @Override
            public void onItemClicked(int position) {

            }
        });
        recyclerView.setOnLoadMoreListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadMore();
            }
        });
        // throttleFirst passes the first tap and drops any others within the next 400 ms, so
        // finish runs once per burst of taps.
        RxView.clicks(closeButton).throttleFirst(400, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
    }


    @Override
    public void onResume() {
        // Page start and end are reported to MobclickAgent under TAG while the screen is in front.
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Subscribe
    public void onFavorite(FavoriteEvent event) {
    }

}
