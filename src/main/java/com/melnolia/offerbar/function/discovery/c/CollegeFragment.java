/*
 * Shows a paged, pull-to-refresh list of events fed by CollegePresenter. Creating the view builds
 * the presenter and requests page one. A pull-down requests page one again, and reaching the list
 * footer requests the next page through the same params map. Replies arrive in showData, which
 * replaces the list on page one and appends on later pages. A rejected reply arrives in
 * hideLoading, which rolls the page counter back. The loading and refreshing flags record which
 * kind of request is pending, so each outcome closes the right indicator.
 */
package com.melnolia.offerbar.function.discovery.c;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.function.discovery.adapter.EventAdapter;
import com.melnolia.offerbar.function.discovery.dao.EventInfo;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RecyclerViewWithFooter;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RetryListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollegeFragment extends Fragment implements CollegeContract.View2 {

    private SmartRefreshLayout refreshLayout;
    private RecyclerViewWithFooter recyclerView;
    private CollegeContract.Presenter presenter;
    private View loadingView;

    private EventAdapter adapter;
    private Map<String, Object> params;
    /**
     * Page number of the latest request. It starts at 1, loadNextPage moves it forward, and
     * hideLoading steps it back when that request fails.
     */
    private int page = 1;
    private int pageSize = Constants.PAGE_SIZE;
    /**
     * Holds every item shown so far across pages. The adapter is given this whole list each time,
     * not only the newest page.
     */
    private ArrayList<EventInfo.Content.Data> dataList;
    /**
     * True only while a next-page request is pending. First-page and refresh requests leave it
     * false.
     */
    private boolean loading;

    /**
     * True from a pull-down until showData or hideLoading calls finishRefresh.
     */
    private boolean refreshing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery_college, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerViewWithFooter) view.findViewById(R.id.recycler);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartrefresh);
        loadingView = view.findViewById(R.id.ll_loading);
        initPresenter();
        adapter = new EventAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A next-page reply still pending would be taken as page one, so cancel it.
                if (loading) {
                    ((CollegePresenter) presenter).unsubscribe();
                    loading = false;
                }
                refreshing = true;
                loadFirstPage();
            }
        });
    }

    /**
     * Blocks a second next-page request until showData resets loading, or hideLoading when the
     * request fails. Page only advances when a request is actually sent.
     */
    private void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        page++;
        params.put("page", page);
        presenter.loadEvents(params);
    }

    private void initPresenter() {
        // the presenter registers itself with this view
        new CollegePresenter(this);
        loadFirstPage();
    }

    private void loadFirstPage() {
        showLoading();
        // A fresh map drops any page value left by earlier next-page requests. loadNextPage later
        // edits this same map, so page_size is sent with every page.
        params = new HashMap<>();
        page = 1;
        params.put("page", page);
        params.put("page_size", pageSize);
        presenter.loadEvents(params);
        // Registered again on every first-page load. Reaching the footer asks for the next page.
        recyclerView.setOnLoadMoreListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadNextPage();
            }
        });
    }

    @Override
    public void setPresenter(CollegeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * A failed request ends the pull and the loading view. A failed next page is asked for again
     * when the footer is reached.
     */
    @Override
    public void hideLoading() {
        if (refreshing) {
            refreshing = false;
            refreshLayout.finishRefresh();
        }
        if (loading) {
            loading = false;
            // Undoes loadNextPage's increment so the retry asks for the same page. A failed page 3
            // sets page back to 2, and the next footer reach sends page 3 again.
            page--;
            recyclerView.setLoadMore();
        }
        showEmpty();
    }

    @Override
    public void showData(EventInfo.Content content) {
        if (refreshing) {
            refreshing = false;
            refreshLayout.finishRefresh();
        }

        if (content == null) {
            // A null content is handled like an empty page. On the first page it shows the empty
            // state; on later pages it ends paging.
            if (page ==1) {
                recyclerView.setEmpty();
            } else {
                recyclerView.setNoMore();
            }
            loading = false;
            showEmpty();
            return;
        }
        List<EventInfo.Content.Data> data = content.getData();
        if (data != null && data.size() > 0) {
            if (page == 1) {
                // Page one starts a new list, so a refresh replaces the old items instead of
                // appending to them.
                dataList = new ArrayList<>();
            }
            dataList.addAll(data);
            adapter.setData(dataList);
            // A short page is taken as the last one. With a page size of 10, a reply of 7 items
            // sets no more, while 10 items let the footer load again.
            if (data.size() < pageSize) {
                recyclerView.setNoMore();
            } else {
                recyclerView.setCanLoadMore();
            }
        } else {
            if (page == 1) {
                recyclerView.setEmpty();
            } else {
                recyclerView.setNoMore();
            }
        }
        // Cleared on every reply so the footer can send the next request.
        loading = false;
        showEmpty();
    }

    @Override
    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message) {

    }
}
