/*
 * Shows a checkable list of schools whose selection state lives in a FilterContract.Presenter, not
 * in the adapter. Binding asks the presenter whether each school id is selected and sets the
 * checkbox and text colour to match. A tap updates both the row and the presenter. The "不限" entry
 * switches the presenter's multi-select flag and selects only itself. Any other entry first clears
 * that mode and then toggles its own id, checking the box only when the presenter accepts the add.
 */
package com.melnolia.offerbar.function.calendar.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;
import com.melnolia.offerbar.function.calendar.dao.SchoolFilterBean.Data;
import com.melnolia.offerbar.function.calendar.view.FilterContract;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SchoolFilterAdapter extends RecyclerView.Adapter<SchoolFilterAdapter.SchoolViewHolder> {

  List<Data> schools;
  /**
   * Holds the selected ids; the adapter reads and changes the selection only through this
   * presenter.
   */
  private FilterContract.Presenter callback;
  private int selectedColor;
  private int normalColor;

  public SchoolFilterAdapter(FilterContract.Presenter presenter) {
    this.callback = presenter;
  }

  @NonNull @Override public SchoolFilterAdapter.SchoolViewHolder onCreateViewHolder(
      @NonNull ViewGroup parent, int viewType) {
    selectedColor = parent.getContext().getResources().getColor(R.color.major_blue);
    normalColor = parent.getContext().getResources().getColor(R.color.text_normal_color);
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_filter_school, parent, false);
    return new SchoolViewHolder(itemView);
  }

  @SuppressLint("CheckResult")
  @Override public void onBindViewHolder(@NonNull SchoolViewHolder holder, final int position) {
    final SchoolViewHolder schoolHolder = holder;
    final Data school = getSchool(position);
    com.apkfuns.logutils.LogUtils.d("---name: " + school.getFull_name());
    schoolHolder.nameView.setText(school.getFull_name());
    // Selection is read from the presenter on every bind, so recycled rows show the right state.
    if (callback.containsSchool(school.getSchool_id())) {
      schoolHolder.checkBox.setChecked(true);
      schoolHolder.nameView.setTextColor(selectedColor);
    } else {
      schoolHolder.nameView.setTextColor(normalColor);
      schoolHolder.checkBox.setChecked(false);
    }
    RxView.clicks(holder.itemView)
        .throttleFirst(400L, TimeUnit.MILLISECONDS)
        .subscribe(new Consumer<Object>() {
          @Override public void accept(Object o) throws Exception {
            // The "no limit" entry toggles the special single selection mode
            if ("不限".equals(school.getFull_name())) {
              // Unchecking removes the id and turns the flag off; checking calls selectOnly with
              // this id and turns the flag on.
              if (schoolHolder.checkBox.isChecked()) {
                schoolHolder.checkBox.setChecked(false);
                callback.removeSchool(school.getSchool_id());
                schoolHolder.nameView.setTextColor(normalColor);
                callback.setMultiSelect(false);
              } else {
                schoolHolder.checkBox.setChecked(true);
                schoolHolder.nameView.setTextColor(selectedColor);
                callback.selectOnly(school.getSchool_id());
                callback.setMultiSelect(true);
              }
            } else {
              // When the flag is set, the presenter's list is emptied and every row is rebound, so
              // rows checked under that mode are redrawn as unchecked before this tap's toggle is
              // applied.
              if (callback.isMultiSelect()) {
                callback.clearList();
                callback.setMultiSelect(false);
                notifyDataSetChanged();
              }
              if (schoolHolder.checkBox.isChecked()) {
                schoolHolder.checkBox.setChecked(false);
                callback.removeSchool(school.getSchool_id());
                schoolHolder.nameView.setTextColor(normalColor);
              } else {
                // The box is checked only when addSchool returns true; a refused id leaves the row
                // unchanged.
                if (callback.addSchool(school.getSchool_id())) {
                  schoolHolder.checkBox.setChecked(true);
                  schoolHolder.nameView.setTextColor(selectedColor);
                }
              }
            }
          }
        });
  }

  @Override public int getItemCount() {
    return schools == null ? 0 : schools.size();
  }

  private Data getSchool(int position) {
    return schools.get(position);
  }

  /**
   * Keeps the caller's list reference and rebinds every row.
   */
  public void setSchools(List<Data> schools) {
    this.schools = schools;
    notifyDataSetChanged();
  }

  /**
   * Has the same effect as setSchools: the reference is replaced and all rows are rebound.
   */
  public void replaceSchools(List<Data> schools) {
    this.schools = schools;
    notifyDataSetChanged();
  }

  class SchoolViewHolder extends BaseViewHolder {

    CheckBox checkBox;
    private TextView nameView;

    public SchoolViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.school_name);
      checkBox = itemView.findViewById(R.id.contact_checkbox);
    }
  }
}
