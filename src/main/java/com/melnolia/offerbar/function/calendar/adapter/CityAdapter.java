/*
 * Shows a mixed list of headers and city cells in a RecyclerView, each row a plain TextView built
 * in code. The item's runtime class chooses the row: an ItemBean is a grey header with no click,
 * and anything else is cast to String and drawn as a city. A city's color follows
 * FilterSelector.isSelected at bind time, and a tap goes to selector.toggleCity. The adapter keeps
 * no selection of its own, so a city's color changes only when its row is bound again.
 */
package com.melnolia.offerbar.function.calendar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.calendar.filter.FilterSelector;
import com.melnolia.offerbar.model.ItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The city grid: an ItemBean (a province) is a header row (view type 1), a String is a city cell
 * that a tap chooses or drops through the FilterSelector.
 */
public class CityAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_CITY = 0;
    public static final int TYPE_HEADER = 1;
    private final FilterSelector selector;
    /**
     * Replaced by setItems with the caller's list; it starts empty so the count is 0 before data
     * arrives.
     */
    private List<Object> items = new ArrayList<>();

    public CityAdapter(FilterSelector selector) {
        this.selector = selector;
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not an ItemBean counts as a city, and onBindViewHolder casts it to
        // String.
        return items.get(position) instanceof ItemBean ? TYPE_HEADER : TYPE_CITY;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // 8dp converted to pixels: at density 2.0 the padding is 16px on each side.
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(viewType == TYPE_HEADER ? Gravity.START : Gravity.CENTER);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(text);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        Object item = items.get(position);
        if (item instanceof ItemBean) {
            text.setText(((ItemBean) item).getAreaName());
            text.setTextColor(0xff999999);
            // Clears a listener that a recycled city row may still carry, so a header never
            // toggles a city.
            text.setOnClickListener(null);
            return;
        }
        final String city = (String) item;
        text.setText(city);
        text.setTextColor(selector.isSelected(city) ? 0xff279baa : 0xff333333);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selector.toggleCity(city);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
