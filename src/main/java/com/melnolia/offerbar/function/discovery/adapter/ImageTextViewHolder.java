/*
 * Row holder with only an image and a title. They are found when the row is created, by the same
 * two view ids the event row uses.
 */
package com.melnolia.offerbar.function.discovery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolia.offerbar.R;

public class ImageTextViewHolder extends DiscoveryViewHolder {

    ImageView icon;
    TextView title;

    public ImageTextViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_events);
        title = itemView.findViewById(R.id.tv_title);
    }

}
