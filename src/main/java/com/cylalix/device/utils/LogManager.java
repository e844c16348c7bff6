package com.cylalix.device.utils;

import android.util.Log;

/**
 * Command log of the reader driver; level is "v", "d", "i", "w" or "e".
 */
public class LogManager {

    public static void printLog(String level, String tag, String msg) {
        int priority;
        if ("v".equals(level)) {
            priority = Log.VERBOSE;
        } else if ("i".equals(level)) {
            priority = Log.INFO;
        } else if ("w".equals(level)) {
            priority = Log.WARN;
        } else if ("e".equals(level)) {
            priority = Log.ERROR;
        } else {
            priority = Log.DEBUG;
        }
        Log.println(priority, tag, msg);
    }
}
