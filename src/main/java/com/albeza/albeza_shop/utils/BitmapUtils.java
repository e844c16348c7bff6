/*
 * Copies an image behind a content Uri into the given file and decodes that copy into a Bitmap. It
 * returns null if the Uri cannot be opened, any step throws, or the data is not a decodable image.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册选中的图片：复制成 file 并解出 Bitmap；读不了时返回 null。
 */
public class BitmapUtils {

    public static Bitmap createBitmap(Context context, Uri uri, File file) {
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // Nested finally blocks close the output and then the input even when reading or
            // writing fails midway.
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // Decodes the whole file at full size, not a scaled copy.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
