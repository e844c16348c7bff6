/*
 * Throttles clicks app-wide with one shared timestamp, so a click on any control blocks all others
 * for a second.
 */
package com.albeza.albeza_shop.utils;

import android.os.SystemClock;

/**
 * 防重复点击：与上次放行相隔不足 1 秒的点击不放行。
 */
public class ClickUtils {

    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime;

    /** true 表示这次点击放行。 */
    public static boolean isFastClick() {
        // elapsedRealtime ignores changes to the wall clock.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
