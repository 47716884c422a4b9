/*
 * Shows career talks grouped under province headers in one RecyclerView. The owner passes a
 * List<Object> through setItems. TalkTitleBean entries become header rows and every other entry is
 * treated as a talk Data row, each created and bound by the view type from getItemViewType.
 * Tapping a row opens the company page. Tapping the focus button passes the row's data and icon to
 * an OnFocusClickListener, and the owner later calls setFocused or setUnfocused to store the new
 * state and swap the icon without rebinding.
 */
package com.melnolia.offerbar.function.discovery.movement.sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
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

/**
 * Entries must be TalkTitleBean headers or talk Data objects; anything else is cast to Data in
 * bindTalk and fails there.
 */
public class DiscoveryMovementTalkAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, so later changes the caller makes to its own list show after the next
     * notifyDataSetChanged.
     */
    List<Object> items;
    Context context;
    private final int titleType = 0;
    private final int itemType  = 1;
    /**
     * timeFormat renders talk start and end times as hours and minutes.
     */
    private SimpleDateFormat timeFormat, dateFormat;
    /**
     * Optional; focus taps do nothing while it is null.
     */
    private OnFocusClickListener clickListener;

    public DiscoveryMovementTalkAdapter(Context context) {
        this.context = context;
        timeFormat = new SimpleDateFormat("HH:mm");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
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
        LayoutInflater inflater    = LayoutInflater.from(context);
        // Any type other than itemType, titleType included, gets the header layout. Talk rows use
        // item_talk_job.
        return viewType != itemType ? new TalkTitleViewHolder(inflater.inflate(R.layout.item_movement_title,
                parent, false)) : new TalkViewHolder(inflater.inflate(R.layout.item_talk_job, parent,
                false));
    }

    public void dispatchBind(BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case titleType:
                bindTitle((TalkTitleViewHolder)holder, position);
                break;
            case itemType:
                bindTalk((TalkViewHolder)holder, position);
                break;
            default:
                break;
        }
    }

    private void bindTitle(TalkTitleViewHolder holder, int position) {
        // The province is the title. With schools ["A"] and count 12 the subtitle reads "A等12所大学".
        // With no schools and count 0 it is just "大学".
        TalkTitleBean bean = (TalkTitleBean)items.get(position);
        holder.titleView.setText(bean.getProvince());
        StringBuilder builder = new StringBuilder();
        List<String>  school = bean.getSchool();
        if (school != null && school.size() > 0) {
            builder.append(school.get(0)).append("等");
        }
        if (bean.getCount() > 0) {
            builder.append(bean.getCount()).append("所");
        }
        builder.append("大学");
        holder.subTitleView.setText(builder);
    }

    @SuppressLint("CheckResult")
    private void bindTalk(final TalkViewHolder holder, final int position) {
        final MovementTalkBean.Content.Item.Data data = (MovementTalkBean.Content.Item.Data)items
                .get(
                        position);
        // Raw start and end values go to formatTimeRange with the HH:mm formatter.
        long    start = data.getCompany_career_talk_start_time();
        long    end   = data.getCompany_career_talk_end_time();
        String  name  = ColorUtils.getCompanyName(data.getCompany_name(), data.getCompany_short_name());
        holder.dateView.setText(ColorUtils.formatTimeRange(start, end, timeFormat));
        holder.nameView.setText(name);
        holder.logoView.loadLogo(name, data.getCompany_logo());
        String school  = data.getCompany_career_talk_school();
        String address = data.getCompany_career_talk_address();
        // School and address are joined into one line by ColorUtils.joinInfo.
        holder.cityView.setText(ColorUtils.joinInfo(school, address));

        // The icon follows the stored focus state: cancel when focused, add otherwise. setFocused
        // and setUnfocused use the same two drawables.
        holder.focusView.setBackgroundResource(data.isFocus()
                ? R.drawable.icon_talk_cancel
                : R.drawable.icon_talk_add);

        // A second tap within 4000 ms is dropped. The listener gets the position and data captured
        // at this bind, plus the icon view so the result can be drawn on it.
        RxView.clicks(holder.focusButton).throttleFirst(4000, TimeUnit.MILLISECONDS).subscribe(
                new Consumer<Object>() {
                    @Override
                    public void accept(Object v) throws Exception {
                        if (clickListener != null) {
                            clickListener.onFocusClick(position, data, holder.focusView);
                        }
                    }
                });

        // The whole row opens the company page, with the same 4-second throttle.
        RxView.clicks(holder.itemView).throttleFirst(4000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object v) throws Exception {
                CompanyNavigator.openCompany(context, data.getCompany_id());
            }
        });

        holder.contentView.setText(ColorUtils.joinInfo(data.getCompany_tag(), data.getCompany_size()));
        int type = data.getCompany_career_talk_type();
        // The corner label shows only when the talk type equals 4. For any other value it is
        // hidden, so a recycled row does not keep it.
        holder.cornerView.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only TalkTitleBean objects become header rows.
        if (items.get(position) instanceof TalkTitleBean) {
            return titleType;
        }
        return itemType;
    }

    public void setItems(List<Object> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void clearItems() {
        // A null list becomes an empty one. Otherwise the list is cleared in place, which also
        // empties a list the owner passed to setItems.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Stores the flag as 1 and sets the cancel icon straight on the given view. No notify call is
     * made, so only that row changes.
     */
    public void setFocused(MovementTalkBean.Content.Item.Data data, ImageView imageView) {
        data.setIs_focus_career(1);
        imageView.setBackgroundResource(R.drawable.icon_talk_cancel);
    }

    /**
     * Mirror of setFocused: stores the flag as 0 and shows the add icon.
     */
    public void setUnfocused(MovementTalkBean.Content.Item.Data data, ImageView imageView) {
        data.setIs_focus_career(0);
        imageView.setBackgroundResource(R.drawable.icon_talk_add);
    }

    public void setClickListener(OnFocusClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Implemented by the owner to start the focus or unfocus request; imageView is the row's focus
     * icon.
     */
    public interface OnFocusClickListener {
        void onFocusClick(int position, MovementTalkBean.Content.Item.Data data, ImageView imageView);
    }

    class TalkTitleViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView subTitleView;

        public TalkTitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subTitleView = itemView.findViewById(R.id.tv_sub_title);
        }
    }

    /**
     * Views for one talk row. focusButton receives taps while focusView shows the state icon.
     */
    class TalkViewHolder extends BaseViewHolder {
        private TextView    nameView;
        private TextView    contentView;
        private LogoView logoView;
        private TextView    dateView;
        private ImageView   focusView;
        private TextView    cityView;
        private CornerTextView cornerView;
        private View        workLayout;
        private View        topLayout;
        private View        focusButton;

        public TalkViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            contentView = itemView.findViewById(R.id.content);
            dateView = itemView.findViewById(R.id.date);
            cityView = itemView.findViewById(R.id.tv_city);
            logoView = itemView.findViewById(R.id.iv_logo);
            focusView = itemView.findViewById(R.id.iv_focus);
            focusButton = itemView.findViewById(R.id.btn_focus);
            cornerView = itemView.findViewById(R.id.tv_corner);
            workLayout = itemView.findViewById(R.id.ll_work);
            topLayout = itemView.findViewById(R.id.ll_top);
        }
    }
}
