/*
 * saveBitmap names the file after the current time in milliseconds, compresses the bitmap into it
 * and returns its path. The stream is closed even if compression throws.
 */
package com.company.shequ.util;

import android.graphics.Bitmap;

import com.company.shequ.global.CommApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes bitmaps as PNG files into the app's cache folder. */
public final class ImageSaver {

    /** The path of the written file. */
    public static String saveBitmap(Bitmap bitmap) throws IOException {
        File file = new File(CommApplication.application.getCacheDir(), "img_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
