/*
 * Shows a single-choice list of province entries used as a filter, highlighting the row at
 * selectedPosition with a colour and an indicator. A row tap first tells the CityFilterListener
 * and then moves the selection. Moving the selection rebinds every row, so only the new row stays
 * highlighted. Both colours are read from resources when holders are created.
 */
package com.melnolia.offerbar.function.calendar.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.calendar.dao.SchoolFilterBean;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CityFilterAdapter extends RecyclerView.Adapter<CityFilterAdapter.CityViewHolder> {

  private List<SchoolFilterBean> cities;
  private CityFilterListener listener;
  /**
   * Index of the highlighted row; it defaults to the first row.
   */
  private int selectedPosition = 0;
  private int selectedColor;
  private int normalColor;

  @NonNull @Override
  public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Resolved here because the adapter has no context until a parent is supplied; bind only reads
    // these values.
    selectedColor = parent.getContext().getResources().getColor(R.color.major_blue);
    normalColor = parent.getContext().getResources().getColor(R.color.text_normal_color);
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_filter_list_text, parent, false);
    return new CityViewHolder(view);
  }

  @SuppressLint("CheckResult")
  @Override
  public void onBindViewHolder(@NonNull CityViewHolder holder, final int position) {
    CityViewHolder cityHolder = holder;
    cityHolder.nameView.setText(getCity(position).getProvince());
    if (position == selectedPosition) {
      cityHolder.nameView.setTextColor(selectedColor);
      cityHolder.indicator.setVisibility(View.VISIBLE);
    } else {
      cityHolder.nameView.setTextColor(normalColor);
      cityHolder.indicator.setVisibility(View.GONE);
    }
    // Anti-aliasing is set on the text paint on every bind.
    cityHolder.nameView.getPaint().setAntiAlias(true);
    RxView.clicks(holder.itemView)
        .throttleFirst(300L, TimeUnit.MILLISECONDS)
        .subscribe(new Consumer<Object>() {
          @Override public void accept(Object o) throws Exception {
            // While no listener is set, a tap does nothing, and the selection does not move
            // either.
            if (listener != null) {
              listener.onCitySelected(position);
              setSelectedPosition(position);
            }
          }
        });
  }

  public void setCities(List<SchoolFilterBean> cities) {
    this.cities = cities;
    notifyDataSetChanged();
  }

  public void setListener(CityFilterListener listener) {
    this.listener = listener;
  }

  /**
   * Can also be called from outside to set the highlighted row. It notifies the whole list because
   * both the old row and the new row need rebinding.
   */
  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
    notifyDataSetChanged();
  }

  /**
   * Throws for a position outside the list; bind calls it only with positions below getItemCount.
   */
  public SchoolFilterBean getCity(int position){
    return cities.get(position);
  }

  @Override public int getItemCount() {
    return cities == null ? 0 : cities.size();
  }

  class CityViewHolder extends BaseViewHolder {

    View indicator;
    TextView nameView;

    public CityViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.city_name);
      indicator = itemView.findViewById(R.id.view);
    }
  }

  public interface CityFilterListener {

    void onCitySelected(int position);
  }
}
