/*
 * Lists one company's jobs as checkable rows and keeps the chosen ones in a list owned by the
 * caller. Tapping a row toggles the record in that list, updates its checkbox and notifies the
 * listener, so the caller sees the selection both through the callback and in its own list.
 * Membership is checked with OrderWorkInfo.Record.equals, which compares job_id.
 */
package com.melnolia.offerbar.function.offerbus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.offerbus.orderwork.OrderWorkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of one company, each row ticked on and off; the ticks are kept in the list the caller
 * passes in (shared with it), and each change is reported to the OnWorkSelectListener.
 */
public class OrderWorkAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnWorkSelectListener {
        void onWorkSelected(boolean isSelected, OrderWorkInfo.Record record);
    }

    private final List<OrderWorkInfo.Record> records;
    /**
     * Not copied, so additions and removals appear in the caller's list; it must not be null,
     * since every bind calls contains on it.
     */
    private final ArrayList<OrderWorkInfo.Record> selected;
    private OnWorkSelectListener listener;

    public OrderWorkAdapter(Context context, List<OrderWorkInfo.Record> records, ArrayList<OrderWorkInfo.Record> selected) {
        // A null job list is replaced by an empty one, so getItemCount returns 0 instead of
        // failing.
        this.records = records == null ? new ArrayList<OrderWorkInfo.Record>() : records;
        this.selected = selected;
    }

    public void setOnWorkSelectListener(OnWorkSelectListener listener) {
        this.listener = listener;
    }

    public List<OrderWorkInfo.Record> getSelectedRecords() {
        return selected;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_work, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final OrderWorkInfo.Record record = records.get(position);
        TextView title = (TextView) holder.itemView.findViewById(R.id.tv_title);
        TextView city = (TextView) holder.itemView.findViewById(R.id.tv_city);
        final CheckBox check = (CheckBox) holder.itemView.findViewById(R.id.cb_select);
        title.setText(record.getTitle());
        city.setText(record.getWork_city());
        // Rows are recycled, so each bind resets the checkbox from the selection list instead of
        // trusting the view's old state.
        check.setChecked(selected.contains(record));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the list, not the checkbox, so a record already selected with
                // the same job_id is removed on the first tap.
                boolean nowSelected = !selected.contains(record);
                if (nowSelected) {
                    selected.add(record);
                } else {
                    selected.remove(record);
                }
                check.setChecked(nowSelected);
                if (listener != null) {
                    listener.onWorkSelected(nowSelected, record);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
