/*
 * Shows a mixed list of job, major and company search results in one RecyclerView, choosing each
 * row's type from the item's class. getItemViewType maps each item to one of three type codes.
 * createHolder builds the matching holder for that code, and bindViewHolder uses the same code
 * again to cast both the holder and the item before binding. setItems replaces the whole list and
 * redraws every row; until it is called the list is null and the adapter reports zero rows.
 */
package com.melnolia.offerbar.function.office.adapter;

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

public class OfficeResultAdapter extends RecyclerView.Adapter {


    private LayoutInflater inflater;
    private Context context;
    /**
     * Row type codes. getItemViewType returns them and createHolder and bindViewHolder switch on
     * them, so all three must agree.
     */
    private final int TYPE_JOB = 0;
    private final int TYPE_MAJOR = 1;
    private final int TYPE_COMPANY = 2;

    private List<Object> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Context and inflater are refreshed from the parent on every call, so they follow
        // whichever RecyclerView is creating holders.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_JOB:
            // Unknown type codes share this case and get a job row.
            default:
                holder = new JobViewHolder(inflater.inflate(R.layout.item_main_job, parent, false));
                break;

            case TYPE_MAJOR:
                // Major rows reuse the job row layout with their own holder.
                holder = new MajorViewHolder(inflater.inflate(R.layout.item_main_job, parent, false));

                break;
            case TYPE_COMPANY:
                holder = new CompanyViewHolder(inflater.inflate(R.layout.item_main_company, parent, false));
                break;

        }

        return holder;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_JOB:
                ((JobViewHolder) holder).bind((JobBean.Data) items.get(position));
                break;

            case TYPE_MAJOR:
                ((MajorViewHolder) holder).bind((MajorBean.Data) items.get(position));
                break;
            case TYPE_COMPANY:
                ((CompanyViewHolder) holder).bind((CompanySearchBean.Data) items.get(position));
                break;
        }
    }


    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof JobBean.Data) {
            return TYPE_JOB;
        } else if (items.get(position) instanceof MajorBean.Data) {
            return TYPE_MAJOR;
        }
        // Anything that is neither a job item nor a major item is treated as a company row, so
        // every item must be one of the three Data types or the cast in bindViewHolder fails.
        return TYPE_COMPANY;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
