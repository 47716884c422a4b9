/*
 * Rebuilds its children from scratch on each setDatas call, making one clickable TextView per
 * string with a trailing cross and even margins. Removal is left to the listener. A chip only
 * reports the index it was built at, so the owner must call setDatas again after changing its
 * list, or the chips keep the old positions.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A flow of removable chips, one per string; a tap on a chip reports its index to the
 * OnItemRemovedListener (the owner removes it from its list and sets the list again).
 */
public class FluidLayout extends FlowLayout {

    public interface OnItemRemovedListener {
        void onItemRemoved(int index);
    }

    private OnItemRemovedListener listener;

    public FluidLayout(Context context) {
        super(context);
    }

    public FluidLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemRemovedListener(OnItemRemovedListener listener) {
        this.listener = listener;
    }

    public void setDatas(List<String> datas) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // This is 6 dp in pixels. At density 2 that is 12 px, giving 24 px side padding, 12 px top
        // and bottom padding, and 12 px margins on every side.
        int pad = (int) (6 * density);
        for (int i = 0; i < datas.size(); i++) {
            // Copied into a final local so that each click listener keeps its own position.
            final int index = i;
            TextView chip = new TextView(getContext());
            chip.setText(datas.get(i) + " ×");
            chip.setTextColor(0xff279baa);
            chip.setPadding(pad * 2, pad, pad * 2, pad);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemRemoved(index);
                    }
                }
            });
            MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(pad, pad, pad, pad);
            addView(chip, params);
        }
    }
}
