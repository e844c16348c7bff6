package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开、预览、取一帧交给解码线程，并给出取景框的位置。
 * The screen is portrait and the camera sensor landscape, so the preview is shown turned 90° and
 * each frame is turned 90° clockwise before decoding; the decoded part is the framing rect of the
 * screen, scaled to that turned frame.
 */
public final class CameraManager {

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private final Point screenResolution;
    private Camera camera;
    /** Preview size as the camera gives it (landscape: x is the long side). */
    private Point cameraResolution;
    private Rect framingRect;
    private boolean previewing;
    private final Handler focusHandler = new Handler();

    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null && cameraResolution != null) {
                Message message = previewHandler.obtainMessage(previewMessage, cameraResolution.x,
                        cameraResolution.y, data);
                message.sendToTarget();
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Focuses again a little later, for as long as the preview runs.
            focusHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (previewing && CameraManager.this.camera != null) {
                        CameraManager.this.camera.autoFocus(autoFocusCallback);
                    }
                }
            }, AUTO_FOCUS_INTERVAL_MS);
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Opens camera cameraId (0: back) onto the surface. */
    public void openDriver(SurfaceHolder holder, int cameraId) throws IOException {
        if (camera == null) {
            camera = Camera.open(cameraId);
            if (camera == null) {
                throw new IOException("camera " + cameraId + " cannot be opened");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = bestPreviewSize(parameters.getSupportedPreviewSizes());
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            cameraResolution = new Point(size.width, size.height);
            camera.setDisplayOrientation(90);
        }
    }

    /** The supported size whose shape is closest to the (turned) screen, the larger on a tie. */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float wanted = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) Math.max(size.width, size.height) / Math.min(size.width, size.height) - wanted);
            if (best == null || diff < bestDiff - 0.01f
                    || Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            camera.autoFocus(autoFocusCallback);
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            focusHandler.removeCallbacksAndMessages(null);
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message: arg1 and arg2 are the frame's width and
     * height, obj its NV21 bytes.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** The square the user is told to aim at, in screen pixels, centred on the screen. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            int size = Math.min(screenResolution.x, screenResolution.y) * 3 / 5;
            int left = (screenResolution.x - size) / 2;
            int top = (screenResolution.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * The part of a frame (already turned to portrait, width x height) under the framing rect,
     * as luminance for the decoder.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect screenRect = getFramingRect();
        int left = screenRect.left * width / screenResolution.x;
        int right = screenRect.right * width / screenResolution.x;
        int top = screenRect.top * height / screenResolution.y;
        int bottom = screenRect.bottom * height / screenResolution.y;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }
}
