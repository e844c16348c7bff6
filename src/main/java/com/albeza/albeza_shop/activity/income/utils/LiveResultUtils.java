/*
 * Keeps liveness frames between steps by Java-serialising the list into one file in the app cache
 * directory and reading it back later. writeResultToFile replaces what was there, and
 * getResultArrayList returns what was last written.
 */
package com.albeza.albeza_shop.activity.income.utils;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.shop_library.log.LogUtils;
import com.linkface.sdk.bean.LivenessFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 活体检测抽取的图片帧：检测成功后写入应用缓存目录的文件，取结果时读回
 */
public class LiveResultUtils {
    private static final String TAG = "LiveResultUtils";
    private static final String RESULT_FILE = "liveness_frames";

    /**
     * The file name is fixed, so each write overwrites the frames stored before it.
     */
    private static File resultFile() {
        return new File(MyApplication.getInstance().getCacheDir(), RESULT_FILE);
    }

    public static void writeResultToFile(ArrayList<LivenessFrame> frames) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(resultFile()))) {
            // A null list is stored as an empty one, so reading after a null write gives an empty
            // list, not null.
            out.writeObject(frames == null ? new ArrayList<LivenessFrame>() : frames);
        } catch (Exception e) {
            LogUtils.d(TAG, "writeResultToFile:" + e);
        }
    }

    /**
     * 上次写入的图片帧，没有时为 null
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<LivenessFrame> getResultArrayList() {
        File file = resultFile();
        // No file means nothing has been written yet. Failures to open or deserialise also end in
        // null after being logged.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<LivenessFrame>) in.readObject();
        } catch (Exception e) {
            LogUtils.d(TAG, "getResultArrayList:" + e);
            return null;
        }
    }
}
