/*
 * Sends audio-driver messages to the Android log: log at debug level, error at error level.
 */
package com.cylalix.audio.driver.core.VI.util;

import android.util.Log;

/**
 * Log of the audio driver.
 */
public class Logger2 {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
