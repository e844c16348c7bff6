/*
 * Shows the new-version dialog and downloads and opens the update package, driven by static fields
 * that other pages fill from server data. The dialog's buttons only call the listeners passed in,
 * so what follows a choice is up to the caller. downFile hands control back through
 * onCancleDownToNext whenever no install screen opens: no URL, a failed download, or a failed
 * launch of the installer.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.squareup.okhttp.Request;

import java.io.File;

/**
 * 版本更新。pub 数据里的 downFlag（0 不更新，1 可选更新，2 强制更新）、downloadUrl、verDesc、riskVpnMsg
 * 由登录等页面存到这里；doNewVersionUpdate 弹更新说明，downFile 下载安装包并调起安装。
 */
public class AppUpdateUtil {

    private static final String TAG = "AppUpdateUtil";
    /**
     * Every download is saved under this one name in FileUtil's download directory.
     */
    private static final String APK_NAME = "update.apk";

    /**
     * Compared as a string: only "2" forces the update; any other value, null included, gives the
     * optional dialog.
     */
    public static String downFlag;
    public static String downloadUrl;
    public static String verDesc;
    public static String riskVpnMsg;

    public interface OnCancelClickCallback {
        /** 可选更新时点了“以后再说”。 */
        void OnCancelEvent(View view);
    }

    public interface OnComfireToNextLister {
        /** 点了“立即更新”。 */
        void onComfireToNext();
    }

    public interface OnCancleDownToNextLister {
        /** 没有下载或下载失败，调用方接着往下走。 */
        void onCancleDownToNext();
    }

    /** 更新说明弹窗：强制更新（downFlag 为 "2"）只有“立即更新”且不能取消。 */
    public static void doNewVersionUpdate(Context context, final OnCancelClickCallback cancelCallback,
                                          final OnComfireToNextLister nextLister) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitles("发现新版本");
        dialog.setMessage(TextUtils.isEmpty(verDesc) ? "有新版本可以更新" : verDesc);
        View.OnClickListener update = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextLister != null) {
                    nextLister.onComfireToNext();
                }
            }
        };
        if ("2".equals(downFlag)) {
            // Not cancelable and with a single button, so the forced dialog can only be left
            // through the update listener.
            dialog.setCancelable(false);
            dialog.setOneButton("立即更新", update);
        } else {
            dialog.setPositiveButton("立即更新", update);
            dialog.setNegativeButton("以后再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelCallback != null) {
                        cancelCallback.OnCancelEvent(v);
                    }
                }
            });
        }
        dialog.show();
    }

    /** 下载 downloadUrl 到下载目录并调起安装；失败时提示并回调 onCancleDownToNext。 */
    public static void downFile(final Context context, final OnCancleDownToNextLister lister) {
        // With no URL there is nothing to fetch; the listener is told at once so the caller's flow
        // goes on.
        if (TextUtils.isEmpty(downloadUrl)) {
            if (lister != null) {
                lister.onCancleDownToNext();
            }
            return;
        }
        final CustomDialog progress = DialogUtil.getHorizontalProgressDialog(context, "正在下载新版本...");
        // The user cannot dismiss the progress dialog; only the two callbacks below close it.
        progress.setCancelable(false);
        progress.show();
        OkHttpClientManager.downloadAsyn(downloadUrl, FileUtil.getDownFileDir(), APK_NAME,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.d(TAG, "download failed " + e);
                        progress.dismiss();
                        Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        if (lister != null) {
                            lister.onCancleDownToNext();
                        }
                    }

                    @Override
                    public void onResponse(String path) {
                        progress.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets a non-activity context start the installer; the read grant
                        // goes with the file Uri.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        // If the installer cannot be started, the package stays on disk, its path
                        // is shown and the caller goes on as after a failed download.
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            LogUtils.d(TAG, "install failed " + e);
                            Toast.makeText(context, "安装包已下载到" + path, Toast.LENGTH_SHORT).show();
                            if (lister != null) {
                                lister.onCancleDownToNext();
                            }
                        }
                    }
                }, TAG);
    }
}
