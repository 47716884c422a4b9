/*
 * Renders a mixed list of DiscoryInfo items in which each item's al_type picks both the layout and
 * the binding. Type 3 is an offer row, type 4 is a movement card with job and talk buttons, and
 * every other value is an image-and-title event row. getItemViewType returns al_type unchanged, so
 * createHolder and bindViewHolder switch on the same value and each cast meets the holder type
 * that was created for it. Today's date is formatted once in the constructor and later labels the
 * pages the movement buttons open.
 */
package com.melnolia.offerbar.function.discovery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.function.discovery.dao.DiscoveryAllBean;
import com.melnolia.offerbar.function.discovery.movement.sub.MovementJobActivity;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.widget.transformer.CornersTransform;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DiscoverySubAdapter extends RecyclerView.Adapter {
    private List<DiscoveryAllBean.DiscoryInfo> data;
    /**
     * These constants are compared directly with the items' al_type values.
     */
    private final int TYPE_EVENT = 1;
    private final int TYPE_EVENT_ALT = 2;
    private final int TYPE_OFFER = 3;
    private final int TYPE_MOVEMENT = 4;
    private Context context;
    private RequestOptions imageOptions;
    private SimpleDateFormat dateFormat;
    private String today;
    private String[] labels;

    public DiscoverySubAdapter(Context context) {
        this.context = context;
        // Options shared by all event rows: a default image while loading and on error, full disk
        // caching, rounded corners and high priority.
        imageOptions = new RequestOptions().
                placeholder(R.drawable.image_default).
                error(R.drawable.image_default).
                diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CornersTransform(this.context)).
                priority(Priority.HIGH);
        // The date is taken once, so an adapter kept alive past midnight still shows the day it
        // was built.
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date now = new Date();
        today = dateFormat.format(now);
    }

    public void setData(List<DiscoveryAllBean.DiscoryInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_OFFER:
                return new EventViewHolder(LayoutInflater.from(context).
                        inflate(R.layout.item_discovery_offer, parent, false));
            case TYPE_MOVEMENT:
                return new MovementViewHolder(LayoutInflater.from(context).
                        inflate(R.layout.item_discovery_movement, parent, false));
            // Types 1 and 2, and any unknown type, fall here. This matches the default branch of
            // bindViewHolder, which casts to ImageTextViewHolder.
            default:
                return new ImageTextViewHolder(LayoutInflater.from(context).
                        inflate(R.layout.item_discovery_event, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);

    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Each cast relies on createHolder having built the matching holder for the same view
        // type.
        switch (getItemViewType(position)) {
            case TYPE_OFFER:
                bindOfferHolder((EventViewHolder) holder, position);
                break;
            case TYPE_MOVEMENT:
                bindMovementHolder((MovementViewHolder)holder, position);
                break;
            case TYPE_EVENT:
            case TYPE_EVENT_ALT:
                bindEventHolder((ImageTextViewHolder) holder, position);
                break;
            default:
                bindEventHolder((ImageTextViewHolder) holder, position);
        }
    }


    private DiscoveryAllBean.DiscoryInfo getItem(int position) {
        return data.get(position);
    }

    @SuppressLint("CheckResult")
    private void bindOfferHolder(EventViewHolder holder, int position) {
        final DiscoveryAllBean.DiscoryInfo info = getItem(position);
        RxView.clicks(holder.itemView).
                throttleFirst(400, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        CompanyNavigator.navigate(context, Constants.TYPE_CODE_3, info.getAl_link());
                    }
                });
        Glide.with(context).
                load(info.getAl_img()).
                apply(new RequestOptions().
                        placeholder(R.drawable.image_default).
                        error(R.drawable.image_default).
                        diskCacheStrategy(DiskCacheStrategy.NONE)).
                into(holder.icon);
        holder.title.setText(info.getAl_title());
        holder.content.setText(info.getAl_desc());
    }

    @SuppressLint("CheckResult")
    private void bindMovementHolder(MovementViewHolder holder, int position) {
        final DiscoveryAllBean.DiscoryInfo info = getItem(position);
        // Keeps the part after 年, so with the pattern yyyy年MM月dd日 this gives the MM月dd日 part for
        // the page subtitles.
        final String dateSuffix = today.substring(today.indexOf("年") + 1);
        holder.dateView.setVisibility(View.GONE);
        setJobCountText(holder.contentView, info);
        // The job and talk buttons open the same activity with TYPE_JOB or TYPE_TALK, the item
        // title, and the date suffix with a job or talk label.
        RxView.clicks(holder.jobButton).
                throttleFirst(400, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        context.startActivity(MovementJobActivity.newIntent(context, MovementJobActivity.TYPE_JOB, info.getAl_title(), dateSuffix + "·新增职位"));
                    }
                });
        RxView.clicks(holder.talkButton).
                throttleFirst(400, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        context.startActivity(MovementJobActivity.newIntent(context, MovementJobActivity.TYPE_TALK, info.getAl_title(), dateSuffix + "·新增宣讲"));
                    }
                });
    }

    /**
     * Fills the four counts into the string resource, then colours each one by finding it in the
     * result. Each search starts at the end of the previous match, so equal pieces still land on
     * their own places: with 3 new and 3 matching jobs, both pieces are 3个, and the second search,
     * which starts after the first, finds the second one. The resource must show the four values
     * in this order, because a piece that is not found gives -1 for setSpan.
     */
    private void setJobCountText(TextView contentView, DiscoveryAllBean.DiscoryInfo info) {
        String textFormat = ColorUtils.getString(R.string.discovery_moment_content);
        String newJob = info.getAdd_job_number() +"个";
        String todayJob = info.getSuit_job_number() + "个";
        String newCareer = "宣讲" + info.getAdd_career_number() + "场";
        String todayCareer = info.getSuit_career_number() + "场";
        String content = String.format(textFormat, newJob,todayJob, newCareer, todayCareer);
        //依次高亮四段数字
        int start = content.indexOf(newJob);
        int end = start + newJob.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(createHighlightSpan(), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LogUtils.d("1 start: " + start + " end: " + end);

        start = content.indexOf(todayJob, end);
        end = start + todayJob.length();
        builder.setSpan(createHighlightSpan(), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LogUtils.d("2 start: " + start + " end: " + end);

        start = content.indexOf(newCareer, end);
        end = start + newCareer.length();
        builder.setSpan(createHighlightSpan(), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LogUtils.d("3 start: " + start + " end: " + end);

        start = content.indexOf(todayCareer, end);
        end = start + todayCareer.length();
        builder.setSpan(createHighlightSpan(), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LogUtils.d("4 start: " + start + " end: " + end);

        contentView.setText(builder);
    }

    @NonNull
    private ForegroundColorSpan createHighlightSpan() {
        return new ForegroundColorSpan(ColorUtils.getColor(R.color.major_orange));
    }

    @SuppressLint("CheckResult")
    private void bindEventHolder(ImageTextViewHolder holder, int position) {
        final DiscoveryAllBean.DiscoryInfo info = getItem(position);
        RxView.clicks(holder.itemView).
                throttleFirst(400, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        CompanyNavigator.navigate(context, Constants.TYPE_CODE_4, info.getAl_link());
                    }
                });
        // Event rows use the shared options built in the constructor.
        Glide.with(context).load(info.getAl_img()).apply(imageOptions).into(holder.icon);
        holder.title.setText(info.getAl_title());
    }

    @Override
    public int getItemCount() {
        // Before setData is first called, the list is null and the adapter reports no rows.
        return data != null ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Must only be called with a position inside data, since it reads the item directly.
        return data.get(position).getAl_type();
    }

}
