/*
 * Holds a movement row's date text, content text and two buttons, all found once when the row is
 * created. The content view gets a link movement method, so clickable spans in its text can
 * respond to taps.
 */
package com.melnolia.offerbar.function.discovery.adapter;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.melnolia.offerbar.R;

public class MovementViewHolder extends DiscoveryViewHolder {
    TextView dateView;
    TextView contentView;
    View jobButton;
    View talkButton;

    public MovementViewHolder(View itemView) {
        super(itemView);
        jobButton = itemView.findViewById(R.id.btn_job);
        talkButton = itemView.findViewById(R.id.btn_talk);
        dateView = itemView.findViewById(R.id.tv_date);
        contentView = itemView.findViewById(R.id.tv_content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
