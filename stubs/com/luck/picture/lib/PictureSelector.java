// Stand-in for the PictureSelector library (not served by Maven Central): only the members this app calls; the picker is the system image chooser.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** Settings of the picker opened last, read back by obtainMultipleResult. */
    static Context context;
    static int maxSelectNum;
    static boolean enableCrop;
    static boolean compress;

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, PictureMimeType.ofImage());
    }

    /** The chosen media: the list the result carries, else its ClipData items, else its single uri. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data.getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        if (result != null) return result;
        result = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            // ClipData items past maxSelectNum are dropped: 12 picks with maxSelectNum 9 give 9
            // items.
            for (int i = 0; i < clip.getItemCount() && result.size() < maxSelectNum; i++) {
                result.add(toMedia(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            result.add(toMedia(data.getData()));
        }
        return result;
    }

    private static LocalMedia toMedia(Uri uri) {
        LocalMedia media = new LocalMedia();
        media.setPath(toPath(uri));
        // No crop screen: the whole picture is the cropped one.
        if (enableCrop) media.setCutPath(media.getPath());
        // No compressing either: the picture itself stands as the compressed one.
        if (compress) {
            media.setCompressPath(media.getPath());
            media.setCompressed(true);
        }
        return media;
    }

    /** A file path for the uri; content is copied into the cache directory. */
    private static String toPath(Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        // Every call copies the content uri to a new cache file with a .jpg suffix, whatever the
        // media type. The library reports the media's own path instead.
        File file = new File(context.getCacheDir(), "picture_" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + uri, e);
        }
        return file.getAbsolutePath();
    }
}
