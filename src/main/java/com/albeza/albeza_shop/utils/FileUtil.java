/*
 * Builds paths in the app's download directory on external storage and checks, creates and deletes
 * files there or at full paths.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import com.albeza.shop_library.utils.ABFileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 下载目录（SD 卡 /acmeapp/）与文件的建、删、查。
 */
public class FileUtil {

    public static String getDownFileDir() {
        return ABFileUtil.SD_CARD_PATH + "/acmeapp/";
    }

    /** 下载目录里是否已有这个文件。 */
    public static boolean checkResult(String fileName) {
        // Takes a bare file name inside the download directory, unlike fileIsExists, which takes a
        // full path.
        return !TextUtils.isEmpty(fileName) && new File(getDownFileDir(), fileName).exists();
    }

    public static boolean fileIsExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** 建好上级目录与空文件后返回；建不了时返回 null。 */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // An existing file is returned as it is, with its contents kept.
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean deleteSingleFile(String path) {
        File file = new File(path);
        // False for a directory or a missing file; isFile is checked first, so delete never runs
        // on a directory.
        return file.isFile() && file.delete();
    }
}
