/*
 * Glide bitmap transformation that clips an image to a rounded rectangle of its own size. It
 * paints the source through an unscaled shader, so the areas outside the corners are not drawn.
 * The output size ignores outWidth and outHeight, and the radius is part of the disk cache key.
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

import java.security.MessageDigest;

public class CornersTransform extends BitmapTransformation {

    /**
     * Stays 10 when the one-argument constructor is used; applied to both corner axes.
     */
    private float radius = 10;

    public CornersTransform(Context context) {
        super();
    }

    public CornersTransform(Context context,float radius) {
        super();
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return drawCorners(pool,toTransform);
    }

    private Bitmap drawCorners(@NonNull BitmapPool pool, @NonNull Bitmap source){
        if (source == null) {
            return null;
        }
        // Reuses a same-sized ARGB_8888 bitmap from the pool when one exists.
        Bitmap target = pool.get(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (target == null) {
            target = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP,BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return target;
    }

    public String getId() {
        return getClass().getName();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Class name plus radius: radius 8 appends 8.0, so each radius gets its own cached result.
        messageDigest.update((getId() + radius).getBytes(Key.CHARSET));
    }
}
