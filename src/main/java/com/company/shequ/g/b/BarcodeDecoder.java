/*
 * Decodes one bitmap on the calling thread and reports exactly once to the listener. It copies the
 * ARGB pixels, wraps them as a luminance source, binarizes them with HybridBinarizer and lets
 * MultiFormatReader try every format with TRY_HARDER. The listener gets onSuccess with the Result,
 * or onFailure when no code is found.
 */
package com.company.shequ.g.b;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code or barcode from a picture (an image chosen from the album).
 */
public final class BarcodeDecoder {

    private BarcodeDecoder() {
    }

    public static void decode(Bitmap bitmap, DecodeListener listener) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1000x1000 bitmap needs a 1,000,000-element array, about 4 MB, on
        // top of the bitmap itself.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            listener.onFailure();
            return;
        }
        listener.onSuccess(result);
    }

    public interface DecodeListener {
        void onSuccess(Result result);

        void onFailure();
    }
}
