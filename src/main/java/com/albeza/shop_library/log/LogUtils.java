/*
 * Logs debug lines to Logcat under the "albeza" tag or a given one; a null message appears as
 * "null".
 */
package com.albeza.shop_library.log;

import android.util.Log;

/**
 * 日志工具: debug logs through android.util.Log.
 */
public class LogUtils {

    private static final String TAG = "albeza";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
