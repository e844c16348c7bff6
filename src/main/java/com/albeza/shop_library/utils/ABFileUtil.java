package com.albeza.shop_library.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.albeza.shop_library.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具. Paths named "dir" are relative to SD_CARD_PATH, e.g. "/albeza/liveness/".
 */
public class ABFileUtil {

    private static final String TAG = "ABFileUtil";

    /** The external storage root, without a trailing separator. */
    public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Creates SD_CARD_PATH + dir (with parents) and returns it. */
    public static File creatSDDir(String dir) {
        File file = new File(SD_CARD_PATH + dir);
        file.mkdirs();
        return file;
    }

    /** Whether SD_CARD_PATH + fileName exists. */
    public static boolean isFileExist(String fileName) {
        return new File(SD_CARD_PATH + fileName).exists();
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /** Deletes the file or directory at the absolute path, with everything in it. */
    public static void deleteFiles(String path) {
        deleteTree(new File(path));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** The file system path behind a file:// or content:// (media) Uri; null if there is none. */
    public static String getUriToFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Saves the bitmap as JPEG to SD_CARD_PATH + dir + fileName, lowering the quality until the
     * file is at most capacity KB, then recycles the bitmap.
     */
    public static void saveBitmap2SDWithCapacity(String dir, String fileName, Bitmap bitmap, int capacity) {
        saveBitmap2SDWithCapacityNoRecycle(dir, fileName, bitmap, capacity);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** As saveBitmap2SDWithCapacity, but the bitmap stays usable. */
    public static void saveBitmap2SDWithCapacityNoRecycle(String dir, String fileName, Bitmap bitmap, int capacity) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (bos.size() > capacity * 1024 && quality > 10) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        File file = new File(creatSDDir(dir), fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bos.toByteArray());
            fos.close();
            fos = null;
        } catch (IOException e) {
            LogUtils.d(TAG, "saveBitmap failed: " + e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
