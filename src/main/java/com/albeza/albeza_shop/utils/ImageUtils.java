/*
 * Rotates a bitmap by a number of degrees.
 */
package com.albeza.albeza_shop.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片旋转。
 */
public class ImageUtils {

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        // Multiples of 360, including 0 and -360, return the same object; other angles make a new
        // bitmap.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
