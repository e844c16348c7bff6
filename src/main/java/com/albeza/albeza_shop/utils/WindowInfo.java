/*
 * Reads the screen's pixel width and height once, in the constructor, from the context's display
 * metrics, so later rotation does not change them.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高（像素）。
 */
public class WindowInfo {

    private final int width;
    private final int height;

    public WindowInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    public int getWidth() {
        return width;
    }
}
