/*
 * Maps crop coordinates onto the full preview frame. Row y of the crop starts at byte (y + top) *
 * dataWidth + left of yuvData, and the width bytes from there are the luminance values ZXing
 * reads. getRow and getMatrix both copy from that offset, and getBitmap turns the matrix into
 * opaque grey pixels. The constructor keeps the frame array itself rather than a copy, so the
 * bytes must not change while a decode runs.
 */
package com.company.shequ.scan;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * A crop of a camera preview frame for ZXing: the luminance is the Y plane at the start of the
 * YUV (NV21) bytes.
 */
public class PreviewLuminanceSource extends LuminanceSource {

    /**
     * The whole frame, though only rows top to top + height - 1 of the leading Y plane are ever
     * read.
     */
    private final byte[] yuvData;
    private final int dataWidth;
    private final int left;
    private final int top;

    public PreviewLuminanceSource(byte[] yuvData, int dataWidth, int left, int top, int width, int height) {
        super(width, height);
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        // A caller's row buffer is reused when it is long enough, otherwise a new one is made, so
        // callers must use the returned array.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Example: dataWidth 640, left 10, top 20 and y 0 give the offset 20 * 640 + 10 = 12810.
        System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        byte[] matrix = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
        }
        return matrix;
    }

    /**
     * The crop as a grey picture.
     */
    public Bitmap getBitmap() {
        int width = getWidth();
        int height = getHeight();
        byte[] matrix = getMatrix();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = matrix[i] & 0xff;
            // Multiplying by 0x00010101 copies the byte into red, green and blue, so 0x80 becomes
            // 0xFF808080.
            pixels[i] = 0xFF000000 | grey * 0x00010101;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
