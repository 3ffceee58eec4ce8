/*
 * Encodes text into a QR BitMatrix with zxing and paints it pixel by pixel into an ARGB_8888
 * bitmap of the requested size, one colour for set modules and one for the rest.
 */
package com.company.shequ.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/** Draws QR codes with zxing. */
public final class QrCodeEncoder {

    /** A width x height QR code of content in the two colours; characterSet null means UTF-8. */
    public static Bitmap createQrCodeBitmap(String content, int width, int height, String characterSet, int colorBlack, int colorWhite) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, TextUtils.isEmpty(characterSet) ? "UTF-8" : characterSet);
        // A quiet zone of 1 module, smaller than zxing's default, so the code fills more of the
        // bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        // QRCodeWriter scales the code up to at least width x height, so get(x, y) stays in range
        // for every pixel read below.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        // One int per pixel in row order at y * width + x: with width 200, pixel (5, 2) sits at
        // 405.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
