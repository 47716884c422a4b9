package com.melnolia.offerbar.widget.recyclerviewrefresh;

import android.view.View;
import android.view.ViewGroup;

/**
 * Abstract footer holding four optional texts, for the empty, loading, load-more and error states;
 * subclasses create and bind its view for each footer type.
 */
public abstract class FooterState {
    public CharSequence emptyText;
    public CharSequence loadingText;
    public CharSequence loadMoreText;
    public CharSequence errorText;

    public abstract View createView(ViewGroup parent, int footerType, RetryListener retryListener);

    public abstract void bindView(View view, int footerType, RetryListener retryListener);
}
