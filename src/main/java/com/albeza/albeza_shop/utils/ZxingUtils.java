/*
 * Decodes a barcode from an image file: the bitmap's ARGB pixels feed an RGBLuminanceSource,
 * HybridBinarizer turns it into a binary image, and MultiFormatReader tries its formats with UTF-8
 * text and TRY_HARDER. An unreadable file or any decoding error gives null.
 */
package com.albeza.albeza_shop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 识别相册图片里的二维码；没有或读不出时返回 null。
 */
public class ZxingUtils {

    public static Result scanningImage(String path) {
        // decodeFile returns null for a missing or undecodable file, which ends the scan early.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // One int per pixel: a 4000×3000 photo needs 12 million ints, 48 MB, on top of the bitmap.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            // Covers "no code found" as well as checksum and format errors, all reported as null.
            return null;
        }
    }
}
