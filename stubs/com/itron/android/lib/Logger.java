// Stand-in for the itron reader SDK's logger (com.itron.android.lib.Logger), which can't be had:
// logs to android.util.Log under the class's simple name; debug lines only once setDebug(true).
package com.itron.android.lib;

import android.util.Log;

public class Logger {

    private static boolean debug;
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getInstance(Class<?> owner) {
        return new Logger(owner.getSimpleName());
    }

    public void setDebug(boolean on) {
        debug = on;
    }

    public void debug(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }
}
