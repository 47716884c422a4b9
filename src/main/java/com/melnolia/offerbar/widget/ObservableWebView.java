/*
 * Reports each scroll change of this WebView to one optional callback as horizontal and vertical
 * deltas instead of absolute offsets.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one callback is held, and null turns reporting off.
     */
    private OnScrollChangedCallback callback;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(callback != null){

            // The delta is new minus old offset: scrolling y from 120 to 150 gives dy 30, and
            // scrolling back up gives a negative value.
            callback.onScrollDelta(l - oldl , t - oldt);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback(){
        return callback;
    }


    /**
     * Replaces any earlier callback.
     */
    public void
    setOnScrollChangedCallback(
            final OnScrollChangedCallback
            onScrollChangedCallback){

        this.callback = onScrollChangedCallback;
    }




    public interface OnScrollChangedCallback{

        /**
         * Positive dy means the content scrolled down and negative dy means up; dx works the same
         * way horizontally.
         */
        void onScrollDelta(int dx ,int dy);
    }
}
