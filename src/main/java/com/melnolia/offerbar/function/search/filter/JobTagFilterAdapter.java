/*
 * Shows a list of JobTag entries in a RecyclerView as text rows and highlights one selected index
 * with the accent color and a visible divider. Colors are read once per holder creation, and each
 * bind styles the row from selectedPosition and attaches a click throttled to one per 300 ms. A
 * click reports both the row position and that tag's id to the listener, then moves the selection
 * and redraws every row. setJobTags only stores the list, so its rows show up at the next notify,
 * for example from setSelectedPosition.
 */
package com.melnolia.offerbar.function.search.filter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.search.dao.params.JobTag;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class JobTagFilterAdapter extends  RecyclerView.Adapter {

    /**
     * Tags in display order; null means zero rows in getItemCount.
     */
    private List<JobTag> jobTags;
    private OnJobTagSelectListener listener;
    private int selectedColor;
    private int normalColor;
    /**
     * Defaults to 0, so the first tag is highlighted until another one is chosen.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe cast: onCreateViewHolder only returns JobTagViewHolder.
        bindJobTagView((JobTagViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public JobTagViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        selectedColor = parent.getContext().getResources().getColor(R.color.major_blue);
        normalColor = parent.getContext().getResources().getColor(R.color.text_normal_color);
        return new JobTagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_job_text, parent, false));
    }
    public void bindJobTagView(JobTagViewHolder holder, final int position) {
        // Each branch resets both color and divider, since recycled holders keep the styling of
        // their previous row.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(selectedColor);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTextColor(normalColor);
            holder.divider.setVisibility(View.GONE);
        }
        // Captured as final so the click callback reports the id of the tag bound to this row at
        // bind time.
        final JobTag jobTag = getJobTag(position);
        holder.nameView.getPaint().setAntiAlias(true);
        holder.nameView.setText(jobTag.getName());
        // ignore repeated taps within 300 ms
        RxView.clicks(holder.itemView)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if(listener!=null){
                            // The listener receives the position and the tag id; without a
                            // listener neither the callback nor the selection change happens.
                            listener.onJobTagSelected(position,jobTag.getId());
                            setSelectedPosition(position);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return jobTags==null?0:jobTags.size();
    }

    JobTag getJobTag(int position){
        // No range check: an index outside the list throws from List.get.
        return jobTags.get(position);
    }

    public void setJobTags(List<JobTag> jobTags) {
        // The list is stored without notifyDataSetChanged, so visible rows keep their old content
        // until the next notify.
        this.jobTags = jobTags;
    }

    public void setOnJobTagSelectListener(OnJobTagSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws all rows so the previous and new selected rows both pick up their new styling.
        notifyDataSetChanged();
    }
    class JobTagViewHolder extends BaseViewHolder{
        TextView nameView;
        View divider;
        public JobTagViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.city_name);
            divider = view.findViewById(R.id.view);

        }
    }
    public interface OnJobTagSelectListener {
        void onJobTagSelected(int position, String tagId);
    }
}
