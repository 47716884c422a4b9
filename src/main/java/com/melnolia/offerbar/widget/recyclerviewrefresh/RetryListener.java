package com.melnolia.offerbar.widget.recyclerviewrefresh;

/**
 * Callback run when an error footer is tapped, to request loading again.
 */
public interface RetryListener {
    void onRetry();
}
