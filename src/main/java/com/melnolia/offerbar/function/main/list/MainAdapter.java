/*
 * RecyclerView adapter for a mixed list of job and company items. getItemViewType returns the job
 * type for IndexJobBean.Data and the company type for anything else. createHolder inflates the
 * matching layout, and bindHolder casts both the holder and the item by that same type. setItems
 * replaces the whole list and refreshes every row.
 */
package com.melnolia.offerbar.function.main.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.main.dao.IndexCompanyBean;
import com.melnolia.offerbar.function.main.dao.IndexJobBean;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter {

    /**
     * Values returned by getItemViewType and matched in createHolder and bindHolder.
     */
    private final int companyViewType = 1;
    private final int jobViewType = 0;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list passed to setItems is stored as is; null counts as zero items.
     */
    private List<Object> items;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Context and inflater are refreshed from each parent passed in.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        switch (viewType) {
            case jobViewType:
                View job = inflater.inflate(R.layout.item_main_job, parent, false);
                return new JobViewHolder(job);
            case companyViewType:
                View company = inflater.inflate(R.layout.item_main_company, parent, false);
                return new CompanyViewHolder(company);
            default:
                // View types other than 0 and 1 fall back to the job layout.
                return new JobViewHolder(inflater.inflate(R.layout.item_main_job, parent, false));
        }

    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // Must agree with createHolder, because each case casts both the holder and the item to
        // that type.
        switch (getItemViewType(position)) {
            case jobViewType:
                JobViewHolder viewHolder = (JobViewHolder) holder;
                viewHolder.bind((IndexJobBean.Data) items.get(position));
                break;
            case companyViewType:
                CompanyViewHolder companyViewHolder = (CompanyViewHolder) holder;
                companyViewHolder.bind((IndexCompanyBean.Data) items.get(position));
                break;

        }

    }

    public void setItems(List<Object> items) {
        this.items = items;
        // Forces a full refresh of all rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object o = items.get(position);
        if (o instanceof IndexJobBean.Data) {
            return jobViewType;
        } else {
            return companyViewType;
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
