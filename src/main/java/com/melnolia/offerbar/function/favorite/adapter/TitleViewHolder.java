/*
 * Holds a date header row's date text, today label and indicator image, found once by id so the
 * adapter can fill them on every bind.
 */
package com.melnolia.offerbar.function.favorite.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.BaseViewHolder;

public class TitleViewHolder extends BaseViewHolder {
    TextView timeView, todayView;
    ImageView indicatorView;
    public TitleViewHolder(View rootView) {
        super(rootView);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
        todayView = (TextView) rootView.findViewById(R.id.tv_today);
        indicatorView = (ImageView) rootView.findViewById(R.id.iv_indicator);
    }
}
