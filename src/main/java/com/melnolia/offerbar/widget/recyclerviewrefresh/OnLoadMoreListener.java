package com.melnolia.offerbar.widget.recyclerviewrefresh;

/**
 * Called when the list is scrolled to its footer while more rows may follow.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
