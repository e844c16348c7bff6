/*
 * Creates black-and-white QR bitmaps for payment codes and writes a bitmap to the shared Pictures
 * collection. The two methods share no state; a typical caller passes the bitmap from
 * createNormalQrImg to saveImageToGallery.
 */
package com.albeza.albeza_shop.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 收款码：生成二维码图，保存到相册。
 */
public class ShareUtils {

    /** size x size 的黑白二维码；内容为空或生成失败时返回 null。 */
    public static Bitmap createNormalQrImg(String content, int size) {
        // Empty content or a non-positive size returns null before any encoding.
        if (content == null || content.length() == 0 || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A one-module quiet border, so more of the image holds the code itself.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // Row-major layout: pixel (x, y) sits at y * size + x, which matches the stride passed
            // to setPixels.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 存入相册（Pictures），并提示结果。 */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        boolean saved = false;
        if (bitmap != null) {
            ContentValues values = new ContentValues();
            // The millisecond timestamp keeps repeated saves under different names.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "qrcode_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            try {
                // insert returns null when the entry cannot be created, and the method then
                // reports failure.
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    OutputStream out = context.getContentResolver().openOutputStream(uri);
                    if (out != null) {
                        // saved is true only when JPEG compression into the stream succeeded.
                        saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Shown in every case, including a null bitmap, which reports failure.
        Toast.makeText(context, saved ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
    }
}
