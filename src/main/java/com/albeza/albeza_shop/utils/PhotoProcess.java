/*
 * Decodes a photo from a file path at reduced resolution and fails loudly when the file cannot be
 * decoded.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读出拍好的照片（sampleSize 为缩小倍数）；读不出时抛 IllegalArgumentException。
 */
public class PhotoProcess {

    public static Bitmap getPhoto(Context context, String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sampleSize of 2 gives half the width and height, a quarter of the pixels; 0 or
        // negative values are raised to 1, which means full size.
        options.inSampleSize = Math.max(1, sampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for a missing or undecodable file, and this turns that into an
        // exception.
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot read photo: " + path);
        }
        return bitmap;
    }
}
