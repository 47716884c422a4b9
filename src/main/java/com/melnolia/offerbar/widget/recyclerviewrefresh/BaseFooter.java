/*
 * Abstract footer that a subclass creates under a parent and then binds; viewType starts at -1 and
 * text at null.
 */
package com.melnolia.offerbar.widget.recyclerviewrefresh;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFooter {
    public int viewType = -1;
    public CharSequence text = null;

    public abstract View createView(ViewGroup parent);

    public abstract void bindView(View view);
}
