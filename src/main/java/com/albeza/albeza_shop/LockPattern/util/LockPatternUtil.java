/*
 * Converts a dp length to whole pixels using the screen density, rounding to the nearest pixel.
 */
package com.albeza.albeza_shop.LockPattern.util;

import android.content.Context;

/**
 * 尺寸换算。
 */
public class LockPatternUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
