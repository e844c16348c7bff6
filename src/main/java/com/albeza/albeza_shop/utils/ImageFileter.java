/*
 * Tells whether a file name ends with a common image extension, ignoring case; the file contents
 * are never read.
 */
package com.albeza.albeza_shop.utils;

import java.util.Locale;

/**
 * 按文件名后缀判断是否图片。
 */
public class ImageFileter {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    public static boolean checkImage(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Locale.ROOT keeps lowercasing independent of the device language.
        String name = fileName.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
