/*
 * Owns one back camera for the scanner as a process-wide singleton. init must run before
 * getInstance returns non-null, and openDriver opens and sizes the camera. startPreview and
 * stopPreview bracket frame requests, and closeDriver releases the camera. Frames and focus
 * results travel as Handler messages, one per request, so the scanning handler must ask again
 * after each one. buildLuminanceSource crops a frame to the box set through the static framing
 * fields.
 */
package com.company.shequ.g;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.company.shequ.scan.PreviewLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for the scanner: opens it on a preview surface, hands single preview frames and
 * auto-focus results to handlers, switches the torch and crops frames to the framing box.
 */
public final class CameraManager {

    /**
     * Size of the scan box in preview pixels, set by the scanning screen; 0 means the whole frame.
     */
    public static int framingWidth;
    public static int framingHeight;

    /**
     * The focus result is delivered after this delay, which paces repeated focus requests to about
     * one every 1.5 s.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    private static CameraManager cameraManager;
    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // Keeps the application context rather than the caller's, so the singleton holds no
            // activity; any later init call does nothing.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Opening twice does nothing, so the first holder and preview size stay in effect.
        if (camera != null) {
            return;
        }
        // Camera.open() returns null on a device that has no back-facing camera.
        camera = Camera.open();
        if (camera == null) {
            throw new IOException("no back camera");
        }
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = bestPreviewSize(parameters);
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);
        // Recorded for the frame messages, which report this size as their width and height.
        cameraResolution = new Point(size.width, size.height);
        // Frames stay landscape; the screen is portrait, so only the display is turned.
        camera.setDisplayOrientation(90);
    }

    /**
     * The supported preview size closest in area to the (landscape) screen.
     */
    private Camera.Size bestPreviewSize(Camera.Parameters parameters) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        long screenArea = (long) metrics.widthPixels * metrics.heightPixels;
        // Starts from the current preview size, so that size is kept when no list exists. On a
        // tie, the earlier size is kept.
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Only areas are compared, so orientation does not matter. For example, a
                // 1080x1920 screen (2,073,600 px) picks 1920x1080 over 1280x720.
                if (Math.abs((long) size.width * size.height - screenArea) < Math.abs((long) best.width * best.height - screenArea)) {
                    best = size;
                }
            }
        }
        return best;
    }

    public void closeDriver() {
        if (camera != null) {
            // stopPreview runs first and clears the one-shot callback, so no frame arrives for a
            // released camera.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            // The flag makes repeated start and stop calls harmless, and it gates frame and focus
            // requests.
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what, with arg1/arg2 = frame width/height
     * and obj = the YUV bytes.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        // Requests made before openDriver or outside preview are ignored, and the handler gets no
        // message.
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (handler != null) {
                    handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            }
        });
    }

    /**
     * Focuses once and sends message what (obj = success) to handler after a pause, so the
     * handler can ask again.
     */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
                }
            });
        } catch (RuntimeException e) {
            // Cameras without auto focus refuse the call; scanning goes on unfocused.
            e.printStackTrace();
        }
    }

    public void turnOnFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Parameters are read fresh and written back, so only the flash mode changes; without
            // an open camera nothing happens.
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * The centred framing box of a width x height frame (the whole frame when no box is set or
     * it does not fit).
     */
    public PreviewLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // A box dimension of 0, or one larger than the frame, falls back to the full frame
        // dimension.
        int boxWidth = framingWidth > 0 && framingWidth <= width ? framingWidth : width;
        int boxHeight = framingHeight > 0 && framingHeight <= height ? framingHeight : height;
        // The offsets centre the box, and integer division rounds odd margins down. For example, a
        // 1920x1080 frame with a 600x600 box starts at (660, 240).
        return new PreviewLuminanceSource(data, width, (width - boxWidth) / 2, (height - boxHeight) / 2, boxWidth, boxHeight);
    }
}
