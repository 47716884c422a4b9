/*
 * Paged college list that asks its presenter for data and shows the results in a recycler with a
 * footer. onViewCreated creates the presenter and requests page 1. A pull to refresh requests page
 * 1 again, and reaching the footer calls loadNextPage. onContentLoaded replaces the items on page
 * 1 or appends them on later pages, then sets the footer to loading, end or empty. The refreshing
 * and loadingMore flags, the page counter and the params map are shared by these paths.
 * hideLoading undoes the state of a request that failed.
 */
package com.melnolia.offerbar.function.discovery.college2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.function.discovery.adapter.CollegeAdapter;
import com.melnolia.offerbar.function.discovery.dao.CollegeInfo;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RecyclerViewWithFooter;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RetryListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollegeFragment extends Fragment implements CollegeContract.CollegeView {
    private RecyclerViewWithFooter recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View loadingView;
    private CollegeAdapter adapter;
    /**
     * Created anew on page 1 and appended to on later pages; the adapter is given this same list.
     */
    private List<CollegeInfo.Content.Data> items;
    /**
     * Reused for every request, so page_size set once carries over to next-page calls.
     */
    private Map<String, Object> params;
    /**
     * Set only through attachPresenter; the refresh path casts it to CollegePresenter.
     */
    private CollegeContract.Callback presenter;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * A value of 1 means the next reply replaces the list, and any higher value means it is
     * appended.
     */
    private int page = 1;
    private int pageSize = Constants.PAGE_SIZE;

    @Override
    public void attachPresenter(CollegeContract.Callback callback) {
        setPresenter(callback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discovery_college,
                container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recycler);
        refreshLayout = view.findViewById(R.id.smartrefresh);
        loadingView = view.findViewById(R.id.ll_loading);
        // The presenter has to reach this fragment through attachPresenter before requestData
        // calls onResult.
        setupPresenter();
        adapter = new CollegeAdapter(getContext());
        LinearLayoutManager layout = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // refreshing is cleared by onContentLoaded, which calls refreshLayout.finishRefresh() once for
                // this pull.
                refreshing = true;
                // A next-page reply still pending would be taken as page 1, so cancel it.
                if (loadingMore) {
                    ((CollegePresenter) presenter).unsubscribe();
                    loadingMore = false;
                }
                requestData();
            }

        });
    }

    private void setupPresenter() {
        params = new HashMap<>();
        // The instance is not stored here; it is reached later only through the presenter field.
        new CollegePresenter(this);
        requestData();
    }

    private void requestData() {
        showLoading();
        // A refresh after page 3 sends page "1" again and resets the counter.
        page = 1;
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        presenter.onResult(params);
        // Each request sets the listener again; the footer calls it when the end of the list is
        // reached.
        recyclerView.setOnLoadMoreListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadNextPage();
            }
        });
    }

    private void loadNextPage() {
        // Blocks a second page request until the first answer arrives. onContentLoaded clears the
        // flag on every path, and hideLoading when the request fails.
        if (loadingMore) return;
        loadingMore = true;
        // The page is raised before the request; hideLoading lowers it again if the request fails.
        page++;
        params.put("page", page);
        presenter.onResult(params);
    }

    @Override
    public void onContentLoaded(CollegeInfo.Content content) {
        if (refreshing) {
            refreshing = false;
            refreshLayout.finishRefresh();
        }
        // A missing body counts as no data: an empty footer on page 1, and the end of the list on
        // later pages.
        if (content == null) {
            if (page == 1) {
                recyclerView.setEmpty();
            } else {
                recyclerView.setEnd();
            }
            loadingMore = false;
            showEmpty();
            return;
        }
        List<CollegeInfo.Content.Data> data = content.getData();
        if (data != null && data.size() > 0) {
            if (page == 1) {
                items = new ArrayList<>();
            }
            items.addAll(data);
            adapter.setItems(items);
            // A short page marks the end. For example, with a page size of 20, a reply of 7 items
            // shows the end footer, while a reply of 20 keeps the loading footer.
            if (data.size() < pageSize) {
                recyclerView.setEnd();
            } else {
                recyclerView.setLoading();
            }
        } else {
            if (page == 1) {
                recyclerView.setEmpty();
            } else {
                recyclerView.setEnd();
            }
        }
        loadingMore = false;
        showEmpty();
    }

    public void setPresenter(CollegeContract.Callback callback) {
        this.presenter = callback;
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        // Only hides the loading view; the recycler's footer state is set separately.
        loadingView.setVisibility(View.GONE);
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
        if (loadingMore) {
            loadingMore = false;
            // For example, if page 2 fails the counter goes back to 1, so the next footer reach
            // asks for page 2 again.
            page--;
            recyclerView.setLoadMore();
        }
        showEmpty();
    }

}
