/*
 * Row holder that finds one image and two text views when the row is created. An adapter can then
 * fill them on every bind without searching the row's view tree again.
 */
package com.melnolia.offerbar.function.discovery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolia.offerbar.R;

public class EventViewHolder extends DiscoveryViewHolder {

    ImageView icon;
    TextView title;
    TextView content;

    public EventViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_events);
        title = itemView.findViewById(R.id.tv_title);
        content = itemView.findViewById(R.id.tv_content);
    }
}
