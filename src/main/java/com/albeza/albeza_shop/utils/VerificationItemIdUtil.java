/*
 * Makes a file's name match an item id: the name before the last dot is compared with the id, and
 * on a mismatch ReName moves the file to "<id>.jpg" in the same folder.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import java.io.File;

public final class VerificationItemIdUtil {

    public static String verificationItemId(String filepath, int itemID) {

        File file = new File(filepath);
        String fileName = file.getName();

        System.out.println("fileName = " + fileName);

        // fileName must contain a dot; without one, dotIndex is -1 and substring throws.
        int dotIndex = fileName.lastIndexOf(".");//扩展名前的点的位置
        String baseName = fileName.substring(0, dotIndex);//扩展名前的名字
        String s = String.valueOf(itemID);

        // The extension changes to .jpg on rename: "/x/abc.png" with id 42 becomes "/x/42.jpg",
        // while "/x/42.png" keeps its name.
        if (!TextUtils.equals(baseName, s)) {
            filepath = ReName(filepath, (itemID + ".jpg"));
        }

        return filepath;

    }

    public static String ReName(String path, String newname) {
        boolean flag = false;
        File oldfile = new File(path);
        File newfile=null;
        if (oldfile.exists()) {//文件存在时
            newfile = new File(oldfile.getParent() + File.separator + newname);//新文件
            if (oldfile.renameTo(newfile)) {//重命名
                flag = true;
                System.out.println("重命名成功！");
            } else {
                System.out.println("重命名失败！新文件名已存在");
            }
        } else {
            System.out.println("重命名文件不存在！");
        }

        // The new path is returned only after a successful rename; a missing source or a failed
        // renameTo leaves the given path unchanged.
        if (newfile!=null&&newfile.exists() && flag) {
            path = newfile.getPath();
        }
        return path;

    }

}
