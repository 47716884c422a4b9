/*
 * Passes every scroll change of this ScrollView to one optional listener, after the base class has
 * handled it.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {


    /**
     * Only one listener is held; setting a new one replaces the old one, and null stops
     * notifications.
     */
    private OnScrollListener
            scrollListener;
    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnScrollListener(OnScrollListener _scrollListener){
        scrollListener = _scrollListener;
    }



    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null){
            // Passes the new and previous absolute offsets unchanged: l and t are the new x and y,
            // and oldl and oldt are the previous ones.
            scrollListener.onScrollPosition(l,t,oldl,oldt);
        }

    }

    public interface  OnScrollListener{
        void  onScrollPosition(int l, int t, int oldl, int oldt);
    }
}
