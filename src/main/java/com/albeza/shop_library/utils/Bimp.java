package com.albeza.shop_library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码工具: decodes image files scaled down by a power of two.
 */
public class Bimp {

    /** Decodes the file so that its longer side is at most maxSize pixels; null if unreadable. */
    public static Bitmap decodeFile(String path, int maxSize) {
        return compressBitmap(path, maxSize, maxSize);
    }

    /** Decodes the file so that it fits within width x height pixels; null if unreadable. */
    public static Bitmap compressBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > width || options.outHeight / sample > height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
