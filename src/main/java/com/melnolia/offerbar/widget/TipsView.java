/*
 * A TextView that shows one string with a single span over its whole length. Callers set the span
 * source with setDrawable and the text with setTips, then call applySpan, which attaches the span
 * and displays the result.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

public class TipsView extends TextView {

    private int start;

    private int end;

    private DrawableSpan drawableSpan;

    private SpannableString tips;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawable(Drawable drawable) {
        drawableSpan = new DrawableSpan(drawable);
    }

    public void setDrawable(Bitmap bitmap) {
        drawableSpan = new DrawableSpan(bitmap);
    }

    /**
     * Text given here is not shown until applySpan, and each call resets the span range to cover
     * the full new string.
     */
    public void setTips(String someText) {
        tips = new SpannableString(someText);
        start = 0;
        end = tips.length();
    }

    public void applySpan() {
        tips.setSpan(drawableSpan, start, end, 1);
        setText(tips);
    }

}
