/*
 * Renders saved jobs as one flat list in which String entries are date headers and other entries
 * are job items, chosen by an instanceof check. Each job row shows company logo and name, hiring
 * period, company info and a row of flag chips built from city, education level and job type.
 * Tapping the job area opens the job, and tapping the company area opens the company. Delete taps
 * go to the FavoriteItemListener with the bound position. createHolder also caches the
 * LayoutInflater that addFlags needs, so flags can only be added once a holder has been created.
 */
package com.melnolia.offerbar.function.favorite.adapter;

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
import com.melnolia.offerbar.function.favorite.FavoriteItemListener;
import com.melnolia.offerbar.function.favorite.job.FavoriteJobBean;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.widget.LogoView;
import com.melnolia.offerbar.widget.SwipeMenuLayout;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class JobFavoriteAdapter extends RecyclerView.Adapter {
    public static final int TYPE_TITLE = 0;

    public static final int TYPE_ITEM = 1;
    private Context context;

    private List<Object> items = new ArrayList<>();

    /**
     * Fixed at construction; headers equal to it get the today badge.
     */
    private String todayFormat= ColorUtils.formatNow("yyyy-MM-dd");
    private FavoriteItemListener listener;
    /**
     * Set in createHolder from the parent's context and reused by addFlags to inflate chips.
     */
    private LayoutInflater inflater;
    /**
     * Holds only the flag list of the row bound last; each bind replaces it with the list jobFlags
     * returns.
     */
    private List<String> flagList = new ArrayList<>(3);

    public JobFavoriteAdapter() {
    }

    public void setListener(FavoriteItemListener listener) {
        this.listener = listener;
    }
     // 创建 viewholder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    // 设置 viewholder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder,position);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
         inflater = LayoutInflater.from(context);
        BaseViewHolder holder;
        switch (viewType){
            case TYPE_TITLE:
                holder = new TitleViewHolder(inflater.inflate(R.layout.item_company_title,parent,false));
                break;
            default:
                //默认为 职位 TYPE_ITEM
                holder= new JobViewHolder(inflater.inflate(R.layout.item_focus_job,parent,false));
                break;
        }
        return holder;
     }
    //设置值
    public void bindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType){
            case TYPE_TITLE:
            {
                String date = items.get(position).toString();
                TitleViewHolder item_title = (TitleViewHolder) holder;
                // Headers here read as saved (收藏) dates, while the company list uses 关注.
                item_title.timeView.setText(date+"收藏");
                // Both branches set visibility and icon, because a recycled header may have shown
                // the other case.
                if (todayFormat.equals(date)){
                    item_title.todayView.setVisibility(View.VISIBLE);
                    item_title.indicatorView.setBackgroundResource(R.drawable.icon_focus_today);
                }else {
                    item_title.todayView.setVisibility(View.GONE);
                    item_title.indicatorView.setBackgroundResource(R.drawable.icon_focus_before);
                }
            }
            break;
            case TYPE_ITEM:
            {
                FavoriteJobBean.Content.Info.Item item = (FavoriteJobBean.Content.Info.Item) items.get(position);
                String companyName = item.getCompany_name();
                JobViewHolder jobViewHolder = (JobViewHolder) holder;
                // Clears any swipe offset left from the holder's previous row.
                jobViewHolder.swipeMenu.scrollTo(0, 0);
                jobViewHolder.ivLogo.loadLogo(companyName,item.getCompany_logo());
                jobViewHolder.tvName.setText(companyName);
                jobViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener!=null)
                            listener.onItemDelete(position);
                    }
                });
                SimpleDateFormat format = new SimpleDateFormat("MM/dd");
                String time = ColorUtils.formatPeriod(item.getCompany_ws_start_time(), item.getCompany_ws_end_time(), format);
                jobViewHolder.tvContent.setText(ColorUtils.companyInfo(item.getCompany_tag(),item.getCompany_size()));
                // A period that formats to exactly "00:00-00:00" is replaced by a fixed hiring
                // label.
                if ("00:00-00:00".equals(time)){
                    jobViewHolder.tvDate.setText("在招中");
                }else {
                    jobViewHolder.tvDate.setText(time);//时间
                }

                // Needs a position of at least 1 because the entry above is inspected; a job
                // directly under a header hides its divider.
                int lastItemViewType = getItemViewType(position - 1);
                if (lastItemViewType == TYPE_TITLE) {
                    jobViewHolder.llDivider.setVisibility(View.GONE);
                } else {
                    jobViewHolder.llDivider.setVisibility(View.VISIBLE);
                }
                // clear() empties the list from the previous bind before the field is pointed at
                // the new jobFlags result.
                flagList.clear();
                // company_job_edu is used as an index into EDUCATION_LEVELS, so it must lie
                // between 0 and the array length minus one, or binding throws
                // ArrayIndexOutOfBoundsException.
                flagList = ColorUtils.jobFlags(item.getCompany_job_work_city(), Constants.EDUCATION_LEVELS[item.getCompany_job_edu()], item.getCompany_job_type());
                addFlags(jobViewHolder.llFlags,flagList);
                // There are two separate click targets: the job area opens the job page by job id
                // and the company area opens the company page by company id, each throttled to one
                // click per 400 ms.
                RxView.clicks(jobViewHolder.llJob).throttleFirst(400L, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                CompanyNavigator.toJob(context, item.getCompany_job_id());
                            }
                        });
                RxView.clicks(jobViewHolder.llCompany).throttleFirst(400L, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                CompanyNavigator.toCompany(context,item.getCompany_id());
                            }
                        });
            }
            break;
        }
    }

    //添加tag flag
    private void addFlags(LinearLayout llFlags,List<String> list) {
        // Recycled holders still carry the chips of their previous row, so those are removed
        // before new ones are added.
        if (llFlags.getChildCount()>0)
           llFlags.removeAllViews();

        // One LayoutParams instance is shared by all chips, each getting WRAP_CONTENT size and a
        // 30 px right margin; e.g. three flags give three chips, each followed by a 30 px gap.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for(int i=0;i<list.size();i++){
            // Inflating with a null root drops the layout parameters from the XML, which is why
            // the params above are set on each chip explicitly.
            TextView textView = (TextView) inflater.inflate(R.layout.item_flag_text,null,false);
            layoutParams.rightMargin= 30;
            textView.setLayoutParams(layoutParams);
            textView.setText(list.get(i));
             llFlags.addView(textView);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is not a String, so it is treated as a job item.
        if (items.get(position) instanceof String) {
            return TYPE_TITLE;
        }else {
            return TYPE_ITEM;
        }
    }

    //  刷新数据
    public  void setItems(List<Object> items){
        // Keeps the caller's list, not a copy, so clearItems later empties that same list.
        this.items = items;
        notifyDataSetChanged();
    }
    public void clearItems() {
        // A null list becomes a new empty one, so counting and binding have something to read.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        notifyDataSetChanged();
    }

    // job viewholder
    class JobViewHolder extends BaseViewHolder {
        LogoView ivLogo;
        TextView tvName;
        TextView tvContent;
        TextView tvDate;
        TextView btnDelete;
        SwipeMenuLayout swipeMenu;
        View llDivider;
        private LinearLayout llFlags;
        View llJob;
        View llCompany;

        public JobViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.name);
            ivLogo = view.findViewById(R.id.iv_logo);
            btnDelete = (TextView) view.findViewById(R.id.btn_del);
            tvDate = view.findViewById(R.id.date);
            tvContent = view.findViewById(R.id.content);
            llDivider = view.findViewById(R.id.ll_divider);
            swipeMenu = (SwipeMenuLayout) view.findViewById(R.id.swipmenu);
            llFlags = view.findViewById(R.id.ll_flag);
            llJob = view.findViewById(R.id.ll_job);
            llCompany = view.findViewById(R.id.ll_company);
        }
    }
}
