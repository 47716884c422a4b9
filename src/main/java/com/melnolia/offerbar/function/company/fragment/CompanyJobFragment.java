/*
 * Lists a company's jobs, one row per job with its title and work cities, and opens JobWebActivity
 * with the job's id when a row is tapped. newInstance stores the list and an optional empty-state
 * text in the arguments, and initViews reads them back, so the fragment must be created through
 * newInstance. getScrollableView hands the RecyclerView to the enclosing scrollable layout.
 */
package com.melnolia.offerbar.function.company.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.base.ui.BaseFragment;
import com.melnolia.offerbar.function.job.JobInfoBean;
import com.melnolia.offerbar.function.job.JobWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The job tab of the native company page: the company's jobs; tapping one opens its job page.
 */
public class CompanyJobFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    private static final String KEY_JOBS = "jobs";
    private static final String KEY_EMPTY = "empty";
    /**
     * Set in initViews and returned by getScrollableView, so it is null before the views exist.
     */
    private RecyclerView recycler;

    /** emptyText is shown when there are no jobs; empty means the default. */
    public static CompanyJobFragment newInstance(ArrayList jobs, String emptyText) {
        CompanyJobFragment fragment = new CompanyJobFragment();
        Bundle args = new Bundle();
        // A null list is stored as an empty one, so initViews can call isEmpty and size without a
        // null check. The raw list's elements are cast to JobInfoBean.Content.Job when bound, so
        // callers must pass jobs of that type.
        args.putSerializable(KEY_JOBS, jobs == null ? new ArrayList() : jobs);
        args.putString(KEY_EMPTY, emptyText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_list;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        final List<JobInfoBean.Content.Job> jobs =
                (List<JobInfoBean.Content.Job>) getArguments().getSerializable(KEY_JOBS);
        recycler = rootView.findViewById(R.id.recycler);
        TextView emptyView = rootView.findViewById(R.id.tv_empty);
        String emptyText = getArguments().getString(KEY_EMPTY);
        emptyView.setText(TextUtils.isEmpty(emptyText) ? getString(R.string.job_empty) : emptyText);
        // The empty text shows only for an empty list; in that case the RecyclerView simply has no
        // rows.
        emptyView.setVisibility(jobs.isEmpty() ? View.VISIBLE : View.GONE);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_company_row, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                final JobInfoBean.Content.Job job = jobs.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(job.getCompany_job_title());
                // Cities are joined with "、", so ["A", "B"] shows as "A、B". A null list shows
                // empty text.
                List<String> cities = job.getCompany_job_work_city();
                ((TextView) holder.itemView.findViewById(R.id.tv_content))
                        .setText(cities == null ? "" : TextUtils.join("、", cities));
                // The listener is set on every bind, so a recycled row opens the job now bound to
                // it, not the one it showed before.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(JobWebActivity.createIntent(getActivity(), job.getCompany_job_id()));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return jobs.size();
            }
        });
    }

    @Override
    public View getScrollableView() {
        return recycler;
    }
}
