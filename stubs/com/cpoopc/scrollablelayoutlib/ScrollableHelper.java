// Stand-in for the ScrollableLayout library (not served here): only the members this app calls.
package com.cpoopc.scrollablelayoutlib;

import android.view.View;

/**
 * Tells a {@link ScrollableLayout} which inner scrolling view (for example the list of the current
 * pager page) decides when the header may be pulled back down: only once that view is at its top.
 */
public class ScrollableHelper {

    /** Implemented by each page that holds a vertically scrolling view. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer currentContainer;

    ScrollableHelper() {
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.currentContainer = scrollableContainer;
    }

    /** True when there is no current scrolling view, or it is scrolled to its top. */
    boolean isTop() {
        View view = currentContainer == null ? null : currentContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
