/*
 * Loads one randomly chosen URL from Constants.IMAGE_URLS into an ImageView with Glide. The image
 * comes as a bitmap with a placeholder, no disk caching and a CornersTransform. One variant binds
 * the request to a Context, the other to a Fragment.
 */
package com.melnolia.offerbar.function.common2;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.widget.transformer.CornersTransform;

public class ImageLoader {

    public static void loadRandomImage(Context context, ImageView imageView){
        // Math.random is in [0,1), so the cast picks 0 to length-1; with 5 URLs, 0.99 gives 4.95
        // and index 4. IMAGE_URLS must be non-empty, or index 0 throws.
        int i = (int) (Math.random() * Constants.IMAGE_URLS.length);
        String url = Constants.IMAGE_URLS[i];
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                                .placeholder(R.drawable.image_default)
                                .diskCacheStrategy(DiskCacheStrategy.NONE) //缓存策略
                                .transform(new CornersTransform(context, 8))
                ).into(imageView);
    }

    public static void loadRandomImageFragment(Fragment fragment, ImageView imageView){
        int i = (int) (Math.random() * Constants.IMAGE_URLS.length);
        String url = Constants.IMAGE_URLS[i];
        // Binding to the fragment ties the load to that fragment's lifecycle instead of a plain
        // Context.
        Glide.with(fragment)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                                .placeholder(R.drawable.image_default)
                                .diskCacheStrategy(DiskCacheStrategy.NONE) //缓存策略
                                .transform(new CornersTransform(fragment.getContext(), 8))
                ).into(imageView);
    }
}
