/*
 * Recycler adapter that shows one row per movement entry. setData replaces the list and redraws
 * every row. Each bind does three things: it writes a sentence whose four counts are colored
 * orange, shows the entry's month and day in orange when it falls on today, and wires two
 * throttled buttons. Those buttons open the job list or the talk list for that entry's er_id. The
 * date format and the "today" string are both built once, in the constructor.
 */
package com.melnolia.offerbar.function.discovery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.function.discovery.dao.MovementInfo;
import com.melnolia.offerbar.function.discovery.movement.sub.MovementJobActivity;
import com.melnolia.offerbar.utils.ColorUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MovementAdapter extends RecyclerView.Adapter {
    /**
     * Shared by the today check and every row's date, so all of them compare strings in one
     * format.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Fixed when the adapter is constructed and never updated afterwards.
     */
    private String today;
    private Context context;

    public MovementAdapter(Context context) {
        this.context = context;
        // Produces year, month and day joined by the 年, 月 and 日 markers; the bind step later cuts
        // the text after 年.
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        today = dateFormat.format(new Date());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the movement layout and holder.
        return createMovementHolder(parent, viewType);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates MovementViewHolder.
        bindMovementHolder((MovementViewHolder) holder, position);
    }

    public MovementViewHolder createMovementHolder(ViewGroup parent, int viewType) {
        return new MovementViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discovery_movement, parent, false));
    }

    @SuppressLint("CheckResult")
    public void bindMovementHolder(MovementViewHolder holder, final int position) {
        // Binding only happens when getItemCount is above zero, so items is already set whenever
        // this line runs.
        final MovementInfo.Content.Data data = items.get(position);
        highlightCounts(holder.contentView, data);
        String format = dateFormat.format(data.getCreated_at());
        // Comparing the formatted strings compares calendar days only; any time of day on the
        // entry is ignored.
        if (today.equals(format)) {
            holder.dateView.setTextColor(ColorUtils.getColor(R.color.major_orange));
        } else {
            holder.dateView.setTextColor(ColorUtils.getColor(R.color.text_normal_gray));
        }
        // Drop the year part, keep "MM月dd日"
        final String dateText = format.substring(format.indexOf("年") + 1);
        holder.dateView.setText(dateText);
        // throttleFirst lets the first tap through and drops further taps for the next 400 ms, so
        // a quick double tap opens one screen.
        RxView.clicks(holder.jobButton)
                .throttleFirst(400, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // dateText and data are final, so the click callback can capture the
                        // values from this bind.
                        context.startActivity(MovementJobActivity.newIntent(context, MovementJobActivity.TYPE_JOB, data.getEr_id(), dateText + "·新增职位"));
                    }
                });
        RxView.clicks(holder.talkButton)
                .throttleFirst(400, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        context.startActivity(MovementJobActivity.newIntent(context, MovementJobActivity.TYPE_TALK, data.getEr_id(), dateText + "·新增宣讲"));
                    }
                });
    }

    private void highlightCounts(TextView contentView, MovementInfo.Content.Data data) {
        // String.format fills the resource text with the four pieces in the order they are passed.
        String string = ColorUtils.getString(R.string.discovery_moment_content);
        String str1 = data.getAdd_job_number() + "个";
        String str2 = data.getSuit_job_number() + "个";
        // This piece starts with 宣讲, so its text differs from the plain 场 count that follows.
        String str3 = "宣讲" + data.getAdd_career_number() + "场";
        String str4 = data.getSuit_career_number() + "场";
        String formatString = String.format(string, str1, str2, str3, str4);
        int start1 = formatString.indexOf(str1);
        // The end is exclusive, as setSpan expects. For example, "12个" found at index 5 spans 5 to
        // 7.
        int end1 = str1.length() + start1;
        SpannableStringBuilder builder = new SpannableStringBuilder(formatString);
        builder.setSpan(createHighlightSpan(), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        LogUtils.d("1 start: " + start1 + " end: " + end1);

        // Each search starts at the end of the previous match. If both job counts are 3, str1 and
        // str2 are both "3个", and this finds the second copy instead of marking the first one
        // again.
        int start2 = formatString.indexOf(str2, end1);
        int end2 = str2.length() + start2;
        builder.setSpan(createHighlightSpan(), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        LogUtils.d("2 start: " + start2 + " end: " + end2);

        int start3 = formatString.indexOf(str3, end2);
        int end3 = str3.length() + start3;
        builder.setSpan(createHighlightSpan(), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        LogUtils.d("3 start: " + start3 + " end: " + end3);

        int start4 = formatString.indexOf(str4, end3);
        int end4 = str4.length() + start4;
        builder.setSpan(createHighlightSpan(), start4, end4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        LogUtils.d("4 start: " + start4 + " end: " + end4);
        contentView.setText(builder);
    }

    @NonNull
    private ForegroundColorSpan createHighlightSpan() {
        return new ForegroundColorSpan(ColorUtils.getColor(R.color.major_orange));
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return items == null ? 0 : items.size();
    }

    private List<MovementInfo.Content.Data> items;

    public void setData(List<MovementInfo.Content.Data> data) {
        // The caller's list reference is kept as it is; binding reads it by position.
        this.items = data;
        // Every visible row is rebound against the new list.
        notifyDataSetChanged();
    }
}
