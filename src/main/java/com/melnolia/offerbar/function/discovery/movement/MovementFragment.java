/*
 * Displays a paged, pull-to-refresh list whose pages come from MovementPresenter through
 * loadDailyReports. Creating the view builds the presenter and asks for page one. A pull asks for
 * page one again, and the list footer asks for the following page, both through one params map.
 * showData fills or extends the adapter's list. hideLoading handles a rejected reply by closing
 * the indicators and stepping the page back. Two flags record whether a refresh or a next-page
 * request is outstanding.
 */
package com.melnolia.offerbar.function.discovery.movement;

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
import com.melnolia.offerbar.function.discovery.adapter.MovementAdapter;
import com.melnolia.offerbar.function.discovery.dao.MovementInfo;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RecyclerViewWithFooter;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RetryListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovementFragment extends Fragment implements MovementContract.ListView2 {
    private RecyclerViewWithFooter recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View loadingView;
    private MovementContract.Presenter presenter;

    private MovementAdapter adapter;
    private Map<String, Object> params;
    private int page = 1;
    /**
     * Also the threshold for the last page: a reply shorter than this ends paging.
     */
    private int pageSize = Constants.PAGE_SIZE;
    /**
     * Accumulates items from page one onward. The adapter always receives the whole list.
     */
    private ArrayList<MovementInfo.Content.Data> dataList;
    /**
     * Set only by loadNextPage, so a second footer trigger is ignored until a reply or failure
     * clears it.
     */
    private boolean loading;
    /**
     * Set only by a pull-down, and cleared by whichever of showData or hideLoading runs for that
     * reply.
     */
    private boolean refreshing;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout named fragment_discovery_college, whose recycler, refresh and
        // loading ids are looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_discovery_college,container,false);
    }

    private void initPresenter() {
        // the presenter registers itself with this view
        new MovementPresenter(this);
        loadFirstPage();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerViewWithFooter) view.findViewById(R.id.recycler);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartrefresh);
        loadingView = view.findViewById(R.id.ll_loading);
        initPresenter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new MovementAdapter(getContext());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A next-page reply still pending would be taken as page one, so cancel it.
                if (loading) {
                    ((MovementPresenter) presenter).unsubscribe();
                    loading = false;
                }
                refreshing = true;
                loadFirstPage();
            }
        });
    }

    /**
     * Ignores calls while a next-page request is pending. Otherwise it moves page forward and
     * reuses the params map, which still holds page_size from loadFirstPage.
     */
    private void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        page++;
        params.put("page", page);
        presenter.loadDailyReports(params);
    }

    private void loadFirstPage() {

        showLoading();
        // Rebuilt so that the request sends page 1 again.
        params = new HashMap<>();
        page = 1;
        params.put("page", page);
        params.put("page_size", pageSize);
        presenter.loadDailyReports(params);
        // Registered again on each first-page load. The callback asks for the following page.
        recyclerView.setOnLoadMoreListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadNextPage();
            }
        });
    }

    @Override
    public void setPresenter(MovementContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void showData(MovementInfo.Content content) {
        if (refreshing) {
            refreshing = false;
            refreshLayout.finishRefresh();
        }
        if (content == null) {
            // A null content ends loading the same way as an empty page.
            if (page == 1) {
                recyclerView.setEmpty();
            } else {
                recyclerView.setNoMore();
            }
            loading = false;
            showEmpty();
            return;
        }
        List<MovementInfo.Content.Data> data = content.getData();
        if (data != null && data.size() > 0) {
            // A first page replaces earlier items, which is how a pull-down clears the old list.
            if (page == 1) {
                dataList = new ArrayList<>();
            }
            dataList.addAll(data);
            adapter.setData(dataList);
            // With a page size of 20, a reply of 20 items keeps the footer active, while 13 items
            // mark the end.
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
            // Gives back the page number that loadNextPage took, so the same page is requested
            // again. A failure on page 4 leaves page at 3.
            page--;
            recyclerView.setLoadMore();
        }
        showEmpty();
    }

    @Override
    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
    }
}
