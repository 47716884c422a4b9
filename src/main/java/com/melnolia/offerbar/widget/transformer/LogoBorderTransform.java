/*
 * Glide bitmap transformation that gives an image a thin white rounded frame. A white rounded
 * rectangle fills the output first. The source is then painted through an unscaled shader into a
 * rounded rectangle inset 1.6 px, which leaves a 1.6 px white band at every edge. The output
 * matches the source size, and the radius is part of the disk cache key.
 */
package com.melnolia.offerbar.widget.transformer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.utils.ColorUtils;

import java.security.MessageDigest;

public class LogoBorderTransform extends BitmapTransformation {

    private float radius ;

    public LogoBorderTransform(Context context) {
        // Corner radius defaults to 10.
        this(context,10);
    }

    public LogoBorderTransform(Context context, float radius) {
        super();
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return drawLogoBorder(pool, toTransform);
    }

    private Bitmap drawLogoBorder(@NonNull BitmapPool pool, @NonNull Bitmap source) {
        if (source == null) {
            return null;
        }
        // Reuses a pooled bitmap of the source's size when available; otherwise a new ARGB_8888
        // bitmap is created.
        Bitmap target = pool.get(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (target == null) {
            target = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(target);

        // 先画底部圆角
        Paint borderPaint = new Paint();  //画笔
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(ColorUtils.getColor(R.color.white));
        canvas.drawRoundRect((new RectF(0,0,source.getWidth(),source.getHeight())), radius, radius, borderPaint);

        // 再把原来的bitmap画到现在的bitmap，注意这个bitmap是在上面的bitmap的基础上的
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP,BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setDither(true);
        paint.setAntiAlias(true);
        // For a 60x60 source with radius 10, the image covers (1.6,1.6) to (58.4,58.4) with 10 px
        // corners, on top of the white fill from (0,0) to (60,60).
        canvas.drawRoundRect(new RectF(1.6f,1.6f,source.getWidth()-1.6f,source.getHeight()-1.6f), radius, radius, paint);
        return target;
    }

    public String getId() {
        return getClass().getName();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The radius is appended to the class name, so radius 10 and radius 12 give different
        // cache entries.
        messageDigest.update((getId() + radius).getBytes(Key.CHARSET));
    }

}
