/*
 * Runs a preview, capture, confirm loop over a CameraView. The shutter starts a capture and locks
 * the camera. The capture callback decodes the bytes into the shared bitmap and shows it in a
 * zoomable preview. OK writes that bitmap as JPEG and finishes with the result, and Retake drops
 * it and restarts the preview. The bitmap field and the isData2File guard are shared across these
 * handlers, and every path that leaves a frame recycles the bitmap.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.ImageUtils;
import com.albeza.albeza_shop.view.CameraView;
import com.albeza.albeza_shop.view.PinchImageView;
import com.albeza.shop_library.log.LogUtils;
import com.blankj.utilcode.util.CloseUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Custom in-app camera. It captures a frame, previews it for confirmation, and saves it as
 * albeza/<itemId>.jpg on external storage. The saved path is returned to the caller as "filePath".
 */
@SensorsDataIgnoreTrackAppViewScreen
public class CameraActivity extends BaseActivity {
    private ImageView imageView_TakePicture, imageView_Ok, imageView_ReTake;
    private Intent intent;
    private PinchImageView imageView_Picture;
    private RelativeLayout relativeLayout_Picture;
    /**
     * Guard against writing twice: set at the start of each write attempt and cleared only when a
     * new frame is previewed, so one frame is saved at most once.
     */
    private boolean isData2File = false;
    private CameraView cameraView;
    /**
     * Current captured frame, owned here; it is recycled on OK, on Retake and in onDestroy.
     */
    private Bitmap bitmap = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void initView() {
        cameraView = getViewById(R.id.cameraView);
        imageView_TakePicture = getViewById(R.id.imageView_TakePicture);
        imageView_Picture = getViewById(R.id.imageView_Picture);
        imageView_Ok = getViewById(R.id.imageView_Ok);
        imageView_ReTake = getViewById(R.id.imageView_ReTake);
        relativeLayout_Picture = getViewById(R.id.relativeLayout_Picture);
    }

    @Override
    protected void eventOnClick() {
        intent = getIntent();

        imageView_TakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.takePicture();
                // Capture stays locked until a failed decode, Retake or OK calls setCanUse(true)
                // again.
                cameraView.setCanUse(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cameraView.setOnCameraTakePictureListener(new CameraView.OnCameraTakePictureListener() {

            @Override
            public void onTakePicture(boolean succeed, byte[] data, boolean isRotation, boolean needSquare, boolean isCameraFront) {
                // If no bytes arrive or they cannot be decoded, capture is re-enabled and no
                // preview is shown.
                if (data != null) {
                    // Logs the size in whole kilobytes by integer division, e.g. 2,500,000 bytes
                    // logs 2441.
                    LogUtils.d("图片大小为---->"+data.length/1024);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Full-size ARGB_8888 decode uses 4 bytes per pixel, so a 4000x3000 frame
                    // takes about 48 million bytes.
                    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    opts.inJustDecodeBounds = false;
                    opts.inPurgeable = true;
                    opts.inInputShareable = true;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                }
                if (data == null || bitmap == null) {
                    cameraView.setCanUse(true);
                    cameraView.startPreview();
                    return;
                }
                // When flagged, the frame is turned 90 degrees before it is previewed and later
                // saved.
                if (isRotation)
                    bitmap = ImageUtils.rotateBitmap(90, bitmap);
                relativeLayout_Picture.setVisibility(View.VISIBLE);
                imageView_Picture.reset();
                imageView_Picture.setImageBitmap(bitmap);
                // Re-arms OK and the write guard for this new frame.
                imageView_Ok.setClickable(true);
                isData2File = false;
            }
        });
        imageView_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap after a write has started for this frame does nothing and does not finish
                // the screen.
                if (isData2File) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // OK is disabled before the write so repeated taps cannot start a second save.
                imageView_Ok.setClickable(false);
                cameraView.setCanUse(true);
                File file = null;
                String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "albeza";
                // The file name comes from the "itemId" extra, defaulting to "0". For example,
                // itemId "7" gives <external>/albeza/7.jpg, and a later capture for the same item
                // overwrites it.
                file = new File(rootPath + "/" + intent.getExtras().getString("itemId", "0") + ".jpg");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // The path is sent back only when the write returned true.
                boolean saved = data2file(bitmap, file.getAbsolutePath());
                // Recycling happens after the write, since compress needs the pixels, and whether
                // or not the save worked.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                if (saved) {
                    // A fresh Intent replaces the launch intent that was kept in this field.
                    intent = new Intent();
                    intent.putExtra("filePath", file.getPath());
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        imageView_ReTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                // Clears the preview's reference to the recycled bitmap before the overlay is
                // hidden.
                imageView_Picture.setImageDrawable(null);
                relativeLayout_Picture.setVisibility(View.GONE);
                cameraView.setCanUse(true);
                cameraView.startPreview();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    /**
     * 把图片保存到文件
     *
     * @param bm       bitMap对象
     * @param fileName 文件全路径
     */
    private boolean data2file(Bitmap bm, String fileName) {
        // Returns false at once if a write already ran for this frame. Otherwise it sets the guard
        // before writing, so even a failed write blocks a retry until a new capture. It compresses
        // at JPEG quality 100 through a buffered stream, and any exception, including a null
        // bitmap, gives false. The finally block closes the file stream through CloseUtils.
        boolean flag = false;
        if (isData2File) {
            return flag;
        }
        isData2File = true;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(fileName);
            BufferedOutputStream bos = new BufferedOutputStream(stream);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            bos.flush();
            bos.close(); // 关闭输出流
            stream.close(); // 关闭文件输出流
            stream.close(); // 关闭文件输出流
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            CloseUtils.closeIO(stream);
        }
        // A collection is requested only while the bitmap is still live, which is the case on
        // every call from OK.
        if (bm != null && !bm.isRecycled()) {
            System.gc();
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the camera view each time the screen returns to the foreground.
        cameraView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked and then cleared so the camera view is torn down only once.
        if (cameraView != null) {
            cameraView.onDestroy();
            cameraView = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        imageView_Picture.setImageDrawable(null);
        imageView_Picture = null;
        System.gc();

    }

}
