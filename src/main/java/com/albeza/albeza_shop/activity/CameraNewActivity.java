/*
 * Captures a photo through the system camera app and returns a compressed copy. Control runs from
 * initView to a permission check, then to a timestamped output file, a capture request (code 101),
 * compression with Luban and finish with "filePath". Denied permissions go through PermissionGen
 * callbacks for request 100. The settings page (code 102) loops back to the permission check.
 * Cancelling at any step finishes with no result set, so the caller gets RESULT_CANCELED.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;
import pub.devrel.easypermissions.EasyPermissions;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class CameraNewActivity extends BaseActivity {
    /**
     * Computed once when the class loads: the albeza folder under the external storage root, with
     * a trailing separator.
     */
    static String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "albeza"
            + File.separator;
    /**
     * All three are needed; if any is missing, the explanation dialog appears instead of the
     * camera.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    /**
     * Set by createFileAndOpenCamera and read by selectCamera and compressPicString, so it must be
     * created first.
     */
    File file;
    private Intent intent;
    private boolean isData2File = false;
    private Bitmap b = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_new;
    }

    @Override
    protected void initView() {
        reqPermissions();
    }

    @Override
    protected void eventOnClick() {
    }

    private void reqPermissions() {
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            createFileAndOpenCamera();
        } else {
            CustomDialog dialog = new CustomDialog(mContext);
            // Not cancelable, so the user must either request permissions or leave the screen.
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage4));
            dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    // Request code 100 links this call to the @PermissionSuccess and
                    // @PermissionFail handlers below.
                    PermissionGen.needPermission(mContext, 100, PERMISSIONS);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        }
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        createFileAndOpenCamera();
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg5));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                // 打开应用详情页以便手动授予权限
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null));
                // Code 102 makes the return from the settings page run the permission check again.
                startActivityForResult(intent, 102);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, the annotated PermissionGen handlers would never run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void createFileAndOpenCamera() {
        intent = getIntent();
        // The name comes from epoch milliseconds, e.g. time 1234567890123 gives
        // X1234567890123.jpg, so each capture gets a new raw file.
        file = new File(absolutePath, "X" + new Date().getTime() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        selectCamera();
    }

    protected void selectCamera() {
        ForegroundCallbacks.get().setShowBackgroundHint(false);
        Intent intent = new Intent();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The inner check repeats this one; a non-OK result for 101 finishes without a result.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (requestCode == 101) {
                    compressPicString(file.getAbsolutePath());
                }
            } else {
                finish();
            }
        } else if (requestCode == 102) {
            reqPermissions();
        }
    }

    private void compressPicString(String photos) {
        if (TextUtils.isEmpty(photos)) {
            showToast("获取图片路径出错");
            finish();
            return;
        }
        // Output goes to the same albeza folder. Files at or below the 150 KB ignoreBy threshold,
        // and any GIF rejected by the filter, are returned unchanged by Luban. For those, filePath
        // points at the raw X-timestamp file, not the renamed one.
        Luban.with(mContext).load(photos).ignoreBy(150).setTargetDir(file.getParent())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                }).setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        try {
                            MessageDigest.getInstance("MD5").update(filePath.getBytes());
                            // The output name depends only on itemId (default "0"), so a new photo
                            // for the same item replaces the earlier compressed file.
                            return intent.getExtras().getString("itemId", "0") + ".jpg";
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                            return "";
                        }
                    }
                }).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils.d("存储后的图片路径：" + file.getAbsolutePath());
                        intent = new Intent();
                        intent.putExtra("filePath", file.getPath());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error finishes with no result set, so the caller sees
                        // RESULT_CANCELED.
                        finish();
                    }
                }).launch();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation on every path that closes this screen.
        overridePendingTransition(0, 0);
    }
}
