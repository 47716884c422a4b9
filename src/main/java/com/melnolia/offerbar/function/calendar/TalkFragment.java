/*
 * Shows a month calendar of career talks, with the selected day's talks in a paged list below, and
 * acts as the display side for TalkPresenterImpl. Picking a day or confirming a school filter
 * rebuilds requestParams from page 1 and asks the presenter for talks. Reaching the footer asks
 * for the next page, and showTalks then either replaces or appends rows and decides whether more
 * pages exist. Month changes and FavoriteEvents both re-request the day marks. Focus toggles go
 * through the presenter; their success callbacks update the row, hide the loading indicators and
 * post a FavoriteEvent that this fragment also receives.
 */
package com.melnolia.offerbar.function.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseFragment;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.calendar.adapter.CalendarDayAdapter;
import com.melnolia.offerbar.function.calendar.dao.CalendarDayBean;
import com.melnolia.offerbar.function.calendar.dao.SchoolFilterBean;
import com.melnolia.offerbar.function.calendar.dao.TalkCalendarBean;
import com.melnolia.offerbar.function.calendar.focus.CalendarFocusTalkActivity;
import com.melnolia.offerbar.function.calendar.view.EmptyFooterHolder;
import com.melnolia.offerbar.function.calendar.view.LoadMoreFooterHolder;
import com.melnolia.offerbar.function.calendar.view.SchoolFilterView;
import com.melnolia.offerbar.function.favorite.FavoriteEvent;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.utils.UserManager;
import com.melnolia.offerbar.widget.RecyclerViewDivider;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RecyclerViewWithFooter;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RetryListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.necer.ncalendar.calendar.NCalendar;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.LocalDate;

public class TalkFragment extends BaseFragment implements TalkContract.TalkPresenter {

    private View statusBarView, filterPanel, loadingView;
    private View leftButton, rightButton;
    private Context context;
    private TextView dateText;
    private NCalendar calendarView;
    private RecyclerViewWithFooter recyclerView;
    private CalendarDayAdapter talkAdapter;
    private List<CalendarDayBean.Content.Data> talkList;
    private TalkContract.TalkView presenter;

    /**
     * Reused across reloads and next-page requests; the day, page, page_size and optional
     * school_ids keys persist, so a next-page request keeps the last day and filter.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    private SchoolFilterView filterView;
    private SimpleDateFormat monthFormat;
    /**
     * currentMonth is in yyyy-M form and is compared to detect a month switch; currentDay holds
     * the bracketed yyyyMMdd string sent as the day parameter.
     */
    private String currentMonth, currentDay;
    private final int pageSize = Constants.PAGE_SIZE;
    /**
     * One-based page index; while it is 1, showTalks replaces the list instead of appending to it.
     */
    private int currentPage = 1;
    /**
     * Set while a next-page request is in flight so the load-more listener does not fire again;
     * showTalks clears it.
     */
    private boolean loadingMore;
    /**
     * null or empty means no school filter, and school_ids is then left out of the request.
     */
    private List<String> selectedSchoolIds;
    private List<SchoolFilterBean> schoolList;
    private final String pageName = "TalkFragment";



    /**
     * Called from TalkPresenterImpl.attachView; this is the only path that fills presenter.
     */
    @Override
    public void attachPresenter(TalkContract.TalkView presenter) {
        setPresenter(presenter);
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(pageName);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(pageName);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Matches the register in initViews, so events stop reaching a fragment whose views are
        // gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_talk;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.statusBarView(statusBarView).statusBarDarkFont(true, 0.2F).statusBarColor(R.color.white).init();
    }

    @Override
    protected void initViews() {
        // The instance is not kept here; it reaches this fragment's presenter field only by
        // calling attachPresenter.
        new TalkPresenterImpl(this);
        EventBus.getDefault().register(this);

        // The month has no zero padding, so March formats with a month part of 3, the same form
        // onCalendarChanged builds; this keeps the month equality check meaningful.
        monthFormat = new SimpleDateFormat("yyyy-M");
    }

    @Override
    protected void initData() {
        context = activity;
        statusBarView = rootView.findViewById(R.id.v_statusbar);

        this.dateText = (TextView) rootView.findViewById(R.id.tv_date);
        this.leftButton = rootView.findViewById(R.id.btn_left);
        this.rightButton = rootView.findViewById(R.id.btn_right);
        this.calendarView = (NCalendar) rootView.findViewById(R.id.ncalendar);
        // The loading overlay and the list live inside the calendar view's own layout, so they are
        // looked up there.
        loadingView = this.calendarView.findViewById(R.id.ll_loading);
        recyclerView = (RecyclerViewWithFooter) calendarView.findViewById(R.id.recycler);
        initRecycler();

        // Seeds the current month so the first month marks can load; loadTalkDate needs presenter
        // to be attached by this point.
        this.currentMonth = monthFormat.format(new Date());
        loadTalkDate();
        initFilter();
    }

    void initFilter() {
        this.filterPanel = this.rootView.findViewById(R.id.v_popu);
        this.filterView = filterPanel.findViewById(R.id.school_filter);
        String json = null;
        try {
            json = ColorUtils.readStream(this.context.getAssets().open("school.json"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The asset is parsed only when no list is held yet; later calls reuse the parsed list.
        if(schoolList == null)
            schoolList = JSON.parseObject(json, new TypeReference<List<SchoolFilterBean>>(){});
        this.filterView.setDatas(this.schoolList);

        filterView.setOnFilterListener(new SchoolFilterView.FilterListener() {
            @Override
            public void onReset() {
                // Reset only clears the selection; the list is reloaded only on confirm.
                selectedSchoolIds = null;
            }

            @Override
            public void onConfirm(List<String> schoolIds) {
                selectedSchoolIds = schoolIds;
                setFilterVisible(false);
                reloadTalks();
            }
        });
    }

    private void reloadTalks(){
        // Any reload restarts paging, so showTalks will replace the list rather than append to it.
        currentPage = 1;

        requestParams.put("day", currentDay);
        requestParams.put("page", String.valueOf(currentPage));
        requestParams.put("page_size", String.valueOf(pageSize));

        // The ids go as one JSON array string; with none selected the key is removed, so a
        // previous filter does not linger in the reused map.
        if(selectedSchoolIds != null && selectedSchoolIds.size() > 0){
            requestParams.put("school_ids", JSONObject.toJSONString(selectedSchoolIds));
        }else {
            if(requestParams.containsKey("school_ids"))
                requestParams.remove("school_ids");
        }

        // The request is sent before the overlay is shown; showEmpty, reached from showTalks or
        // hideLoading, hides it again.
        presenter.loadTalks(requestParams);
        showLoading();
        recyclerView.setOnLoadMoreListener(new RetryListener() {
            @Override
            public void onRetry() {
                // Skips while a page request is pending, so repeated footer triggers cannot
                // advance the page twice.
                if(!loadingMore){
                    loadNextPage();
                }
            }
        });
        // Returns to the top because the list is about to be replaced.
        recyclerView.scrollToPosition(0);
    }

    private void loadTalkDate(){
        presenter.loadCalendarMarks(currentMonth);
    }

    private void initRecycler(){
        LoadMoreFooterHolder footer = new LoadMoreFooterHolder(false);
        recyclerView.setFootItem(footer);
        // The adapter gets the stored hasFocusTis flag, which defaults to true when it was never
        // saved.
        talkAdapter  = new CalendarDayAdapter(getActivity(), PrefsUtil.getBoolean("hasFocusTis", true));
        recyclerView.setAdapter(talkAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setEmptyItem(new EmptyFooterHolder());
        recyclerView.setEmptyContent("当天没有宣讲", R.drawable.bg_talk_empty);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0,R.drawable.item_recycler_divider));

        // The footer buttons move the calendar to the previous page, to today, or to the next
        // page.
        footer.setListener(new LoadMoreFooterHolder.FooterActionListener() {
            @Override
            public void onLeftClick() {
                calendarView.toLastPager();
            }

            @Override
            public void onCenterClick() {
                calendarView.toToday();
            }

            @Override
            public void onRightClick() {
                calendarView.toNextPager();
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initListeners() {
        calendarView.setOnCalendarChangedListener(new com.necer.ncalendar.listener.OnCalendarChangedListener() {
            @Override
            public void onCalendarChanged(LocalDate date) {
                dateText.setText(date.toString());
                // The month key uses the same yyyy-M pattern as monthFormat; the marks are fetched
                // again only when it differs.
                String month = date.toString("yyyy-M");
                if(!currentMonth.equals(month)){
                    currentMonth = month;
                    loadTalkDate();
                }
                currentDay = date.toString("yyyyMMdd");
                // The day is wrapped in square brackets, so a day whose yyyyMMdd form is d is sent
                // as [d].
                currentDay = "["+currentDay+"]";
                LogUtils.d(currentMonth+"  day: "+currentDay);

                // Every day change reloads from page 1, even within the same month.
                reloadTalks();
            }
        });

        // throttleFirst drops further taps within 400 ms of the first, so a double tap cannot
        // toggle the panel twice.
        RxView.clicks(leftButton).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object value) throws Exception {
                if(filterPanel.getVisibility() == View.GONE){
                    setFilterVisible(true);

                    // Tapping the background behind the filter closes it; this listener is set
                    // again each time the panel opens.
                    filterPanel.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setFilterVisible(false);
                        }
                    });
                }else {
                    setFilterVisible(false);
                }
            }
        });

        RxView.clicks(rightButton).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object value) throws Exception {
                setFilterVisible(false);

                // Without a login, showToast with the not_login text also opens the login screen.
                if(!UserManager.getInstance().isLogin()){
                    showToast(ColorUtils.getString(R.string.not_login));
                    return;
                }
                startActivity(CalendarFocusTalkActivity.newIntent(getActivity()));
            }
        });

        talkAdapter.setListener(new CalendarDayAdapter.DayFocusListener() {
            @Override
            public void onFocusClicked(int pos, CalendarDayBean.Content.Data day, ImageView iv) {
                if(UserManager.getInstance().isLogin()){
                    // The loading dialog shown here is dismissed by showEmpty when the focus
                    // result or a toast arrives.
                    showLoading(true);
                    // The row's current isFocus state picks the call: a focused row is unfocused,
                    // any other row is focused.
                    if(day.isFocus()){
                        presenter.unfocusTalk(day, iv, day.getCompany_career_talk_id());
                    }else {
                        presenter.focusTalk(day, iv, day.getCompany_career_talk_id());
                    }
                }else {
                    showToast(ColorUtils.getString(R.string.not_login));
                }
            }
        });
    }

    private void loadNextPage(){
        // Marks a request as in flight and advances the page; the day and filter already in
        // requestParams are reused.
        loadingMore = true;
        currentPage++;

        requestParams.put("page", String.valueOf(currentPage));
        requestParams.put("page_size", String.valueOf(pageSize));

        presenter.loadTalks(requestParams);
    }

    public void setFilterVisible(boolean visible){
        filterPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        filterPanel.setAnimation(AnimationUtils.loadAnimation(getContext(),
                visible ? R.anim.filter_top_in : R.anim.filter_top_out));

        // The window is slightly dimmed while the filter is open and restored to full opacity when
        // it closes; context must be the hosting Activity for the cast.
        if(visible){
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 0.96f;
            ((Activity) context).getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    @Override
    public void showCalendarMarks(TalkCalendarBean.Content content) {
        LogUtils.d(content.getCareer()+"-----Interest:  "+content.getInterest());
        // Career days go to setPoint and interest days go to setFocus on the calendar.
        calendarView.setPoint(content.getCareer());
        calendarView.setFocus(content.getInterest());
    }

    public boolean isFilterVisible(){
        // Returns false before initFilter has found the panel.
        if(filterPanel == null)
            return false;
        return filterPanel.getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public void showTalks(CalendarDayBean.Content content) {
        // Missing content counts as no data: on page 1 the list is emptied and the empty view
        // shown, while on later pages paging simply stops.
        if(content == null){
            if(currentPage == 1){
                talkList = new ArrayList<>();
                talkAdapter.setDays(talkList);
                recyclerView.showEmptyView();
            }else {
                recyclerView.setNoMoreData();
            }
            // Cleared on every path so the next load-more can fire.
            loadingMore = false;
            return;
        }

        List<CalendarDayBean.Content.Data> list = content.getData();
        if(list != null && list.size() > 0){
            // Page 1 replaces the list and later pages append to it.
            if(currentPage == 1)
                talkList = list;
            else
                talkList.addAll(list);

            // A short page ends paging; a full page of pageSize items keeps load-more on, since
            // another page may follow.
            if(list.size() < pageSize)
                recyclerView.setNoMoreData();
            else
                recyclerView.setCanLoadMore();

        }else{
            // An empty page 1 shows the empty view; an empty later page only stops paging.
            if(currentPage == 1){
                talkList = new ArrayList<>();
                recyclerView.showEmptyView();
            }else{
                recyclerView.setNoMoreData();
            }
        }
        talkAdapter.setDays(talkList);
        loadingMore = false;
        showEmpty();
    }

    @Override
    public void showFocusSuccess(CalendarDayBean.Content.Data day, ImageView imageView) {
        talkAdapter.markFocused(day, imageView);
        toastAndNotify(ColorUtils.getString(R.string.add_success));
    }

    @Override
    public void showUnfocusSuccess(CalendarDayBean.Content.Data day, ImageView imageView) {
        talkAdapter.markUnfocused(day, imageView);
        toastAndNotify(ColorUtils.getString(R.string.del_success));
    }

    /**
     * After the toast, posts FavoriteEvent; this fragment's onFavorite then fetches the month
     * marks again, so the calendar's focus marks follow the change.
     */
    private void toastAndNotify(String toast){
        showEmpty();
        ToastUtils.show(toast);

        EventBus.getDefault().post(new FavoriteEvent());
    }

    public void setPresenter(TalkContract.TalkView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideLoading() {
        showEmpty();
    }

    @Override
    public void showToast(String toast) {
        showEmpty();
        ToastUtils.show(toast);
        // Matching the not_login text means any not-logged-in toast, whether from the presenter or
        // from this fragment, opens the login screen.
        if (ColorUtils.getString(R.string.not_login).equals(toast))
            CompanyNavigator.startLogin(getActivity());
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        // Hides both the loading dialog and the loading overlay; hideLoading, the toasts and the
        // result callbacks all end here.
        hideLoadingDialog();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 监听收藏数据变化
     * @param favoriteEvent
     */
    @Subscribe
    public void onFavorite(FavoriteEvent favoriteEvent){
        // Fetches the marks again for currentMonth only, whoever posted the event.
        loadTalkDate();
    }
}
