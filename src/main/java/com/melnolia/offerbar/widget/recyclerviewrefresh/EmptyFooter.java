package com.melnolia.offerbar.widget.recyclerviewrefresh;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolia.offerbar.R;

/**
 * The empty state RecyclerViewWithFooter shows unless a screen gives its own: an icon (viewType,
 * a drawable id; -1 keeps the layout's) over a text, filling the list.
 */
class EmptyFooter extends BaseFooter {

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_with_footer_empty, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(parent.getMeasuredWidth(),
                parent.getMeasuredHeight()));
        return view;
    }

    @Override
    public void bindView(View view) {
        TextView titleView = (TextView) view.findViewById(R.id.rv_with_footer_empty_title);
        ImageView iconView = (ImageView) view.findViewById(R.id.rv_with_footer_empty_icon);
        if (TextUtils.isEmpty(text)) {
            titleView.setText(R.string.rv_with_footer_no_data);
        } else {
            titleView.setText(text);
        }
        if (viewType != -1) {
            iconView.setImageResource(viewType);
        }
    }
}
