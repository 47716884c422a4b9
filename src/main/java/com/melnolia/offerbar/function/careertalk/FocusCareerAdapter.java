/*
 * Binds followed talks to rows of item_calendar_focus: company name, start time, school and
 * address, and a follow button whose icon reflects isFocus. The adapter never changes follow state
 * itself; a tap passes the row's position and record to the OnFocusChangeListener. The caller
 * later hands the updated record to updateRecord, which replaces that row and redraws only it.
 * setRecords takes the caller's list as it is.
 */
package com.melnolia.offerbar.function.careertalk;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.calendar.model.FocusCareerBean;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.widget.LogoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of FocusCareerActivity: company, talk time, school and address, and a follow toggle. In
 * compact mode the logo is left out.
 */
public class FocusCareerAdapter extends RecyclerView.Adapter<FocusCareerAdapter.RecordViewHolder> {
    /**
     * Fixed at construction; true hides the logo and skips loading it.
     */
    private final boolean compact;
    private List<FocusCareerBean.FocusRecord> records = new ArrayList<>();
    private OnFocusChangeListener listener;

    public FocusCareerAdapter(boolean compact) {
        this.compact = compact;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_calendar_focus, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, final int position) {
        final FocusCareerBean.FocusRecord record = records.get(position);
        // Whatever firstNonEmpty picks from the full and short names becomes both the title and
        // the name given to the logo view.
        String name = ColorUtils.firstNonEmpty(record.getCompany_name(), record.getCompany_short_name());
        holder.nameView.setText(name);
        holder.logoView.setVisibility(compact ? View.GONE : View.VISIBLE);
        if (!compact) {
            holder.logoView.loadLogo(name, record.getCompany_logo());
        }
        // The getter has already turned the stored seconds into milliseconds, which is what
        // formatTime receives here.
        holder.dateView.setText(ColorUtils.formatTime("yyyy-MM-dd HH:mm", record.getCompany_career_talk_start_time()));
        holder.cityView.setText(ColorUtils.joinText(record.getCompany_career_talk_school(),
                record.getCompany_career_talk_address()));
        // A followed row shows the cancel icon, any other row the add icon.
        holder.focusButton.setBackgroundResource(record.isFocus() ? R.drawable.icon_talk_cancel : R.drawable.icon_talk_add);
        holder.focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before a listener is set does nothing.
                if (listener != null) {
                    listener.onFocusChange(position, record);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    public void setRecords(List<FocusCareerBean.FocusRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    public void updateRecord(int position, FocusCareerBean.FocusRecord record) {
        // position must be inside the current list; only that row is rebound.
        records.set(position, record);
        notifyItemChanged(position);
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.listener = listener;
    }

    public interface OnFocusChangeListener {
        void onFocusChange(int position, FocusCareerBean.FocusRecord record);
    }

    static class RecordViewHolder extends BaseViewHolder {
        TextView nameView;
        TextView dateView;
        TextView cityView;
        LogoView logoView;
        ImageView focusButton;

        RecordViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            dateView = itemView.findViewById(R.id.date);
            cityView = itemView.findViewById(R.id.tv_city);
            logoView = itemView.findViewById(R.id.iv_logo);
            focusButton = itemView.findViewById(R.id.btn_focus);
        }
    }
}
