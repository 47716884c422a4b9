/*
 * Shows the search results for one saved entry as a paged list with pull-to-refresh and load-more.
 * The entry arrives as a fragment argument, and its is_type decides whether job, major or company
 * rows are read from each reply. loadFirstPage builds the request parameters and resets paging,
 * and loadNextPage raises the page in the same map. The presenter answers with appendResult on
 * success or hideLoading on failure; both end a pending pull and clear the load-more flag. Rows
 * pile up in items, and the whole list goes to the adapter after each page.
 */
package com.melnolia.offerbar.function.office;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.function.office.adapter.OfficeResultAdapter;
import com.melnolia.offerbar.function.office.dao.OfficeListBean;
import com.melnolia.offerbar.function.search.dao.CompanySearchBean;
import com.melnolia.offerbar.function.search.dao.JobBean;
import com.melnolia.offerbar.function.search.dao.MajorBean;
import com.melnolia.offerbar.function.search.dao.SearchResultBean;
import com.melnolia.offerbar.widget.RecyclerViewDivider;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RecyclerViewWithFooter;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RetryListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 分类数据界面
 */
public class OfficeResultFragment extends Fragment implements OfficeContract.OfficeSearchView {
    /**
     * Read from the arguments in onCreateView, so the fragment must be built through newInstance;
     * otherwise getArguments returns null.
     */
    private OfficeListBean.Content category;
    private OfficeContract.OfficePresenter presenter;
    private RecyclerViewWithFooter recyclerView;
    /**
     * Holds rows of the single bean type picked by contentType; replaced by a new list on each
     * first-page load.
     */
    private List<Object> items;
    private OfficeResultAdapter adapter;
    /**
     * True while a next-page request is pending.
     */
    private boolean loadingMore;
    private SmartRefreshLayout refreshLayout;
    /**
     * True while a pull-to-refresh waits for its reply.
     */
    private boolean refreshing;
    private View loadingView;
    /**
     * Page last requested, counted from 1.
     */
    private int page = 1;
    private int pageSize = Constants.PAGE_SIZE;
    /**
     * 2 for company, 1 for major, 0 for everything else; set once in onCreateView.
     */
    private int contentType;
    private Map<String, Object> params;

    public static OfficeResultFragment newInstance(OfficeListBean.Content content) {
        Bundle args = new Bundle();
        args.putSerializable("bundle", content);
        OfficeResultFragment fragment = new OfficeResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        category = (OfficeListBean.Content) getArguments().get("bundle");
        // For example, is_type "company" gives 2, "major" gives 1, and "job", null or any other
        // value gives 0.
        if ("company".equals(category.getIs_type())) {
            contentType = 2;
        } else if ("major".equals(category.getIs_type())) {
            contentType = 1;
        } else {
            contentType = 0;
        }
        return inflater.inflate(R.layout.fragment_discovery_college, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The presenter reaches this fragment through setPresenter before presenter is used below.
        new OfficePresenterImpl(this);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        loadingView = view.findViewById(R.id.ll_loading);
        loadFirstPage();

        adapter = new OfficeResultAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, R.drawable.item_recycler_divider));

        refreshLayout = view.findViewById(R.id.smartrefresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                OfficeResultFragment.this.onRefresh();
            }
        });
    }

    private void onRefresh() {
        // A next-page reply still pending would be added to the new first page, so cancel it.
        if (loadingMore) {
            ((OfficePresenterImpl) presenter).unsubscribe();
            loadingMore = false;
        }
        refreshing = true;
        loadFirstPage();
    }

    private void loadFirstPage() {
        loadingView.setVisibility(View.VISIBLE);
        com.apkfuns.logutils.LogUtils.d(category.getIs_id() + "  " + category.getKeyword());
        // A fresh map and list, so rows from an earlier load are not mixed in; the adapter
        // receives the new list only in addItems.
        params = new HashMap<>();
        items = new ArrayList<>();
        page = 1;
        params.put("is_id", category.getIs_id());
        params.put("page", page);
        params.put("page_size", pageSize);
        presenter.searchJobs(params);
        // Set again on every first-page load; reaching the footer calls loadNextPage.
        recyclerView.setOnLoadMoreListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadNextPage();
            }
        });
    }

    /**
     * loadingMore blocks a second request while one is pending, and appendResult clears it, or
     * hideLoading when it fails. Only "page" changes between requests; for example, the first
     * load-more sends page 2 with the same is_id and page_size.
     */
    private void loadNextPage() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        ++page;
        params.put("page", page);
        presenter.searchJobs(params);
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
        if (loadingMore) {
            loadingMore = false;
            // For example, if page 3 fails, page goes back to 2, so the next retry sends page 3
            // again.
            page--;
            recyclerView.setLoadMore();
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(OfficeContract.OfficePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void appendResult(SearchResultBean.Content data) {
        // Any reply ends a pending pull-to-refresh, with or without data.
        if (refreshing) {
            refreshing = false;
            refreshLayout.finishRefresh();
        }

        // A reply without content: on page 1 the list is marked empty, on later pages the end of
        // the list is reached.
        if (data == null) {
            if (page == 1) {
                recyclerView.setEmpty();
            } else {
                recyclerView.setEnd();
            }
            loadingMore = false;
            showEmpty();
            return;
        }

        addItems(data);
        loadingMore = false;
        // showEmpty here only hides the loading view.
        showEmpty();
    }

    /**
     * Reads only the block that matches this fragment's type and ignores the others in the reply.
     */
    private void addItems(SearchResultBean.Content content) {
        switch (contentType) {
            case 1://专业 major
                MajorBean majorBean = content.getMajor();
                if (majorBean != null && majorBean.getData() != null && majorBean.getData().size() > 0) {
                    List<MajorBean.Data> datas = majorBean.getData();
                    // Appends to the rows already loaded, and the whole list is handed to the
                    // adapter each time.
                    items.addAll(datas);
                    adapter.setItems(items);
                    // A short page ends the list. With page_size 10, for example, 7 rows call
                    // setEnd and 10 rows keep the footer loading so another page can follow.
                    if (datas.size() < pageSize) {
                        recyclerView.setEnd();
                    } else {
                        recyclerView.setLoading();
                    }
                } else {
                    // No rows: on page 1 the list is empty, on later pages the previous page was
                    // the last one with rows.
                    if (page == 1) {
                        recyclerView.setEmpty();
                    } else {
                        recyclerView.setEnd();
                    }
                }
                break;
            case 2:
                CompanySearchBean companyBean = content.getCompany();
                if (companyBean != null && companyBean.getData() != null && companyBean.getData().size() > 0) {
                    List<CompanySearchBean.Data> datas = companyBean.getData();
                    items.addAll(datas);
                    adapter.setItems(items);
                    // Same end-of-list rule as the major branch.
                    if (datas.size() < pageSize) {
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
                break;
            // Job rows are also the fallback for any contentType other than 1 or 2.
            case 0://职位 job
            default:
                JobBean jobBean = content.getJob();
                if (jobBean != null && jobBean.getData() != null && jobBean.getData().size() > 0) {
                    List<JobBean.Data> datas = jobBean.getData();
                    items.addAll(datas);
                    adapter.setItems(items);
                    // Same end-of-list rule as the major branch.
                    if (datas.size() < pageSize) {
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
                break;
        }
    }
}
