/*
 * Shows a list of City entries in a RecyclerView as one text row each, and keeps a single selected
 * index that is drawn in the highlight color with its divider shown. createItemViewHolder reads
 * both colors from the parent's resources, then bindCityView styles each row from selectedPosition
 * and attaches a throttled click. A click passes its position to the registered listener and then
 * moves the selection, which redraws every row. Rows appear only after setCities, because the
 * count is zero while the list is null.
 */
package com.melnolia.offerbar.function.search.filter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.search.dao.params.City;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CityFilterAdapter extends RecyclerView.Adapter {


    /**
     * Rows in display order; null until setCities is called, which getItemCount treats as an empty
     * list.
     */
    private List<City> cities;
    private OnCityClickListener cityClickListener;
    /**
     * Index of the highlighted row; it starts at 0, so the first city shows as selected before any
     * click.
     */
    private int selectedPosition = 0;
    /**
     * Color ints filled in createItemViewHolder, which always runs before a holder can be bound.
     */
    private int selectedColor;
    private int normalColor;

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CityViewHolder instances.
        bindCityView((CityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CityViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        selectedColor = parent.getContext().getResources().getColor(R.color.major_blue);
        normalColor = parent.getContext().getResources().getColor(R.color.text_normal_color);
        return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_list_text, parent, false));
    }
    @SuppressLint("CheckResult")
    public void bindCityView(CityViewHolder holder, final int position) {
        // Both branches set color and divider explicitly, because a recycled holder still carries
        // the styling of the row it showed last.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(selectedColor);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTextColor(normalColor);
            holder.divider.setVisibility(View.GONE);
        }
        holder.nameView.getPaint().setAntiAlias(true);
        // The row text comes from the city's getType value.
        holder.nameView.setText(cities.get(position).getType());
        // ignore repeated taps within 300 ms
        RxView.clicks(holder.itemView)
                .throttleFirst(300,TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // With no listener registered, a click changes nothing, not even the
                        // highlighted row.
                        if(cityClickListener!=null){
                            cityClickListener.onCityClick(position);
                            // setSelectedPosition calls notifyDataSetChanged, so the old and new
                            // selected rows are both rebound with their new colors.
                            setSelectedPosition(position);
                        }
                    }
                });
    }
    public void setCities(List<City> cities) {
        this.cities = cities;
        // selectedPosition is kept across a new list; if it was 5 and the new list has 3 cities,
        // no row matches and none is highlighted.
        notifyDataSetChanged();
    }

    public void setOnCityClickListener(OnCityClickListener cityClickListener) {
        this.cityClickListener = cityClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    class CityViewHolder extends BaseViewHolder {
        TextView nameView;
        View divider;

        public CityViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.city_name);
            divider = view.findViewById(R.id.view);
        }
    }

    public interface OnCityClickListener {
        void onCityClick(int positon);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind runs before setCities.
        return cities == null ? 0 : cities.size();
    }
}
