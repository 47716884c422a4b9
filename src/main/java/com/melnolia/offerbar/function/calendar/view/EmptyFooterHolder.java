/*
 * Shows an empty-state footer whose title text and icon come from inherited fields; createView
 * must run first because bindView uses the view references it stores.
 */
package com.melnolia.offerbar.function.calendar.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.widget.recyclerviewrefresh.BaseFooter;

/**
 * @Desc:空数据页脚
 */
public class EmptyFooterHolder extends BaseFooter {
    private TextView titleView;
    private ImageView iconView;

    @Override
    public View createView(ViewGroup parent) {
        View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_footer_empty, parent, false);
        // Sizes the footer to the parent's measured width and height, so it fills the list's area
        // as measured at creation time.
        footerView.setLayoutParams(new ViewGroup.LayoutParams(parent.getMeasuredWidth(), parent.getMeasuredHeight()));
        titleView = (TextView) footerView.findViewById(R.id.rv_with_footer_empty_title);
        iconView = (ImageView) footerView.findViewById(R.id.rv_with_footer_empty_icon);
        return footerView;
    }

    @Override
    public void bindView(View footer) {

        // An empty or null text hides the title rather than showing a blank line.
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }

        // viewType holds a drawable resource id here; -1 keeps the icon the layout already
        // defines.
        if (viewType != -1) {
            iconView.setImageResource(viewType);
        }
    }
}
