/*
 * Shows a flat list that mixes date header rows and career-talk rows in a RecyclerView. Any String
 * in the list becomes a header, and every other element is cast to a FavoriteTalkBean item when
 * bound. getItemViewType picks the row kind from the element's class, createHolder inflates the
 * matching layout, and bindViewHolder fills it, marking the header whose text equals today's date.
 * Item rows report taps and delete taps to the FavoriteItemListener with the position they were
 * bound at, while their company and work areas open company screens through CompanyNavigator.
 * setData and clear change the list and then refresh every row.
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
import com.melnolia.offerbar.function.favorite.talk.FavoriteTalkBean;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.widget.CornerTextView;
import com.melnolia.offerbar.widget.LogoView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FavoriteAdapter extends RecyclerView.Adapter {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;

    /**
     * Taken once, when the adapter is built; header text is compared with it by equals, so only an
     * exact string match marks a header as today.
     */
    private String todayDate;

    public FavoriteAdapter() {
        todayDate = ColorUtils.formatCurrentDate("yyyy-MM-dd");
    }

    /**
     * Date header Strings and item beans in display order; setData can replace it with the
     * caller's own list object, which clear then empties in place.
     */
    private List<Object> data = new ArrayList<>();
    /**
     * Cached from the parent each time a holder is created and used later by the company
     * navigation click handlers.
     */
    private Context context;

    private FavoriteItemListener listener;

    public void setListener(FavoriteItemListener favoriteItemListener) {
        listener = favoriteItemListener;
    }

    @Override
    public int getItemCount() {
        // A null list, which setData(null) can leave behind, counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes only from the element's class: a String is a header, and anything else is
        // treated as an item and later cast to FavoriteTalkBean.Content.Info.Item.
        if (data.get(position) instanceof String) {
            return TYPE_TITLE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Any viewType other than TYPE_TITLE yields a TalkViewHolder with the talk layout, so only the
     * two declared types are ever built.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_company_title,
                    parent, false));
        } else {
            return new TalkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_focus_talk,
                    parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * The type is read again from the data, not from the holder, so each cast below holds only
     * while the holder was created for the same type at this position.
     */
    public void bindViewHolder(BaseViewHolder baseHolder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TITLE:
                TitleViewHolder timeHolder = (TitleViewHolder) baseHolder;
                String time = data.get(position).toString();
                timeHolder.timeView.setText(time);
                // For example, a header String equal to todayDate shows the today label and the
                // today indicator, and any other date hides the label and uses the earlier
                // indicator.
                if (todayDate.equals(time)) {
                    timeHolder.todayView.setVisibility(View.VISIBLE);
                    timeHolder.indicatorView.setBackgroundResource(R.drawable.icon_focus_today);
                } else {
                    timeHolder.todayView.setVisibility(View.GONE);
                    timeHolder.indicatorView.setBackgroundResource(R.drawable.icon_focus_before);
                }
                break;
            case TYPE_ITEM:
                TalkViewHolder viewHolder = (TalkViewHolder) baseHolder;
                final FavoriteTalkBean.Content.Info.Item item =
                        (FavoriteTalkBean.Content.Info.Item) data.get(position);
                // The same chosen name feeds both the text and the logo view, which also gets the
                // item's logo value.
                String company = ColorUtils.chooseName(item.getCompany_name(), item.getCompany_short_name());
                viewHolder.companyName.setText(company);
                viewHolder.logo.loadLogo(company, item.getCompany_logo());
                viewHolder.contentView.setText(ColorUtils.joinTagAndSize(item.getCompany_tag(),
                        item.getCompany_size()));
                // School and address are joined with no separator between them.
                viewHolder.cityView.setText(
                        item.getCompany_career_talk_school() + item.getCompany_career_talk_address()
                );
                long startTime = item.getCompany_career_talk_start_time();
                long end = item.getCompany_career_talk_end_time();
                // Start and end times go to ColorUtils.formatTimeRange with a month/day pattern,
                // and a new formatter is built on every bind.
                viewHolder.dateView.setText(ColorUtils.formatTimeRange(startTime, end, new SimpleDateFormat("MM/dd")));
                // throttleFirst passes the first click and drops further clicks for the next 400
                // ms, so a quick double tap reports one onItemClick. The listener field is read
                // when the click fires, so a later setListener still takes effect.
                RxView.clicks(viewHolder.itemView)
                        .throttleFirst(400, TimeUnit.MILLISECONDS)
                        .subscribe(
                                new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        if (listener != null) {
                                            listener.onItemClick(position);
                                        }
                                    }
                                }
                        );
                RxView.clicks(viewHolder.deleteButton)
                        .throttleFirst(400, TimeUnit.MILLISECONDS)
                        .subscribe(
                                new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        if (listener != null) {
                                            listener.onItemDelete(position);
                                        }
                                    }
                                }
                        );

                // The divider is hidden on an item that sits directly under a header, so it only
                // separates two consecutive items.
                if (getItemViewType(position - 1) == TYPE_TITLE) {
                    viewHolder.dividerView.setVisibility(View.GONE);
                } else {
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                }

                // The work area calls openCompanyTab with the fixed value 3, and the top area
                // opens the company with openCompany; both use the context cached in createHolder.
                RxView.clicks(viewHolder.workView)
                        .throttleFirst(400, TimeUnit.MILLISECONDS)
                        .subscribe(
                                new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        CompanyNavigator.openCompanyTab(context, item.getCompany_id(), 3);
                                    }
                                }
                        );
                RxView.clicks(viewHolder.topView)
                        .throttleFirst(400, TimeUnit.MILLISECONDS)
                        .subscribe(
                                new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        CompanyNavigator.openCompany(context, item.getCompany_id());
                                    }
                                }
                        );

                // The corner tag is shown only for items whose talk type is 4.
                viewHolder.cornerTag.setVisibility(item.getCompany_career_talk_type() == 4 ? View.VISIBLE :
                        View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Keeps the given list by reference instead of copying it, so changes the caller makes later
     * appear on the next refresh; notifyDataSetChanged rebinds all rows.
     */
    public void setData(List<Object> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Empties the current list in place, which also empties a list passed in through setData, or
     * installs a new list when it is null.
     */
    public void clear() {
        if (data == null) {
            data = new ArrayList<>();
        } else {
            data.clear();
        }

        this.notifyDataSetChanged();
    }

    /**
     * Holds the views of one career-talk row, looked up once by id when the row is inflated.
     */
    class TalkViewHolder extends BaseViewHolder {

        TextView companyName,
                dateView,
                cityView,
                contentView,
                deleteButton;
        View workView,
                dividerView,
                topView;
        LogoView logo;
        CornerTextView cornerTag;

        public TalkViewHolder(View itemView) {
            super(itemView);
            companyName = (TextView) itemView.findViewById(R.id.name);
            logo = (LogoView) itemView.findViewById(R.id.iv_logo);
            dateView = (TextView) itemView.findViewById(R.id.date);
            deleteButton = (TextView) itemView.findViewById(R.id.btn_del);
            cityView = (TextView) itemView.findViewById(R.id.tv_city);
            contentView = (TextView) itemView.findViewById(R.id.content);
            dividerView = itemView.findViewById(R.id.ll_divider);
            topView = itemView.findViewById(R.id.ll_top);
            workView = itemView.findViewById(R.id.work);
            cornerTag = (CornerTextView) itemView.findViewById(R.id.tv_corner);
        }
    }
}
