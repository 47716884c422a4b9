/*
 * RecyclerView adapter for a mixed list of job, major and company search results, choosing each
 * row's type from the item's runtime class. getItemViewType maps JobBean.Data and MajorBean.Data
 * to their own types and anything else to TYPE_COMPANY. createHolder builds the matching holder
 * and bindViewHolder casts the item to the same class, so items may hold only those three classes.
 * setItems replaces the whole list and redraws every row.
 */
package com.melnolia.offerbar.function.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.search.holder.CompanyViewHolder;
import com.melnolia.offerbar.function.search.holder.JobViewHolder;
import com.melnolia.offerbar.function.search.holder.MajorViewHolder;
import com.melnolia.offerbar.function.search.dao.CompanySearchBean;
import com.melnolia.offerbar.function.search.dao.JobBean;
import com.melnolia.offerbar.function.search.dao.MajorBean;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Mixed list whose element classes decide the row types. It is null until setItems is called,
     * which getItemCount treats as empty.
     */
    private List<Object> items;

    private final int TYPE_JOB = 0, TYPE_MAJOR = 1, TYPE_COMPANY = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Context and inflater are taken again from each parent, so the adapter needs no context
        // when it is constructed.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        BaseViewHolder holder;
        switch (viewType) {
            case TYPE_MAJOR:
                // Major rows reuse the job row layout with their own holder.
                holder = new MajorViewHolder(inflater.inflate(R.layout.item_main_job, parent, false));
                break;
            case TYPE_COMPANY:
                holder = new CompanyViewHolder(inflater.inflate(R.layout.item_main_company, parent, false));
                break;
            case TYPE_JOB:
            default:
                holder = new JobViewHolder(inflater.inflate(R.layout.item_main_job, parent,
                        false));
        }
        return holder;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // The view type is worked out again from the item, so the cast below always matches the
        // holder that createHolder built for that type.
        switch (getItemViewType(position)) {
            case TYPE_MAJOR:
                ((MajorViewHolder) holder).bind((MajorBean.Data) items.get(position));
                break;
            case TYPE_COMPANY:
                ((CompanyViewHolder) holder).bind((CompanySearchBean.Data) items.get(position));
                break;
            case TYPE_JOB:
            default:
                ((JobViewHolder) holder).bind((JobBean.Data) items.get(position));
        }
    }

    public void setItems(List<Object> items) {
        // Keeps the given list rather than a copy and redraws every row. Changes made to that list
        // later are not shown until another notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters: job and major are checked by class, and every other object counts as a
        // company, whose bind then requires CompanySearchBean.Data.
        if (items.get(position) instanceof JobBean.Data) {
            return TYPE_JOB;
        }
        if (items.get(position) instanceof MajorBean.Data) {
            return TYPE_MAJOR;
        }
        return TYPE_COMPANY;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }
}
