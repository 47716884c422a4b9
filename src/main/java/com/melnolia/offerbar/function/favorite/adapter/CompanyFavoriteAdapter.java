/*
 * Renders followed companies as one flat list in which String entries are date headers and every
 * other entry is a company item, with the view type chosen by an instanceof check. createHolder
 * builds the holders and bindViewHolder fills them. An item row shows logo, name, hot jobs, hiring
 * period and tag/size info, and hides its divider directly below a header. Delete taps go to the
 * FavoriteItemListener, and tapping the row opens the company page. setItems keeps the caller's
 * list itself, so clearItems empties that same list.
 */
package com.melnolia.offerbar.function.favorite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.favorite.FavoriteItemListener;
import com.melnolia.offerbar.function.favorite.company.FavoriteCompanyBean;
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

public class CompanyFavoriteAdapter extends RecyclerView.Adapter {
    public static final int TYPE_TITLE = 0;

    public static final int TYPE_ITEM = 1;
    /**
     * Taken from the parent in createHolder and used later by the row click handlers to open the
     * company page, so it is set only once a holder exists.
     */
    private Context context;

    /**
     * Mixed list: a String is a header date, and any other entry is cast to a company item when
     * bound.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Computed once at construction, so headers are compared with the date the adapter was
     * created, not the date they are bound.
     */
    private String todayFormat= ColorUtils.formatNow("yyyy-MM-dd");
    private FavoriteItemListener listener;
    public CompanyFavoriteAdapter() {
    }

    public void setListener(FavoriteItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((BaseViewHolder) holder,position);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
         context = parent.getContext();
        BaseViewHolder holder;
        // Any type other than TYPE_TITLE gets the company item layout.
        switch (viewType){
            case TYPE_TITLE:
                holder = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_company_title,parent,false));
                break;
           default:
            holder= new CompanyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_focus_company,parent,false));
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
                item_title.timeView.setText(date+"关注");
                // Exact string match: a header equal to todayFormat gets the today badge and icon,
                // and any other gets the earlier-day icon; both branches set both views because
                // holders are reused.
                if (todayFormat.equals(date)){//是否为今天数据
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
                FavoriteCompanyBean.Content.Info.Item item = (FavoriteCompanyBean.Content.Info.Item)items.get(position);
                String companyName = ColorUtils.companyName(item.getCompany_name(), item.getCompany_short_name());
                CompanyViewHolder companyViewHolder = (CompanyViewHolder)holder;
                // Resets the swipe layout's scroll offset so a recycled row does not keep the
                // swiped position of the row it showed before.
                companyViewHolder.swipeMenu.scrollTo(0, 0);
                companyViewHolder.ivLogo.loadLogo(companyName,item.getCompany_logo());
                companyViewHolder.tvName.setText(companyName);
                companyViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured at bind time; with no listener set, the
                        // delete button does nothing.
                        if (listener!=null)
                          listener.onItemDelete(position);
                    }
                });
                companyViewHolder.tvHot.setText(ColorUtils.hotJobs(item.getCompany_job_titles(),item.getCompany_job_number()));
                SimpleDateFormat format = new SimpleDateFormat("MM/dd");
                String time = ColorUtils.formatPeriod(item.getCompany_ws_start_time(), item.getCompany_ws_end_time(), format);
                 // When the period formats to exactly "00:00-00:00", a fixed hiring label is shown
                 // instead of the range.
                 if ("00:00-00:00".equals(time)){
                     companyViewHolder.tvDate.setText("热招中");
                 }else {
                     companyViewHolder.tvDate.setText(time);//时间
                 }
                companyViewHolder.tvContent.setText(ColorUtils.companyInfo(item.getCompany_tag(),item.getCompany_size()));
                // Reads the entry above, so an item row needs a position of at least 1; a row
                // right under a header hides its divider, e.g. entries [header, A, B] show no
                // divider on A and one on B.
                int lastItemViewType = getItemViewType(position - 1);
                if (lastItemViewType == TYPE_TITLE) {
                    companyViewHolder.llDivider.setVisibility(View.GONE);
                } else {
                    companyViewHolder.llDivider.setVisibility(View.VISIBLE);
                }

                RxView.clicks(companyViewHolder.llCompany).throttleFirst(400L, TimeUnit.MILLISECONDS)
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
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
          // A null entry is not a String, so it counts as TYPE_ITEM.
          if (items.get(position) instanceof String) {
            return TYPE_TITLE;
        }else {
            return TYPE_ITEM;
        }
    }

    //  刷新数据
    public  void setItems(List<Object> items){
        // Stores the caller's list rather than a copy, so later changes to it show on the next
        // rebind and clearItems empties the caller's list too.
        this.items = items;
        notifyDataSetChanged();
    }
    public void clearItems() {
        // A null list from setItems is replaced with a new empty one, so counting and later binds
        // have a list to read.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        notifyDataSetChanged();
    }
    /**
     * Holds one company row's views, looked up once when the holder is created.
     */
    class CompanyViewHolder extends BaseViewHolder {

        LogoView ivLogo;
        TextView tvName;
        TextView tvContent;
        TextView tvDate;
        TextView tvHot;
        TextView btnDelete;
        SwipeMenuLayout swipeMenu;
        View llDivider; //分隔线
        View llCompany;

        public CompanyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.name);
            ivLogo = view.findViewById(R.id.iv_logo);
            btnDelete = (TextView) view.findViewById(R.id.btn_del);
            tvDate =  view.findViewById(R.id.date);
            tvContent =  view.findViewById(R.id.content);
            tvHot =  view.findViewById(R.id.tv_hot);
            llDivider  =  view.findViewById(R.id.ll_divider);
            swipeMenu  = (SwipeMenuLayout) view.findViewById(R.id.swipmenu);
            llCompany =  view.findViewById(R.id.ll_company);
        }
    }
}
