/*
 * A RelativeLayout with no behaviour of its own; the one- and two-argument constructors chain to
 * the three-argument one with null attributes and style 0.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TopbarLayout extends RelativeLayout {

    public TopbarLayout(Context context) {
        this(context, null);
    }

    public TopbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
