// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the SDK's logger (to logcat).
package com.newland.mtype.log;

import android.util.Log;

public class DeviceLogger {

    private final String tag;

    DeviceLogger(String tag) {
        this.tag = tag;
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void warn(String msg) {
        Log.w(tag, msg);
    }
}
