package com.melnolia.offerbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView inside a scrolling parent: while a finger is on it the parent is asked not to take the
 * touches, so the page pans and zooms itself; when the finger lifts, the parent may take them again.
 */
public class IWebView extends WebView {
    private ITouch iTouch;

    public IWebView(Context context) {
        super(context);
    }

    public IWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setITouch(ITouch iTouch) {
        this.iTouch = iTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (iTouch != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_POINTER_DOWN:
                    iTouch.disallowParentIntercept();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    iTouch.allowParentIntercept();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface ITouch {
        void allowParentIntercept();

        void disallowParentIntercept();
    }
}
