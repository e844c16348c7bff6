/*
 * Lets a subclass screen get an image from either an in-app camera screen or the system gallery,
 * then hands the resulting file path back through getResultFile. A request starts from the bottom
 * popup (showChooseImagePopupWindow) or from toBaseGetImageData, and both go through
 * setPermission. If storage and camera permissions are all held, it launches the camera or gallery
 * at once; otherwise it shows an explanatory dialog and asks PermissionGen, which routes the
 * outcome to the annotated success or fail methods. onActivityResult turns each returned result
 * into a local path. Subclasses supply getItemId and getResultFile and may override getPhotoPath.
 */
package com.albeza.albeza_shop.activity.income;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CameraNewActivity;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.BitmapUtils;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.Date;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

/**
 *
 * 类描述：拍照时需要继承的类
 */
public abstract class BaseIncomeChooseImageAct extends BaseActivity {
    private static final String TAG = "BaseIncomeChooseImageAct";
    /**
     * 拍照的相关变量
     */

    private static final String photoFileDir = "albeza";
    /**
     * All three must be granted for setPermission to skip its explanatory dialog, and the same
     * array is what PermissionGen requests.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * The popup view, its slide-in animation and the window are built once, on the first
     * showChooseImagePopupWindow call, and reused after that.
     */
    private View chooseImagpopupView;
    private TranslateAnimation chooseImaganimation;    //窗口移动的动画
    private PopupWindow chooseImagepopupWindow;
    /**
     * Holds the last path passed to getResultFile, from either the camera extra or the gallery
     * copy.
     */
    private String base_filepath;
    private int[] paiXu = {9, 10, 8, 11, 12, 13, 30, 14, 23, 31};
    /**
     * Activity request codes, separate from the permission codes 100, 101 and 102; each is also
     * passed to getResultFile so a subclass can tell where the image came from.
     */
    private final int PHOTO_PZ = 10;
    private final int PHOTO_XC = 20;
    /**
     * Directory that gallery copies are written into, made from getPhotoPath in the constructor.
     */
    private File base_fileCamera;
    File base_imgFile = null;
    /**
     * Set by showChooseImagePopupWindow, then overwritten from getItemId when a result arrives.
     */
    private int itemId;


    public BaseIncomeChooseImageAct() {
        // getPhotoPath runs here, during construction, so an override must not rely on subclass
        // fields, which are not yet set at this point.
        this.base_fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
    }

    /**
     * 权限判断，弹框
     */
    private void setPermission(final Activity mActivity, final int code) {     //这个code，是当前的requestCode在使用
        // The code selects the flow: 100 is camera, 101 is gallery and 102 is a permission-only
        // request. For 102, declining the dialog closes the screen, and when permissions are
        // already held it does nothing.
        try {
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CustomDialog dialog = new CustomDialog(mContext);
                // Not cancelable, so the user must press one of the two buttons.
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage)).setMsgGravity(Gravity.LEFT | Gravity.CENTER);
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same code becomes PermissionGen's request code, so the annotated
                        // handler with the matching requestCode runs afterwards. Any other code
                        // makes no request.
                        switch (code) {
                            case 100:
                                // Before leaving for system permission, picker or settings
                                // screens, each path calls setShowBackgroundHint(false).
                                ForegroundCallbacks.get().setShowBackgroundHint(false);
                                PermissionGen.needPermission(mActivity, 100, PERMISSIONS);
                                break;
                            case 101:
                                ForegroundCallbacks.get().setShowBackgroundHint(false);
                                PermissionGen.needPermission(mActivity, 101, PERMISSIONS);
                                break;
                            case 102:
                                ForegroundCallbacks.get().setShowBackgroundHint(false);
                                PermissionGen.needPermission(mActivity, 102, PERMISSIONS);
                                break;
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (102 == code) {//请求码102时拒绝则关闭页面
                            BaseIncomeChooseImageAct.this.finish();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
            } else {//跳转拍照或相册
                switch (code) {
                    case 100://进相机
                        doPz();
                        break;
                    case 101://进相册
                        doXc();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen dispatches to the method in this class whose @PermissionSuccess or
        // @PermissionFail requestCode matches.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @PermissionSuccess(requestCode = 101)
    public void doXc() {//处理相册的逻辑
        ForegroundCallbacks.get().setShowBackgroundHint(false);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_XC);
    }

    @PermissionSuccess(requestCode = 100)
    public void doPz() {//处理拍照的逻辑，进入自定义照相页面
        bundle = new Bundle();
        bundle.putString("itemId", getItemId() + "");
        goActivityForResult(CameraNewActivity.class, bundle, PHOTO_PZ);
    }

    /**
     * All three denial handlers, including the one for 102, show the same settings dialog.
     */
    @PermissionFail(requestCode = 100)
    public void doPzFail() {
        openAlbumFail();
    }

    @PermissionFail(requestCode = 101)
    public void doXcFail() {
        openAlbumFail();
    }

    @PermissionFail(requestCode = 102)
    public void doXcFail2() {
        openAlbumFail();
    }

    /**
     * The positive button opens the system app-details settings page for a fixed package name so
     * the user can grant permissions there. The negative button only records the click.
     */
    public void openAlbumFail() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg)).setMsgGravity(Gravity.LEFT | Gravity.CENTER);
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The action reads the target app from a Uri of the form package:<name>.
                Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null);
                intent.setData(uri);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }


    /**
     * 显示选择图片窗口
     */
    public void showChooseImagePopupWindow(final Activity mActivity, View parentView, String zhao, int itemIds) {
        // Stored on every call, even when the popup is reused.
        this.itemId = itemIds;

        // The view and its listeners are created only on the first call, so later calls keep that
        // call's mActivity and zhao values.
        if (chooseImagpopupView == null) {
            chooseImagpopupView = LayoutInflater.from(this).inflate(R.layout.item_income_chooseimage_popupview, null);
            TextView photoView = (TextView) chooseImagpopupView.findViewById(R.id.tv_photo);
            TextView cameraView = (TextView) chooseImagpopupView.findViewById(R.id.tv_camera);
            TextView closeView = (TextView) chooseImagpopupView.findViewById(R.id.tv_close);
            // The value "1" hides the gallery option and leaves only the camera.
            if ("1".equals(zhao)) {
                photoView.setVisibility(View.GONE);
            }
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dimissChooseImagePopupWindow();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//进入相册
                    // The permission check runs first. The dismiss that follows sets the window
                    // alpha back to 1.0.
                    setPermission(mActivity, 101);
                    dimissChooseImagePopupWindow();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            cameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//开启相机
                    setPermission(mActivity, 100);//权限判断是否打开相机和读取内存
                    dimissChooseImagePopupWindow();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            // Dims this screen to 60% while the popup is up.
            lp.alpha = 0.6f;
            mContext.getWindow().setAttributes(lp);

            chooseImagepopupWindow = new PopupWindow(chooseImagpopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable, together with setOutsideTouchable, lets a tap outside the
            // popup dismiss it.
            chooseImagepopupWindow.setBackgroundDrawable(new BitmapDrawable());
            chooseImagepopupWindow.setFocusable(true);
            chooseImagepopupWindow.setOutsideTouchable(true);
            // Dismissing by an outside tap or back key also restores the alpha. By the time this
            // runs isShowing is already false, so the window is not dismissed twice.
            chooseImagepopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    dimissChooseImagePopupWindow();
                }
            });

            // Relative to the parent, Y moves from 1 to 0, so the panel slides up from one full
            // parent height below into place, over 200 ms, accelerating.
            chooseImaganimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT,     //X轴移动的类型
                    0,
                    Animation.RELATIVE_TO_PARENT,
                    0,
                    Animation.RELATIVE_TO_PARENT,
                    1,
                    Animation.RELATIVE_TO_PARENT,
                    0
            );

            chooseImaganimation.setInterpolator(new AccelerateInterpolator());
            chooseImaganimation.setDuration(200);
        }

        // Dims again on every show, because each dismissal set the alpha back to 1.0.
        if (chooseImagepopupWindow != null) {
            getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.6f;
            mContext.getWindow().setAttributes(lp);
        }

        //设置位置
        chooseImagepopupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        chooseImagpopupView.startAnimation(chooseImaganimation);
    }

    //关闭选择图片的窗口
    private void closeChooseImagePopupWindow() {
        if (chooseImagepopupWindow != null) {
            chooseImagepopupWindow.dismiss(); //关掉PopupWindow
            chooseImagepopupWindow = null;
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1.0f;
            mContext.getWindow().setAttributes(lp);
        }
    }

    /**
     * Restores full opacity before checking anything, so it still does its work when called from
     * onDismiss after the window is already hidden.
     */
    private void dimissChooseImagePopupWindow() {
        backgroundAlpha(1.0F);
        LogUtils.d(TAG, "===============dimissChooseImagePopupWindow()");
        if ((this.chooseImagepopupWindow != null) && (this.chooseImagepopupWindow.isShowing())) {
            LogUtils.d(TAG, "===============dimissChooseImagePopupWindow()1");
            this.chooseImagepopupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtils.d(TAG, "================requestCode::" + requestCode + "=======resultCode::" + resultCode);
        // Re-read from the subclass, replacing the value given to showChooseImagePopupWindow; this
        // is the id that reaches getResultFile.
        this.itemId = getItemId();
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera screen has already saved the file, so only its path is needed.
                case PHOTO_PZ:
                    //相机返回的数据（因为之前已经将图片拍好保存上了，因此这里直接返回保存的路径即可）
                    base_filepath = data.getStringExtra("filePath");
                    getResultFile(PHOTO_PZ, base_filepath, itemId);//用于刷新显示，进行下一步需要进行的操作
                    break;
                case PHOTO_XC:

                    // Set only in the branch that builds the copy from the picked Uri.
                    Bitmap bitmap = null;

                    //相册返回的数据（这里需要进行图片的保存了，因此返回值为Data）
                    Uri uri = data.getData();
                    ABFileUtil.getUriToFilePath(mContext, uri);
                    if (TextUtils.isEmpty(String.valueOf(itemId))) {//考虑到可能没有这个参数传过来
                        String timestamp = "" + (new Date().getTime());
                        base_imgFile = new File(base_fileCamera, timestamp + ".jpg");
                    } else {
                        // The picked image is written under base_fileCamera and named after
                        // itemId. For example, itemId 12 gives albeza/12.jpg under the SD card
                        // path.
                        base_imgFile = new File(base_fileCamera, itemId + ".jpg");
                        bitmap = BitmapUtils.createBitmap(this,uri, base_imgFile);//根据uri和本地图片file文件，获得bitmap对象
                    }
                    // What the subclass receives is the path of the copy under base_fileCamera,
                    // not the gallery's own Uri.
                    if (data != null) {
                        if (base_imgFile != null) {
                            LogUtils.d("路径 : onResponse = " + data.getStringExtra("filePath"));
                            base_filepath = base_imgFile.getPath();
                            getResultFile(PHOTO_XC, base_filepath, itemId);
                        }
                    }
                    // The bitmap is only needed while the copy is written. It is recycled after
                    // the path has been handed on.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 菜单返回数据
     */
    public abstract void getResultFile(int requestCode, String path, int itemId);

    /**
     * Read by doPz to tag the camera screen, and by onActivityResult to name the gallery copy and
     * label the result.
     */
    public abstract int getItemId();


    /**
     * 菜单传入 requestCode
     *
     * @param code 100是拍照环境 101是相册环境
     */
    public void toBaseGetImageData(int code) {
        // Entry point that skips the popup. It accepts only 100 and 101 and ignores any other
        // code, including 102.
        switch (code) {
            case 100:
                setPermission(BaseIncomeChooseImageAct.this, 100);
                break;
            case 101:
                setPermission(BaseIncomeChooseImageAct.this, 101);
                break;
            default:
                break;
        }
    }

    /**
     * 蒙版的实现
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of this activity's window and adds FLAG_DIM_BEHIND. The popup code passes
        // 1.0 to undo its 0.6 dimming.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 设置存取路径 （使用方法是：参数放在其他(非基类)activity里；这里再调用）
     */
    public String getPhotoPath() {
        // Returns a path relative to ABFileUtil.SD_CARD_PATH, which the constructor combines into
        // base_fileCamera.
        return photoFileDir;
    }

}
