/*
 * Holds the time text, today label and indicator image of a date heading row, looked up once from
 * the item view so CalendarFocusAdapter can set them when binding.
 */
package com.melnolia.offerbar.function.calendar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;

public class CompanyTitleViewHolder extends BaseViewHolder {

  TextView timeView;
  TextView todayView;
  ImageView indicator;
  public CompanyTitleViewHolder(View itemView) {
    super(itemView);
    timeView = (TextView) itemView.findViewById(R.id.tv_time);
    todayView = (TextView) itemView.findViewById(R.id.tv_today);
    indicator = (ImageView) itemView.findViewById(R.id.iv_indicator);
  }
}
