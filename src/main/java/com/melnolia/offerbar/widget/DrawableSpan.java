package com.melnolia.offerbar.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A span that draws a drawable (or a bitmap) at its own size in place of the text it covers.
 */
public class DrawableSpan extends ImageSpan {

    public DrawableSpan(Drawable drawable) {
        super(withBounds(drawable));
    }

    public DrawableSpan(Bitmap bitmap) {
        this(new BitmapDrawable(Resources.getSystem(), bitmap));
    }

    private static Drawable withBounds(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
