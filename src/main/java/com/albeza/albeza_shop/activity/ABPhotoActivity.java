/*
 * Base activity that gets an image for a subclass from the gallery or the camera, compresses it
 * and hands back the file and a decoded bitmap. selectAlbum and selectCamera first check storage
 * and camera permissions together and show an explanation dialog that requests them under code 100
 * or 101. Once granted, openAlbum or openCamera starts an external activity under request code
 * PHOTO_XC or PHOTO_PZ. onActivityResult turns the result into a file path and passes it to
 * compressPicString, which runs Luban into fileCamera and calls selectPhotoPathResult. fileCamera
 * is rebuilt in onStart, and the camera output in file survives recreation through the saved
 * instance state.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 功能：相册，拍摄相机
 */
public abstract class ABPhotoActivity extends BaseActivity {

    /**
     * The three permissions are checked as one set, so lacking any one of them sends both the
     * album and the camera flow through the explanation dialog.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult: PHOTO_PZ for
     * the camera, PHOTO_XC for the gallery.
     */
    private final int PHOTO_PZ = 10;
    private final int PHOTO_XC = 20;
    private final int PHOTO_CJ = 30;
    /**
     * Camera output target set by openCamera and kept across a process restart by
     * onSaveInstanceState; the PHOTO_PZ result compresses from it and deletes it after compression
     * succeeds, unless the compressor handed this same file on (at most 150 KB).
     */
    File file;
    /**
     * Folder under ABFileUtil.SD_CARD_PATH named by getPhotoPath; it is the parent of each camera
     * capture and Luban's target folder for compressed output.
     */
    File fileCamera;
    String nowPath = "";
    public int width = 0;
    public int height = 0;

    private final int CODE_FOR_WRITE_PERMISSION = 0;

    /**
     * Subfolder name, relative to ABFileUtil.SD_CARD_PATH, where captures and compressed images
     * are written.
     */
    protected abstract String getPhotoPath();

    /**
     * Called from Luban's onSuccess with the compressed file, or the source file when Luban skips
     * it, plus that file decoded at full size; BitmapFactory.decodeFile gives null if the file
     * cannot be decoded.
     */
    protected abstract void selectPhotoPathResult(File savePath, Bitmap imgSelect);


    protected void setNowPath(String path) {
        nowPath = path;
    }

    public ABPhotoActivity() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilt on every start so the folder exists again before any capture or compression;
        // mkdirs also creates missing parent folders.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        if (!fileCamera.exists())
            fileCamera.mkdirs();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera target so the PHOTO_PZ branch can still find the capture if the
        // activity is recreated while the camera app is open.
        if (file != null)
            outState.putString("photo_file", file.getAbsolutePath());
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key must match the one written in onSaveInstanceState; with no pending capture
        // nothing is saved and file stays as it is.
        String path = savedInstanceState.getString("photo_file");
        if (path != null)
            file = new File(path);
    }

    /**
     * 设置权限,打开相册
     */
    private void setPermission(final int requestCode) {
        try {
            // With all permissions present the gallery opens at once; otherwise a non-cancelable
            // dialog appears, and its confirm button requests them under code 100, whose outcome
            // reaches openAlbum or openAlbumFail. Cancel only records the click.
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage));
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ForegroundCallbacks.get().setShowBackgroundHint(false);
                        // Turns off the background hint before the system permission prompt takes
                        // the screen.
                        PermissionGen.needPermission(ABPhotoActivity.this, 100, PERMISSIONS);//权限检查
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
            } else {
                openAlbum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 权限通过打开相册
     */
    @PermissionSuccess(requestCode = 100)
    public void openAlbum() {
        // The picked image's content Uri comes back in the PHOTO_XC branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_XC);
    }

    /***
     * 权限不通过
     */
    @PermissionFail(requestCode = 100)
    public void openAlbumFail() {
        // After a denial, the dialog's confirm button opens the system app-details settings page
        // for the package named in the literal below, where the user can grant permissions by
        // hand.
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData( Uri.fromParts( "package","com.albeza.albeza_shop_sqb", null));
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Collects each denied permission; one denial is enough for the fail path, e.g. results
        // {GRANTED, DENIED, GRANTED} leave one entry and code 100 goes to openAlbumFail.
        List<String> list = new ArrayList();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                list.add(permissions[i]);
            }
        }
        // Code 100 belongs to the album flow and 101 to the camera flow, matching the codes passed
        // to PermissionGen.needPermission.
        if (requestCode == 100) {
            if (list.size() > 0) {
                openAlbumFail();
            } else
                openAlbum();
        } else if (requestCode == 101) {
            if (list.size() > 0) {
                openCameraFail();
            } else
                openCamera();
        }
    }

    //选择相册
    protected void selectAlbum() {
        setPermission(101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results do nothing here, and super.onActivityResult is not called
        // for them either.
        if (resultCode == RESULT_OK){
            switch (requestCode) {
                case PHOTO_PZ:
                    // file is set by openCamera (or restored by onRestoreInstanceState). isPz true
                    // makes the raw capture get deleted once compression succeeds, unless it is
                    // the file handed on.
                    if (file != null) {
                        try {
                            File file_pz;
                            String fileName = new Date().getTime() + ".jpg";
                            if (TextUtils.isEmpty(nowPath))
                                file_pz = new File(fileCamera, fileName);
                            else
                                file_pz = new File(fileCamera, nowPath + ".jpg");
                            LogUtils.d("===file:", "==file:" + file.getTotalSpace());
                            //===============压缩图片======================
                            compressPicString(file.getAbsolutePath(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case PHOTO_XC://从相册获取
                    if (data != null) {
                        Uri imageUri = data.getData();
                        File file_xc;
                        String fileName = new Date().getTime() + ".jpg";
                        if (TextUtils.isEmpty(nowPath))
                            file_xc = new File(fileCamera, fileName);
                        else
                            file_xc = new File(fileCamera, nowPath + ".jpg");
                        // Converts the gallery's content Uri to a filesystem path; an empty path
                        // shows an error toast and returns before super.onActivityResult.
                        String path = ABFileUtil.getUriToFilePath(mContext, imageUri);
                        if (TextUtils.isEmpty(path)) {
                            showToast("获取图片路径出错");
                            return;
                        }
                        //===============压缩图片======================
                        compressPicString(path, false);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 打开相机
     */
    protected void selectCamera() {
        // Same dialog flow as the album path, but the permissions are requested under code 101 so
        // the camera opens on success.
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage));
            dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    PermissionGen.needPermission(ABPhotoActivity.this, 101, PERMISSIONS);//权限检查
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        } else {
            openCamera();
        }
    }

    /***
     * 权限通过打开相机
     */
    @PermissionSuccess(requestCode = 101)
    public void openCamera() {
        try {
            // Each capture gets a new file named by the current epoch milliseconds inside
            // fileCamera; it stays set until the next capture starts.
            file = new File(fileCamera, new Date().getTime() + ".jpg");
            ForegroundCallbacks.get().setShowBackgroundHint(false);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName()+".fileprovider", file);
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else{
                imageUri = Uri.fromFile(file);
            }
            // EXTRA_OUTPUT makes the camera write the full image into file, which is why the
            // PHOTO_PZ branch reads file rather than the result intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, PHOTO_PZ);
        } catch (Exception e) {
            // Exceptions are only logged, so no camera opens and no callback follows.
            LogUtils.d("===selectCamera():", "==Exception:" + e.toString());
        }
    }

    /***
     * 权限不通过
     */
    @PermissionFail(requestCode = 101)
    public void openCameraFail() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData( Uri.fromParts( "package","com.albeza.albeza_shop_sqb", null));
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }


    /**
     * 压缩图片
     *
     * @param photos
     * @param isPz
     */
    private void compressPicString(final String photos, final boolean isPz) {
        if (TextUtils.isEmpty(photos)) {
            showToast("获取图片路径出错");
            return;
        }
        // Luban leaves files of at most 150 KB uncompressed, writes output into fileCamera as JPEG
        // without alpha, and skips empty or .gif paths through the filter. The rename names each
        // output by the MD5 of its source path in base 32, so compressing the same source path
        // again reuses the same output name.
        Luban.with(this)
                .load(photos)
                .ignoreBy(150)
                .setTargetDir(fileCamera.getAbsolutePath())
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        try {
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            md.update(filePath.getBytes());
                            return new BigInteger(1, md.digest()).toString(32) + ".jpg";
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        return "";
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils.d("存储后的图片路径：" + file.getAbsolutePath() + "============file.length()::" + file.length());
                        // The bitmap is decoded from the output file here, so the subclass gets
                        // both the file and its image.
                        selectPhotoPathResult(file,BitmapFactory.decodeFile(file.getAbsolutePath()));
                        // Only camera captures are deleted, and only when Luban wrote a new file;
                        // when it returns the source itself (150 KB or less, or a .gif) the paths
                        // match and the capture is kept. Gallery originals are never deleted.
                        if (isPz && !file.getAbsolutePath().equals(new File(photos).getAbsolutePath()))
                            FileUtil.deleteSingleFile(photos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only show a toast; selectPhotoPathResult is not called.
                        showToast("图片处理出错");
                    }
                }).launch();
    }


}
