// Stand-in for the uuch adlibrary (com.uuch.adlibrary, not served): the screen metrics that the app
// stores at start and the ad dialog sizes itself by, and the px-to-dip conversion. Only the
// members the app calls.
package com.uuch.adlibrary.utils;

import android.content.Context;

public class DisplayUtil {

    public static float density;
    public static int densityDPI;
    public static int screenWidthPx;
    public static int screenhightPx;
    public static float screenWidthDip;
    public static float screenHightDip;

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
