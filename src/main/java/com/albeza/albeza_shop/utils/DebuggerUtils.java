/*
 * Ends the app's own process at once if a debugger is attached when this is called; a debugger
 * attached later is only seen on another call.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.os.Debug;
import android.os.Process;

import com.albeza.shop_library.log.LogUtils;

/**
 * 防调试：有调试器连着应用时结束进程。
 */
public class DebuggerUtils {

    public static void checkDebuggableInNotDebugModel(Context context) {
        if (Debug.isDebuggerConnected()) {
            LogUtils.d("DebuggerUtils", "debugger connected, exit");
            Process.killProcess(Process.myPid());
        }
    }
}
