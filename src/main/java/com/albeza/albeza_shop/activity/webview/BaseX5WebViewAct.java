/*
 * Base activity for screens that host a Tencent X5 WebView, which each subclass supplies through
 * getX5WebView. eventOnClick installs a long-press listener. A press on an image calls
 * setPermission, which either asks for storage and camera access through a confirm dialog and
 * PermissionGen with request code 100, or goes straight to getPermissionSuccess.
 * onRequestPermissionsResult routes the system answer to getPermissionSuccess or
 * getPermissionFail, and success offers to save the touched image to the album. downloadAPKFromUrl
 * and isShare let a subclass send APK links to the browser and open WXShareAct for share links.
 */
package com.albeza.albeza_shop.activity.webview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WXShareAct;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Base64Utils;
import com.albeza.albeza_shop.utils.BrowserUtils;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.WebViewImageLongSaveBuilder;
import com.albeza.albeza_shop.view.ActionSheetDialog;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebView;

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
public abstract class BaseX5WebViewAct extends BaseActivity {

    /**
     * Filled by initView from the bundle entry "url" after NetUtil.getReplaceUrl; public, so
     * subclasses and other classes can read it.
     */
    public String url;

    @Override
    protected void initView() {
        // Only the processed URL is kept; the raw bundle string is not stored.
        url = NetUtil.getReplaceUrl(bundle.getString("url"));

    }

    /**
     * The listener is attached here, so getX5WebView must already return the view when this runs.
     */
    @Override
    protected void eventOnClick() {
        /** 图片长按 */
        setWebImageLongClickListener();
    }

    /**
     * Subclasses return the X5 view that both the long-press listener and getPermissionSuccess
     * query for hit-test results.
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
                // Only a long press on an image starts the permission check. The image test is
                // repeated in getPermissionSuccess.
                WebView.HitTestResult result = getX5WebView().getHitTestResult();
                if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    setPermission();
                }

                // False is returned even for images, so the press is never reported as handled and
                // the X5 view's own long-press handling is not suppressed.
                return false;
            }
        });

    }


    /**
     * All three runtime permissions must be held for hasPermissions to pass and for saving to go
     * ahead without a prompt.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Without all permissions it shows a non-cancelable dialog. Its confirm button requests them
     * with code 100, the code that the annotations and onRequestPermissionsResult expect. Its
     * cancel button only records the click, so the save ends there. With the permissions held it
     * moves straight to getPermissionSuccess. Exceptions are printed and swallowed.
     */
    protected void setPermission() {

        try {
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                // Do not have permissions, request them now
                final CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage));
                dialog.setPositiveButton(
                        getString(R.string.pickerview_submit),
                        v -> {


                            // The background hint is turned off before the system permission
                            // dialog takes the foreground.
                            ForegroundCallbacks.get().setShowBackgroundHint(false);
                            PermissionGen.needPermission(BaseX5WebViewAct.this, 100, PERMISSIONS);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }).setNegativeButton(
                        getString(R.string.permission_cancel),
                        v -> {

                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        }).show();
            } else {
                getPermissionSuccess();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @PermissionSuccess(requestCode = 100)
    public void getPermissionSuccess() {
        // Reads the view's current hit test, so the URL shown is that of the last touched element;
        // for image types, getExtra holds the image URL.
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

        // Shown after a denial. Its confirm button opens the system app-details screen, so the
        // user can grant the permissions there.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any single non-granted result sends the flow to getPermissionFail. Example: {GRANTED,
        // GRANTED, DENIED} puts CAMERA in the list. An empty results array leaves the list empty
        // and leads to getPermissionSuccess.
        List<String> mPerList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                mPerList.add(permissions[i]);
            }
        }
        // Results for request codes other than 100 are ignored.
        if (requestCode == 100) {
            if (mPerList.size() > 0) {
                //拒绝了访问权限
                getPermissionFail();

            } else {

                getPermissionSuccess();
            }


        }

    }


    /**
     * The one sheet item passes the image URL to WebViewImageLongSaveBuilder and shows the
     * builder's message as a toast whether saving succeeds or fails.
     */
    private void showDialog(final String url) {
        /** 弹出dialog */
        new ActionSheetDialog(this).builder()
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
     * Returns true only when WXShareAct was opened, so the caller can skip loading the link. url
     * must be non-null, because contains is called outside the try.
     */
    protected boolean isShare(String url) {
        if (url.contains("albezaWxFenXiang?")) {
            // 17 is the length of "albezaWxFenXiang?", so for "x/albezaWxFenXiang?AB" decodeUrl is
            // "AB".
            String decodeUrl = url.substring(url.indexOf("albezaWxFenXiang?") + 17);
            try {
                String str = new String(Base64Utils.decode(decodeUrl));
                JSONObject obj = new JSONObject(str);
                // Missing keys come back from optString as empty strings, and they are stored that
                // way in the bundle.
                String shareType = obj.optString("shareType");
                String imageUrl = obj.optString("imageUrl");
                String shareUrl = obj.optString("shareUrl");
                String shareTitle = obj.optString("shareTitle");
                String shareDesc = obj.optString("shareDesc");
                Bundle args = new Bundle();
                // Example: shareType "2" stores sharewx 1. A value of "3" or an empty one returns
                // false before any screen opens.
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
                // Runs right after goActivity so that the share screen animates in from the
                // bottom.
                overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                return true;
            } catch (Exception e) {
                // Base64 or JSON parsing failures land here, and the method returns false.
                e.printStackTrace();
            }
            return false;

        } else {
            return false;
        }
    }
}
