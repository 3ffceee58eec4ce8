/*
 * fastBlur reads the pixels out, blurs every row and then every column with blurLine, repeats that
 * twice, and writes the pixels back. A radius below 1 returns the possibly copied bitmap
 * untouched.
 */
package com.company.shequ.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur of the given radius, run twice over rows and columns. With
 * canReuseInBitmap the (mutable) bitmap itself is blurred, otherwise a copy.
 */
public final class FastBlur {

    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // One scratch line sized for the longer side serves both the row and the column passes.
        int[] buffer = new int[Math.max(w, h)];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < h; y++) {
                blurLine(pixels, y * w, 1, w, radius, buffer);
            }
            for (int x = 0; x < w; x++) {
                blurLine(pixels, x, w, h, radius, buffer);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each of the n pixels at start, start+step, ... over its 2*radius+1 neighbours (edges repeated). */
    private static void blurLine(int[] pixels, int start, int step, int n, int radius, int[] buffer) {
        int a = 0, r = 0, g = 0, b = 0;
        for (int i = -radius; i <= radius; i++) {
            // Builds the window for pixel 0 with clamped edges: radius 1 on the row [0, 30, 60]
            // sums 0 + 0 + 30 = 30.
            int p = pixels[start + clamp(i, n) * step];
            a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
        }
        int div = 2 * radius + 1;
        for (int i = 0; i < n; i++) {
            // The average goes to buffer, not pixels, because later windows must still read the
            // unblurred values. Each channel average is at most 255, so the fields never spill
            // into each other.
            buffer[i] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
            // The window slides: pixel i - radius leaves and pixel i + radius + 1 enters.
            // Continuing the example, the sums 30, 90 and 150 give 10, 30 and 50.
            int out = pixels[start + clamp(i - radius, n) * step];
            int in = pixels[start + clamp(i + radius + 1, n) * step];
            a += (in >>> 24) - (out >>> 24);
            r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            b += (in & 0xff) - (out & 0xff);
        }
        for (int i = 0; i < n; i++) {
            pixels[start + i * step] = buffer[i];
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
