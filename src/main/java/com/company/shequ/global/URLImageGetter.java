/*
 * Supplies drawables for Html.fromHtml images. Each call returns an empty placeholder at once and
 * starts a Glide bitmap load. When the bitmap arrives, the placeholder gets a real drawable scaled
 * to the view's content width, and the text is set again so layout makes room for it. Until then
 * the placeholder has zero bounds and draws nothing.
 */
package com.company.shequ.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the &lt;img&gt; pictures of Html.fromHtml text into the TextView showing it: each picture
 * starts empty and is drawn, scaled to the view's width, once Glide has it.
 */
public class URLImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final Context context;

    public URLImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The holder is returned before loading finishes, so the text first lays out with
        // zero-size space for the image.
        final UrlDrawable holder = new UrlDrawable();
        Glide.with(context).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // The content width excludes the view's padding. If the view is not laid out yet
                // (0 or less) or is wider than the bitmap, the bitmap's own width is kept, so
                // images are never enlarged.
                int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (width <= 0 || width > bitmap.getWidth()) {
                    width = bitmap.getWidth();
                }
                // Height keeps the aspect ratio in integer math: a 1080x720 bitmap in a 600 px
                // wide view gives 720*600/1080 = 400.
                int height = bitmap.getHeight() * width / bitmap.getWidth();
                holder.drawable = new BitmapDrawable(context.getResources(), bitmap);
                holder.drawable.setBounds(0, 0, width, height);
                // The holder's bounds drive the text layout, and the inner drawable's bounds drive
                // the drawing, so both must match.
                holder.setBounds(0, 0, width, height);
                // Setting the same text again lays it out with the picture's new size.
                textView.setText(textView.getText());
            }
        });
        return holder;
    }

    private static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            // Before the load completes, drawable is null and nothing is painted.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
