/*
 * Shows one flat list that mixes filter headers and job rows in a single RecyclerView. The owner
 * hands over a List<Object> through setItems. getItemViewType gives the header type to
 * MovementJobBean Filter entries and the job type to everything else. createHolder inflates the
 * layout for that type, and dispatchBind casts the holder and the entry to it before binding. Job
 * rows open the company page or the job page through CompanyNavigator, and addFlags lists each
 * row's flags as TextViews built from the shared tags list.
 */
package com.melnolia.offerbar.function.discovery.movement.sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.widget.LogoView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holders are created and bound by view type alone, so each entry must be either a Filter or a job
 * Data object; any other object is cast to Data in bindJob and fails there.
 */
public class DiscoveryMovementJobAdapter extends RecyclerView.Adapter {
    Context     context;
    /**
     * Kept by reference, so later changes the caller makes to its own list appear after the next
     * notifyDataSetChanged.
     */
    List<Object> items;
    private final int titleType = 0;
    private final int itemType  = 1;
    /**
     * Set in createHolder and reused by addFlags, so binding relies on at least one holder having
     * been created first.
     */
    private LayoutInflater inflater;
    /**
     * Replaced on every job bind by that row's flags and then read by addFlags; it is shared by
     * the adapter, not kept per holder.
     */
    private List<String>   tags = new ArrayList<>(3);

    public DiscoveryMovementJobAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        dispatchBind((BaseViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);
        // Any type other than itemType, titleType included, gets the header layout.
        return viewType != itemType ? new TitleViewHolder(inflater.inflate(R.layout.item_movement_title,
                                           parent, false)) : new JobViewHolder(
                inflater.inflate(R.layout.item_main_job, parent, false));
    }

    public void dispatchBind(BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case itemType:
                bindJob((JobViewHolder)holder, position);
                break;
            case titleType:
                bindTitle((TitleViewHolder)holder, position);
                break;
            default:
                break;
        }
    }

    private void bindTitle(TitleViewHolder holder, int position) {
        // Only the first entry of each list is used, joined by "/". With cities [X], edus [2] and
        // tags [T] the subtitle is "X/" + EDUCATION_LEVELS[2] + "/T". With no city the text starts
        // with "/", and with no lists at all it is empty.
        MovementJobBean.Content.Item.Filter filter = (MovementJobBean.Content.Item.Filter)items.get(
                position);
        holder.titleView.setText(filter.getKeyword());
        StringBuilder builder = new StringBuilder();
        List<String>  citys   = filter.getCitys();
        if (citys != null && citys.size() > 0) {
            builder.append(citys.get(0));
        }
        List<Integer> edus = filter.getEdus();
        if (edus != null && edus.size() > 0) {
            // The stored education value indexes EDUCATION_LEVELS directly, so it must lie within
            // that array.
            builder.append("/").append(Constants.EDUCATION_LEVELS[edus.get(0)]);
        }
        List<String> company_tags = filter.getCompany_tags();
        if (company_tags != null && company_tags.size() > 0) {
            builder.append("/").append(company_tags.get(0));
        }
        holder.subTitleView.setText(builder);
    }

    @SuppressLint("CheckResult")
    private void bindJob(JobViewHolder holder, int position) {
        final MovementJobBean.Content.Item.Data data = (MovementJobBean.Content.Item.Data)items.get(
                position);

        // Clicks are throttled to one per 400 ms, so a double tap opens one page. The company area
        // and the job area lead to different screens.
        RxView.clicks(holder.companyLayout).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(
                new Consumer<Object>() {
                    @Override
                    public void accept(Object v) throws Exception {
                        CompanyNavigator.openCompany(context, data.getCompany_id());
                    }
                });
        RxView.clicks(holder.jobLayout).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(
                new Consumer<Object>() {
                    @Override
                    public void accept(Object v) throws Exception {
                        CompanyNavigator.openJob(context, data.getCompany_job_id());
                    }
                });

        // The resolved name is shown and is also passed to loadLogo together with the logo URL.
        String company = ColorUtils.getCompanyName(data.getCompany_name(), data.getCompany_short_name());
        holder.nameView.setText(company);
        holder.jobNameView.setText(data.getCompany_job_title());
        // Start and end times go to the ColorUtils helper with the "MM/dd" pattern.
        holder.dateView.setText(ColorUtils.formatDateRange(data.getCompany_ws_start_time(),
                                                           data.getCompany_ws_end_time(), "MM/dd"));
        holder.logoView.loadLogo(company, data.getCompany_logo());
        holder.contentView.setText(ColorUtils.joinInfo(data.getCompany_tag(), data.getCompany_size()));
        tags.clear();
        // Flags come from the work city, the education label (same index rule as in bindTitle) and
        // the job type, in that order.
        tags = ColorUtils.buildFlags(data.getCompany_job_work_city(),
                                      Constants.EDUCATION_LEVELS[data.getCompany_job_edu()],
                                      data.getCompany_job_type());

        addFlags(holder.flagLayout);
    }

    private void addFlags(LinearLayout flagLayout) {
        // Holders are recycled, so flags left from an earlier row are removed before the new ones
        // are added.
        if (flagLayout.getChildCount() > 0) {
            flagLayout.removeAllViews();
        }
        // One params object is shared by every flag view. Each view gets a 30-pixel right margin,
        // since LayoutParams margins are in pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                                                                                 .LayoutParams
                                                                                 .WRAP_CONTENT,
                ViewGroup
                        .LayoutParams
                        .WRAP_CONTENT);
        for (int i = 0; i < tags.size(); i++) {
            // Inflated without a parent, so the layout params set next decide its size in the flag
            // row.
            TextView tv = (TextView)inflater.inflate(R.layout.item_flag_text, null, false);
            params.rightMargin = 30;
            tv.setLayoutParams(params);
            tv.setText(tags.get(i));
            flagLayout.addView(tv);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setItems or clearItems supplies a list.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only Filter objects become header rows.
        if (items.get(position) instanceof MovementJobBean.Content.Item.Filter) {
            return titleType;
        }
        return itemType;
    }

    public void setItems(List<Object> items) {
        this.items = items;
        // Redraws the whole list; no item-range notifications are sent.
        this.notifyDataSetChanged();
    }

    public void clearItems() {
        // A null list is replaced by an empty one. Otherwise the list is cleared in place, so a
        // list the owner passed to setItems is emptied as well.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Views for one job row. jobLayout and companyLayout are the two click targets wired in
     * bindJob.
     */
    class JobViewHolder extends BaseViewHolder {
        TextView      nameView;
        TextView      jobNameView;
        LinearLayout  flagLayout;
        LogoView  logoView;
        TextView      dateView;
        TextView      contentView;
        View          jobLayout;
        View          companyLayout;

        public JobViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            jobNameView = itemView.findViewById(R.id.job_name);
            flagLayout = itemView.findViewById(R.id.ll_flag);
            logoView = itemView.findViewById(R.id.iv_logo);
            jobLayout = itemView.findViewById(R.id.ll_job);
            companyLayout = itemView.findViewById(R.id.ll_company);

            nameView = itemView.findViewById(R.id.name);
            jobNameView = itemView.findViewById(R.id.job_name);
            flagLayout = itemView.findViewById(R.id.ll_flag);
            logoView = itemView.findViewById(R.id.iv_logo);

            contentView = itemView.findViewById(R.id.content);
            dateView = itemView.findViewById(R.id.date);

            companyLayout = itemView.findViewById(R.id.ll_company);
            jobLayout = itemView.findViewById(R.id.ll_job);
        }
    }

    /**
     * Header row: the filter keyword plus the city/education/tag subtitle.
     */
    class TitleViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView subTitleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subTitleView = itemView.findViewById(R.id.tv_sub_title);
        }
    }
}
