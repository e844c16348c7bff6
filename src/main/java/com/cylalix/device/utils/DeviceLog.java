/*
 * Forwards reader-driver messages to the Android log at four levels, each under the caller's tag:
 * trace at verbose, then debug, info and error.
 */
package com.cylalix.device.utils;

import android.util.Log;

/**
 * Log of the reader driver, by level.
 */
public class DeviceLog {

    public static void trace(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
