/*
 * Hands a URL to an outside app by building an ACTION_VIEW intent. It opens the system chooser
 * when some installed activity can handle the URI, and otherwise shows a short toast asking the
 * user to install a browser. The ForegroundCallbacks background hint is cleared before that check,
 * so it ends up off on both paths.
 */
package com.albeza.albeza_shop.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.L;

/**
 * @类名 BrowserUtils
 * @描述 类描述：第三方浏览器使用
 */
public final class BrowserUtils {
    /**
     * 打开第三方浏览器
     */
    public static void openBrowser(final Context context, final String url) {
        Intent intent = new Intent();
        ForegroundCallbacks.get().setShowBackgroundHint(false);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // resolveActivity returns null when no installed activity handles the URI; this guard
        // keeps startActivity from throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            L.d("componentName = " + componentName.getClassName());
            // 弹出浏览器选择框
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            // 提示用户下载浏览器
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }


}
