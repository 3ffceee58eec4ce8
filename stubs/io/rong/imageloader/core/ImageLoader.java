// Stand-in for the RongCloud IM SDK's image loader (not served by any registry): only the members this app calls.
package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.listener.ImageLoadingListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image (http(s) url, content:// or file:// uri, or file path) on a worker thread and
 * shows it in the ImageView on the main thread; the listener hears start, completion or failure.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "rong-image-loader");
        thread.setDaemon(true);
        return thread;
    });

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    /**
     * There is no cache, no scaling and no cancellation: each call fetches and decodes at full
     * size, and a reused ImageView may show a stale request's bitmap. Universal Image Loader
     * caches, scales to the view and cancels stale tasks with onLoadingCancelled, which this stub
     * never calls.
     */
    public void displayImage(final String uri, final ImageView imageView, final ImageLoadingListener listener) {
        if (listener != null) {
            listener.onLoadingStarted(uri, imageView);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Bitmap bitmap = null;
            FailReason failure = null;
            try (InputStream in = open(imageView, uri)) {
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    failure = new FailReason(FailReason.FailType.DECODING_ERROR, null);
                }
            } catch (IOException | RuntimeException e) {
                failure = new FailReason(FailReason.FailType.IO_ERROR, e);
            }
            final Bitmap loaded = bitmap;
            final FailReason failReason = failure;
            main.post(() -> {
                if (loaded != null) {
                    imageView.setImageBitmap(loaded);
                    if (listener != null) {
                        listener.onLoadingComplete(uri, imageView, loaded);
                    }
                } else if (listener != null) {
                    listener.onLoadingFailed(uri, imageView, failReason);
                }
            });
        });
    }

    private static InputStream open(ImageView view, String uri) throws IOException {
        if (uri == null || uri.isEmpty()) {
            throw new IOException("no image uri");
        }
        String scheme = Uri.parse(uri).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return new URL(uri).openStream();
        } else if ("content".equals(scheme) || "file".equals(scheme) || "android.resource".equals(scheme)) {
            InputStream in = view.getContext().getContentResolver().openInputStream(Uri.parse(uri));
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            return in;
        }
        return new FileInputStream(uri);
    }
}
