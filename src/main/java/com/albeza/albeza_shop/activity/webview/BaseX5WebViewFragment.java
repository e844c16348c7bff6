/*
 * Base fragment for pages that host a Tencent X5 WebView, which each subclass supplies through
 * getX5WebView. A long press on an image calls setPermission with the image permissions and
 * request code 100, leading through PermissionGen and onRequestPermissionsResult to a
 * save-to-album sheet or a settings prompt. setPermission takes the permission array, request code
 * and message as arguments. Code 101 leads to openApk, which opens the file in cacheFile with the
 * system installer. downloadAPKFromUrl and isShare send APK links to the browser and open
 * WXShareAct for share links.
 */
package com.albeza.albeza_shop.activity.webview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WXShareAct;
import com.albeza.albeza_shop.enc.Base64Utils;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.utils.BrowserUtils;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.WebViewImageLongSaveBuilder;
import com.albeza.albeza_shop.view.ActionSheetDialog;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 使用腾讯X5内核的WebView
 */
public abstract class BaseX5WebViewFragment extends BaseFragment {

    /**
     * The listener is attached here, so getX5WebView must already return the view when the base
     * fragment calls this method.
     */
    @Override
    protected void eventOnClick() {
        /** 图片长按 */
        setWebImageLongClickListener();
    }

    /**
     * Subclasses return the X5 view that the long-press listener and getPermissionSuccess both
     * query.
     */
    protected abstract X5WebView getX5WebView();

    protected boolean downloadAPKFromUrl(String url) {
        if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url) && url.endsWith(".apk")) {
            BrowserUtils.openBrowser(mContext, url);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 图片长按
     */
    protected void setWebImageLongClickListener() {
        getX5WebView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only a long press on an image starts the permission check.
                WebView.HitTestResult result = getX5WebView().getHitTestResult();
                if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    // Code 100 makes setPermission go to getPermissionSuccess once the permissions
                    // are held.
                    setPermission(PERMISSIONS, 100, getString(R.string.permissionmessage));
                }

                // Always false, so the press is not reported as handled even when the permission
                // flow starts.
                return false;
            }
        });

    }

    /**
     * Image-save set, used with request code 100.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Storage plus REQUEST_INSTALL_PACKAGES, the set that goes with the install flow.
     */
    private static final String[] PERMISSIONS_APK = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES};


    /**
     * The parameter PERMISSIONS shadows the static field of the same name, so the caller's array
     * is the one checked and requested. When the permissions are missing, a non-cancelable dialog
     * requests them with the given code, and cancel only records the click. When they are held,
     * requestCode selects the action: 100 saves an image, 101 installs the APK, and any other code
     * does nothing. Exceptions are printed and dropped.
     */
    protected void setPermission(final String[] PERMISSIONS, final int requestCode, String permissionmessage) {

        try {
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                // Do not have permissions, request them now
                final CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(permissionmessage);
                dialog.setPositiveButton(
                        getString(R.string.pickerview_submit),
                        v -> {
                            // The background hint is turned off before the system permission
                            // dialog comes to the front.
                            ForegroundCallbacks.get().setShowBackgroundHint(false);
                            /** 权限申请 */
                            PermissionGen.needPermission(BaseX5WebViewFragment.this, requestCode, PERMISSIONS);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }).setNegativeButton(
                        getString(R.string.permission_cancel),
                        v -> {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        }).show();
            } else {
                /** 有权限就去执行相关权限方法 */
                switch (requestCode) {
                    case 100://图片保存
                        getPermissionSuccess();
                        break;
                    case 101://apk 安装
                    {
                        openApk();
                    }
                    break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @PermissionSuccess(requestCode = 100)
    public void getPermissionSuccess() {
        // The hit test is read again after the permission step, so the sheet appears only if the
        // last touched element is still an image; getExtra gives its URL.
        WebView.HitTestResult result = getX5WebView().getHitTestResult();
        if (result != null) {
            int type = result.getType();
            switch (type) {
                case WebView.HitTestResult.IMAGE_TYPE:
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    // 进入要存储的逻辑,二维码等
                    showDialog(result.getExtra());

                    break;


            }
        }

    }

    @PermissionFail(requestCode = 100)
    public void getPermissionFail() {

        // Reached when a code-100 request had a denial. Its confirm button opens the system
        // app-details screen so that the user can grant the permissions there.
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(
                getString(R.string.permission_setting),
                v -> {
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    /** 启动app详情设置页面 */
                    Intent dataIntent = new Intent();
                    dataIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null);
                    dataIntent.setData(uri);
                    startActivity(dataIntent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }).setNegativeButton(
                getString(R.string.permission_cancel),
                v -> {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }).show();

    }

    /**
     * Called from setPermission and onRequestPermissionsResult for code 101, and also annotated
     * for PermissionGen's success callback. cacheFile must point at the APK before this runs.
     */
    @PermissionSuccess(requestCode = 101)
    public void openApk() {
        ForegroundCallbacks.get().setShowBackgroundHint(false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致，参数3  共享的文件
            fileUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".fileprovider", cacheFile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(cacheFile);
            // setFlags replaces any earlier flags; on these older versions the new-task flag is
            // the only one set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Collects each permission whose result is not granted. Example: {GRANTED, DENIED,
        // GRANTED} keeps WRITE_EXTERNAL_STORAGE in the list.
        List<String> mPerList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                mPerList.add(permissions[i]);
            }
        }
        // Code 100 goes to getPermissionFail on any denial and otherwise to getPermissionSuccess.
        // Code 101 calls openApk whatever the results were. Other codes are ignored.
        switch (requestCode) {
            case 100://图片保存
            {
                if (mPerList.size() > 0) {
                    getPermissionFail();
                } else {
                    getPermissionSuccess();
                }
            }
            break;
            case 101://apk 安装
            {
                openApk();
            }
            break;
        }
    }

    /**
     * Built on mContext rather than the fragment. The single item saves the image URL through
     * WebViewImageLongSaveBuilder and toasts its message on both outcomes.
     */
    private void showDialog(final String url) {
        /** 弹出dialog */
        new ActionSheetDialog(mContext).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(
                        "保存到相册", R.color.color_56B9F0,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                WebViewImageLongSaveBuilder.with(mContext)
                                        .setURL(url)
                                        .setResultCallBack(new WebViewImageLongSaveBuilder.ResultCallBack() {
                                            @Override
                                            public void onSucceed(String msg) {

                                                showToast(msg);
                                            }

                                            @Override
                                            public void onFailure(String msg) {

                                                showToast(msg);
                                            }
                                        }).build().saveImageToGallery();

                            }
                        }).show();

    }

    /**
     * The APK that openApk hands to the installer; it must be set before code 101 reaches openApk.
     */
    private File cacheFile;

    /**
     * Returns true only when WXShareAct was opened, so the caller can skip loading the link. url
     * must be non-null, because contains runs outside the try.
     */
    protected boolean isShare(String url) {
        if (url.contains("albezaWxFenXiang?")) {
            // 17 is the length of "albezaWxFenXiang?", so for "x/albezaWxFenXiang?AB" decodeUrl is
            // "AB".
            String decodeUrl = url.substring(url.indexOf("albezaWxFenXiang?") + 17);
            try {
                String str = new String(Base64Utils.decode(decodeUrl));
                JSONObject obj = new JSONObject(str);
                // optString gives an empty string for a missing key, so absent fields reach
                // WXShareAct as empty strings.
                String shareType = obj.optString("shareType");
                String imageUrl = obj.optString("imageUrl");
                String shareUrl = obj.optString("shareUrl");
                String shareTitle = obj.optString("shareTitle");
                String shareDesc = obj.optString("shareDesc");
                Bundle args = new Bundle();
                // Example: shareType "1" stores sharewx 0 and "2" stores sharewx 1. Any other
                // value returns false and opens nothing.
                if (TextUtils.equals(shareType, "1")) {
                    args.putInt("sharewx", 0);
                } else if (TextUtils.equals(shareType, "2")) {
                    args.putInt("sharewx", 1);
                } else {
                    return false;
                }
                args.putString("shareTitle", shareTitle);
                args.putString("shareDesc", shareDesc);
                args.putString("imageUrl", imageUrl);
                args.putString("shareUrl", shareUrl);
                goActivity(WXShareAct.class, args);
                // A fragment has no overridePendingTransition of its own, so the host activity's
                // is used; getActivity is null when the fragment is detached, so it must be
                // attached here.
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                return true;
            } catch (Exception e) {
                // Invalid Base64 or non-JSON text is caught here, and the method returns false.
                e.printStackTrace();
            }
            return false;

        } else {
            return false;
        }
    }
}
