/*
 * Scales the bitmap into the view, inset on every side by 6% of the shorter side, over a
 * translucent rounded rectangle that reaches one inset lower. Nothing is drawn until a bitmap is
 * set.
 */
package com.melnolia.offerbar.widget.shadowimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a bitmap with a soft shadow beneath it (company logos).
 */
public class ShadowImageView extends View {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private Bitmap bitmap;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A mostly transparent black, so the shadow only darkens what lies behind it.
        shadowPaint.setColor(0x22000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Example: a 100×80 view gives an inset of 4.8. The shadow spans x 4.8–95.2 and y 9.6–80,
        // and the bitmap spans x 4.8–95.2 and y 4.8–75.2, so 4.8 of shadow shows below the bitmap.
        float inset = Math.min(getWidth(), getHeight()) * 0.06f;
        rect.set(inset, inset * 2, getWidth() - inset, getHeight());
        canvas.drawRoundRect(rect, inset, inset, shadowPaint);
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
    }
}
