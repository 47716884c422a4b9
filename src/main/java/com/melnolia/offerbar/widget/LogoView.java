/*
 * Loads a company logo into an inner ImageView with Glide. When loading fails, it draws a square
 * bitmap showing the first letter of the company name instead. The failure listener waits for the
 * target size, builds the letter bitmap with createPlaceholderBitmap and sets it directly. It
 * returns true so that Glide skips its own failure handling.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.widget.transformer.LogoBorderTransform;

/**
 * 对应公司的logo展示
 *
 * 1.如果请求不到logo,则展示文字的logo
 */
public class LogoView extends FrameLayout {

    private ImageView logoImage;

    private float[] cornerRadii = new float[]{10,10,10,10,10,10,10,10};

    public LogoView(Context context) {
        this(context,null);
    }

    public LogoView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_logo, this);
        logoImage = (ImageView) findViewById(R.id.logo);
    }

    public void loadLogo(final String companyName, String logoUrl) {
        final Context context = getContext();
        if(context == null){
            return;
        }

        if(logoUrl == null){
            logoUrl = "";
        }

        // Disk caching is off, so each call loads from the source again. The border transform
        // applies to the loaded bitmap, not to the letter fallback.
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(logoUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.image_default)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new LogoBorderTransform(context,8f))
                )
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // getSize calls back once the target's size is known, so the fallback
                        // bitmap can match it.
                        target.getSize(new SizeReadyCallback() {
                            @Override
                            public void onSizeReady(int width, int height) {
                                //取首字母大写作为文字logo
                                boolean isEmpty = TextUtils.isEmpty(companyName) || TextUtils.isEmpty(companyName.trim());
                                String first;
                                // A null or blank name shows "-"; otherwise the first character
                                // after trimming is used, so "  acme" shows "A".
                                first = isEmpty?"-" : companyName.trim().substring(0, 1);
                                first = first.toUpperCase();
                                Bitmap bitmap = createPlaceholderBitmap(first, width, height);
                                // CENTER_CROP scales the square letter bitmap to fill the view.
                                logoImage.setScaleType( ImageView.ScaleType.CENTER_CROP);
                                logoImage.setImageBitmap(bitmap);
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the loaded bitmap on the ImageView
                        // itself.
                        return false;
                    }
                })
                .into(logoImage);
    }


    private Bitmap createPlaceholderBitmap(final String tag, int width, int height) {
        // Glide reports Integer.MIN_VALUE for an original-size target; that value and any
        // non-positive size fall back to 80.
        width = width == Integer.MIN_VALUE || width <= 0 ? 80 : width;
        height = height == Integer.MIN_VALUE || height <= 0 ? 80 : height;

        // 通常占位图的宽高很小，因此适当放大以便生成高质量的占位图
        int size = Math.max(Math.min(Math.min(width, height), 220), 64);
        // The side is the smaller dimension clamped to 64..220: 300×150 gives 150, 40×40 gives 64
        // and 500×500 gives 220. RGB_565 has no alpha, so the white fill below covers the whole
        // square.
        Bitmap placeHolder = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(placeHolder);
        int cx = placeHolder.getWidth() >> 1;
        int cy = placeHolder.getHeight() >> 1;

        canvas.drawColor(ColorUtils.getColor(R.color.white));

        Rect boundsOfT = new Rect();
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The letter is drawn at 58% of the side and centered horizontally at cx by the CENTER
        // alignment.
        textPaint.setTextSize(size * 0.58f);
        textPaint.getTextBounds(tag, 0, 1, boundsOfT);
        float textBaseline = getBaselineOffset(textPaint);
        // Adding the offset to cy centers the glyph box vertically.
        canvas.drawText(tag, cx, cy + textBaseline, textPaint);

        return placeHolder;
    }

    private float getBaselineOffset(Paint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Half the ascent-to-descent height, minus the descent, moves the baseline so the text box
        // is centered. With ascent -30 and descent 10 the offset is 20 - 10 = 10, so the text
        // spans cy - 20 to cy + 20.
        float distance = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        return distance;
    }
    
}
