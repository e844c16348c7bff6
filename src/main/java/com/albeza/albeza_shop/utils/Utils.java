/*
 * Independent static helpers with no shared state: random UUID text, a proxy check through JVM
 * system properties, resource colour lookup, plain-text clipboard copy, Uri-to-path lookup handed
 * to ABFileUtil, and wider gaps between TabLayout tabs.
 */
package com.albeza.albeza_shop.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.UUID;

/**
 * 杂项：随机 UUID、代理检测、颜色、剪贴板、相册 Uri 转路径、TabLayout 指示条宽度。
 */
public class Utils {

    /** 新的随机 UUID（图片验证码的键、随机串、扫码收款的订单号，每次调用都不同）。 */
    public static String getUUID() {
        // Random (version 4) UUID in its 36-character hyphenated form.
        return UUID.randomUUID().toString();
    }

    /** Wi-Fi 是否设了 HTTP 代理。 */
    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // A proxy counts only when host and port are both non-empty and the port is not "-1"; the
        // values come from JVM system properties, not from the context.
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }

    public static int getResColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static void copy2Clipboard(String text) {
        // Goes through the application instance rather than a caller's context, so any code can
        // copy without holding one; the clip label is always "text".
        ClipboardManager clipboard = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getPath(Context context, Uri uri) {
        return ABFileUtil.getUriToFilePath(context, uri);
    }

    /** 每个标签左右各留 10dp，指示条随之变窄。 */
    public static void setIndicatorWidth(final TabLayout tabLayout) {
        // Posting defers the work until the TabLayout's queued layout work has run and its tab
        // views are in the tree.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The tab views are expected inside the TabLayout's first child; with no children
                // or a non-group first child, nothing changes.
                if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
                    return;
                }
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                int margin = ABPixelUtil.dp2px(10, tabLayout.getContext());
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    // Only LinearLayout params carry these margins; tabs with other params are
                    // left alone.
                    if (tab.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        tab.setLayoutParams(params);
                    }
                }
                // Forces the strip to redraw so the indicator follows the new margins.
                strip.invalidate();
            }
        });
    }
}
