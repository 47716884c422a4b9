// Stand-in for the SmartRefreshLayout library (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** The refresh container as seen by listeners. */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Ends the refresh in progress, if any, and lets the content slide back. */
    RefreshLayout finishRefresh();

    /** Turns pull-up loading on or off. */
    RefreshLayout setEnableLoadMore(boolean enabled);
}
