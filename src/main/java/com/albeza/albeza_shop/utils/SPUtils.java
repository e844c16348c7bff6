/*
 * Saves draft onboarding data in preferences: one IntoInfo as JSON, plus photo lists split into
 * numbered JSON entries with a size counter. saveList first removes the entries counted by the old
 * size, so a shorter list leaves no stale entries behind. getList then reads back exactly the
 * counted positions.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 进件资料的本地暂存：IntoInfo 存在 "intoInfo"；照片项列表按条存在 key+"_"+i，条数存在 key+"_size"。
 */
public class SPUtils {

    private static final String KEY_INTO_INFO = "intoInfo";

    /**
     * Overwrites any earlier draft as a whole.
     */
    public static void saveIntoInfo(IntoInfo info) {
        PreferenceUtils.saveParam(KEY_INTO_INFO, GsonUtil.GsonString(info));
    }

    /** 没有暂存时返回 null。 */
    public static IntoInfo getIntoInfo() {
        String json = PreferenceUtils.getStringParam(KEY_INTO_INFO, "");
        return TextUtils.isEmpty(json) ? null : GsonUtil.GsonToBean(json, IntoInfo.class);
    }

    /**
     * Removes only the one key given; a list saved with saveList needs removeList instead.
     */
    public static void removeHistory(String key) {
        PreferenceUtils.removeKey(key);
    }

    public static void saveList(String key, List<PhotoInfo.Body> list) {
        // For example, an old size of 5 and a new list of 3 removes entries 0–4 first, so entries
        // 3 and 4 cannot linger.
        removeList(PreferenceUtils.getIntParam(key + "_size", 0), key);
        // A null list is stored as size 0.
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            PreferenceUtils.saveParam(key + "_" + i, GsonUtil.GsonString(list.get(i)));
        }
        // The counter is written last, so it matches the entries just saved.
        PreferenceUtils.saveParam(key + "_size", size);
    }

    /** 没有暂存时返回空列表。 */
    public static List<PhotoInfo.Body> getList(String key) {
        List<PhotoInfo.Body> list = new ArrayList<>();
        int size = PreferenceUtils.getIntParam(key + "_size", 0);
        // Entries missing or empty inside the counted range are skipped, so the result can be
        // shorter than the stored size.
        for (int i = 0; i < size; i++) {
            String json = PreferenceUtils.getStringParam(key + "_" + i, "");
            if (!TextUtils.isEmpty(json)) {
                list.add(GsonUtil.GsonToBean(json, PhotoInfo.Body.class));
            }
        }
        return list;
    }

    /** 删掉 key 下的前 size 条和条数。 */
    public static void removeList(int size, String key) {
        // Callers normally pass the stored size; a smaller number leaves the higher entries in
        // place.
        for (int i = 0; i < size; i++) {
            PreferenceUtils.removeKey(key + "_" + i);
        }
        PreferenceUtils.removeKey(key + "_size");
    }

    public static void saveString(String key, String value) {
        PreferenceUtils.saveParam(key, value);
    }

    public static String getString(String key) {
        return PreferenceUtils.getStringParam(key, "");
    }
}
