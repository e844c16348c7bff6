// Stand-in for the JPush SDK's log helper (not served): writes to the Android log.
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
