/*
 * Converts dp and sp sizes to whole pixels, using the display's density and font scale.
 */
package com.albeza.shop_library.utils;

import android.content.Context;

/**
 * 尺寸换算工具.
 */
public class ABPixelUtil {

    public static int dp2px(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
        // 0.5 gives 5.0, so 5px.
        return (int) (dp * density + 0.5f);
    }

    public static int sp2px(float sp, Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
}
