/*
 * Demo screen that extracts colors from two images with the support Palette library and paints
 * sample views with them. The first image is analysed asynchronously: its six named colors fill
 * the backgrounds of tv1 to tv6, and the vibrant swatch picks the shared text color. That first
 * image also gives headerTitle a 40 percent alpha version of the title color through blendAlpha.
 * The second image is analysed synchronously, and only its dark muted color is used, for
 * titleText's background.
 */
package com.melnolia.offerbar.function.palette;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseActivity;

public class PaletteActivity extends BaseActivity {
    ImageView primaryImage, secondaryImage;
    private TextView headerTitle;
    private TextView titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_palette;
    }


    @Override
    protected void initData() {
        primaryImage = (ImageView) findViewById(R.id.iv);
        secondaryImage = (ImageView) findViewById(R.id.iv1);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        titleText = (TextView) findViewById(R.id.tv_title1);
        final TextView tv1 = (TextView) findViewById(R.id.tv1);
        final TextView tv2 = (TextView) findViewById(R.id.tv2);
        final TextView tv3 = (TextView) findViewById(R.id.tv3);
        final TextView tv4 = (TextView) findViewById(R.id.tv4);
        final TextView tv5 = (TextView) findViewById(R.id.tv5);
        final TextView tv6 = (TextView) findViewById(R.id.tv6);

        // Both images must be set as BitmapDrawable in the layout, or the casts here fail;
        // onGenerated runs later on the main thread, after initData has returned.
        Palette.from(((BitmapDrawable) primaryImage.getDrawable()).getBitmap()).generate(
                new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(@NonNull Palette palette) {
                        // Each getter below returns this blue fallback when the image yields no
                        // swatch of that kind.
                        int defaultPrimary = Color.BLUE;
                        //提起柔和的暗色, 比较暗且柔和的颜色
                        int darkMutedColor = palette.getDarkMutedColor(defaultPrimary);
                        //提取低柔和的亮色, 比较亮且柔和的颜色
                        int lightMutedColor = palette.getLightMutedColor(defaultPrimary);
                        //提起鲜明的暗色, 比较暗且鲜明的颜色
                        int darkVibrantColor = palette.getDarkVibrantColor(defaultPrimary);
                        //提取鲜明的亮色, 比较亮且鲜明的颜色
                        int lightVibrantColor = palette.getLightVibrantColor(defaultPrimary);
                        //提取柔和的颜色
                        int mutedColor = palette.getMutedColor(defaultPrimary);
                        //提取鲜艳的颜色
                        int vibrantColor = palette.getVibrantColor(defaultPrimary);

                        Palette.Swatch swatch = palette.getVibrantSwatch();
                        // Without a vibrant swatch both values fall back: the title color to
                        // vibrantColor, which is then blue too, and the body text color to tv1's
                        // current text color, read before any setTextColor below changes it.
                        int titleTextColor = swatch != null ? swatch.getRgb() : vibrantColor;//主色
                        int bodyTextColor = swatch != null ? swatch.getBodyTextColor() : tv1.getCurrentTextColor();//主要文字颜色

                        tv1.setBackgroundColor(darkMutedColor);
                        tv1.setText("darkMutedColor");

                        tv2.setBackgroundColor(lightMutedColor);
                        tv2.setText("lightMutedColor");

                        tv3.setBackgroundColor(darkVibrantColor);
                        tv3.setText("darkVibrantColor");

                        tv4.setBackgroundColor(lightVibrantColor);
                        tv4.setText("lightVibrantColor");

                        tv5.setBackgroundColor(mutedColor);
                        tv5.setText("mutedColor");

                        tv6.setBackgroundColor(vibrantColor);
                        tv6.setText("vibrantColor");


                        // All six samples share one text color chosen for the vibrant swatch, not
                        // for their own backgrounds.
                        tv1.setTextColor(bodyTextColor);
                        tv2.setTextColor(bodyTextColor);
                        tv3.setTextColor(bodyTextColor);
                        tv4.setTextColor(bodyTextColor);
                        tv5.setTextColor(bodyTextColor);
                        tv6.setTextColor(bodyTextColor);


                        //半透明深色
                        headerTitle.setBackgroundColor(blendAlpha(0.4f, titleTextColor));
                        headerTitle.setTextColor(bodyTextColor);
                    }

                });


        Bitmap titleBitmap = ((BitmapDrawable) secondaryImage.getDrawable())
                .getBitmap();

        // Synchronous generation: it runs on the current thread inside initData, unlike the
        // listener-based call above.
        Palette titlePalette = Palette.generate(titleBitmap);

        // Red fallback if the second image has no dark muted swatch.
        int defaultPrimary = Color.RED;
        int titleDarkMutedColor = titlePalette.getDarkMutedColor(defaultPrimary);
        titleText.setBackgroundColor(titleDarkMutedColor);

    }


    /**
     * Scales the source color's own alpha by input and keeps red, green and blue: an opaque color
     * (alpha 255) at input 0.4 becomes alpha 102.
     */
    protected int blendAlpha(float input, int source) {// source为原来的色值, input为不透明度比例
        int b = Color.blue(source);
        int g = Color.green(source);
        int r = Color.red(source);
        int alpha = Math.round(Color.alpha(source) * input);//alpha
        // Each call also shows a long toast with the computed alpha, red and green values.
        Toast.makeText(this, "alpha:" + alpha + ",red:" + r + ",green:" + g, Toast.LENGTH_LONG).show();
        return Color.argb(alpha, r, g, b);//添加Alpha
    }

}
