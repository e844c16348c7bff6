package com.albeza.albeza_shop.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.albeza.shop_library.log.LogUtils;

/**
 * The preview of the back camera; {@link #takePicture()} takes a JPEG and hands it to the
 * {@link OnCameraTakePictureListener} (the back camera's frame is sideways in portrait, so it
 * says the picture needs turning). Taking is refused while {@link #setCanUse(boolean)} is false.
 * The preview stops after a picture until {@link #startPreview()}.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraView";

    public interface OnCameraTakePictureListener {
        void onTakePicture(boolean succeed, byte[] data, boolean isRotation, boolean needSquare, boolean isCameraFront);
    }

    private Camera mCamera;
    private boolean mCanUse = true;
    private boolean mSurfaceReady;
    private OnCameraTakePictureListener mListener;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnCameraTakePictureListener(OnCameraTakePictureListener listener) {
        mListener = listener;
    }

    public void setCanUse(boolean canUse) {
        mCanUse = canUse;
    }

    public void takePicture() {
        if (!mCanUse || mCamera == null) {
            return;
        }
        mCanUse = false;
        try {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    if (mListener != null) {
                        mListener.onTakePicture(data != null, data, true, false, false);
                    }
                }
            });
        } catch (RuntimeException e) {
            LogUtils.d(TAG, "takePicture failed: " + e);
            if (mListener != null) {
                mListener.onTakePicture(false, null, false, false, false);
            }
        }
    }

    public void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
        } catch (Exception e) {
            LogUtils.d(TAG, "startPreview failed: " + e);
        }
    }

    /** Opens the camera (if it is not open) and starts the preview. */
    public void onResume() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                LogUtils.d(TAG, "open failed: " + e);
                return;
            }
        }
        startPreview();
    }

    /** Stops the preview and lets the camera go. */
    public void onDestroy() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
