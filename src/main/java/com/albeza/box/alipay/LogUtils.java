package com.albeza.box.alipay;

import android.util.Log;

/**
 * Log of the card-reader layer; PayManger.ShowTag switches it off.
 */
public class LogUtils {
    public static void d(String msg) {
        if (PayManger.ShowTag) {
            Log.d(PayManger.TAG, msg);
        }
    }
}
