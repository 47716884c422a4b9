/*
 * Shows a paged list of discovery items, with pull-to-refresh and load-more from the footer, built
 * on DiscoverySubAdapter. Creating a CollegePresenter has to hand the presenter back through
 * setPresenter, since the field is set nowhere else and refreshData uses it at once. Two flags
 * track the pending request: refreshing marks a pull and loading marks a next-page fetch. page
 * records which page the next reply belongs to. Replies go to showContent, and failures go to
 * hideLoading, so each path clears the flag it owns.
 */
package com.melnolia.offerbar.function.discovery.college;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.function.discovery.adapter.DiscoverySubAdapter;
import com.melnolia.offerbar.function.discovery.dao.DiscoveryAllBean;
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
    private CollegeContract.Presenter presenter;
    private RecyclerViewWithFooter recyclerView;
    private SmartRefreshLayout refreshLayout;
    private DiscoverySubAdapter adapter;
    private View loadingView;
    private boolean refreshing;
    private boolean loading;
    /**
     * Page length sent with each request and used to tell whether a reply was the last page.
     */
    private final int pageSize = Constants.PAGE_SIZE;
    /**
     * Pages are counted from 1, and page 1 replaces the list instead of appending to it.
     */
    private int page = 1;
    /**
     * Accumulates every page loaded so far and is handed whole to the adapter.
     */
    List<DiscoveryAllBean.DiscoryInfo> items;
    Map<String, Object> requestParams;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_college, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerViewWithFooter) view.findViewById(R.id.recycler);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartrefresh);
        loadingView = view.findViewById(R.id.ll_loading);
        initData();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new DiscoverySubAdapter(getContext());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A next-page reply still pending would be taken as page 1, so cancel it.
                if (loading) {
                    ((CollegePresenter) presenter).unsubscribe();
                    loading = false;
                }
                refreshing = true;
                refreshData();
            }
        });
    }

    private void loadMore() {
        // loading blocks a second load-more request while one is in flight. Every path through
        // showContent clears it, and hideLoading when the request fails.
        if (loading)return;
        loading = true;
        // The page number is raised before sending, so a reply is matched to this page in
        // showContent and undone in hideLoading.
        page = page + 1;
        requestParams.put("page", page);
        presenter.loadData(requestParams);
    }

    private void initData() {
        requestParams = new HashMap<>();
        new CollegePresenter(this);
        refreshData();

    }

    private void refreshData() {
        showLoading();
        // A refresh always restarts at page 1 and sends the page size with the request.
        page = 1;
        requestParams.put("page", String.valueOf(page));
        requestParams.put("page_size", String.valueOf(pageSize));
        presenter.loadData(requestParams);

        // The footer's retry callback drives paging through loadMore.
        recyclerView.setOnLoadMoreListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadMore();
            }
        });
    }


    @Override
    public void showContent(DiscoveryAllBean.Content result) {
        // The pull indicator is closed whatever the reply holds.
        if (refreshing) {
            refreshing = false;
            refreshLayout.finishRefresh();
        }
        // With no content, page 1 shows the empty state, while a later page just marks the end of
        // the list.
        if (result == null) {
            if (page == 1) {
                recyclerView.setEmpty();
            } else {
                recyclerView.setEnd();
            }
            loading = false;
            showEmpty();
            return ;
        }
        List<DiscoveryAllBean.DiscoryInfo> data = result.getData();
        if (data == null || data.size() <= 0) {
            if (page == 1) {
                recyclerView.setEmpty();
            } else {
                recyclerView.setEnd();
            }
            loading = false;
            showEmpty();
            return ;
        }
        // Page 1 starts a new list so a refresh drops earlier pages, and later pages are appended.
        if (page == 1) {
            items = new ArrayList<>();
        }
        items.addAll(data);
        adapter.setData(items);
        // A short page is taken as the last one: if pageSize were 10, a page of 7 items sets the
        // end, while a page of 10 allows another load.
        if (data.size() < pageSize) {
            recyclerView.setEnd();
        } else {
            recyclerView.setLoadMore();
        }
        loading = false;
        showEmpty();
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
            // Undoes the raise made in loadMore, so when page 3 fails the counter goes back to 2
            // and the next loadMore asks for page 3 again.
            page--;
            recyclerView.setLoadMore();
        }
        showEmpty();
    }

    @Override
    public void showEmpty() {
        // Only hides the loading view, which is why every reply path ends by calling it.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void setPresenter(CollegeContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
