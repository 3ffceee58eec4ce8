/*
 * Each method starts an asynchronous Glide load into the view, tied to the lifecycle of the given
 * context. They differ only in disk caching and scaling.
 */
package com.company.shequ.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/** Loads pictures from a URL (or path) into image views with Glide. */
public final class ImageLoaderUtil {

    public static void displayImage(Context context, String url, ImageView imageView) {
        // Uses Glide's default disk caching.
        Glide.with(context).load(url).into(imageView);
    }

    /** Also keeps the original and the resized picture in the disk cache. */
    public static void displayImage2(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
    }

    /** scaled: the picture is cropped to fill the view; otherwise it is shown whole. */
    public static void displayImageScaled(Context context, boolean scaled, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        // Both branches keep the ALL caching from options; only the transformation differs.
        Glide.with(context).load(url).apply(scaled ? options.centerCrop() : options.fitCenter()).into(imageView);
    }
}
